/*
 * Audio playback activity base that owns one MediaPlayer, holds music audio focus from create to
 * destroy, and pauses and resumes playback around phone calls. Subclasses call playAudio with a
 * source and implement the abstract hooks to update their UI. needsPrepare chooses between
 * preparing a player for a new source and restarting one that is already prepared. The prepared
 * listener starts playback and clears needsPrepare. onDestroy unregisters the call listener,
 * releases the player and abandons focus, in that order.
 */
package com.jalsalix.audio;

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

import unnamed.ToastUtils;

public abstract class BaseAudioPlayerActivity extends AppCompatActivity {
    static final String TAG = BaseAudioPlayerActivity.class.getSimpleName();

    public MediaPlayer mediaPlayer;
    /**
     * Stays true until the current player finishes asynchronous preparation. A subclass switching
     * sources sets it back to true and nulls mediaPlayer so that playAudio builds a fresh player.
     */
    public boolean needsPrepare = true;
    /** True while a call has paused playback; only then does the call's end resume it. */
    private boolean pausedByCall;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (am != null) {
            // Focus is requested with no listener, so this activity is not told when another app
            // takes focus, and the result of the request is ignored.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // initializing the phone state listener
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The early return leaves phoneStateListener null; onDestroy checks for that before
        // unregistering, and playback still works without call handling.
        if (telephonyManager == null) {
            Log.e(TAG, "Failed to initialize TelephonyManager!!!");
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_IDLE");
                        // Playback resumes only when this listener paused it, so a player the user
                        // paused stays paused after a call ends.
                        if (mediaPlayer != null && pausedByCall) {
                            pausedByCall = false;
                            mediaPlayer.start();
                            onPlaybackResumed();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_OFFHOOK");
                        // Only a player that is actually playing gets paused and flagged, so a
                        // call during a user pause never leads to an automatic resume.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            pausedByCall = true;
                            onPlaybackPaused();
                        }
                        break;
                    // Ringing is only logged; playback continues until the call is answered and
                    // the state becomes OFFHOOK.
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_RINGING: " + incomingNumber);
                        break;
                    default:
                }
            }
        };
        // Register the listener with the telephony manager
        // Listen for changes to the device call state.
        try {
            // Any exception from registering is only printed, leaving the activity without call
            // handling.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the listener, and nulling both fields keeps a repeated
            // onDestroy from unregistering twice.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneStateListener = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (am != null) {
            // A null listener is passed here to match the null listener given to requestAudioFocus
            // in onCreate.
            am.abandonAudioFocus(null);
        }
    }

    // Prepares and plays the given source, or resumes the already prepared player
    public final void playAudio(String source) {
        // Set up a player for a new source only when it is not yet prepared; otherwise resume the
        // prepared one.
        if (needsPrepare) {
            // Listeners and wake mode are set once per MediaPlayer instance. Callers switching
            // source release the player and null it first.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // Looping comes from the launching intent's "loop" extra and defaults to false.
                mediaPlayer.setLooping(getIntent().getBooleanExtra("loop", false));
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                // A partial wake lock keeps the CPU running during playback while the screen is
                // off.
                mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            } else {
                // A player still preparing an earlier source goes back to idle first; reset also
                // clears looping.
                mediaPlayer.reset();
                mediaPlayer.setLooping(getIntent().getBooleanExtra("loop", false));
            }
            try {
                mediaPlayer.setDataSource(source);
                // prepareAsync returns at once and playback starts in preparedListener. If
                // setDataSource throws, the exception is only printed, and the player stays idle
                // with needsPrepare still true.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The player is already prepared, so start resumes from the paused position; after
            // completion, start plays the source again from the beginning.
            mediaPlayer.start();
        }
        // Both branches call onSourceSet, even when setDataSource failed, so subclasses update
        // their UI right away rather than on preparation.
        onSourceSet(source);
    }

    public abstract void onSourceSet(String source);
    public abstract void onPlaybackCompleted();
    public abstract void showPlayIcon();
    public abstract void onPlaybackPaused();
    public abstract void onPlaybackResumed();

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.i(TAG, "On Prepared !");
            mediaPlayer.start();
            needsPrepare = false;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            // Returning false marks the info event as not handled; it is only logged.
            return false;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent + "%");
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "Play Completed !");
            // A looping player does not report completion, so this hook fires only when the "loop"
            // extra is false.
            onPlaybackCompleted();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int errorCode, int extraCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            ToastUtils.show("Error :" + extraCode);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and the subclass does not advance.
            return true;
        }
    };
}
