/*
 * A RecyclerView adapter laid out as one header row per entry in sections, followed by the items;
 * binding and click reporting both subtract the header count. setData replaces both lists and
 * addData appends a page, and both reset loadState to 0. The hosting list page reads loadState and
 * noMoreData to choose its empty image and to decide whether to load more.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list of items, after the header rows of its sections (one row per section).
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    public List items;
    public List sections;
    public OnItemClickListener onItemClickListener;
    /**
     * 3: the last load failed.
     */
    public int loadState;
    public boolean noMoreData;
    public int pageSize = 20;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public abstract ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * header must be a List or null; anything else makes the cast throw ClassCastException.
     */
    public void setData(Object header, List list) {
        sections = (List) header;
        items = list;
        loadState = 0;
    }

    public void addData(List list) {
        // The first page is adopted as given, not copied, so later addData calls append into the
        // caller's own list.
        if (items == null) {
            items = list;
        } else if (list != null) {
            items.addAll(list);
        }
        loadState = 0;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Rows before the items: one per section.
     */
    public int getItemCount(int type) {
        // The type argument is ignored.
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getItemCount() {
        return getItemCount(0) + (items == null ? 0 : items.size());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final int headers = getItemCount(0);
        if (position < headers) {
            holder.bind(position);
            return;
        }
        // Item rows get their index in items, not the adapter position: with 2 sections, position
        // 5 binds and reports index 3.
        final int index = position - headers;
        holder.bind(index);
        // Only item rows get a click listener here, and it reads onItemClickListener at click
        // time, so a listener set later still applies.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index);
                }
            }
        });
    }

    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public void bind(int position) {
            bind();
        }

        public void bind() {
        }
    }
}
