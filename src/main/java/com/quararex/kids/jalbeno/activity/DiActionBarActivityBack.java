/*
 * Runs the same onCreate steps as DiActionBarActivity on its own branch of BaseActivity. It
 * applies StatusBarHelper on Android M and later and hides the framework action bar, or else the
 * support one. It copies shouldShowTitleBar into showTitleBar before any subclass calls
 * setContentView(int).
 */
package com.quararex.kids.jalbeno.activity;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;

import unnamed.StatusBarHelper;

//返回：有按钮
public class DiActionBarActivityBack extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.apply(this);
        }
        ActionBar actionBar = this.getActionBar();
        android.support.v7.app.ActionBar actionBarHolder = null;
        if (actionBar != null) {
            actionBar.hide();
        } else {
            actionBarHolder = getSupportActionBar();
            if (actionBarHolder != null) {
                actionBarHolder.hide();
            }
        }
        showTitleBar = shouldShowTitleBar();
    }

    /**
     * 有时候需要自定义标题栏，屏蔽该方法即可
     */
    public boolean shouldShowTitleBar() {
        return true;
    }
}
