/*
 * When the dialog is cancelled, records the "upgrade_1034" event and then finishes the download
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.ui.DownloadAct;

/**
 * 升级取消监听器
 */
public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    final DownloadAct activity;

    public FinishOnCancelListener(DownloadAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        EventTracker.trackEvent("upgrade_1034");
        activity.finish();
    }

}
