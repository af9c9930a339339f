/*
 * Carries one flag: whether the title bar should be shown.
 */
package unnamed;

/**
 * 标题栏显示开关
 */
public final class ToolbarVisibilityEvent {
    public boolean visible;

    public ToolbarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
