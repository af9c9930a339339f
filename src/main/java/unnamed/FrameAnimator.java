/*
 * Plays a frame-by-frame animation by setting each drawable resource as the ImageView background,
 * posting one delayed Runnable per frame, frameDuration milliseconds apart. Construction starts
 * playback at frame 0. Each frame schedules the next, wraps to 0 when repeat is set, or calls
 * listener once after the last frame. While paused, the due frame is not shown, the chain stops
 * and the index is kept in pendingIndex.
 */
package unnamed;

import android.widget.ImageView;

public final class FrameAnimator {
  int[] frames;
  ImageView imageView;
  private int frameDuration;
  boolean repeat;
  int lastIndex;
  int pendingState;

  int pendingIndex;

  public boolean paused;
  public OnFinishListener listener;

  public FrameAnimator(ImageView imageView, int[] frames, int frameDuration,
                       boolean repeat) {
    this.imageView = imageView;
    this.frames = frames;
    this.frameDuration = frameDuration;
    // frames must hold at least one entry: with an empty array lastIndex is -1 and the first run
    // throws on frames[0].
    this.lastIndex = frames.length - 1;
    this.repeat = repeat;
    scheduleFrame(0);
  }

  final void scheduleFrame(final int index) {
    imageView.postDelayed(new Runnable() {
      @Override public final void run() {
        if (paused) {
          if (paused) {
            pendingState = 4;
            pendingIndex = index;
            return;
          }
        } else {
          imageView.setBackgroundResource(frames[index]);

          if (index == lastIndex) {
            if (repeat) {
              scheduleFrame(0);
            } else if (listener != null) {
              listener.onFinished();
            }
          } else {
            scheduleFrame(index + 1);
          }
        }
      }
    }, frameDuration);
  }

  public interface OnFinishListener {
    void onFinished();
  }
}
