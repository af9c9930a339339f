/*
 * Carries whether the selection bar should show; the field stays writable.
 */
package unnamed;

/**
 * 选择栏显示开关
 */
public final class SelectBarEvent {
    public boolean visible;

    public SelectBarEvent(boolean visible) {
        this.visible = visible;
    }
}
