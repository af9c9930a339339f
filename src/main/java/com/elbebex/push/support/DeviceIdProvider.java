/*
 * Fetches the Android id once, caches it in a static field and logs it through the forced debug
 * log.
 */
package com.elbebex.push.support;

import android.content.Context;
import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.DeviceUtil;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class DeviceIdProvider {

    private static final AtomicInteger sequence = new AtomicInteger();

    static {
        // nextInt(100) gives 0 to 99, so the counter starts between 1000 and 1099.
        sequence.set(new Random().nextInt(100) + 1000);
    }

    private static String deviceId;

    public static String getDeviceId(Context context) {
        String result = "";
        try {
            // A null id is stored as "", so the lookup repeats on later calls until an id is
            // found. Any error is logged, and the call returns "".
            if (TextUtils.isEmpty(deviceId)) {
                String id = DeviceUtil.getAndroidId(context);
                deviceId = id == null ? "" : id;
                DebugLog.logForced("aaaid:" + deviceId);
            }
            result = deviceId;
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return result;
    }
}
