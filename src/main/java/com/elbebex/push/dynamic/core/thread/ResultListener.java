/*
 * Callback that BaseThread.notifyResult invokes with the start result.
 */
package com.elbebex.push.dynamic.core.thread;

/**
 * Told how a BaseThread started: 1 running, -1 failed.
 */
public interface ResultListener {

    void onResult(int result);
}
