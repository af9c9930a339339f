/*
 * Shared screen frame for the app's activities. onCreate inflates R.layout.c0, and
 * setContentView(int) fills it with a title bar, a back button, the caller's layout and a tint
 * banner, then installs it as the window content. A subclass must set showTitleBar before calling
 * setContentView(int). It must also call setContentView(int) before onResume, because updateBanner
 * uses the banner found there. The title-bar back button plays a cue sound through AlertCuePlayer.
 * A first hardware back press runs the same back handling without the sound.
 */
package com.quararex.kids.jalbeno.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.kids.R;

import unnamed.AlertCuePlayer;
import unnamed.ProfileStore;

public class BaseActivity extends AppCompatActivity {
    private View rootView;

    /**
     * Read only inside setContentView(int), so changing it afterwards does not show or hide the
     * title bar.
     */
    protected boolean showTitleBar = true;

    private TextView titleView;
    private View banner;

    protected View toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame is inflated here but not shown; it becomes the window content only at the end
        // of setContentView(int).
        rootView = LayoutInflater.from(this).inflate(R.layout.c0, null);
        toolbar = rootView.findViewById(R.id.ne);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
    }

    /**
     * On Android M and later, true requests dark status-bar icons and false drops that flag;
     * toolbar visibility follows the argument on every version.
     */
    public final void setStatusBarMode(boolean showStatusBar){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (showStatusBar) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        if (null!=toolbar) {
            toolbar.setVisibility(showStatusBar?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView stays null until setContentView(int) runs, so earlier calls reach only the
        // framework title.
        if (null != titleView) {
            titleView.setText(title);
        }
        super.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (backPressEnabled) {
            AlertCuePlayer.getInstance(this).playSound();
        }
        super.onBackPressed();
    }

    /**
     * Cleared by onKeyDown around its own onBackPressed call, so hardware back skips the sound.
     */
    boolean backPressEnabled = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first back key event (repeat count 0) is handled here, and it returns false;
        // repeated back events and all other keys reset the flag and go to the framework.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            backPressEnabled = false;
            onBackPressed();
            backPressEnabled = true;
            return false;
        }
        backPressEnabled = true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }

        if (showTitleBar) {
            rootView.findViewById(R.id.n2).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.n2).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.i2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = rootView.findViewById(R.id.m3);
        // Shows the "title" intent extra; a later setTitle call replaces it.
        titleView.setText(getIntent().getStringExtra("title"));
        LinearLayout contentContainer = rootView.findViewById(R.id.g8);
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        contentContainer.addView(contentView);
        //护眼banner渲染
        banner = rootView.findViewById(R.id.an);
        banner.setBackgroundColor(Color.parseColor("#50a47f30"));
        // This is the View overload, so it does not recurse into this method.
        setContentView(rootView);
    }

    public final void updateBanner() {
        // Re-read on each resume, so a changed eye-protection setting applies when the user comes
        // back to the screen.
        if (ProfileStore.getProtectEye()) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //切换护眼提示ui
        updateBanner();
    }
}
