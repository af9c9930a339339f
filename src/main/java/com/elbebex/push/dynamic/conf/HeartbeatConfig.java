package com.elbebex.push.dynamic.conf;

/**
 * How often the heartbeat alarm fires, in ms.
 */
public final class HeartbeatConfig {
    private long interval = 59000L;

    public long getInterval() {
        return interval;
    }
}
