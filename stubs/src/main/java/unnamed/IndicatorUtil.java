// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
package unnamed;

import android.content.Context;

public final class IndicatorUtil {
    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
