package com.elbebex.push.dynamic.core.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification cache and the notification title style flags.
 */
public final class PushConfig {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_config", Context.MODE_PRIVATE);
    }

    public static String getNotificationCache(Context context) {
        return prefs(context).getString("notification_cache", null);
    }

    public static void saveNotificationCache(Context context, String json) {
        prefs(context).edit().putString("notification_cache", json).commit();
    }

    public static boolean isDefaultTitleStyle(Context context) {
        return prefs(context).getBoolean("default_title_style", false);
    }

    public static boolean isCustomTitleStyle(Context context) {
        return prefs(context).getBoolean("custom_title_style", false);
    }
}
