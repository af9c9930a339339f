package com.elbebex.sdk.upgrade.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import unnamed.ResourceUtils;

public class DialogActivity extends Activity implements View.OnClickListener {

	boolean cancelable = true;

	private static String[] permissions = new String[] {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	TextView titleView;
	TextView messageView;
	Button negativeButton;
	Button positiveButton;
	View dividerLine;
	private boolean keyBackEnabled = true;

	protected void onPositiveClick() {
		if (cancelable) {
			this.finish();
		}
	}

	protected void onNegativeClick() {
		if (cancelable) {
			this.finish();
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getViewId("wk_upgrade_negativeButton", this)) {
			onNegativeClick();
		} else if (id == ResourceUtils.getViewId("wk_upgrade_positiveButton", this)) {
			onPositiveClick();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId("wk_upgrade_dialog_normal_layout", this));
		setFinishOnTouchOutside(false);
		try {
			int resWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (resWrite != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(this, permissions, 0);
			}
		} catch (Exception e) {

		}
		titleView = findViewById(ResourceUtils.getViewId("wk_upgrade_title", this));
		messageView = findViewById(ResourceUtils.getViewId("wk_upgrade_message", this));
		negativeButton = findViewById(ResourceUtils.getViewId("wk_upgrade_negativeButton", this));
		positiveButton = findViewById(ResourceUtils.getViewId("wk_upgrade_positiveButton", this));
		dividerLine = findViewById(ResourceUtils.getViewId("wk_upgrade_devider_line", this));
		negativeButton.setVisibility(View.GONE);
		dividerLine.setVisibility(View.GONE);
		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((!this.cancelable || !keyBackEnabled) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
