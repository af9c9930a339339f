/*
 * Waits for the download-complete broadcast of the download that DownloadStrategy started. On a
 * matching id it reads that download's status. At status 8 it unregisters itself and dispatches
 * message type 3, which DownloadHandler turns into the next strategy step.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;

import com.wifi.openapi.common.log.WkLog;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    final DownloadStrategy strategy;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, and strategy.downloadId stays -1 until a download is
        // enqueued or resumed, so neither matches by accident.
        long downloadId = intent.getLongExtra("extra_download_id", 0L);
        if (strategy.downloadId == downloadId) {
            EventTracker.trackEvent("upgrade_1009");
            DownloadManagerHelper downloadHelper = new DownloadManagerHelper(context);
            DownloadManagerHelper.DownloadQuery downloadQuery = new DownloadManagerHelper.DownloadQuery();
            downloadQuery.ids = new long[]{strategy.downloadId};
            Cursor cursor = downloadHelper.query(downloadQuery);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    // Any other status is only logged, and the receiver stays registered for a
                    // later broadcast. Query errors are swallowed and the cursor is still closed.
                    if (status == 8) {
                        UpgradeManager.getContext().unregisterReceiver(strategy.downloadReceiver);
                        Message msg = new Message();
                        msg.what = 3;
                        UpgradeManager.dispatchMessage(msg);
                    } else {
                        WkLog.d("bind app download status:%s", status);
                    }
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

    }

    DownloadCompleteReceiver(DownloadStrategy strategy) {
        this.strategy = strategy;
    }
}
