/*
 * Sends a connection error code through Reporter.upload, which carries no detail text and runs off
 * the caller's thread.
 */
package com.elbebex.push.dynamic.report;

/**
 * Reports a connection error: 1002 local client closed, 1003 server connection dropped, 1004 local
 * server closed.
 */
public final class ErrorReporter {

    public static void report(int code) {
        Reporter.upload(code, "");
    }
}
