/*
 * Reads and writes plugin request settings in the private "wk_push_sdk" preferences file. The
 * setters commit synchronously.
 */
package com.elbebex.push.support;

import android.content.Context;

public final class PluginPrefs {

    public static void setPluginTime(Context context, long time) {
        context.getSharedPreferences("wk_push_sdk", 0)
                .edit().putLong("req_plg_time", time).commit();
    }

    public static void setPluginInterval(Context context, long interval) {
        context.getSharedPreferences("wk_push_sdk", 0)
                .edit().putLong("req_plg_intvl", interval).commit();
    }

    /**
     * Returns 0 when no version has been stored. None of this class's setters writes this key.
     */
    public static int getPluginVersion(Context context) {
        return context.getSharedPreferences("wk_push_sdk", 0).getInt("plg_version", 0);
    }

}
