package com.quararex.kids.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.ViewParent;

import java.util.ArrayList;

import unnamed.aw;

public class KidsCollapsibleToolbar extends aw implements AppBarLayout.c {
    public KidsCollapsibleToolbar(Context context,
                                  AttributeSet attrs
    ) {
        super(context, attrs);
    }

    @Override
    public final void a(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and negative while collapsing, so -150 of a 300 range
        // gives 0.5. A range of 0 gives NaN or infinity.
        setProgress(-verticalOffset / (float) (appBarLayout.getTotalScrollRange()));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            AppBarLayout layout = (AppBarLayout) getParent();
            if (layout.d == null) {
                layout.d = new ArrayList<>();
            }
            // The contains check keeps repeated attaches from adding this listener twice.
            if (!layout.d.contains(this)) {
                layout.d.add(this);
            }
        }
    }
}
