/*
 * Picks one local server to use. getResult walks the server names from AccountManager, skips the
 * one recorded as running, and keeps the first LocalClientProxy whose handshake succeeds. It then
 * records that socket name as the running server, or clears the record when every attempt fails.
 * Other calls delegate to the chosen proxy. Push messages arrive through MessageReceiver, and an
 * unplanned close from the server side is reported through ServerCloseListener.
 */
package com.elbebex.push.dynamic.localproxy;

import com.elbebex.push.dynamic.message.json.RequestMessage;
import com.elbebex.push.dynamic.message.json.ResponseMessage;
import com.elbebex.push.dynamic.connection.model.Action;
import com.elbebex.push.dynamic.connection.model.ConnectResultHolder;
import com.elbebex.push.dynamic.connection.model.FullConnection;
import com.elbebex.push.dynamic.connection.model.Receiver;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.message.MessageParser;
import com.elbebex.push.dynamic.message.PushMessage;
import com.elbebex.push.dynamic.message.ReceivedMessageManager;
import com.elbebex.push.dynamic.report.ErrorReporter;
import com.elbebex.push.dynamic.base.AccountManager;
import com.elbebex.push.support.DebugLog;

/**
 * 使用LocalServer时的连接器
 */
public final class ServerConnector implements FullConnection<RequestMessage, ResponseMessage> {
	
	private LocalClientProxy client;
	private String packageName;

	/**
	 * 遍历本地Server，建立连接
	 * @return Result code
	 */
	@Override
	public final synchronized ResultCode getResult() {
		AccountManager am = AccountManager.getInstance();
		String[] servers = am.getServers();
		// Stays failure when the list is null or empty, or every name is skipped or rejected.
		ResultCode resultCode = ResultCode.failure;
		if (servers != null && servers.length != 0) {
			for (String name : servers) {
				DebugLog.info("Try to connect server (" + name + ")...");
				String running = ConnectResultHolder.getInstance().getRunningServer();
				if (running != null && running.equals(name)) {
					// 当前正在运行的服务
					DebugLog.info("the server (" + name + ") is current local running server!");
					continue;
				}
				LocalClientProxy temp = new LocalClientProxy(name, packageName);
				resultCode = temp.getResult();
				if (ResultCode.isSuccess(resultCode)) {
					// Listeners are attached only after the handshake succeeds.
					temp.setCloseListener(new ServerCloseListener());
					temp.setMessageListener(new MessageReceiver());
					client = temp;
					break;
				} else {
					// The failed proxy has usually released itself already; repeat calls are
					// ignored by releaseResources.
					temp.disconnect();
				}
			}
		}
		if (ResultCode.isSuccess(resultCode)) {
			// A success result is only possible after the loop has assigned client, so it is
			// non-null here.
			ConnectResultHolder.getInstance().setRunningServer(client.getSocketName());
		} else {
			ConnectResultHolder.getInstance().setRunningServer(null);
		}
		return resultCode;
	}

	@Override
	public final synchronized boolean isActive() {
		return client != null ? client.isActive() : false;
	}

	@Override
	public final synchronized void disconnect() {
		if (client != null) {
			client.disconnect();
		}
		client = null;
	}

	@Override
	public final boolean isConnected() {
		// These unsynchronized methods copy the field first so a concurrent disconnect cannot null
		// it between the check and the call.
		LocalClientProxy client = this.client; // disconnect may null the field meanwhile
		return client != null ? client.isConnected() : false;
	}

	/**
	 * {@inheritDoc}
	 * <br/>LocalClientProxy {@link #isAvailable()}
	 */
	@Override
	public final boolean isAvailable() {
		LocalClientProxy client = this.client; // disconnect may null the field meanwhile
		return client != null ? client.isAvailable() : false;
	}

	@Override
	public final int request(int type, String info) {
		LocalClientProxy client = this.client; // disconnect may null the field meanwhile
		// 1 matches LocalClientProxy.request's failure code when no server is connected.
		return client != null ? client.request(type, info) : 1;
	}
	
	private final class ServerCloseListener implements Action {

		@Override
		public final void perform() {
			// Runs only when the server side ended the session, since LocalClientProxy skips it
			// while closing.
			ErrorReporter.report(1002);
		}
		
	}
	
	private final class MessageReceiver implements Receiver {

		@Override
		public final void onReceive(Object message) {
			ResponseMessage rm = (ResponseMessage) message;
			DebugLog.info("LocalClientProxy receive : " + rm.toString());
			// Only push_message replies are handled; the forwarded push is parsed from the
			// "message" string in the extra, and all other commands are just logged.
			if ("push_message".equals(rm.getCmd())) {
				PushMessage pm = MessageParser.parseForward(rm.getExtra().optString("message"));
				ReceivedMessageManager.getInstance().handleMessage(pm);
			}
		}
		
	}
}
