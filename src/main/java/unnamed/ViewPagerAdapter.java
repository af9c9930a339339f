package unnamed;

import android.support.v4.view.PagerAdapter;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.kids.R;

import java.util.List;

public abstract class ViewPagerAdapter<T> extends PagerAdapter {

    // List to hold all the data
    protected List<T> items;

    // Context
    public Context context;

    /**
     * Views are keyed by position and never evicted, so every page ever created stays referenced.
     */
    private SparseArray<View> viewCache;

    /**
     * Inflated with no parent, so layout params on the XML root are not applied.
     */
    public final View createPlaceholderView() {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflator.inflate(R.layout.bq, null);
    }

    /**
     * items may be null; it then counts as zero pages.
     */
    public ViewPagerAdapter(final Context context, List<T> items) {
        this.items = items;
        this.context = context;
        if (items == null) {
            viewCache = new SparseArray<View>();
        } else {
            viewCache = new SparseArray<View>(items.size());
        }
    }

    // Number of pages
    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    public final T getItem(int position) {
        return items.get(position);
    }

    public abstract View createView(int pagerPosition);

    // Removes a page's view from the container
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // remove View: the page's own view, which may no longer be the cached one
        container.removeView((View) object);
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    // Reuses the cached page view unless it is still attached to a parent
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = viewCache.get(position);
        if (view == null || view.getParent() != null) {
            view = createView(position);
            // A fresh view replaces the cache entry, so the older, still-attached view is no
            // longer tracked by position.
            viewCache.put(position, view);
        }

        // Index 0 puts the new page beneath the container's existing children in drawing order.
        container.addView(view, 0);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page key object is the view itself, as returned by the method above.
        return view == object;
    }

}
