/*
 * A MotionLayout whose transition progress follows how far its parent AppBarLayout has collapsed.
 * It registers itself as that layout's offset listener when it is attached to the window.
 */
package com.quararex.kids.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.ViewParent;


import android.support.constraint.motion.MotionLayout;

public class KidsCollapsibleToolbar extends MotionLayout implements AppBarLayout.OnOffsetChangedListener {
    public KidsCollapsibleToolbar(Context context,
                                  AttributeSet attrs
    ) {
        super(context, attrs);
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset runs from 0 down to minus the total scroll range, so progress runs from 0 to
        // 1. For example, with a range of 200, an offset of -50 gives 0.25.
        setProgress(-verticalOffset / (float) (appBarLayout.getTotalScrollRange()));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            AppBarLayout layout = (AppBarLayout) getParent();
            // addOnOffsetChangedListener checks the list first, so repeated attaches add this
            // listener once.
            layout.addOnOffsetChangedListener(this);
        }
    }
}
