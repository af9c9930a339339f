/*
 * Carries the cache type to select; the field stays writable after construction.
 */
package unnamed;

/**
 * 全选某一类缓存
 */
public final class SelectAllEvent {
    public int cacheType;

    public SelectAllEvent(int cacheType) {
        this.cacheType = cacheType;
    }
}
