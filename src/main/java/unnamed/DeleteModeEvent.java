/*
 * Event with two flags: enabled starts false and deleteMode starts true.
 */
package unnamed;

/**
 * 进入删除模式
 */
public final class DeleteModeEvent {
    public boolean enabled;
    // 页面切换即进入删除模式（MainActivity 读取）
    public boolean deleteMode = true;
}
