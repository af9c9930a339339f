package unnamed;

/**
 * 缓存删除了
 */
public final class CacheDeletedEvent {
    public int type;
}
