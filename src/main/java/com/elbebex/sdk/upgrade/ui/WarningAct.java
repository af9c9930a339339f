package com.elbebex.sdk.upgrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;

import com.wifi.openapi.common.log.WkLog;

import unnamed.EventTracker;
import unnamed.ResourceUtils;
import unnamed.UpgradeDialog;
import unnamed.UpgradeManager;
import unnamed.WarningCancelListener;
import unnamed.WarningOkListener;
import unnamed.WarningDialogCancelListener;

public class WarningAct extends Activity {

	public static void dispatchClick(WarningAct act, int which) {
		EventTracker.trackEvent(which == 0 ? "upgrade_1020" : "upgrade_1021");
		Message msg = new Message();
		msg.what = 4;
		msg.arg1 = which;
		WkLog.d("dispatchOnclickMessage");
		UpgradeManager.dispatchMessage(msg);
		act.finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventTracker.trackEvent("upgrade_1031");
		UpgradeDialog.Builder m = new UpgradeDialog.Builder(this);
		m.setTitle(ResourceUtils.getStringId("wk_upgrade_dialog_warning_title", this));
		m.setMessage(ResourceUtils.getStringId("wk_upgrade_dialog_warning_message", this));
		m.setPositiveButton(ResourceUtils.getStringId("wk_upgrade_dialog_ok", this),
				new WarningOkListener(this));
		m.setNegativeButton(ResourceUtils.getStringId("wk_upgrade_dialog_cancle", this) , new WarningCancelListener(this));
		Dialog dialog = m.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new WarningDialogCancelListener(this));
		dialog.show();
	}
}
