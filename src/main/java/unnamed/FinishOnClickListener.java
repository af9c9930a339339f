/*
 * On any button click, records the same "upgrade_1034" event used for cancelling and then finishes
 * the download activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.ui.DownloadAct;

/**
 * 升级取消按钮监听器
 */
public final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final DownloadAct activity;

    public FinishOnClickListener(DownloadAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EventTracker.trackEvent("upgrade_1034");
        activity.finish();
    }

}
