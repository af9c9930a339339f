/*
 * Thin static helpers: activity starts go through ComponentUtil.safeStart, every toast goes
 * through ToastUtil.showShort, and getAppMetaData reads this app's own manifest meta-data.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elbebex.push.common.utils.ComponentUtil;

/**
 * The upgrade SDK's activity starts, toasts and meta-data lookup.
 */
public final class ActivityLauncher {

    public static void startActivitySafely(Context context, Intent intent) {
        ComponentUtil.safeStart(context, intent, ComponentUtil.ComponentType.ACTIVITY);
    }

    /**
     * Only this overload uses the context, to resolve the string resource; the String overloads
     * and showMessage ignore it.
     */
    public static void showToast(Context context, int resId) {
        ToastUtil.showShort(context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        ToastUtil.showShort(message);
    }

    public static void showMessage(Context context, String message) {
        ToastUtil.showShort(message);
    }

    /**
     * The application's meta-data from the manifest; null when there is none.
     */
    public static Bundle getAppMetaData(Context context) {
        try {
            // Asks for this app's own package with GET_META_DATA, without which the metaData field
            // is not filled.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
