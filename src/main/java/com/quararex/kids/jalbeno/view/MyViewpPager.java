/*
 * ViewPager subclass that makes the two-argument setCurrentItem final. In dispatchTouchEvent it
 * notes whether a pointer went down or up, then hands every event to the standard ViewPager
 * handling.
 */
package com.quararex.kids.jalbeno.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewpPager extends ViewPager {

    public MyViewpPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    private boolean touching = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(ev);
    }
}
