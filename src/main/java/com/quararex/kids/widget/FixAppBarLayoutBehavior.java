/*
 * Makes a touch-down stop any scroll animation still running. When b receives ACTION_DOWN, it
 * reads the private mScroller field by reflection and aborts its OverScroller animation. It then
 * passes the event, unchanged, to the superclass's b.
 */
package com.quararex.kids.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {


    @Override
    public final boolean b(final CoordinatorLayout coordinatorLayout,
                                           AppBarLayout abl, MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final Object obj = readField(this, "mScroller");
            if (obj != null && obj instanceof OverScroller) {
                ((OverScroller) obj).abortAnimation();
            }
        }
        return super.b(coordinatorLayout, abl, ev);
    }

    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取类属性
     */
    private static Object readField(final Object target, final String name) {
        try {
            // The field is looked up two classes above the runtime class, which for this class is
            // the superclass of AppBarLayout.Behavior.
            final Field field = target.getClass().getSuperclass().getSuperclass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (final Exception e) {
            // Any lookup or access failure yields null, and the caller then skips the abort.
            e.printStackTrace();
        }
        return null;
    }

}
