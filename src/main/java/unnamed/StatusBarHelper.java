/*
 * Lets an activity's content draw under a fully transparent status bar: translucent mode is
 * cleared and the window paints its own system bar background, which setStatusBarColor needs in
 * order to take effect.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容画到状态栏下面，状态栏透明
 */
public final class StatusBarHelper {

    @TargetApi(Build.VERSION_CODES.M)
    public static void apply(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
