/*
 * Base screen with a bottom navigation bar and a swappable content area. onCreate sets the shared
 * layout, lets the content draw under a transparent status bar on Lollipop and newer, hides the
 * action bar, and styles the navigation items. It then inflates layoutResId into the view stub.
 * Item selections go to the subclass's handleTabSelected. The Activity registers with axo.a() in
 * onCreate and unregisters in onDestroy.
 */
package com.jalvelin.main.activity;

import android.app.ActionBar;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import unnamed.R;
import unnamed.axo;
import unnamed.hz;

/**
 * 具有tab基础的Activity
 */
public abstract class TabBaseActivity
        extends AppCompatActivity
        implements BottomNavigationView.b {

    protected View inflatedView; // 填充widget的要素视图
    /**
     * A subclass must set this before super.onCreate runs for it to take effect; 0 falls back to
     * the viewpager layout.
     */
    protected int layoutResId; // 填充Layout的layoutId

    private BottomNavigationView bottomNavigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalvelin_main_baseactivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        } else {
            // Used only when getActionBar() returns null; d() is called on the result of
            // this.e().a() when that result is non-null.
            hz toolbarHelper = this.e().a();
            if (toolbarHelper != null) {
                toolbarHelper.d();
            }
        }

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        // 取消掉图标的颜色设置，使用selector背景的颜色
        bottomNavigation.setItemIconTintList(null);
        // 设置字体颜色
        ColorStateList csl = getResources().getColorStateList(R.color.jalvelin_selector_tab_character);
        bottomNavigation.setItemTextColor(csl);

        // 将设置ViewStub的内容
        ViewStub viewStub = findViewById(R.id.view_stub);
        if (layoutResId == 0) {
            layoutResId = R.layout.jalvelin_viewpager;
        }
        viewStub.setLayoutResource(layoutResId);
        // A stub can be inflated only once, so this runs once per Activity; the inflated root is
        // kept for subclasses.
        inflatedView = viewStub.inflate();

        axo.a().a(this);
    }

    @Override
    public final boolean a(MenuItem item) {
        handleTabSelected(item);
        // Returns true for every item, so every selection is accepted.
        return true;
    }

    public abstract void handleTabSelected(MenuItem item);

    @Override
    public void onDestroy() {
        super.onDestroy();
        axo.a().b(this);
    }
}
