/*
 * Shows short or long toasts through one shared Toast, so a new message replaces the one on screen
 * instead of stacking. The Toast is created on first use and afterwards only has its text and
 * duration changed. Both methods place it 64 dp above the bottom and do nothing without an
 * application context. Callers off the main thread post through a main-looper Handler, as
 * HttpClient does.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.quararex.kids.jalvelin.JalveLinApplication;

public final class ToastUtil {
  /**
   * Shared with ToastRunnable, which reuses the same instance.
   */
  static Toast toast;

  public static void showShort(final String msg) {
    Context context = JalveLinApplication.getContext();
    if (context != null) {
      if (toast == null) {
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
      } else {
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
      }
      toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(64f));
      toast.show();
    }
  }

  public static void showLong(final String msg) {
    Context context = JalveLinApplication.getContext();
    if (context != null) {
      if (toast == null) {
        toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
      } else {
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
      }
      toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(64f));
      toast.show();
    }
  }
}
