/*
 * Holds ready-made MediaPlayer listeners to register on a player; they turn player events into the
 * abstract hooks that subclasses implement.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * The player's listeners: a prepared track starts playing here, and the other events go to the
 * hooks.
 */
public abstract class PlayerCallback {

  public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
    @Override
    public void onPrepared(MediaPlayer mp) {
      // Playback starts before the hooks run, so onPrepared and onPlayStateChanged(true) see a
      // player that is already playing.
      mp.start();
      PlayerCallback.this.onPrepared();
      onPlayStateChanged(true);
    }
  };

  public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      PlayerCallback.this.onCompletion();
    }
  };

  public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      // Returning true marks the error as handled, so MediaPlayer does not then call the
      // completion listener; an error is reported as a pause.
      onPlayPaused();
      return true;
    }
  };

  public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
      // Returning false leaves every info event unhandled.
      return false;
    }
  };

  public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
  };

  public abstract void onCompletion();

  /**
   * onUrlChanged, onPauseNotify and onResumed are never called by the listeners above.
   */
  public abstract void onUrlChanged(String url);

  public abstract void onPrepared();

  public abstract void onPauseNotify();

  public abstract void onPlayPaused();

  public abstract void onResumed();

  public abstract void onPlayStateChanged(boolean playing);
}
