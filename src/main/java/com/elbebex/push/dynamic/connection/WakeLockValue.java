package com.elbebex.push.dynamic.connection;

/**
 * A value with a status token that one thread waits for and another sets.
 */
public final class WakeLockValue<T> {
    private int token;
    private T value;
    private boolean woken;

    /** Waits until wakeUp or the timeout, whichever comes first. */
    public synchronized void awaitWakeLock(long timeout) {
        long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        while (!woken && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                return;
            }
            left = end - System.currentTimeMillis();
        }
    }

    public synchronized void wakeUp() {
        woken = true;
        notifyAll();
    }

    public synchronized int getToken() {
        return token;
    }

    public synchronized void setToken(int token) {
        this.token = token;
    }

    public synchronized T getValue() {
        return value;
    }

    public synchronized void setValue(T value) {
        this.value = value;
    }
}
