/*
 * Base for full-screen activities that hide the standard title bar and draw their own. onCreate
 * sets the fixed layout, shifts view na down, wires i4 as back, shows the "title" extra and
 * inflates layout av into the stub.
 */
package com.quararex.kids.garririo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalbeno.activity.DiActionBarActivity;

import unnamed.DensityUtil;

public abstract class KidsFullScreenActionBarActivity extends DiActionBarActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarMode(false);
        setContentView(R.layout.a2);
        View viewById = findViewById(R.id.na);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewById.getLayoutParams();
        int version = Build.VERSION.SDK_INT;
        // The top margin is 40dp on API 23 and up and 20dp on older versions.
        if (version >= 23) {
            layoutParams.topMargin = DensityUtil.dpToPx(40.0F);
        } else {
            layoutParams.topMargin = DensityUtil.dpToPx(20.0F);
        }

        findViewById(R.id.i4).setOnClickListener(this);
        setTitle(getIntent().getStringExtra("title"));
        ViewStub viewStub = ((ViewStub) findViewById(R.id.nl));
        viewStub.setLayoutResource(R.layout.av);
        viewStub.inflate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.i4) {
            onBackPressed();
        }
    }

    @Override
    public boolean shouldShowTitleBar() {
        return false;
    }

    /**
     * Writes into R.id.m3 of the layout set in onCreate, so it works only after setContentView; a
     * missing "title" extra passes null, which TextView shows as empty text.
     */
    @Override
    public void setTitle(CharSequence s) {
        ((TextView) findViewById(R.id.m3)).setText(s);
    }
}
