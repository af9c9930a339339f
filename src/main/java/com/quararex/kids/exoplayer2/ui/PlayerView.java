/*
 * A FrameLayout built in code that stacks a SurfaceView, a centered buffering ProgressBar, a
 * bottom-left play/pause ImageView and a centered error TextView, later children drawing on top.
 * setPlayer binds a SimpleExoPlayer's video to the surface and registers one event listener.
 * Player events then set the spinner, the play/pause icon and the error text. The controller is
 * just the play/pause button, hidden again through hideAction after controllerShowTimeoutMs.
 * Tapping the error text hides it and asks the PreloadingListener, or else the PlaybackPreparer,
 * to prepare again.
 */
package com.quararex.kids.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.quararex.kids.R;

/**
 * 视频画面，加上缓冲圈、播放/暂停按钮和出错提示（点提示重新准备）
 */
public class PlayerView extends FrameLayout {

    /**
     * 出错后重新准备
     */
    public interface PreloadingListener {
        void reprepare();
    }

    private final SurfaceView surfaceView;
    private final ProgressBar bufferingView;
    private final ImageView playPauseView;
    private final TextView errorView;
    private SimpleExoPlayer player;
    private PlaybackPreparer playbackPreparer;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
    private PreloadingListener preloadingListener;
    /**
     * When true, reaching STATE_ENDED shows the controller with the usual timeout.
     */
    private boolean controllerAutoShow = true;
    /**
     * Zero or less means showController(false) never schedules a hide, so the button stays until
     * hideController.
     */
    private int controllerShowTimeoutMs = 5000;
    /**
     * False by default, so the spinner stays hidden until setShowBuffering(true).
     */
    private boolean showBuffering;
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * A single instance, so setPlayer can remove exactly what it added to the previous player.
     */
    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // Any state other than buffering hides the spinner again.
            setBufferingVisible(showBuffering && state == Player.STATE_BUFFERING);
            updatePlayPause();
            if (state == Player.STATE_ENDED && controllerAutoShow) {
                showController(false);
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updatePlayPause();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The provider returns a Pair; only its second element, the message, is shown, and its
            // first element is dropped.
            String message = errorMessageProvider == null ? error.getMessage()
                    : errorMessageProvider.getErrorMessage(error).second;
            errorView.setText(message);
            // The text stays visible until tapped; later state changes do not hide it.
            errorView.setVisibility(VISIBLE);
        }
    };

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        bufferingView = new ProgressBar(context);
        bufferingView.setVisibility(GONE);
        addView(bufferingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playPauseView = new ImageView(context);
        // Starts with the icon updatePlayPause uses when the player is not set to play.
        playPauseView.setImageResource(R.drawable.ag);
        playPauseView.setVisibility(GONE);
        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Only toggles playWhenReady; the icon follows through onPlayWhenReadyChanged.
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
            }
        });
        addView(playPauseView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        errorView = new TextView(context);
        errorView.setTextColor(Color.WHITE);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(GONE);
                // The PreloadingListener takes priority over the PlaybackPreparer; with neither
                // set, a tap only hides the text.
                if (preloadingListener != null) {
                    preloadingListener.reprepare();
                } else if (playbackPreparer != null) {
                    playbackPreparer.preparePlayback();
                }
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPlayer(SimpleExoPlayer newPlayer) {
        // Detaches the old player's listener and surface first, so it no longer drives this view
        // or draws into it; passing null just detaches.
        if (player != null) {
            player.removeListener(listener);
            player.clearVideoSurfaceView(surfaceView);
        }
        player = newPlayer;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
            player.addListener(listener);
        }
        // Syncs the icon at once; spinner and error visibility are not reset here.
        updatePlayPause();
    }

    public void setPlaybackPreparer(PlaybackPreparer preparer) {
        playbackPreparer = preparer;
    }

    public void setErrorMessageProvider(ErrorMessageProvider<? super ExoPlaybackException> provider) {
        errorMessageProvider = provider;
    }

    public void setControllerAutoShow(boolean autoShow) {
        controllerAutoShow = autoShow;
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
        controllerShowTimeoutMs = timeoutMs;
    }

    public void setShowBuffering(boolean show) {
        showBuffering = show;
    }

    public void setOnPreloadingListener(PreloadingListener listener) {
        preloadingListener = listener;
    }

    /**
     * 显示播放控制；isForced为真时不会自动隐藏
     */
    public void showController(boolean isForced) {
        playPauseView.setVisibility(VISIBLE);
        // Cancels an earlier pending hide, so each call starts a full window: with 5000 ms,
        // showing at 0 and again at 3000 hides at 8000.
        removeCallbacks(hideAction);
        if (!isForced && controllerShowTimeoutMs > 0) {
            postDelayed(hideAction, controllerShowTimeoutMs);
        }
    }

    /**
     * 隐藏播放控制
     */
    public void hideController() {
        // Drops any pending hide, which would otherwise run again later with nothing to do.
        removeCallbacks(hideAction);
        playPauseView.setVisibility(GONE);
    }

    /**
     * 显示或隐藏缓冲圈
     */
    public void setBufferingVisible(boolean show) {
        bufferingView.setVisibility(show ? VISIBLE : GONE);
    }

    private void updatePlayPause() {
        // R.drawable.ad while the player is set to play, R.drawable.ag otherwise, including when
        // no player is set.
        playPauseView.setImageResource(player != null && player.getPlayWhenReady() ? R.drawable.ad : R.drawable.ag);
    }
}
