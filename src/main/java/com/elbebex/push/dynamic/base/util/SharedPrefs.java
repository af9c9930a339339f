package com.elbebex.push.dynamic.base.util;

import android.content.Context;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.support.PushConfig;

/**
 * The push settings of config.dat (push-sdk-version, push-primary-host, ...), with defaults.
 */
public final class SharedPrefs {
    private final PushConfig config;

    private SharedPrefs(Context context) {
        config = PushConfig.getInstance(context);
    }

    public static SharedPrefs getInstance(Context context) {
        return new SharedPrefs(context);
    }

    public String getString(String key, String def) {
        String value = config.getString(key);
        return value != null ? value : def;
    }

    /** "host:port[:token]" that overrides the login's host list; null when not set. */
    public static String getPrimaryHost() {
        return getInstance(AppContextHolder.getContext()).getString("push-primary-host", null);
    }
}
