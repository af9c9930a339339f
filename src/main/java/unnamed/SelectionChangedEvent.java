/*
 * Carries the new number of selected items; the field stays writable.
 */
package unnamed;

/**
 * 选中数量变了
 */
public final class SelectionChangedEvent {
    public int count;

    public SelectionChangedEvent(int count) {
        this.count = count;
    }
}
