/*
 * On a confirming click, records the "upgrade_1033" event and then passes the activity, download
 * helper and download record to DownloadAct.handleConfirm. Which button was clicked is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.ui.DownloadAct;

/**
 * 下载确认按钮监听器
 */
public final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final DownloadAct activity;
    final DownloadManagerHelper downloadHelper;
    final DownloadRecord downloadRecord;

    public DownloadConfirmListener(DownloadAct activity, DownloadManagerHelper downloadHelper,
            DownloadRecord downloadRecord) {
        this.activity = activity;
        this.downloadHelper = downloadHelper;
        this.downloadRecord = downloadRecord;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The event is tracked before handleConfirm runs, so it is recorded even if that call
        // fails.
        EventTracker.trackEvent("upgrade_1033");
        DownloadAct.handleConfirm(activity, downloadHelper, downloadRecord);
    }
}
