package com.elbebex.push.dynamic.core.config;

import android.content.Context;

import com.elbebex.push.common.utils.PreferenceUtil;

/**
 * The notification cache and the notification title style flags (1 = on).
 */
public final class PushConfig {
    private static final String PREFS = "push_config";

    public static String getNotificationCache(Context context) {
        return PreferenceUtil.getString(context, PREFS, "notification_cache", null);
    }

    public static void saveNotificationCache(Context context, String json) {
        PreferenceUtil.setString(context, PREFS, "notification_cache", json);
    }

    public static boolean isDefaultTitleStyle(Context context) {
        return PreferenceUtil.getInt(context, PREFS, "default_title_style", 0) == 1;
    }

    public static boolean isCustomTitleStyle(Context context) {
        return PreferenceUtil.getInt(context, PREFS, "custom_title_style", 0) == 1;
    }
}
