/*
 * Small static helpers: UTF-8 URL encoding and decoding, quiet closing, logging the current stack,
 * sleeping without a checked exception, and a same-day test. Errors are logged through PushLog and
 * swallowed, so callers get null or nothing instead.
 */
package com.elbebex.push.common.utils;

import android.util.Log;

import com.elbebex.push.common.log.PushLog;

import java.io.Closeable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Map;

public class CommonUtil {

    /**
     * Charset name used by getPushCharset, urlDecode and urlEncode.
     */
    private static String charsetName = "UTF-8";

    private static Charset cachedCharset;


    public static final Charset getPushCharset() {
        if (null == cachedCharset) {
            try {
                return Charset.forName(charsetName);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Turns percent escapes into characters and '+' into space; malformed input such as "%zz"
     * throws IllegalArgumentException, which is logged and gives null.
     */
    public static String urlDecode(String st) {
        try {
            return URLDecoder.decode(st, charsetName);
        } catch (Exception e) {
            PushLog.e(e);
        }
        return null;
    }

    /**
     * Encodes a space as '+' and other unsafe characters as UTF-8 escapes, e.g. "a b&c" becomes
     * "a+b%26c"; null input fails and gives null.
     */
    public static String urlEncode(String st) {
        try {
            return URLEncoder.encode(st, charsetName);
        } catch (Exception e) {
            PushLog.e(e);
        }
        return null;
    }

    /**
     * Null is ignored and close errors are only logged, so this can sit in a finally block without
     * masking the first exception.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                PushLog.e(e);
            }
        }
    }

    /**
     * getAllStackTraces snapshots every thread, but only the calling thread's frames are written,
     * one info log line each.
     */
    public static void traceCodeStack() {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        StackTraceElement[] elements = map.get(Thread.currentThread());
        for (StackTraceElement element : elements) {
            Log.i("Code_Stack_Tracer", element.toString());
        }
    }

    /**
     * An interrupt ends the sleep early; it is logged and not rethrown.
     */
    public static void sleep(long interval) {
        try {
            Thread.sleep(interval);
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

    /**
     * Compares year, month and day of month in the default time zone; zero or negative times give
     * false, while a time later today still gives true.
     */
    public static boolean isToday(long time) {
        if (time <= 0)
            return false;
        Date today = new Date();
        Date date = new Date(time);
        return today.getYear() == date.getYear()
                && today.getMonth() == date.getMonth()
                && today.getDate() == date.getDate();
    }
}
