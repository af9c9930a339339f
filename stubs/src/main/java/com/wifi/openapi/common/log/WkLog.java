// Stand-in for the analytics SDK's logger (com.wifi.openapi, not served): writes to logcat.
package com.wifi.openapi.common.log;

import android.util.Log;

public class WkLog {

    private static final String TAG = "WkLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
