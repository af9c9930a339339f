/*
 * A ViewPager that turns an upward swipe into an app bar callback while expend is true. It records
 * where each touch starts. On release, if the finger moved up more than sideways, it calls the
 * listener's onSwipeUp and keeps the event from the pager.
 */
package com.quararex.kids.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KidsViewPager extends ViewPager {
    KidsViewPager.AppBarListener appBarListener;
    boolean expend = false;
    float barV = -1;
    float downX = 0;
    float downY = 0;
    long downTime = 0;

    public KidsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setBarV(float v) {
        this.barV = v;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the start point comparable with the release point
                // even if the pager moves during the gesture.
                downX = ev.getRawX();
                downY = ev.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getRawX();
                float upY = ev.getRawY();

                // Example: a touch down at (100, 500) and up at (120, 300) moves 200 up and 20
                // across, so it counts as a swipe up.
                if (upY < downY && Math.abs(upX - downX) < Math.abs(upY - downY) && expend) {
                    if (appBarListener != null) {
                        appBarListener.onSwipeUp();
                    }

                    // The release is consumed even when no listener is set, so the pager never
                    // sees that ACTION_UP.
                    return true;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setAppBarListener(AppBarListener appBarListener) {
        this.appBarListener = appBarListener;
    }

    public interface AppBarListener {
        void onSwipeUp();
    }
}
