/*
 * Carries whether selection mode is on or off; the field stays writable.
 */
package unnamed;

/**
 * 选择模式开关
 */
public final class SelectModeEvent {
    public boolean enabled;

    public SelectModeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
