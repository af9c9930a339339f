/*
 * Writes debug text to logcat only when logging is on, either through setEnabled or through a
 * verified license; logForced skips that check. Each message gets a tag from tagWithProcess that
 * carries the cached package name. writeChunked then splits the text so that no single Log.i call
 * carries more than 2000 characters. The enabled flag and the process name are static state shared
 * by every caller.
 */
package com.elbebex.push.support;

import android.content.Context;
import android.util.Log;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;

import java.io.FileWriter;
import java.text.SimpleDateFormat;

public class DebugLog {

    private static boolean enabled = false;
    static private FileWriter logWriter = null;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private static String processName;

    /**
     * log, debug and info behave identically: each one logs only when isEnabled is true.
     */
    public static final void log(String text) {
        logIfEnabled(text, false);
    }

    public static final void debug(String text) {
        logIfEnabled(text, false);
    }

    public static final void info(String text) {
        logIfEnabled(text, false);
    }

    public static final void logForced(String text) {
        logIfEnabled(text, true);
    }

    private static void logIfEnabled(String content, boolean forced) {
        if (forced || isEnabled()) {
            String tag = tagWithProcess("PushLog");
            String payload = formatMessage(content);
            writeChunked(tag, payload);
        }
    }

    /**
     * True when setEnabled(true) was called or the license is verified. Because || short-circuits,
     * the license is checked only while the flag is off. If the check throws, the error is logged
     * and the result is false.
     */
    private static boolean isEnabled() {
        boolean result = false;
        try {
            result = (enabled || LicenseChecker.isVerified());
        } catch (Exception e) {
            PushLog.e(e);
        }
        return result;
    }

    private static final synchronized String formatMessage(String message) {
        return message;
    }

    /**
     * The package name is read from AppContextHolder once and then cached. Until a context exists,
     * the plain base tag is used, such as "PushLog" without the suffix.
     */
    private static String tagWithProcess(String baseTag) {
        if (processName != null) {
            return baseTag + "_" + processName;
        } else {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                processName = context.getPackageName();
                return baseTag + "_" + processName;
            } else {
                return baseTag;
            }
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    // Splits messages longer than 2000 characters into numbered chunks.
    private static final void writeChunked(String tag, String message) {
        // Locking on the class keeps the chunks of one message from interleaving with another
        // thread's chunks.
        synchronized (DebugLog.class) {
            if (message == null || message.length() <= 2000) {
                Log.i(tag, message);
                return;
            }
            // The chunk count rounds up. For example, 4500 characters gives 2 plus 1 for the
            // remainder, so 3 chunks labelled (LOG3-1) to (LOG3-3), and the last one holds
            // characters 4000 to 4499.
            int length = message.length();
            int chunkCount = length / 2000;
            if (length % 2000 != 0) {
                chunkCount++;
            }
            for (int index = 0; index < chunkCount; index++) {
                if (index == chunkCount - 1) {
                    Log.i(tag, String.format("(LOG%s-%s)%s", chunkCount, index + 1, message.substring(index * 2000)));
                } else {
                    Log.i(tag, String.format("(LOG%s-%s)%s", chunkCount, index + 1, message.substring(index * 2000, (index + 1) * 2000)));
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        synchronized (DebugLog.class) {
            CommonUtil.close(logWriter);
            super.finalize();
        }
    }

    /**
     * Works like log but uses the "PushSocket" tag, and it has no forced variant.
     */
    public static final void logSocket(String message) {
        if (isEnabled()) {
            String tag = tagWithProcess("PushSocket");
            String payload = formatMessage(message);
            writeChunked(tag, payload);
        }
    }
}
