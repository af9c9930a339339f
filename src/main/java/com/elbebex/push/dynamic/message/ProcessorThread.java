/*
 * Runs one processor's process on one message and logs any Throwable, so a failing processor ends
 * only this thread.
 */
package com.elbebex.push.dynamic.message;

import com.elbebex.push.common.log.PushLog;

final class ProcessorThread extends Thread {

	final MessageProcessor processor;
	final BaseMessage message;

	ProcessorThread(MessageProcessor processor, BaseMessage message) {

		this.processor = processor;
		this.message = message;
	}

	@Override
	public void run() {

		try {
			this.processor.process(this.message);
		} catch (Throwable e) {
			PushLog.e(e);
		}
	}

}
