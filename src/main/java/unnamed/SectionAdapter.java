/*
 * Flattens sections into one list in which each section contributes a header row followed by its
 * items. Parallel arrays map every position to its section, its index inside that section and its
 * header and footer flags. The arrays are rebuilt when the adapter attaches to a RecyclerView,
 * when notifyDataSetChanged reaches the registered observer, and lazily when a lookup finds them
 * missing. View types -1, -2 and -3 route creation and binding to the header, footer and item
 * hooks that subclasses implement.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int[] itemSection = null;
    private int[] itemIndex = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    /**
     * Cached flattened size; getItemCount returns this cached value rather than a fresh count, so
     * it changes only on a rebuild.
     */
    private int totalCount = 0;

    public SectionAdapter() {
        registerAdapterDataObserver(new DataObserver());
    }

    /**
     * Counting must come before allocation, and allocation before filling, since fillIndex writes
     * into arrays sized by the count.
     */
    private void rebuildIndex() {
        totalCount = countItems();
        allocateIndex(totalCount);
        fillIndex();
    }

    // one header row per section plus its items
    private int countItems() {
        int section = 0;
        int sectionCount = sectionCount();
        int count = 0;
        while (section < sectionCount) {
            // Example: sections of 2 and 0 items give 0 + 1 + 2 = 3, then 3 + 1 + 0 = 4 positions.
            int withHeader = count + 1;
            count = itemCount(section) + withHeader;
            section++;
        }
        return count;
    }

    private void fillIndex() {
        int sectionCount = sectionCount();
        int position = 0;
        for (int section = 0; section < sectionCount; section++) {
            int next = position + 1;
            // For those sizes, position 0 is the header of section 0, positions 1 and 2 are its
            // items 0 and 1, and position 3 is the header of section 1. Headers store index 0.
            setItemFlags(position, true, section, 0);
            for (int index = 0; index < itemCount(section); index++) {
                setItemFlags(next, false, section, index);
                next++;
            }
            position = next;
        }
    }

    private void allocateIndex(int i) {
        // A total of zero allocates nothing, so the arrays stay as they were, or null if they were
        // never built.
        if (i != 0) {
            itemSection = new int[i];
            itemIndex = new int[i];
            headerFlags = new boolean[i];
            footerFlags = new boolean[i];
        }
    }

    private void setItemFlags(int index, boolean isHeader, int section, int sectionIndex) {
        headerFlags[index] = isHeader;
        // This is the only place that writes footerFlags, and it always writes false, so no
        // position is marked as a footer.
        footerFlags[index] = false;
        itemSection[index] = section;
        itemIndex[index] = sectionIndex;
    }

    protected abstract H createHeaderHolder(ViewGroup viewGroup);

    @Override
    public int getItemCount() {
        return totalCount;
    }

    protected abstract VH createItemHolder(ViewGroup viewGroup);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The footer type gets no holder, and every type other than header or footer gets an item
        // holder.
        return isHeaderPosition(i) ? createHeaderHolder(viewGroup) : (RecyclerView.ViewHolder) (isFooterPosition(i) ? null : createItemHolder
                (viewGroup));
    }

    public final RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int i) {
        if (isHeaderPosition(i)) {
            return createHeaderHolder(viewGroup);
        }
        if (isFooterPosition(i)) {
            return null;
        }
        return createItemHolder(viewGroup);
    }

    protected abstract void bindHeader(H h, int i);

    protected abstract void bindItem(VH holder, int sectionIndex, int itemIndex);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position must be below the total from the last rebuild, or these array reads throw.
        int section = itemSection[position];
        int index = itemIndex[position];

        if (isHeaderItem(position)) {
            // These casts are unchecked, so the holder must match the one created for this
            // position's view type.
            bindHeader((H) holder, section);
        } else if (!isFooterItem(position)) {
            bindItem((VH) holder, section, index);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Rebuilding here gives correct counts before the first layout pass.
        rebuildIndex();
    }

    protected abstract int sectionCount();

    protected abstract int itemCount(int i);

    // view types: -1 section header, -2 section footer, -3 item
    @Override
    public int getItemViewType(int itemId) {
        // Builds the index lazily for lookups that run before attachment.
        if (itemSection == null) {
            rebuildIndex();
        }

        if (isHeaderItem(itemId)) {
            return -1;
        }
        if (isFooterItem(itemId)) {
            return -2;
        }
        return -3;
    }

    public final boolean isHeaderItem(int i) {
        if (headerFlags == null) {
            rebuildIndex();
        }
        // A null array after a rebuild means the index has never held any position, so nothing
        // counts as a header.
        if (headerFlags == null) {
            return false;
        }
        return headerFlags[i];
    }

    public final boolean isFooterItem(int i) {
        if (footerFlags == null) {
            rebuildIndex();
        }
        if (footerFlags == null) {
            return false;
        }
        return footerFlags[i];
    }

    private static boolean isHeaderPosition(int i) {
        return i == -1;
    }

    private static boolean isFooterPosition(int i) {
        return i == -2;
    }

    final class DataObserver extends RecyclerView.AdapterDataObserver {
        /**
         * Only full data-set changes trigger a rebuild; range notifications such as
         * notifyItemInserted do not reach this method.
         */
        @Override
        public final void onChanged() {
            rebuildIndex();
        }
    }
}
