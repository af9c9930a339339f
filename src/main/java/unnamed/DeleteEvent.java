/*
 * Event carrying the cache type whose selected items should be deleted.
 */
package unnamed;

/**
 * 删除某一类缓存里选中的
 */
public final class DeleteEvent {
    public int cacheType;

    public DeleteEvent(int cacheType) {
        this.cacheType = cacheType;
    }
}
