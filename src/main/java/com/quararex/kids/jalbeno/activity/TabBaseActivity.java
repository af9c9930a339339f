/*
 * Base for screens with a bottom navigation bar and no title bar. onCreate installs R.layout.ah,
 * styles the BottomNavigationView and inflates contentLayoutRes into a ViewStub as bodyView. It
 * registers with EventBus until onDestroy, and each tab selection is forwarded to
 * onTabItemSelected.
 */
package com.quararex.kids.jalbeno.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.quararex.kids.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 有底部tab的父类
 */

public abstract class TabBaseActivity extends DiActionBarActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    protected BottomNavigationView bottomNav;

    protected View bodyView;

    /**
     * Must be set before super.onCreate to take effect; 0 falls back to R.layout.ai.
     */
    protected int contentLayoutRes; //活动内容

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        onTabItemSelected(item);
        // Returning true keeps the tapped item shown as selected.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        bottomNav = findViewById(R.id.gi);
        bottomNav.setOnNavigationItemSelectedListener(this);
        // A null tint list keeps the icons' own colors.
        bottomNav.setItemIconTintList(null);
        ColorStateList csl = getResources().getColorStateList(R.color.as);
        bottomNav.setItemTextColor(csl);
        ViewStub stub = findViewById(R.id.nl);
        if (contentLayoutRes == 0) {
            contentLayoutRes = R.layout.ai;
        }
        stub.setLayoutResource(contentLayoutRes);
        bodyView = stub.inflate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public abstract void onTabItemSelected(MenuItem item);

    public final void selectTab(int index) {
        // Selecting by id goes through the navigation listener, so onTabItemSelected runs as it
        // does for a tap.
        if (bottomNav != null && bottomNav.getMenu() != null && bottomNav.getMenu().getItem(index) != null)
            bottomNav.setSelectedItemId(bottomNav.getMenu().getItem(index).getItemId());
    }

    @Override
    public final boolean shouldShowTitleBar() {
        return false;
    }
}
