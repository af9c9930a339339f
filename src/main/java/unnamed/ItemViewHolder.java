/*
 * Holds a row view together with a ViewCache, reusing one already stored in the view's tag.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    ViewCache views;

    public ItemViewHolder(View itemView) {
        super(itemView);
        ViewCache vc = (ViewCache) itemView.getTag();
        if (vc == null) {
            vc = new ViewCache(itemView);
            // This replaces the tag that the ViewCache constructor set, so later holders for the
            // same view find the ViewCache.
            itemView.setTag(vc);
        }
        this.views = vc;
    }
}
