/*
 * Shows a toast 64 dp above the bottom through the Toast shared in ToastUtil.toast, creating it
 * short on first use and otherwise replacing only its text. An existing toast therefore keeps its
 * last duration. It must run on the main thread.
 */
package unnamed;

import android.view.Gravity;
import android.widget.Toast;

import com.quararex.kids.jalvelin.JalveLinApplication;

public final class ToastRunnable implements Runnable {
  final String message;

  public ToastRunnable(String msg) {
    this.message = msg;
  }

  @Override public final void run() {
    if (ToastUtil.toast == null) {
      ToastUtil.toast = Toast.makeText(JalveLinApplication.getContext(), message, Toast.LENGTH_SHORT);
    } else {
      ToastUtil.toast.setText(message);
    }
    ToastUtil.toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(64f));
    ToastUtil.toast.show();
  }
}
