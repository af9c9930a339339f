/*
 * Turns listener events into a token on the shared waiter and wakes it: 1 for a response, 2 for a
 * timeout, 3 for a failure. sendRequest reads the token back.
 */
package com.elbebex.push.dynamic.request;

import com.elbebex.push.dynamic.connection.WakeLockValue;

/**
 * Socket 同步请求回调。
 */
final class SyncCallback implements RequestListener {

    final RequestManager manager;

    final WakeLockValue waiter;

    SyncCallback(RequestManager manager, WakeLockValue waiter) {
        this.manager = manager;
        this.waiter = waiter;
    }

    @Override
    public final void onTimeout() {
        waiter.setToken(2);
        waiter.wakeUp();
    }

    @Override
    public final void onResponse(Object response) {
        waiter.setToken(1);
        // The value is stored before wakeUp, so the woken caller can read it.
        waiter.setValue(response);
        waiter.wakeUp();
    }

    @Override
    public final void onFailure() {
        waiter.setToken(3);
        waiter.wakeUp();
    }

}
