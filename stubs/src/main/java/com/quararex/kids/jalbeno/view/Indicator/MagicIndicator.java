// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// Hosts a TabNavigator and hands it the pager's page changes.
package com.quararex.kids.jalbeno.view.Indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.TabNavigator;

public class MagicIndicator extends FrameLayout {
    private TabNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(TabNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigator.build();
    }

    /**
     * Only page selection is forwarded; the library also forwards scroll offsets, so nothing
     * slides between pages.
     */
    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
