package com.elbebex.sdk.upgrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wifi.openapi.common.log.WkLog;

import unnamed.ActivityLauncher;
import unnamed.ApkUtils;
import unnamed.DownloadConfirmListener;
import unnamed.DownloadManagerHelper;
import unnamed.DownloadManagerHelper.DownloadQuery;
import unnamed.DownloadManagerHelper.DownloadRequest;
import unnamed.ProgressDialog;
import unnamed.DownloadObserver;
import unnamed.DownloadRecord;
import unnamed.EventTracker;
import unnamed.NetworkUtils;
import unnamed.ResourceUtils;
import unnamed.UpgradeDialog;
import unnamed.UpgradeInfo;
import unnamed.UpgradeManager;

public class DownloadAct extends Activity {
	private String checkPoint;
	private UpgradeInfo info;
	private Cursor cursor;
	private ContentObserver contentObserver = new DownloadObserver(
			this, new Handler());
	ProgressDialog progressDialog;

	private void startDownload(DownloadManagerHelper dmh) {
		EventTracker.trackEvent("upgrade_1024");
		DownloadRequest request = new DownloadRequest(Uri.parse(info.downloadUrl));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				info.getFileName());
		request.visible = false;
		request.visibleInDownloadsUi = false;
		long id = dmh.enqueue(request);
		if (id >= 0) {
			showProgressDialog();
			bindCursor(id);
		} else {
			ActivityLauncher.showMessage(this, "下载失败");
			finish();
		}
	}

	private void bindCursor(long downloadId) {
		DownloadManagerHelper dmh = new DownloadManagerHelper(this);
		DownloadQuery query = new DownloadQuery();
		query.ids = new long[] { downloadId };
		cursor = dmh.query(query);
		if (cursor != null) {
			cursor.registerContentObserver(contentObserver);
		}
	}

	public static Cursor getCursor(DownloadAct act) {
		return act.cursor;
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.showWithTexts(ResourceUtils.getStringId(
				"wk_upgrade_act_new_version_downloading_title", this),
				ResourceUtils.getStringId(
						"wk_upgrade_act_new_version_downloading", this));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMax((int) info.apkSize);
		progressDialog.setProgress(1);
	}

	private void handleDownloadState(DownloadManagerHelper dmh, DownloadRecord dr) {
		if (dr == null) {
			startDownload(dmh);
			return;
		}
		if (dr.status == 190
				|| dr.status == 192) {
			// 已在下载
			EventTracker.trackEvent("upgrade_1025");
			showProgressDialog();
			bindCursor(dr.downloadId);
			dmh.resumeDownload(dr.downloadId);
			return;
		}
		EventTracker.trackEvent("upgrade_1026");
		dmh.removeDownloads(new long[] { dr.downloadId });
		startDownload(dmh);
	}


	public static void handleConfirm(DownloadAct act, DownloadManagerHelper dmh, DownloadRecord dr) {
		act.handleDownloadState(dmh, dr);
	}

	public static void refreshProgress(DownloadAct act) {
		if (act.cursor != null && act.cursor.moveToFirst()) {
			int totalSize = act.cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int currentSize = act.cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			long total = act.cursor.getLong(totalSize);
			long current = act.cursor.getLong(currentSize);
			WkLog.d("currentsize " + current + " totalsize " + total);
			if (act.progressDialog != null) {
				if (total <= 0) {
					total = 100;
				}
				if (current <= 0) {
					current = 0;
				}
				act.progressDialog.setMax((int) total);
				act.progressDialog.setProgress((int) current);
			}
			if (total == current) {
				EventTracker.trackEvent("upgrade_1027");
				Message msg = new Message();
				msg.what = 3;
				act.progressDialog.dismiss();
				UpgradeManager.dispatchMessage(msg);
				act.finish();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPoint = this.getIntent().getStringExtra("checkPoint");
		if (TextUtils.isEmpty(checkPoint)) {
			finish();
			return;
		}
		info = UpgradeManager.getUpgradeInfo(checkPoint);
		if (info == null) {
			finish();
			return;
		}
		if (ApkUtils.isDownloadReady(info)) {
			EventTracker.trackEvent("upgrade_1023");
			Message msg = new Message();
			msg.what = 3;
			UpgradeManager.dispatchMessage(msg);
			this.finish();
			return;
		}
		final DownloadRecord dr = ApkUtils.queryDownloadRecord(info.downloadUrl);
		final DownloadManagerHelper dmh = new DownloadManagerHelper(
				UpgradeManager.getContext());
		if (!UpgradeManager.isEnabled()
				&& NetworkUtils.isMobileConnected()) {
			EventTracker.trackEvent("upgrade_1032");
			UpgradeDialog.Builder m = new UpgradeDialog.Builder(this);
			m.setTitle(ResourceUtils.getStringId("wk_upgrade_dialog_warning_title", this));
			m.setMessage(ResourceUtils.getStringId("wk_upgrade_dialog_warning_message", this));
			m.setPositiveButton(ResourceUtils.getStringId("wk_upgrade_dialog_ok",
					this), new DownloadConfirmListener(this, dmh, dr));
			m.setNegativeButton(ResourceUtils.getStringId("wk_upgrade_dialog_cancle", this), new Dialog.OnClickListener() {
				public void onClick(DialogInterface dlg, int which) {

					dlg.dismiss();
					DownloadAct.this.finish();
				}
			});
			Dialog dialog = m.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					DownloadAct.this.finish();
				}
			});
			dialog.show();
			return;
		}
		handleDownloadState(dmh, dr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {

			}
		}
	}
}
