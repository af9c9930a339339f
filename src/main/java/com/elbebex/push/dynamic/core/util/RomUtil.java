/*
 * Static checks. One asks NotificationTextHelper for the title text size. The other compares
 * dotted version strings numerically, part by part, not as text.
 */
package com.elbebex.push.dynamic.core.util;

import android.content.Context;

import com.elbebex.push.dynamic.notification.NotificationTextHelper;

/**
 * What the system's notification style and the SDK versions allow.
 */
public final class RomUtil {

    /** The system's notification template could be measured. */
    public static boolean isRomStyleSupported(Context context) {
        // A size of zero or less counts as unsupported.
        return NotificationTextHelper.getTitleTextSize(context) > 0;
    }

    /** Compares dotted versions part by part: negative, 0 or positive. */
    public static int compareVersion(String a, String b) {
        // A null version has no parts and so equals "0"; each part is later read as an integer, so
        // "1.10" is greater than "1.9".
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        // Missing parts count as 0: "1.0" against "1" gives 0, and "1.2" against "1" gives 1 at
        // the second part.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * A blank, non-numeric or out-of-int part reads as 0, so "1.a" equals "1.0"; the part is
     * trimmed first, so " 2" reads as 2.
     */
    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
