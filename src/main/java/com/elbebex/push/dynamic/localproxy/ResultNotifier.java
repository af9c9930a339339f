/*
 * Passes the reader thread's status code (1 ready, -1 failure) to startReader, storing it and
 * waking the waiter under the waiter's own monitor.
 */
package com.elbebex.push.dynamic.localproxy;

import com.elbebex.push.dynamic.connection.WakeLockValue;
import com.elbebex.push.dynamic.core.thread.ResultListener;

final class ResultNotifier implements ResultListener {

	final LocalClientProxy owner;
	final WakeLockValue waiter;
	
	ResultNotifier(LocalClientProxy owner, WakeLockValue waiter) {
		this.owner = owner;
		this.waiter = waiter;
	}

	@Override
	public final void onResult(int result) {
		synchronized (waiter) {
			waiter.setToken(result);
			waiter.wakeUp();
		}
	}
}
