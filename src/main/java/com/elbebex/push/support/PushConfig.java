/*
 * Holds the JSON configuration for the process, loaded on the first getInstance call. The
 * constructor parses config.dat from the app assets. If that JSON sets push-sd-config to true, it
 * also parses config.dat at the external storage root, and valid JSON there replaces the asset
 * config entirely rather than merging with it. Getters return null or 0 when nothing was loaded or
 * the key is absent.
 */
package com.elbebex.push.support;

import android.content.Context;
import android.os.Environment;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushConfig {

    private static PushConfig instance;

    private JSONObject config;

    private PushConfig(Context context) {
        InputStream in = null;
        String content = null;
        ByteArrayOutputStream bao = null;
        // A missing or unreadable asset leaves content null, so loadConfig does nothing and config
        // stays null.
        try {
            in = context.getAssets().open("config.dat");
            bao = new ByteArrayOutputStream();
            ExternalFileUtil.copy(in, bao);
            content = new String(bao.toByteArray(), "UTF-8");
        } catch (Throwable e) {
        } finally {
            CommonUtil.close(bao);
        }
        loadConfig(content);
        content = null;
        // The external file is read only when the asset config enables it. If that file is missing
        // or invalid, the asset config stays in effect.
        if (config != null) {
            if (config.optBoolean("push-sd-config", false)) {
                InputStream input = null;
                ByteArrayOutputStream output = null;
                try {
                    File file = new File(Environment.getExternalStorageDirectory().getPath(), "config.dat");
                    input = new FileInputStream(file);
                    output = new ByteArrayOutputStream();
                    ExternalFileUtil.copy(input, output);
                    content = new String(output.toByteArray(), "UTF-8");
                } catch (Throwable e) {
                } finally {
                    CommonUtil.close(output);
                }
                loadConfig(content);
            }
        }
    }

    public final String getString(String key) {
        if (config != null) {
            return config.optString(key, null);
        }
        return null;
    }

    public final long getLong(String key) {
        if (config != null) {
            return config.optLong(key, 0);
        }
        return 0;
    }

    /**
     * Empty input or a JSON error leaves the previous config untouched, which is how a bad
     * external file falls back to the asset config.
     */
    private void loadConfig(String content) {
        if (content != null && content.length() != 0) {
            try {
                config = new JSONObject(content);
            } catch (JSONException e) {
                PushLog.e(e);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls ignore
     * their context argument.
     */
    public static synchronized PushConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PushConfig(context);
        }
        return instance;
    }

}
