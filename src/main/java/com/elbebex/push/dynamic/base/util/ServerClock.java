package com.elbebex.push.dynamic.base.util;

/**
 * The server's clock, as far as this device can tell from the last time the server sent.
 */
public final class ServerClock {
    private static volatile long offset;

    public static void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
