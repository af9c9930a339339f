/*
 * Drives one PathMediaPlayer from the shared PlayQueue. play() may show a share dialog or a
 * mobile-data confirmation before startPlayback, which resets the player, registers a cache
 * listener, reports the file and prepares the proxy URL asynchronously. When preparation finishes,
 * onPrepared maps the player's dataSource back to a list index, updates the notification, saves
 * the queue and posts AudioChangedEvent. Completion calls playNext(true), which asks the queue for
 * the next item by play mode. getCurrentAudio resolves the current item from the player's
 * dataSource, or from the queue while no URL is loaded.
 */
package unnamed;

import com.danikula.videocache.CacheListener;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.wifi.openapi.data.WKData;

import java.io.File;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public class PlaybackController {
    private static final String TAG = "awu";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built controller.
     */
    private static volatile PlaybackController instance;
    /**
     * Taken once, when the class loads.
     */
    private static Context context = JalveLinApplication.getContext();

    /**
     * The same object as PlayQueue.instance, set in the constructor.
     */
    public PlayQueue playQueue;
    public PathMediaPlayer audioPlayer;
    /**
     * Registered per URL in startPlayback; it posts DownloadCompleteEvent only when the file
     * reaches 100 percent.
     */
    CacheListener downloadListener = new CacheListener() {
        @Override
        public final void onCacheAvailable(File file, String url, int percentsAvailable) {
            if (percentsAvailable == 100)
                EventBus.getDefault().post(new DownloadCompleteEvent());
        }
    };
    /**
     * Set on the first startPlayback so the lyric cleanup runs only once per controller.
     */
    private boolean cleanupDone;
    /**
     * Its listener fields are attached to audioPlayer at the end of the constructor, routing
     * player events to the overrides below.
     */
    public PlayerCallback playerCallback;

    private PlaybackController() {
        playQueue = PlayQueue.instance;
        cleanupDone = false;
        audioPlayer = new PathMediaPlayer();
        // 播放回调
        playerCallback = new PlayerCallback() {
            @Override
            public final void onCompletion() {
                // A finished track goes through the play-mode rules, so mode 2 replays the same
                // item and mode 0 stops.
                playNext(true);
            }

            @Override
            public final void onUrlChanged(String url) {
               
                // Reports the file name after the last slash; a URL without a slash is not
                // reported.
                if (!TextUtils.isEmpty(url)) {
                    if (url.lastIndexOf("/") >= 0) {
                        CacheFileUtils.reportFileClick(url.substring(url.lastIndexOf("/") + 1));
                    }
                }

            }

            @Override
            public final void onPrepared() {
                // A bean holding only the URL is located with indexOf, which relies on
                // AudioPlayBean.equals; a miss leaves currentIndex as it was.
                AudioPlayBean newBean = new AudioPlayBean();
                newBean.playUrl = audioPlayer.dataSource;
                // 更新当前播放的索引
                if (!playQueue.playList.isEmpty()) {
                    int index = playQueue.playList.indexOf(newBean);
                    if (index >= 0) {
                        playQueue.currentIndex = index;
                    }
                }
                // Resolved through getCurrentAudio, which now finds the item by dataSource via
                // findByUrl.
                AudioPlayBean audio = getCurrentAudio();
                if (audio == null)
                    return;
                // 通告栏通知
                PlaybackNotifier.showNotification(audio.audioName, audio.albumName,
                        Uri.parse(audio.albumPic), true);
                // 保存播放的item
                playQueue.saveAsync();
                // 切歌通知
                EventBus.getDefault().post(new AudioChangedEvent());
            }

            @Override
            public final void onPauseNotify() {
                EventBus.getDefault().post(new PlayPausedEvent());
                AudioPlayBean audio = getCurrentAudio();
                PlaybackNotifier.showNotification(audio.audioName, audio.albumName,
                        Uri.parse(audio.albumPic), false);
            }

            @Override
            public final void onPlayPaused() {
                EventBus.getDefault().post(new PlayPausedEvent());
            }

            @Override
            public final void onResumed() {
                EventBus.getDefault().post(new PlayResumedEvent());
                AudioPlayBean audio = getCurrentAudio();
                if (audio == null)
                    return;
                PlaybackNotifier.showNotification(audio.audioName, audio.albumName,
                        Uri.parse(audio.albumPic), true);
            }

            @Override
            public final void onPlayStateChanged(boolean playing) {
                // Only the stopped case is handled; true changes nothing here.
                if (!playing) {
                    EventBus.getDefault().post(new PlayPausedEvent());
                    AudioPlayBean audio = getCurrentAudio();
                    if (audio == null)
                        return;
                    PlaybackNotifier.showNotification(audio.audioName, audio.albumName,
                            Uri.parse(audio.albumPic), false);
                }

            }
        };

        // Looping stays off; repeating one track comes from play mode 2 through onCompletion.
        audioPlayer.setLooping(false);
        audioPlayer.setOnPreparedListener(playerCallback.preparedListener);
        audioPlayer.setOnCompletionListener(playerCallback.completionListener);
        audioPlayer.setOnErrorListener(playerCallback.errorListener);
        audioPlayer.setOnInfoListener(playerCallback.infoListener);
        audioPlayer.setOnBufferingUpdateListener(playerCallback.bufferingListener);
        // A partial wake lock keeps the CPU running while audio plays with the screen off.
        audioPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }
        return instance;
    }

    // 设置播放集合
    public final void setPlaylist(ArrayList<AudioPlayBean> playList) {
        playQueue.setPlaylist(playList);
    }

    /**
     * 播放音频。在Activity中且需要检查时，先处理分享弹框和移动网络确认弹框，否则直接播放。
     */
    public final void play(final Context ctx, final AudioPlayBean playBean) {

        // Dialogs are considered only for an Activity context, and are skipped when
        // skipOnlineCheck is set and the URL is already cached; every other path plays directly.
        if (ctx instanceof Activity && (!playQueue.skipOnlineCheck
                || !VideoCacheUtils.getProxyCache().isCached(playBean.playUrl))) {
            // 显示分享弹框
            if(playBean.isHasShare() && !ProfileStore.isNeedShare(playBean.playUrl.substring(playBean.playUrl.lastIndexOf("/") + 1))){
                // When the item has share set and ProfileStore.isNeedShare is false for its file
                // name, only the share dialog is shown and nothing plays.
                DialogHelper.showShareDialog((Activity) ctx, playBean.playUrl);
                return;
            }

            // 移动网络且未允许时，弹出确认框
            if (NetworkUtils.isMobileConnected()) {
                // On mobile data without the allow_4g preference, playback waits for onConfirm;
                // nothing plays unless the user confirms.
                boolean allowMobiles = PreferencesUtils.getBoolean("allow_4g", "allow");
                if (!allowMobiles) {
                    DialogHelper.showMobileDataDialog((Activity) ctx, new DialogHelper.ConfirmCallback() {

                        @Override
                        public final void onConfirm() {
                            startPlayback(playBean);
                            WKData.onEvent("popup_no_wifi");
                        }
                    });
                    return;
                }

            }
            startPlayback(playBean);
            return;
        }
        startPlayback(playBean);
    }

    private void startPlayback(final AudioPlayBean bean) {
        // Clears the restored item so a later resume() does not restart it.
        playQueue.currentAudio = null;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Stream type 3 is AudioManager.STREAM_MUSIC; no focus listener is passed, so focus loss
        // is not handled here.
        if (audioManager != null)
            audioManager.requestAudioFocus(null, 3, AudioManager.AUDIOFOCUS_GAIN);

        // Returns the player to its idle state so loadUrl can set a new data source; errors are
        // swallowed.
        reset();

        VideoCacheUtils.getProxyCache().registerCacheListener(downloadListener, bean.playUrl);
        playerCallback.onUrlChanged(bean.playUrl);
        // The listener and report use the original URL; loadUrl swaps in the proxy URL only for
        // the player.
        loadUrl(bean.playUrl);
        cleanCache();

    }

    /**
     * On the worker executor, deletes files in the lyric directory that
     * LyricFileUtils.isValidLyric rejects; a failed delete is retried once and errors are ignored.
     */
    private void cleanCache() {
        if (cleanupDone)
            return;
        cleanupDone = true;
        WorkerExecutor.getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                File lyricDir = LyricFileUtils.getLyricDir();
                if (!lyricDir.exists()) {
                    return;
                }
                try {
                    File[] allfiles = lyricDir.listFiles();
                    if (allfiles == null || allfiles.length == 0) {
                        return;
                    }

                    for (File file : allfiles) {
                        if (!LyricFileUtils.isValidLyric(file)) {
                            if (!file.delete()) {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * 重复模式取决于playmode
     */
    public final void playNext(boolean fromUser) {
        // Null, from mode 0, mode 1 at the list end or an empty list, reports a stopped state
        // instead of playing.
        AudioPlayBean nextAudio = playQueue.getNextAudio(fromUser);
        if (nextAudio != null) {
            startPlayback(nextAudio);
            playerCallback.onPlayStateChanged(true);
        } else {
            playerCallback.onPlayStateChanged(false);
        }
    }

    public final void playPrevious() {
        AudioPlayBean previousAudio = playQueue.getPreviousAudio();
        if (previousAudio != null) {
            startPlayback(previousAudio);
        }
    }

    private void loadUrl(String url) {
        try {
            // dataSource keeps the original URL, not the proxy one, so onPrepared and
            // getCurrentAudio can match list items by it.
            audioPlayer.dataSource = url;
            url = VideoCacheUtils.getProxyUrl(url);
            audioPlayer.setDataSource(url);
            audioPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start() {
        try {
            audioPlayer.start();
        } catch (Exception e) {

        }
    }

    public final void seekTo(int msec) {
        try {
            audioPlayer.seekTo(msec);
        } catch (Exception e) {
        }

    }

    public final void pause() {
        try {
            // getInstance returns this same controller once it exists.
            if (PlaybackController.getInstance().isPlaying()) {
                audioPlayer.pause();
                playerCallback.onPauseNotify();
            }
        } catch (Exception e) {

        }
    }

    public final void resume() {
        try {
            // A restored item has not been loaded into the player yet, so it is started from
            // scratch and cleared; otherwise the loaded player simply continues.
            if (playQueue.currentAudio != null) {
                startPlayback(playQueue.currentAudio);
                playQueue.currentAudio = null;
                return;
            }
            start();
            playerCallback.onResumed();
        } catch (Exception e) {
        }
    }

    private void reset() {
        try {
            audioPlayer.reset();
        } catch (Exception e) {

        }
    }

    public final boolean isPlaying() {
        return (audioPlayer != null && audioPlayer.isPlaying());
    }

    /**
     * 获取当前音频：未设置播放地址时返回暂存的音频或当前索引的音频，否则按地址在列表中查找。
     */
    public final AudioPlayBean getCurrentAudio() {
        // Once a URL is loaded, this relies on findByUrl, so a URL missing from the list gives
        // null.
        String url = audioPlayer.dataSource;
        if (TextUtils.isEmpty(url)) {

            if (playQueue.currentAudio != null) {
                return playQueue.currentAudio;
            }
            return playQueue.getCurrentAudio();
        }
        return playQueue.findByUrl(url);
    }

    public final boolean isCurrent(String bookUrl) {
        AudioPlayBean currAudio = getCurrentAudio();
        // Matches by file name only, through isSameFile.
        return currAudio == null ? false : PlayQueue.isSameFile(bookUrl, currAudio.playUrl);
    }

    public final int getPosition() {
        // Gives 0 before any URL is loaded, and also when the player throws or reports a negative
        // position.
        if (TextUtils.isEmpty(audioPlayer.dataSource)) {
            return 0;
        }

        int position = 0;
        try {
            position = audioPlayer.getCurrentPosition();
        } catch (Exception e) {
            position = 0;
        }
        return position < 0 ? 0 : position;
    }

    public final void setPlayMode(int playMode) {
        playQueue.setPlayMode(playMode);
        // After the queue saves the new mode, AudioChangedEvent is posted, the same event used for
        // track changes.
        EventBus.getDefault().post(new AudioChangedEvent());
    }
    
    public final void setSkipOnlineCheck(boolean skipOnlineCheck){
        // Not saved here; the flag is written with the next saveAsync.
        playQueue.skipOnlineCheck = skipOnlineCheck;
    }
}
