/*
 * Hands out one shared Handler bound to the main looper, created at class load, for posting work
 * to the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {
  private static Handler handler = new Handler(Looper.getMainLooper());

  public static Handler getHandler() {
    return handler;
  }
}
