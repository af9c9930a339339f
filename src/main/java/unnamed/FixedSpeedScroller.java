/*
 * Makes every ViewPager scroll use the duration field instead of the length the caller asks for.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A ViewPager scroller whose page turns always take {@link #duration} ms.
 */
public final class FixedSpeedScroller extends Scroller {
    /**
     * The value is read as each scroll starts, so a change applies only to later scrolls.
     */
    public int duration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
