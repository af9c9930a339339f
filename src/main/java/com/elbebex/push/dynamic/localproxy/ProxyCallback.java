/*
 * Adapts the RequestManager to the proxy. dispatch writes an outgoing request through owner.send
 * and returns whether the write happened, turning any throw into false. deliver forwards a
 * response to whatever messageListener the owner holds at that moment.
 */
package com.elbebex.push.dynamic.localproxy;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.dynamic.message.json.RequestMessage;
import com.elbebex.push.dynamic.message.json.ResponseMessage;
import com.elbebex.push.dynamic.request.RequestManager;

final class ProxyCallback implements RequestManager.RequestHandler {

	final LocalClientProxy owner;
	
	ProxyCallback(LocalClientProxy owner) {
		this.owner = owner;
	}

	@Override
	public final boolean dispatch(Object request) {
		RequestMessage message = (RequestMessage) request;
		return trySend(message);
	}
	
	private boolean trySend(RequestMessage message) {
		boolean success = false;
		try {
			success = owner.send(message);
		} catch (Throwable e) {
			PushLog.e(e);
		}
		return success;
	}

	@Override
	public final void deliver(Object result) {
		ResponseMessage response = (ResponseMessage) result;
		// The field is read fresh each time, so nothing is delivered once releaseResources has
		// cleared it.
		if (owner.messageListener != null) {
			owner.messageListener.onReceive(response);
		}
	}

}
