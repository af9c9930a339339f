/*
 * Memoizes findViewById lookups inside one row view, keyed by view id; the cast to the caller's
 * type is unchecked.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public final class ViewCache {
    private View itemView;
    private SparseArray<View> viewsById;

    ViewCache(View itemView) {
        this.itemView = itemView;
        viewsById = new SparseArray<>();
        itemView.setTag(viewsById);
    }

    public <T extends View> T findView(int id) {
        View v = viewsById.get(id);
        // A null lookup is stored too but reads back as null, so a missing id is searched again
        // each time.
        if (v == null) {
            v = itemView.findViewById(id);
            viewsById.put(id, v);
        }
        return (T) v;
    }
}
