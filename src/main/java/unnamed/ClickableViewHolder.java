/*
 * A view holder that listens for clicks on its own root view and forwards them to an
 * OnItemClickListener, which HeaderFooterAdapter assigns when it creates the holder. The clicked
 * view's tags choose the call: an Integer position tag alone leads to onItemClick, and a second
 * tag leads to onSpecialClick.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quararex.kids.R;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected HeaderFooterAdapter.OnItemClickListener listener;
    public View view;

    public ClickableViewHolder(View view) {
        super(view);
        this.view = view;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            final Object tag = view.getTag(R.id.jx);
            final Object specialTag = view.getTag(R.id.jy);
            // Clicks do nothing until an Integer is stored under the first tag. A non-null second
            // tag must also hold an Integer, since it is cast.
            if (tag != null && (tag instanceof Integer)) {
                if (specialTag == null) {
                    listener.onItemClick(view, ((Integer) tag).intValue());
                } else {
                    HeaderFooterAdapter.OnItemClickListener clickListener = listener;
                    ((Integer) tag).intValue();
                    ((Integer) specialTag).intValue();
                    clickListener.onSpecialClick(view);
                }
            }
        }
    }
}
