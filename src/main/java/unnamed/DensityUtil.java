/*
 * Converts density-independent pixels to whole pixels with the application's display metrics; the
 * int cast truncates, so 1.5 px becomes 1.
 */
package unnamed;

import android.util.TypedValue;

import com.quararex.kids.jalvelin.JalveLinApplication;

public final class DensityUtil {
  public static int dpToPx(float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        JalveLinApplication.getContext().getResources().getDisplayMetrics());
  }
}
