/*
 * Handles a download button. It checks the URL, an optional share requirement and the network, and
 * asks for confirmation when off Wi‑Fi. It then downloads to a timestamped temp name and renames
 * the file to the URL's last path segment on completion. Progress is kept in the static
 * downloadProgress map keyed by URL. Updates are throttled per instance to one per 300 ms unless
 * forced, then posted to the main handler through a ProgressUpdater. Each update then schedules a
 * shared TickPoster, which broadcasts a DownloadCompleteEvent so lists redraw.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.wifi.openapi.data.WKData;

import java.io.File;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

public final class DownloadClickListener implements View.OnClickListener {
    /**
     * Maps each URL to its percent done; the entry is created when a download starts and is
     * removed on failure.
     */
    public static HashMap<String, Integer> downloadProgress = new HashMap<>();
    private static TickPoster tickPoster = new TickPoster();
    /**
     * Time of the last broadcast; it is shared by all instances, so ticks from several downloads
     * merge.
     */
    private static long lastTickTime = 0;
    private Activity activity;
    private String url;
    private int progress = 0;
    private long lastUpdateTime;
    private boolean hasShare = false;
    private ProgressUpdater progressUpdater = new ProgressUpdater();


    public DownloadClickListener(Activity activity, String url) {
        this.url = url;
        this.activity = activity;
    }

    public DownloadClickListener(Activity activity, String url, boolean hasShare) {
        this.url = url;
        this.activity = activity;
        this.hasShare = hasShare;
    }

    @Override
    public final void onClick(View view) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort("下载出错！");
            return;
        }
        if (hasShare) {
            // The file id is the text after the last slash, e.g. ".../a/b.mp3" gives "b.mp3". When
            // ProfileStore.isNeedShare returns false, the share dialog is shown and no download
            // starts.
            String fileId = url.substring(url.lastIndexOf("/") + 1);
            boolean isShared = ProfileStore.isNeedShare(fileId);
            if (!isShared) {
                DialogHelper.showShareDialog(activity, url);
                return;
            }
        }
        if(!NetworkUtils.isNetworkConnected()){
            ToastUtil.showShort("网络异常！");
            return;
        }
        boolean isWifi = NetworkUtils.isWifiConnected();
        // Off Wi‑Fi the download only starts after the user confirms the mobile-data dialog.
        if (!isWifi) {
            DialogHelper.showMobileDataDialog(activity, new DialogHelper.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    startDownload();
                }
            });
            return;
        }
        startDownload();
    }

    private void startDownload() {
        Uri uri = null;
        try {
            // Uri.parse is guarded so any exception leads to the same failure path as a null
            // result.
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (uri == null) {
            ToastUtil.showShort("下载失败");
            WKData.onEvent("downurlerr");
            return;
        }
        downloadProgress.put(url, 0);
        updateProgress(0, true);
        String filename = url.substring(url.lastIndexOf("/") + 1);
        // The temp name appends ".cache" and the current millis, e.g. "b.mp3.cache123456".
        // onComplete cuts the name at its last dot, which gives back "b.mp3".
        String temp = filename + ".cache" + System.currentTimeMillis();
        HttpApi.download(url, FilePaths.downloadDir, temp, new HttpClient.DownloadListener() {
            @Override
            public void onComplete(File downloadFile) {
                if (downloadFile.exists()) {
                    String renamePath = downloadFile.getAbsolutePath();
                    // The rename is tried twice, and if both attempts fail the download is
                    // reported as failed.
                    boolean renamed = downloadFile.renameTo(new File(renamePath.substring(0, renamePath.lastIndexOf("."))));
                    if (!renamed) {
                        renamed = downloadFile.renameTo(new File(renamePath.substring(0, renamePath.lastIndexOf("."))));
                        if (!renamed) {
                            onFailure();
                            return;
                        }
                    }
                    downloadFile.setLastModified(System.currentTimeMillis());
                    downloadProgress.remove(url);
                    updateProgress(100, true);
                    EventBus.getDefault().post(new DownloadFinishedEvent());
                } else {
                    new Exception("file not exist!");
                    onFailure();
                }
            }

            @Override
            public void onProgress(int progress) {
                updateProgress(progress, false);
            }

            @Override
            public void onFailure() {
                // A negative value makes ProgressUpdater drop the map entry and show the failure
                // toast; it is forced past the throttle.
                updateProgress(-100, true);
            }
        });

    }

    /**
     * Unforced updates pass only if the value changed and 300 ms have passed since the last
     * accepted update. For example, 10 at t=0 passes, 11 at t=200 is dropped and 12 at t=350
     * passes. Removing the pending updater before posting keeps only the newest value queued.
     */
    private void updateProgress(int progress, boolean force) {
        long now = System.currentTimeMillis();
        if (force || (progress != this.progress && now - lastUpdateTime >= 300)) {
            this.progress = progress;
            lastUpdateTime = now;
            MainHandler.getHandler().removeCallbacks(progressUpdater);
            progressUpdater.progress = progress;
            MainHandler.getHandler().post(progressUpdater);
        }
    }


    final class ProgressUpdater implements Runnable {
        public int progress;

        @Override
        public final void run() {
            // A negative progress means failure: the map entry is dropped and a toast is shown.
            if (progress < 0) {
                downloadProgress.remove(url);
                ToastUtil.showShort("下载失败");
            } else {
                downloadProgress.put(url, progress);
            }
            // If a tick fired within the last 300 ms, any pending tick is cancelled. Progress 0
            // posts a tick at once and other values post it 300 ms later, so a start shows
            // immediately while later ticks are delayed and merged.
            if (System.currentTimeMillis() - lastTickTime < 300) {
                MainHandler.getHandler().removeCallbacks(tickPoster);
            }
            if (progress == 0) {
                MainHandler.getHandler().post(tickPoster);
            } else {
                MainHandler.getHandler().postDelayed(tickPoster, 300);
            }
        }
    }

    static final class TickPoster implements Runnable {
        @Override
        public final void run() {
            lastTickTime = System.currentTimeMillis();
            EventBus.getDefault().post(new DownloadCompleteEvent());
        }
    }
}
