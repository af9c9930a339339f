/*
 * Carries a page index and that page's delete-mode flag, which stays false until set.
 */
package unnamed;

/**
 * 某一页的删除模式变了
 */
public final class ToggleModeEvent {
    public int page;
    public boolean deleteMode;

    public ToggleModeEvent(int page) {
        this.page = page;
    }
}
