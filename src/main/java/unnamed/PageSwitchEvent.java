/*
 * A mutable holder for a page id; pageId is 0 until a sender sets it.
 */
package unnamed;

/**
 * 切换到pageId对应的页
 */
public final class PageSwitchEvent {
    public int pageId;
}
