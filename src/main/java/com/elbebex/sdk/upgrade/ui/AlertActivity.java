package com.elbebex.sdk.upgrade.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.wifi.openapi.common.log.WkLog;

import java.math.BigDecimal;

import unnamed.EventTracker;
import unnamed.ResourceUtils;
import unnamed.UpgradeInfo;
import unnamed.UpgradeManager;

public class AlertActivity extends DialogActivity {

	private static final int ALERT_SUB_TYPE_BIT_FROM = 3;

	// alert sub type
	private static final int ALERT_SUB_TYPE_NORMAL = 0x01;
	private static final int ALERT_SUB_TYPE_NO_CANCEL = 0x02;


	private int strategyType = -1;
	private String checkPoint;
	private UpgradeInfo info;

	protected void onCreate(Bundle state) {
		super.onCreate(state);
		if (getIntent() != null) {
			strategyType = getIntent().getIntExtra("strategyType", -1);
			checkPoint = getIntent().getStringExtra("checkPoint");
		}
		EventTracker.trackEvent("upgrade_1038");
		if (strategyType >= 0 && !TextUtils.isEmpty(checkPoint)) {
			WkLog.d("checkPoint " + checkPoint);
			info = UpgradeManager.getUpgradeInfo(checkPoint);
			if (info == null) {
				finish();
				return;
			}
			StringBuilder alertMessageSb = new StringBuilder(getString(ResourceUtils.getStringId(
					"wk_upgrade_dialog_new_version", this)));
			alertMessageSb.append(info.versionName).append("\n")
					.append(getString(ResourceUtils.getStringId("wk_upgrade_dialog_new_size", this)))
					.append(new BigDecimal(info.apkSize / 1024D / 1024D).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()).append("M\n\n");
			int grayEndIndex = alertMessageSb.length() -1;
			alertMessageSb.append(getString(ResourceUtils.getStringId(
					"wk_upgrade_dialog_new_prompt_title", this))).append("\n\n");
			alertMessageSb.append(info.alertMessage);
			SpannableString showMessage = new SpannableString(alertMessageSb.toString());
			showMessage.setSpan(new ForegroundColorSpan(Color.GRAY), 0, grayEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			String alertTitle = info.alertTitle;
			titleView.setText(alertTitle);
			messageView.setText(showMessage);
			int showType = (strategyType & 56) >> ALERT_SUB_TYPE_BIT_FROM;
			if (showType == ALERT_SUB_TYPE_NO_CANCEL) {
				cancelable = false;
			}
			if (showType == ALERT_SUB_TYPE_NORMAL) {
				String alertNegativeText = info.cancelString;
				if (TextUtils.isEmpty(alertNegativeText)) {
					negativeButton.setVisibility(View.GONE);
					dividerLine.setVisibility(View.GONE);
				} else {
					negativeButton.setVisibility(View.VISIBLE);
					dividerLine.setVisibility(View.VISIBLE);
					negativeButton.setText(alertNegativeText);
				}
			}
			String postiveText = info.upgradeHint;
			positiveButton.setText(postiveText);
			UpgradeManager.getDownloader();
		} else {
			this.finish();
		}
	}

	private static void dispatchClick(int which) {
		EventTracker.trackEvent(which == 0 ? "upgrade_1028" : "upgrade_1029");
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = which;
		WkLog.d("dispatchOnclickMessage");
		UpgradeManager.dispatchMessage(msg);
	}

	@Override
	protected final void onPositiveClick() {
		UpgradeManager.getDownloader();
		dispatchClick(0);
		super.onPositiveClick();
	}
	
	@Override
	protected final void onNegativeClick() {
		UpgradeManager.getDownloader();
		dispatchClick(1);
		super.onNegativeClick();
	}

	public void finish() {
		super.finish();
		UpgradeManager.getDownloader();
	}
}
