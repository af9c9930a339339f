// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// Keeps the indicator on the pager's current page.
package unnamed;

import android.support.v4.view.ViewPager;

import com.quararex.kids.jalbeno.view.Indicator.MagicIndicator;

public final class IndicatorHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        // Only onPageSelected is forwarded; the library also forwards scrolling and scroll-state
        // changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
