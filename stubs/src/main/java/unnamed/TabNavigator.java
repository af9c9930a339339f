// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// A row of titles from the adapter with the indicator drawn over it.
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TabNavigator extends FrameLayout {
    private TabNavigatorAdapter adapter;
    private boolean adjustMode;
    private final LinearLayout titles;
    private TabIndicatorView indicator;
    private int selected;

    public TabNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
    }

    /**
     * Ignored in this stub: the row never scrolls, so titles wider than the view are clipped,
     * while the library scrolls the selected title toward this pivot.
     */
    public void setScrollPivotX(float pivotX) {
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(TabNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    /** Makes the title row and the indicator from the adapter. */
    public void build() {
        removeAllViews();
        titles.removeAllViews();
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(selected);
    }

    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titles.getChildCount(); i++) {
            ((TabTitleView) titles.getChildAt(i)).onSelected(i == position);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicator != null && selected < titles.getChildCount()) {
            View title = titles.getChildAt(selected);
            indicator.onPositionChanged(title.getLeft(), title.getRight());
        }
    }
}
