/*
 * Host list with its token and timeout, stamped with elapsedRealtime on creation, plus the
 * Endpoint entries that each carry a host, a port and a fail counter.
 */
package com.elbebex.push.dynamic.sync.model;

import android.os.SystemClock;

import java.util.List;

public final class HostList {
    public List<Endpoint> endpoints;
    public String token;
    public long timeout;
    /**
     * Comes from SystemClock.elapsedRealtime, which counts from boot, sleep included. Compare it
     * only with the same clock.
     */
    public long createdAt;

    public HostList(List<Endpoint> endpoints, String token, long timeout) {
        this.token = token;
        // Keeps the caller's list reference as passed.
        this.endpoints = endpoints;
        this.timeout = timeout;
        this.createdAt = SystemClock.elapsedRealtime();
    }

    public static final class Endpoint {
        public String host;
        public int port;

        /**
         * Reset on a successful connect; incremented on other failing result codes.
         */
        public int failCount;

        public Endpoint(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }
}
