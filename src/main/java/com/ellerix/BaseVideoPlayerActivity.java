/*
 * Plays a single video URL in an Activity. onCreate builds a data-source factory and installs a
 * shared cookie manager. The lifecycle callbacks then build the player through initializePlayer
 * and tear it down through releasePlayer: in onStart/onStop when anh.a is above 23, otherwise in
 * onResume/onPause. initializePlayer reads the "url" extra, rewrites it with
 * VideoCacheManager.resolveUrl, builds one media source and wires the track selector, event
 * listener and playerView together. startAutoPlay, startWindow and startPosition carry the
 * playback point across releases, and clearStartPosition resets them. Subclasses supply
 * onPlaybackEnded and onUrlSet, and can switch streams with playUrl while a player exists.
 */
package com.ellerix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import unnamed.PlayerR;
import unnamed.PlayerUtils;
import unnamed.VideoCacheManager;
import unnamed.abh;
import unnamed.abi;
import unnamed.abk;
import unnamed.aby;
import unnamed.abz;
import unnamed.acg;
import unnamed.ags;
import unnamed.agu;
import unnamed.ahz;
import unnamed.aid;
import unnamed.aif;
import unnamed.ain;
import unnamed.akh;
import unnamed.akj;
import unnamed.akl;
import unnamed.akn;
import unnamed.alc;
import unnamed.alg;
import unnamed.amg;
import unnamed.amn;
import unnamed.amo;
import unnamed.anh;

/**
 * 使用ExoPlayer播放视频的Activity
 */
public abstract class BaseVideoPlayerActivity
        extends Activity
        implements aby, PlayerView.b {

    public int resizeMode = 1;

    /**
     * Static, so every instance shares one cookie store; the static block below limits it to
     * accepting cookies from the original server.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * One shared instance, passed both to the data-source factory and to each track selection
     * factory.
     */
    private static final alg bandwidthMeter = new alg();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Never assigned in this class, so a subclass must set it before initializePlayer first runs,
     * since that method calls setPlayer on it.
     */
    public PlayerView playerView;

    /**
     * Null means released; the lifecycle methods, d() and the listener all test for this.
     */
    public acg player;
    private alc.a mediaDataSourceFactory;
    private akj trackSelector;
    /**
     * Null unless a subclass sets it; copied into each new selector and refreshed from the live
     * selector by updateTrackSelectorParameters.
     */
    protected akj.c trackSelectorParameters;
    /**
     * Holds the last track-group object the listener checked; reset to null with each new selector
     * so the support check runs again.
     */
    private ain lastTrackGroups;

    /**
     * Kept so d() can retry and initializePlayer can prepare again without rebuilding the source.
     */
    private aif mediaSource;

    /**
     * startWindow -1 means no recorded position; clearStartPosition sets that together with its
     * startPosition marker value.
     */
    protected boolean startAutoPlay;
    protected int startWindow;
    protected long startPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per Activity and reused by every buildMediaSource call, including after the
        // player is released and rebuilt.
        mediaDataSourceFactory = PlayerUtils.createDataSourceFactory(bandwidthMeter);
        // Installed only when it is not already the default, so later activities leave the same
        // manager in place.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
    }

    // Activity生命周期

    @Override
    public void onNewIntent(Intent intent) {
        // Releasing first stores the old position, and clearing it then discards that position, so
        // the new intent's "url" starts without a seek when onStart or onResume rebuilds the
        // player.
        releasePlayer();
        clearStartPosition();
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When anh.a is at most 23 and no player exists, both onStart and onResume call
        // initializePlayer; the second call finds player set and only seeks and prepares again.
        if (anh.a > 23 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (anh.a <= 23 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (anh.a <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (anh.a > 23) {
            releasePlayer();
        }
    }

    // 创建和销毁播放器

    // Internal methods

    private void initializePlayer() {
        // Creation happens only when player is null; an existing player skips straight to the seek
        // and prepare steps below.
        Intent intent = getIntent();
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            Uri[] uris;
            String stringUrl = intent.getStringExtra("url");
            String resolveUrl = VideoCacheManager.resolveUrl(stringUrl);
            uris = new Uri[]{Uri.parse(resolveUrl)};
            // Nothing has been built on this path, so player stays null and
            // onRequestPermissionsResult re-enters this method.
            if (anh.a(this, uris)) {
                // 应该在等待权限结果
                return;
            }
            // 轨道选择器
            akh.a trackSelectionFactory = new akh.a(bandwidthMeter);
            trackSelector = new akj(trackSelectionFactory);
            // Applies the parameters captured from the previous selector, so track choices survive
            // a release and rebuild.
            trackSelector.a(trackSelectorParameters);
            lastTrackGroups = null;

            // 渲染器工厂
            boolean preferExtensionDecoders =
                    intent.getBooleanExtra("prefer_extension_decoders", false);
            // 扩展渲染器模式：0 关闭，1 开启，2 优先使用扩展解码器
            int extensionRendererMode =
                    PlayerUtils.isExtensionAvailable()
                            ? (preferExtensionDecoders
                            ? 2
                            : 1)
                            : 0;
            abh renderersFactory =
                    new abh(this, extensionRendererMode);

            player = abk.a(renderersFactory, trackSelector);
            player.a(new PlayerEventListener());
            // Passes the saved startAutoPlay flag, which updateStartPosition last read from
            // player.e().
            player.a(startAutoPlay);
            player.a(new amo(trackSelector));
            playerView.setPlayer(player);
            // Hands the view this Activity, whose a() re-enters initializePlayer.
            playerView.setPlaybackPreparer(this);

            // There is only one uri, so the array has one entry and mediaSource is that entry.
            aif[] mediaSources = new aif[uris.length];
            for (int i = 0; i < mediaSources.length; i++) {
                mediaSources[i] = buildMediaSource(uris[i]);
            }
            mediaSource = mediaSources[0];

        }
        // -1 表示没有记录的开始窗口
        boolean haveStartPosition = startWindow != -1;
        // Passes !haveStartPosition as the second argument below: true when no position was
        // recorded, false after the seek.
        if (haveStartPosition) {
            player.a(startWindow, startPosition);
        }
        // When player.n() returns 0, nothing is prepared here and only the loading view is shown;
        // the listener's state-3 branch hides it again.
        if (player.n() == 0) {
            playerView.a(true);//显示loading处理
        } else {
            player.a(mediaSource, !haveStartPosition, false);
        }
    }

    // OnRequestPermissionsResultCallback implementation

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted; returning leaves the player
        // unbuilt.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is checked; a denial shows the storage message and closes the
        // Activity.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showErrorMessage(PlayerR.string.storage_permission_denied);
            finish();
        }
    }

    // Activity input

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both updates run first so a live player's current values are captured; with no player,
        // the values stored by releasePlayer are saved.
        updateTrackSelectorParameters();
        updateStartPosition();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", startAutoPlay);
        outState.putInt("window", startWindow);
        outState.putLong("position", startPosition);
    }

    @Override
    public final void a() {
        // Runs when the view uses this Activity as its preparer; it rebuilds or re-prepares
        // through initializePlayer.
        initializePlayer();
    }

    // Activity方法

    /**
     * 播放指定的URL路径媒体
     *
     * @param stringUrl
     */
    public final void playUrl(String stringUrl) {
        // Must be called while a player exists, since player is used below without a null check.
        String resolveUrl = VideoCacheManager.resolveUrl(stringUrl);
        Uri[] uris = new Uri[]{Uri.parse(resolveUrl)};

        aif[] mediaSources = new aif[uris.length];
        for (int i = 0; i < mediaSources.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i]);
        }
        // mediaSource is replaced, so d() retries this url, but the intent is unchanged, so a
        // later rebuild goes back to the intent's "url".
        mediaSource = mediaSources[0];

        player.a(mediaSource, true, true);

        // The subclass receives the original string, not the resolved one.
        onUrlSet(stringUrl);
    }

    /**
     * 构建媒体源头
     *
     * @param uri URI对象
     * @return 媒体资源
     */
    private aif buildMediaSource(Uri uri) {
        // Only type 3 from anh.b is handled; any other type throws IllegalStateException out of
        // initializePlayer or playUrl.
        int type = anh.b(uri);
        switch (type) {
            case 3:
                return new aid.a(mediaDataSourceFactory)
                        .a(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * 释放掉exo播放器相关
     */
    private void releasePlayer() {
        // Captures parameters and position before player.i() and before nulling the references,
        // because both update methods do nothing once trackSelector or player is null.
        if (player != null) {
            updateTrackSelectorParameters();
            updateStartPosition();
            player.i();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    /**
     * 更新轨道的参数
     */
    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.a();
        }
    }

    /**
     * 更新播放器窗口的次序和偏移位置
     */
    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.e();
            startWindow = player.j();
            // Clamped at 0, so a negative value from player.s() is stored as 0; for example -5
            // becomes 0.
            startPosition = Math.max(0, player.s());
        }
    }

    /**
     * 清除窗口的开始位置
     */
    protected final void clearStartPosition() {
        startAutoPlay = true;
        // -1 is the value initializePlayer tests for, so the next preparation skips the seek.
        startWindow = -1;
        startPosition = -9223372036854775807L;
    }

    /**
     * 展示错误信息的Toast
     */
    private void showErrorMessage(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * 显示信息
     */
    private void showToast(String message) {
        // Uses the application context so the toast can outlive this Activity, which may finish
        // right after, as in the permission-denied path.
        Toast.makeText(getApplicationContext(), message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Maps a playback error to a pair whose first element is 0. The throwable must be an abi or
     * the cast fails. The generic message is used unless the error's a field is 1 and its cause is
     * an ags.a.
     */
    public final class PlaybackErrorMessageProvider implements amn {

        @SuppressLint("StringFormatInvalid")
        @Override
        public final android.util.Pair a(Throwable throwable) {
            String errorString = getString(PlayerR.string.error_generic);
            abi playbackError = (abi) throwable;
            if (playbackError.a == 1) {
                amg.b(playbackError.a == 1);
                Exception cause = (Exception) playbackError.getCause();
                if (cause instanceof ags.a) {
                    // Special case for decoder initialization failures.
                    ags.a decoderInitializationException =
                            (ags.a) cause;
                    // With c null, an agu.b cause gives the querying message; otherwise b picks
                    // the secure or plain no-decoder message filled with a. A non-null c goes into
                    // the instantiating message.
                    if (decoderInitializationException.c == null) {
                        if (decoderInitializationException.getCause() instanceof agu.b) {
                            errorString = getString(PlayerR.string.error_querying_decoders);
                        } else if (decoderInitializationException.b) {
                            errorString =
                                    getString(
                                            PlayerR.string.error_no_secure_decoder, decoderInitializationException.a);
                        } else {
                            errorString =
                                    getString(PlayerR.string.error_no_decoder, decoderInitializationException.a);
                        }
                    } else {
                        errorString =
                                getString(
                                        PlayerR.string.error_instantiating_decoder,
                                        decoderInitializationException.c);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * A new instance is registered on each player built in initializePlayer; the callbacks work on
     * the outer Activity's current fields.
     */
    private final class PlayerEventListener
            extends abz.a {

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            // State 3 hides the loading view shown in initializePlayer, state 4 hands off to the
            // subclass, and state 2 and all others do nothing.
            switch (playbackState) {
                case 2: // 缓存中

                    break;
                case 3:
                    playerView.a(false);
                    break;
                case 4: // 视频播放完毕
                    onPlaybackEnded();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void d_(int reason) {
            // Records the position only while a player exists and player.d() is non-null.
            if (player != null && player.d() != null) {
                updateStartPosition();
            }
        }

        @Override
        public void a(abi e) {
            boolean isBehindLiveWindow = false;
            // For e.a equal to 0, the cause chain is walked up to the first ahz. Finding one
            // clears the saved position and reruns initializePlayer, which prepares the existing
            // player again without a seek. Any other error only records the position.
            if (e.a == 0) {
                amg.b(e.a == 0);
                Throwable cause = (IOException) e.getCause();
                while (cause != null) {
                    if (cause instanceof ahz) {
                        isBehindLiveWindow = true;
                        break;
                    }
                    cause = cause.getCause();
                }
            }
            if (isBehindLiveWindow) {
                clearStartPosition();
                initializePlayer();
            } else {
                updateStartPosition();
            }
        }

        @SuppressWarnings("ReferenceEquality")
        @Override
        public void a(
                ain trackGroups, akn trackSelections) {
            // Reference comparison, so the check runs once per new track-group object.
            if (trackGroups != lastTrackGroups) {
                akl.a mappedTrackInfo = trackSelector.a;
                // With no mapping info, nothing is shown, but lastTrackGroups is still updated, so
                // these groups are not checked again.
                if (mappedTrackInfo != null) {
                    // 2 为视频轨道，1 为音频轨道；结果为 1 表示轨道不被支持
                    if (mappedTrackInfo.a(2) == 1) {
                        showErrorMessage(PlayerR.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.a(1) == 1) {
                        showErrorMessage(PlayerR.string.error_unsupported_audio);
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }
    }

    /**
     * 视频播放结束时的回调
     */
    public abstract void onPlaybackEnded();

    /**
     * 播放URL地址视频时的回调
     *
     * @param url 视频地址
     */
    public abstract void onUrlSet(String url);

    /**
     * 重试播放
     */
    @Override
    public final void d() {
        // Prepares the current mediaSource again with true and false, and does nothing once the
        // player has been released.
        if (player != null) {
            player.a(mediaSource, true, false);
        }
    }
}
