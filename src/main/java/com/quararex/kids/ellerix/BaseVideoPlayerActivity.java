/*
 * Plays one video URL with ExoPlayer in a child-facing activity while enforcing a watch-time
 * budget, a recent-forbid lockout and configured rest windows. onCreate loads the limit state from
 * preferences. The lifecycle callbacks create and release the player at API-dependent points, and
 * initializePlayer and loadUrl turn a URL into a progressive MediaSource. While playback is ready
 * and playing, a one-second Timer counts remainingTime down. stopWatchTimer writes the elapsed
 * seconds and a timestamp back, so the next onCreate can continue or reset the budget. Subclasses
 * react through onMediaLoaded, onPlaybackEnded and onTimeLimitReached.
 */
package com.quararex.kids.ellerix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.quararex.kids.R;
import com.quararex.kids.jalbeno.activity.BaseActivity;
import com.quararex.kids.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.GsonUtil;
import unnamed.PlayerDataSourceFactory;
import unnamed.ProfileStore;
import unnamed.PreferencesUtils;
import unnamed.TaskInfo;
import unnamed.VideoCacheUtils;

public abstract class BaseVideoPlayerActivity extends BaseActivity implements PlaybackPreparer, PlayerView.PreloadingListener {
    /**
     * Shared by every instance; onCreate installs it as the process-wide default CookieHandler,
     * accepting cookies only from the server that set them.
     */
    private static final CookieManager cookieManager;
    /**
     * Static so that every player and data source factory built by this class reports into the
     * same bandwidth estimate.
     */
    private static final DefaultBandwidthMeter bandwidthMeter;

    static {
        bandwidthMeter = new DefaultBandwidthMeter();
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Must be assigned before initializePlayer first runs from onStart or onResume, since it is
     * dereferenced there without a null check.
     */
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public int extensionMode = 1;
    public boolean inRestPeriod = false;     // 是否在休息时间内
    public boolean forbidden = false;      // 是否在禁止区间内
    /**
     * 剩余播放时间
     */
    int remainingTime = -1;
    /**
     * Built once in onCreate and used by createMediaSource, so onCreate must run before any player
     * is initialized.
     */
    private DataSource.Factory dataSourceFactory;
    private MediaSource mediaSource;
    /**
     * Non-null only while a countdown is running; stopWatchTimer relies on that to decide whether
     * to persist progress.
     */
    Timer watchTimer;
    private DefaultTrackSelector trackSelector;
    /**
     * Compared by reference in onTracksChanged so that the unsupported-track toasts appear once
     * per new set of groups; reset to null with each new player.
     */
    private TrackGroupArray lastTrackGroups;
    /**
     * Survives releasePlayer, so a rebuilt player keeps the previous selection overrides; also
     * written to the saved-instance Bundle.
     */
    protected DefaultTrackSelector.Parameters trackSelectorParameters;
    protected boolean autoPlay;
    /**
     * The value -1, set by clearResumePosition, means there is no resume position. Any other value
     * makes initializePlayer seek to windowIndex/positionMs and prepare without resetting the
     * position. The field is 0 until clearResumePosition runs.
     */
    protected int windowIndex;
    protected long positionMs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataSourceFactory = PlayerDataSourceFactory.buildDataSourceFactory(bandwidthMeter);
        // The global handler is replaced only when a different one is installed, so repeated
        // activity creation keeps the one shared manager.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // Lockout check: a forbid timestamp set within the last 1,830,000 ms (30 × 60 × 1000 +
        // 30000, i.e. 30.5 minutes) marks playback forbidden.
        long forbidTimestamp = PreferencesUtils.getLong("kids", "forbid_timestamp");
        if (forbidTimestamp > 0 && forbidTimestamp > System.currentTimeMillis() - (30 * 60 * 1000 + 30000)) {
            forbidden = true;
        } else {
            // Otherwise, if the last watch stop is older than the same 30.5-minute window, the
            // watched-seconds count starts again at zero. For example, a stop 40 minutes ago
            // resets it, while a stop 10 minutes ago keeps it.
            if (PreferencesUtils.getLong("kids", "watch_timestamp") < System.currentTimeMillis() - (30 * 60 * 1000 + 30000)) {
                ProfileStore.setAlreadyWatch(0);
            }
        }
        // Evaluated once here; the player listener calls isRestPeriod again each time playback
        // becomes ready.
        inRestPeriod = isRestPeriod();

        // In updateRemainingTime, an empty limit or "不限制" leaves remainingTime at -1, which
        // disables the countdown. Otherwise the last two characters of the forbid-time string are
        // dropped, the rest is read as minutes, and the already-watched seconds are subtracted.
        // For example, "45" plus a two-character unit with already_watch 600 gives 45 × 60 − 600 =
        // 2100 seconds.
        updateRemainingTime();
    }

    /**
     * 更新剩余播放时间
     */
    public final void updateRemainingTime() {
        // 时间设置不为"不限制"
        if (!(TextUtils.isEmpty(ProfileStore.getForbidTime()) || "不限制".equals(ProfileStore.getForbidTime()))) {
            // 总时间 - 已播放的秒数
            remainingTime = Integer.parseInt(ProfileStore.getForbidTime().substring(0, ProfileStore.getForbidTime().length() - 2)) * 60 - PreferencesUtils.getInt("kids", "already_watch");
        }
    }

    /**
     * 判断午休时间和晚间休息时间
     */
    public static boolean isRestPeriod() {
        boolean isRestPeriod = false;
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        // Any parse or JSON failure lands in the empty catch and returns whatever was decided
        // before it, so a bad night entry skips the noon check and yields false.
        try {
            // The parse drops leading zeros, so 09:05 becomes 905 and the windows compare as plain
            // integers.
            Integer nowTime = Integer.parseInt(sdf.format(new Date()).length() == 3 ? "0" + sdf.format(new Date()) : sdf.format(new Date()));

            if (!TextUtils.isEmpty(ProfileStore.getNightTime())) {
                // task.name is used as the window start and task.path as the end; both are "HH:mm"
                // strings turned into integers by removing the colon, e.g. "21:30" → 2130.
                TaskInfo task = GsonUtil.fromJson(ProfileStore.getNightTime(), TaskInfo.class);
                if (task.active) {
                    Integer name = Integer.parseInt(task.name.replace(":", ""));
                    Integer path = Integer.parseInt(task.path.replace(":", ""));
                    // A window crossing midnight, e.g. 21:00 to 07:00, covers 21:00 to 23:59 and
                    // 00:00 to 07:00.
                    if (name <= path ? nowTime >= name && nowTime <= path : nowTime >= name || nowTime <= path) {
                        isRestPeriod = true;
                    }
                }
            }

            // The noon window is checked as a plain range with both ends inclusive, so unlike the
            // night window it cannot cross midnight.
            if (!TextUtils.isEmpty(ProfileStore.getNoonTime())) {
                TaskInfo task = GsonUtil.fromJson(ProfileStore.getNoonTime(), TaskInfo.class);
                if (task.active) {
                    Integer name = Integer.parseInt(task.name.replace(":", ""));
                    Integer path = Integer.parseInt(task.path.replace(":", ""));
                    if (nowTime >= name && nowTime <= path) {
                        isRestPeriod = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isRestPeriod;
    }

    /**
     * 结束计时器
     */
    final void stopWatchTimer() {
        // Runs only when a countdown exists, which needs remainingTime > 0 and so a parseable
        // limit. It stores the limit seconds minus remainingTime as the watched total and stamps
        // watch_timestamp, which onCreate checks against the 30.5-minute window.
        if (watchTimer != null) {
            ProfileStore.setAlreadyWatch(Integer.parseInt(ProfileStore.getForbidTime().substring(0, ProfileStore.getForbidTime().length() - 2)) * 60 - remainingTime);
            PreferencesUtils.putLong("kids", "watch_timestamp", System.currentTimeMillis());
            // cancel stops future ticks and purge drops the cancelled task. Nulling the field
            // tells the tick callback and later stop calls that no timer is live.
            watchTimer.cancel();
            watchTimer.purge();
            watchTimer = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The old player is dropped entirely, and clearing the resume position makes the next
        // initializePlayer start the new intent's URL from its default position.
        releasePlayer();
        clearResumePosition();
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 (M), the player lives from onStart to onStop; at or below it, from onResume
        // to onPause. Either callback still builds a player if none exists.
        if (Util.SDK_INT > Build.VERSION_CODES.M || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onDestroy() {
        // Persists the watched time before the activity goes away, in case onPause did not
        // already.
        stopWatchTimer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
        }
        // Stops the countdown on every pause regardless of API level, so time is counted only
        // while the activity is in the foreground.
        stopWatchTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    /**
     * Builds a player only when none exists, reading the "url" extra through the cache proxy; with
     * an existing player it only re-seeks and re-prepares.
     */
    public final void initializePlayer() {
        if (player == null) {
            Intent intent = getIntent();
            Uri[] uris = new Uri[]{Uri.parse(VideoCacheUtils.getProxyUrl(intent.getStringExtra("url")))};
            // When the library requests storage permission it returns true and setup stops here;
            // onRequestPermissionsResult calls this method again once permission is granted.
            if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
                return;
            }

            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);
            // 2: 优先扩展解码器, 1: 启用扩展解码器, 0: 关闭
            int rendererMode = PlayerDataSourceFactory.isExtensionsEnabled()
                    ? (preferExtensionDecoders ? 2 : 1)
                    : 0;
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, rendererMode);

            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            trackSelector.setParameters(trackSelectorParameters);
            lastTrackGroups = null;
            player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector)
                    .setBandwidthMeter(bandwidthMeter).build();
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(autoPlay);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setPlayer(player);
            playerView.setPlaybackPreparer(this);

            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < mediaSources.length; i++) {
                mediaSources[i] = createMediaSource(uris[i]);
            }
            // Only one URI is built, so only the first source is ever used.
            mediaSource = mediaSources[0];

        }
        boolean haveResumePosition = windowIndex != -1;
        if (haveResumePosition) {
            player.seekTo(windowIndex, positionMs);
        }
        if (player.getPlaybackState() == 0L) {
            playerView.setBufferingVisible(true);
        } else {
            // resetPosition is true only when there is no resume position, so the seek above
            // survives preparation; player state is not reset.
            player.prepare(mediaSource, !haveResumePosition, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED; a denial shows a message and closes the
        // activity.
        if (grantResults[0] == 0) {
            initializePlayer();
        } else {
            showToast(R.string.cl);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pulls live values from the player first, so the Bundle holds the current position rather
        // than the one saved at the last release.
        updateTrackSelectorParameters();
        updateResumeState();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("window", windowIndex);
        outState.putLong("position", positionMs);
    }

    @Override
    public final void preparePlayback() {
        initializePlayer();
    }

    /**
     * Switches the running player to another URL, resetting both position and state, then notifies
     * the subclass; it does nothing before a player exists. The intent's url is not updated, so a
     * rebuild after releasePlayer loads the intent URL again.
     */
    public final void loadUrl(String url) {
        if (player == null) {
            return;
        }

        Uri[] uris = new Uri[]{Uri.parse(VideoCacheUtils.getProxyUrl(url))};
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < mediaSources.length; i++) {
            mediaSources[i] = createMediaSource(uris[i]);
        }
        mediaSource = mediaSources[0];
        player.prepare(mediaSource, true, true);
        onMediaLoaded(url);
    }

    private MediaSource createMediaSource(Uri uri) {
        // Util.inferContentType inspects the URI; only TYPE_OTHER (no DASH, HLS or SmoothStreaming
        // form) gets a progressive source, and every other type throws.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    public final void releasePlayer() {
        if (player != null) {
            // Captures the selector parameters and resume position before release, because both
            // read from objects that are nulled right after.
            updateTrackSelectorParameters();
            updateResumeState();
            player.release();
            // Nulling player is what lets onStart, onResume and initializePlayer build a fresh
            // one.
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    private void updateResumeState() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            // Negative positions are stored as 0.
            positionMs = Math.max(0, player.getCurrentPosition());
        }
    }

    protected final void clearResumePosition() {
        autoPlay = true;
        windowIndex = -1;
        // Together with autoPlay true, the next player starts playing at once from its default
        // position; this value equals ExoPlayer's C.TIME_UNSET.
        positionMs = -9223372036854775807L;
    }

    /**
     * Maps player errors to a displayable string, using a generic message unless the error is a
     * renderer error (type 1) caused by a decoder initialization failure. Without a MIME type, the
     * text distinguishes a decoder query failure, a required secure decoder and other cases, the
     * last two carrying diagnostic info. With a MIME type, the text names that type. The pair's
     * first element is always 0.
     */
    public final class ErrorMessageProvider implements com.google.android.exoplayer2.util.ErrorMessageProvider<ExoPlaybackException> {
        public ErrorMessageProvider() {
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        public final Pair<Integer, String> getErrorMessage(ExoPlaybackException throwable) {
            String errorString = getString(R.string.aw);
            ExoPlaybackException err = (ExoPlaybackException) throwable;
            if (err.type == 1) {
                Assertions.checkState(err.type == 1);
                Exception cause = (Exception) err.getCause();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.mimeType == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString =  getString(R.string.b0);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(R.string.az, decoderInitializationException.diagnosticInfo);
                        } else {
                            errorString =
                                    getString(R.string.ay, decoderInitializationException.diagnosticInfo);
                        }
                    }
                    else {
                        errorString =
                                getString(R.string.ax, decoderInitializationException.mimeType);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * 内部播放器事件监听器
     */
    final class PlayerEventListener implements Player.EventListener {
        private PlayerEventListener() {
        }

        @Override
        public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // State 4 hands off to onPlaybackEnded. State 3 with playWhenReady starts the budget
            // countdown, while state 3 when paused stops and persists it. Other states change
            // nothing.
            switch (playbackState) {
                case 2:
                    break;
                case 4:
                    onPlaybackEnded();
                    break;
                case 3:
                    if (playWhenReady) {
                        // Starts a countdown only when budget is left and the time is outside a
                        // rest window; with no limit set, remainingTime is -1, so nothing is
                        // counted.
                        if (remainingTime > 0 && !BaseVideoPlayerActivity.isRestPeriod()) {
                            BaseVideoPlayerActivity activity = BaseVideoPlayerActivity.this;
                            // READY comes again after each buffering: one timer runs at a time.
                            stopWatchTimer();
                            activity.watchTimer = new Timer();
                            // Delay 0 and period 1000 ms mean the first tick fires at once, so
                            // each restart takes a second immediately. With remainingTime 3, the
                            // ticks give 2, 1 and 0 at roughly 0, 1 and 2 seconds, and the limit
                            // callback follows the last.
                            activity.watchTimer.schedule(new TimerTask() {
                                @Override
                                public final void run() {
                                    remainingTime--;
                                    // 剩余时间用完
                                    if (remainingTime == 0) {
                                        // Runs on the Timer thread; the null check skips the
                                        // callback if the timer was already cleared, and the
                                        // callback is posted so that subclasses receive it on the
                                        // UI thread.
                                        if (watchTimer != null) {
                                            watchTimer.cancel();
                                            watchTimer.purge();
                                            watchTimer = null;

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    onTimeLimitReached();
                                                }
                                            });
                                        }
                                    }
                                }
                            }, 0, 1000);
                        }
                    } else {
                        stopWatchTimer();
                    }
                    // Any transition to state 3, playing or paused, hides the buffering indicator.
                    playerView.setBufferingVisible(false);
                    break;
                case 1:
                default:
                    break;
            }
        }

        @Override
        public final void onPositionDiscontinuity(int index) {
            // Resume state is refreshed only when the current source reports a manifest.
            if (player != null && player.getCurrentManifest() != null) {
                updateResumeState();
            }
        }

        @Override
        public final void onPlayerError(ExoPlaybackException e) {
            boolean behindLiveWindow = false;
            // Only source errors (type 0) are inspected, walking the whole cause chain for
            // BehindLiveWindowException.
            if (e.type == 0) {
                Assertions.checkState(e.type == 0);
                Throwable cause = (IOException) e.getCause();
                while (cause != null) {
                    if (cause instanceof BehindLiveWindowException) {
                        behindLiveWindow = true;
                        break;
                    }
                    cause = cause.getCause();
                }
            }
            // Falling behind the live window restarts the same player from its default position;
            // any other error just records the current position for a later rebuild.
            if (behindLiveWindow) {
                clearResumePosition();
                initializePlayer();
            } else {
                updateResumeState();
            }
        }

        @Override
        public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Reference comparison: when the same TrackGroupArray is reported again, no toasts are
            // shown.
            if (trackGroups != lastTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // 视频轨道不支持
                    if (mappedTrackInfo.getRendererSupport(2) == 1) {
                        showToast(R.string.b3);
                    }
                    // 音频轨道不支持
                    if (mappedTrackInfo.getRendererSupport(1) == 1) {
                        showToast(R.string.b2);
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }
    }

    private void showToast(int toastMessageResId) {
        showToastMessage(getString(toastMessageResId));
    }

    private void showToastMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void reprepare() {
        // Re-prepares the current source from its default position while keeping player state; it
        // does nothing without a player.
        if (player != null) {
            player.prepare(mediaSource, true, false);
        }
    }

    /**
     * Called after loadUrl has prepared the new source, with the URL as passed rather than the
     * proxy URL.
     */
    public abstract void onMediaLoaded(String url);

    public abstract void onPlaybackEnded();

    /**
     * Called on the UI thread once the countdown reaches zero, after the timer has been cancelled.
     */
    public abstract void onTimeLimitReached();
}
