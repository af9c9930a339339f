/*
 * Base adapter for RecyclerView lists where every row inflates the same layout and is wrapped in
 * an ItemViewHolder. The holder's ViewCache is handed to the subclass's bindItem together with the
 * row position. Binding also installs a click handler that forwards that position to
 * onItemClickListener. The row count comes from items unless forcedCount is nonzero.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.kids.R;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The field is read at click time, so a listener assigned after binding still gets clicks;
     * while it is null, clicks are ignored.
     */
    public OnItemClickListener onItemClickListener;
    private int forcedCount = 0;


    protected List<T> items;

    protected Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BaseRecyclerAdapter(final Context context, List<T> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.bp, viewGroup, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever produces ItemViewHolder instances.
        ViewCache views = ((ItemViewHolder) viewHolder).views;

        bindItem(views, position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
    }


    public abstract void bindItem(ViewCache views, int position);

    @Override
    public final int getItemCount() {
        // A nonzero forcedCount wins over the list size, e.g. forcedCount 5 with 3 items reports
        // 5; otherwise a null list counts as zero.
        if (forcedCount != 0)
            return forcedCount;
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, so ids follow slots rather than items.
        return position;
    }

}
