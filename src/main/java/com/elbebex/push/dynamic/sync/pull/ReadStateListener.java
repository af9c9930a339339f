/*
 * Reports the reader thread's start state to the thread waiting in TcpClient.startReader: onResult
 * stores the state in the shared WakeLockValue and wakes the waiter while holding its monitor.
 */
package com.elbebex.push.dynamic.sync.pull;

import com.elbebex.push.dynamic.connection.WakeLockValue;
import com.elbebex.push.dynamic.core.thread.ResultListener;

final class ReadStateListener implements ResultListener {
    final WakeLockValue waiter;
    final TcpClient owner;

    ReadStateListener(TcpClient owner, WakeLockValue waiter) {
        this.owner = owner;
        this.waiter = waiter;
    }

    @Override
    public final void onResult(int state) {
        synchronized (waiter) {
            waiter.setToken(state);
            waiter.wakeUp();
        }
    }
}
