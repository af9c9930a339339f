/*
 * Chain step that gets the upgrade APK downloaded. execute loads the UpgradeInfo for checkPoint,
 * registers downloadHandler and reads the download style from bits 6 to 8: 0 and 1 download
 * directly with request.visible false or true, and 2 opens DownloadAct instead. A direct download
 * is skipped when a valid file is already present, and is held back by WarningAct on a mobile
 * connection while UpgradeManager.isEnabled() is false. Otherwise an existing record is resumed
 * when its status is 188 to 196 and its visibility matches; if not, a new download is enqueued.
 * Completion comes back through downloadReceiver and downloadHandler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.elbebex.sdk.upgrade.ui.DownloadAct;
import com.elbebex.sdk.upgrade.ui.WarningAct;
import com.wifi.openapi.common.log.WkLog;

public final class DownloadStrategy extends Strategy {
    public DownloadStrategy(int strategyType, String checkPoint) {
        super(strategyType, checkPoint);
    }

    private UpgradeInfo upgradeInfo;
    /**
     * Stays -1 until an enqueue or a resume sets it; DownloadCompleteReceiver compares each
     * broadcast against this value.
     */
    long downloadId = -1L;

    /**
     * Created after the base constructor has run createNext. It is registered in execute and
     * accepts message types 3 and 4.
     */
    TypedHandler downloadHandler = new DownloadHandler(this, new int[]{3, 4});
    BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    private void startDownload(boolean busy) {
        WkLog.d("startDownload " + busy);
        EventTracker.trackEvent("upgrade_1015");
        boolean ready = ApkUtils.isDownloadReady(upgradeInfo);
        if (ready) {
            EventTracker.trackEvent("upgrade_1016");
            UpgradeManager.unregisterHandler(downloadHandler);
            executeNext();
        } else {
            boolean allowMobile = UpgradeManager.isEnabled();
            if (!allowMobile && NetworkUtils.isMobileConnected()) {
                Intent intent = new Intent(UpgradeManager.getContext(), WarningAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("checkPoint", checkPoint);
                ActivityLauncher.startActivitySafely(UpgradeManager.getContext(), intent);
            } else {
                DownloadRecord downloadRecord = ApkUtils.queryDownloadRecord(upgradeInfo.downloadUrl);
                // The visibility code a reusable record must carry: busy true needs 0, and busy
                // false needs 2.
                int vis = busy ? 0 : 2;
                DownloadManagerHelper downloadHelper = new DownloadManagerHelper(UpgradeManager.getContext());
                WkLog.d("di download visible " + vis);
                // Example: with busy true, a record with status 193 and visibility 0 is resumed
                // and keeps its id. The same record with visibility 2, or with status 200, is
                // removed and replaced by a new task.
                if (downloadRecord != null && downloadRecord.status >= 188 && downloadRecord.status <= 196 && downloadRecord.visibility == vis) {
                    downloadHelper.resumeDownload(downloadRecord.downloadId);
                    downloadId = downloadRecord.downloadId;
                    EventTracker.trackEvent("upgrade_1030");
                    IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                    UpgradeManager.getContext().registerReceiver(downloadReceiver, intentFilter);
                } else {
                    if (downloadRecord != null) {
                        EventTracker.trackEvent("upgrade_1018");
                        downloadHelper.removeDownloads(new long[]{downloadRecord.downloadId});
                    }

                    this.startDownloadTask(busy, downloadHelper);
                }
            }
        }
    }

    /**
     * Requests the download into public Downloads under getFileName(), the path ApkUtils checks,
     * with request.visible following busy. A returned id of -1 means nothing was enqueued, so no
     * receiver is registered and downloadId holds -1.
     */
    final void startDownloadTask(boolean busy, DownloadManagerHelper downloadHelper) {
        EventTracker.trackEvent("upgrade_1017");
        DownloadManagerHelper.DownloadRequest request = new DownloadManagerHelper.DownloadRequest(Uri.parse(upgradeInfo.downloadUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, upgradeInfo.getFileName());
        request.visible = busy;
        request.mediaScannable = true;
        downloadId = downloadHelper.enqueue(request);
        if (downloadId != -1L) {
            EventTracker.trackEvent("upgrade_1019");
            IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
            UpgradeManager.getContext().registerReceiver(downloadReceiver, intentFilter);
        }

    }

    @Override
    public void execute() {
        WkLog.d("DownloadStyleStrategy " + strategyType);
        upgradeInfo = UpgradeManager.getUpgradeInfo(checkPoint);
        UpgradeManager.registerHandler(downloadHandler);
        // Styles 3 to 7 do nothing beyond registering the handler.
        int downloadStyle = (strategyType >> 6) & 7;
        if (downloadStyle == 0) {
            startDownload(false);
        } else if (downloadStyle == 1) {
            startDownload(true);
        } else if (downloadStyle == 2) {
            EventTracker.trackEvent("upgrade_1022");
            Intent intent = new Intent(UpgradeManager.getContext(), DownloadAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("checkPoint", checkPoint);
            ActivityLauncher.startActivitySafely(UpgradeManager.getContext(), intent);
        }

    }

    @Override
    public void createNext() {
        // The low three bits decide what follows: 0 puts an alert after the download, and any
        // other value goes straight to install.
        int downType = strategyType & 7;
        if (downType == 0) {
            next = new AlertStrategy(strategyType, checkPoint);
        } else {
            next = new InstallStrategy(strategyType, checkPoint);
        }
    }
}
