/*
 * Base activity that always turns the title bar on by returning true from shouldShowTitleBar.
 */
package com.quararex.kids.garririo.activity;

import com.quararex.kids.jalbeno.activity.DiActionBarActivity;

public class KidsAppActionBarActivity extends DiActionBarActivity {

    @Override
    public final boolean shouldShowTitleBar() {
        return true;
    }
}
