/*
 * Neighbouring pages are scaled vertically or faded according to their distance from the current
 * page, clamped to one page.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Banner page effect: pages beside the current one shrink when scale is set, else they fade.
 */
public final class PageTransformer implements ViewPager.PageTransformer {
    private final boolean scale;

    public PageTransformer(boolean scale) {
        this.scale = scale;
    }

    @Override
    public void transformPage(View page, float position) {
        // A position of -0.5 gives an offset of 0.5, so scaleY is 0.95 or alpha is 0.85; pages two
        // away stay at 0.9 or 0.7.
        float offset = Math.min(1f, Math.abs(position));
        if (scale) {
            page.setScaleY(1f - 0.1f * offset);
        } else {
            page.setAlpha(1f - 0.3f * offset);
        }
    }
}
