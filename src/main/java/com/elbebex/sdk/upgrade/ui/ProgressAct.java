package com.elbebex.sdk.upgrade.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import unnamed.DismissFinishListener;
import unnamed.ResourceUtils;
import unnamed.UpgradeResultCallback;
import unnamed.UpgradeCheckTask;

public class ProgressAct extends Activity {
	private String checkPoint;
	private ProgressDialog progressDialog = null;

	public static void dismissProgress(ProgressAct act) {
		if (act.progressDialog != null) {
			act.progressDialog.dismiss();
		}
		act.progressDialog = null;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		this.checkPoint = this.getIntent().getStringExtra("checkPoint");
		super.onCreate(savedInstanceState);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(ResourceUtils.getStringId(
				"wk_upgrade_toast_is_checking", this)));
		progressDialog.setOnDismissListener(new DismissFinishListener(this));
		progressDialog.show();
		
		UpgradeResultCallback listener = new UpgradeResultCallback(ProgressAct.this);
		UpgradeCheckTask task = new UpgradeCheckTask(checkPoint, listener);
		task.execute();
	}
}
