/*
 * Reacts to content changes by requerying the download cursor held by DownloadAct and then
 * refreshing its progress display. The handler given to the constructor decides which thread runs
 * onChange.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.elbebex.sdk.upgrade.ui.DownloadAct;

/**
 * 监听文件下载状态, 刷新进度
 */
public final class DownloadObserver extends ContentObserver {

    final DownloadAct activity;

    public DownloadObserver(DownloadAct activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Skips the update while the activity has no cursor.
        if (DownloadAct.getCursor(activity) == null)
            return;
        DownloadAct.getCursor(activity).requery();
        DownloadAct.refreshProgress(activity);
    }
}
