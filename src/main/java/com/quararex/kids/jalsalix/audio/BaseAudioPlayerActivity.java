/*
 * Streams audio from a URL through one shared MediaPlayer and passes playback events to subclasses
 * through abstract hooks. onCreate takes music audio focus and registers a call-state listener
 * that pauses the player while the phone rings and resumes it when the line goes idle. onDestroy
 * undoes all of that and releases the player. playAudio either builds and asynchronously prepares
 * a player, or resumes the prepared one. needPrepare records which path applies, and the prepared
 * listener clears it once playback starts.
 */
package com.quararex.kids.jalsalix.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;

import unnamed.ToastUtil;

public abstract class BaseAudioPlayerActivity extends AppCompatActivity {
    private static final String logTag = "BaseAudioPlayerActivity";

    /**
     * True until the prepared listener runs; subclasses set it back to true, together with nulling
     * mediaPlayer, when playAudio should load a new URL instead of resuming.
     */
    public boolean needPrepare = true;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Null until the first playAudio call and again after onDestroy; subclasses may also release
     * it and set it to null.
     */
    public MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            // Focus is requested with no change listener, so focus lost to other apps is not
            // reported here; onDestroy abandons it with the same null listener.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            Log.e(logTag, "Failed to initialize TelephonyManager!!!");
            // Returning here skips only the call listener; audio focus above is already held.
            return;
        }
        phoneStateListener = new PhoneStateListener() {

            // Remembers that ringing, not the user, paused playback, so idle resumes only audio
            // the call interrupted and audio the user paused stays paused.
            private boolean pausedByCall = false;

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pausedByCall = true;
                            mediaPlayer.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Answering changes nothing: audio paused while ringing stays paused until
                        // the call ends and the state returns to idle.
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mediaPlayer != null && pausedByCall) {
                            pausedByCall = false;
                            mediaPlayer.start();
                        }
                        break;
                }
            }
        };

        // A failure while registering is printed and ignored, leaving the activity without call
        // handling.
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != telephonyManager && null != phoneStateListener) {
            // LISTEN_NONE unregisters the listener so it no longer touches the player once the
            // activity is gone.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneStateListener = null;
        }

        if (null != mediaPlayer) {
            // Stopped and released before nulling so the native player, and the partial wake lock
            // it holds while playing, are freed.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public final void playAudio(final String url) {
        // First call or after a reset: configure a player and load url; otherwise the prepared
        // player resumes where it stopped and url is not reloaded.
        if (needPrepare) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // The "loop" intent extra defaults to false; a looping player does not report
                // completion, so onPlayCompleted is not reached.
                mediaPlayer.setLooping(getIntent().getBooleanExtra("loop", false));
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            }
            try {
                mediaPlayer.setDataSource(url);
                // prepareAsync returns at once and preparedListener starts playback later, so the
                // player is not yet playing when onAudioPlay runs below.
                mediaPlayer.prepareAsync();// 准备
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer.start();
        }
        // Called on both paths, before preparation has finished on the first.
        onAudioPlay(url);
    }

    /**
     * Hooks for subclasses: onAudioPlay runs after every playAudio and onPlayCompleted from the
     * completion listener; the reset, pause and resume hooks are not called in this class.
     */
    public abstract void onAudioPlay(String url);

    public abstract void onPlayCompleted();

    public abstract void onPlaybackReset();

    public abstract void onPlaybackPaused();

    public abstract void onPlaybackResumed();

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.i(logTag, "On Prepared !");
            mp.start();
            // Clearing the flag makes the next playAudio call resume rather than reload.
            needPrepare = false;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.i(logTag, "OnInfo, what = " + what + ", extra = " + extra);
            // False marks the info event as not handled; it is only logged.
            return false;
        }
    };

    /**
     * 主要用于缓冲百分比变化时候的反馈。
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.d(logTag, "onBufferingUpdate: " + percent + "%");
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(logTag, "Play Completed !");
            onPlayCompleted();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(logTag, "Error happened, errorCode = " + what);
            ToastUtil.showShort("Error :" + extra);
            // Returning true marks the error as handled, so MediaPlayer does not follow it with a
            // completion callback and onPlayCompleted is not triggered.
            return true;
        }
    };
}
