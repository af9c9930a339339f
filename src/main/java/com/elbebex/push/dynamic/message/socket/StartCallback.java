/*
 * Relays AcceptThread's start code to the latch LocalServer.startThread waits on, setting the
 * token and waking the waiter under the latch's monitor.
 */
package com.elbebex.push.dynamic.message.socket;

import com.elbebex.push.dynamic.connection.WakeLockValue;
import com.elbebex.push.dynamic.core.thread.ResultListener;

final class StartCallback implements ResultListener {
    final LocalServer server;
    final WakeLockValue latch;

	StartCallback(LocalServer server, WakeLockValue latch) {
	    this.server = server;
		this.latch = latch;
	}
	
	@Override
	public final void onResult(int code) {
		synchronized (latch) {
		    latch.setToken(code);
		    latch.wakeUp();
		}
	}
}
