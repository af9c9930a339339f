/*
 * Returns the current display width in pixels from the application's resources.
 */
package unnamed;

import com.quararex.kids.jalvelin.JalveLinApplication;

public final class ScreenUtils {
    public static int getScreenWidth() {
        return JalveLinApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
