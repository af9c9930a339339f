/*
 * Base for Runnable loops that publish an integer start result to one optional ResultListener,
 * which subclasses call through notifyResult.
 */
package com.elbebex.push.dynamic.core.thread;

/**
 * A reader or accept loop that reports whether it started.
 */
public abstract class BaseThread implements Runnable {
    private ResultListener listener;

    public final void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the listener on the calling thread; with no listener set, the result is dropped.
     */
    protected final void notifyResult(int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
