/*
 * Maps message type codes to processor subclasses and runs one processor on its own thread. create
 * instantiates the class reflectively, so each registered subclass needs an accessible no-arg
 * constructor. execute works once per instance and hands process to a ProcessorThread.
 */
package com.elbebex.push.dynamic.message;

import android.util.SparseArray;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.dynamic.core.PushMessageProcessor;

public abstract class MessageProcessor {

	/**
	 * Filled once at class load. Type 1 is the only entry, so create returns null for any other
	 * type.
	 */
	private static final SparseArray<Class<? extends MessageProcessor>> types = new SparseArray<Class<? extends MessageProcessor>>();

	private boolean started;

	static {
		types.put(1, PushMessageProcessor.class);
	}

	public static MessageProcessor create(int type) {

		Class<? extends MessageProcessor> clazz = types.get(type);
		if (clazz != null) {
			try {
				return clazz.newInstance();
			} catch (Exception e) {
				PushLog.e(e);
			}
		}
		return null;
	}

	public abstract void process(BaseMessage message);

	/**
	 * A second call on the same instance throws.
	 */
	public final synchronized void execute(BaseMessage message) {

		if (this.started) {
			throw new RuntimeException("Processor has Excuted");
		}
		this.started = true;
		ProcessorThread e = new ProcessorThread(this, message);
		e.start();
	}

}
