/*
 * Connects as a client to a named local socket server, runs a handshake, then exchanges
 * newline-delimited text messages with it. getResult drives tryConnect: it opens the socket,
 * starts a reader thread and waits up to 3000 ms for it to report readiness, sends an init
 * request, then either asks an older server to close or sends confirm_use. Outgoing requests pass
 * through a RequestManager whose ProxyCallback writes them via send. The reader thread parses
 * incoming lines and hands each to that manager by response id. A bare line "0" ends the session
 * in either direction, and releaseResources runs once whether disconnect or the reader's exit
 * triggers it.
 */
package com.elbebex.push.dynamic.localproxy;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.text.TextUtils;
import android.util.Log;

import com.elbebex.push.dynamic.core.util.RomUtil;
import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.connection.WakeLockValue;
import com.elbebex.push.dynamic.message.json.RequestMessage;
import com.elbebex.push.dynamic.message.json.ResponseMessage;
import com.elbebex.push.dynamic.message.json.MessageParser;
import com.elbebex.push.dynamic.connection.model.Action;
import com.elbebex.push.dynamic.connection.model.ConnectResultHolder;
import com.elbebex.push.dynamic.connection.model.FullConnection;
import com.elbebex.push.dynamic.connection.model.Receiver;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.protocol.connect.ConnectInitHelper;
import com.elbebex.push.dynamic.protocol.connect.ProtocolUtils;
import com.elbebex.push.dynamic.request.RequestManager;
import com.elbebex.push.dynamic.sync.model.ClientInfo;
import com.elbebex.push.dynamic.sync.model.SyncRequest;
import com.elbebex.push.dynamic.protocol.connect.ExecutorManager;
import com.elbebex.push.dynamic.core.thread.BaseThread;
import com.elbebex.push.support.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务端连接客户端代理
 */
public final class LocalClientProxy implements FullConnection<RequestMessage, ResponseMessage> {

	private String socketName;
	private LocalSocket socket;
	private String packageName;
	private RequestManager<RequestMessage, ResponseMessage> channel;
	private BufferedReader reader;
	private boolean connected;
	/**
	 * Set by disconnect so the reader thread can tell a deliberate close from the peer going away,
	 * and fire closeListener only for the latter.
	 */
	private boolean closing;
	private Thread thread;
	private Action closeListener;
	/**
	 * Package-private so ProxyCallback can read it when delivering responses.
	 */
	Receiver<ResponseMessage> messageListener;
	/**
	 * Guards socket writes and releaseResources, kept apart from this object's monitor so the
	 * reader thread can release without waiting on a synchronized request.
	 */
	private Object lock = new Object();
	/**
	 * Makes releaseResources idempotent; once true, later calls return at once.
	 */
	private boolean released = false;
	
	public LocalClientProxy(String socketName, String packageName) {
		this.socketName = socketName;
		this.packageName = packageName;
	}

	@Override
	public final synchronized ResultCode getResult() {
		ResultCode result = tryConnect();
		if (!ResultCode.isSuccess(result)) {
			// tryConnect often disconnects on its own failure paths; calling it again here is
			// harmless because releaseResources checks released.
			disconnect();
		}
		return result;
	}
	
	private ResultCode tryConnect() {
		try {
			if (socket == null) {
				socket = new LocalSocket();
			}
			LocalSocketAddress address = new LocalSocketAddress(socketName);
			// 连通服务器
			socket.connect(address);
			if (socket.isConnected()) {
				// 3000ms 连接超时
				if (startReader()) {
					// 初始化连接并确认
					RequestMessage rm = ConnectInitHelper.buildInitRequest(ClientInfo.fromContext(AppContextHolder.getContext()),
							packageName);
					// The reply is matched by id when the reader thread delivers it; request
					// returns null if it times out or throws.
					ResponseMessage response = request(rm, 3000L);
					SyncRequest server = ConnectInitHelper.parseInitResponse(response);
					if (server != null && server.getClient() != null) {
						List<ClientInfo> serverList = server.getClientList();
						// The client list is applied to configs on the MAIN executor before the
						// version check, so even a server about to be told to close updates the
						// local configs.
						ExecutorManager.getInstance().execute(ExecutorManager.ThreadType.MAIN, new ServerNotifyTask(this, serverList));
						int serverCompare = RomUtil.compareVersion(packageName, server.getRequestId());
						DebugLog.info(packageName + " : " + server.getRequestId() + " : " + serverCompare);
						if (serverCompare > 0) {
							// 服务版本比当前端低
							String running = ConnectResultHolder.getInstance().getRunningServer();
							// With no other server recorded as running, the older server is left
							// alive and this attempt simply fails; otherwise it is told to shut
							// down.
							if (TextUtils.isEmpty(running)) {
								disconnect();
								DebugLog.info("Low server (" + socketName + ") version, wait current local server to run...");
								return ResultCode.failure;
							}
							// Written directly rather than through the channel, since no reply is
							// awaited; it must precede disconnect, which closes the socket.
							send(new RequestMessage("notify_server_close"));
							disconnect();
							DebugLog.info("Low server (" + socketName + ") version, notify server close!");
							return ResultCode.failure;
						} else {
							// 服务版本最新
							if (confirmServer(this)) {
								// connected turns true only after confirm_use succeeds, and
								// isConnected requires it.
								connected = true;
								DebugLog.info("Confirm the local server (" + socketName + ") success!");
								return ResultCode.success;
							} else {
								DebugLog.info("Confirm the local server (" + socketName + ") failed!");
								disconnect();
								return ResultCode.failure;
							}
						}
					} else {
						disconnect();
						DebugLog.info("Try to communicate with the server (" + socketName + ") response error!");
						return ResultCode.failure;
					}
				}
			}
		} catch (Throwable e) {
			PushLog.e(e);
		}
		return ResultCode.failure;
	}
	
	private static boolean confirmServer(LocalClientProxy client) {
		try {
			RequestMessage rm = new RequestMessage("confirm_use");
			ResponseMessage resp = client.request(rm, 3000L);
			// Only a retCode of exactly "0" confirms; a null reply, other code, or any throw
			// yields false.
			if (resp != null && "0".equals(resp.getRetCode())) {
				return true;
			}
		} catch (Throwable e) {
			PushLog.e(e);
		}
		return false;
	}

	private synchronized boolean startReader() {
		// 消息队列
		channel = new RequestManager<RequestMessage, ResponseMessage>(new ProxyCallback(this));
		WakeLockValue<Integer> dw  = new WakeLockValue<Integer>();
		ReaderThread readerThread = new ReaderThread();
		readerThread.setResultListener(new ResultNotifier(this, dw));
		thread = new Thread(readerThread);
		// Holding dw's monitor while starting the thread means ResultNotifier, which also locks
		// dw, cannot set the token until this thread gives up the monitor, so the signal cannot
		// slip in before the wait begins.
		synchronized (dw) {
			thread.start();
			dw.awaitWakeLock(3000L);
		}
		// The reader reports 1 once its stream reader exists and -1 when there is no socket; any
		// other token, such as none within 3000 ms, counts as failure.
		return (1 == dw.getToken());
	}
	
	@Override
	public final synchronized boolean isActive() {
		return sendCommand("check");
	}

	@Override
	public final synchronized void disconnect() {
		// Set before releasing so that, when the reader's readLine ends because the socket closes,
		// it skips closeListener.
		closing = true;
		releaseResources();
	}
	
	// Not synchronized on this: the request sender thread writes while request() holds it.
	public final boolean send(RequestMessage message) {
		return writeLine(message.toString());
	}
	
	// Writes go through the inner lock only, so the reader's release never waits for this object's
	// monitor. The handshake writes before connected is set.
	private boolean writeLine(String line) {
		synchronized (lock) {
			try {
				if (socket != null && socket.isConnected()) {
					OutputStream out = socket.getOutputStream();
					String data = line + "\n";
					DebugLog.debug("send to L_Server [@" + hashCode() + "] message:" + line);
					out.write(data.getBytes(CommonUtil.getPushCharset()));
					return true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 *  {@inheritDoc}
	 *  <br/>LocalClientProxy {@link #isAvailable()}
	 *  发送心跳验证
	 */
	@Override
	public final synchronized boolean isAvailable() {
		return sendCommand("heartbeat");
	}
	
	/**
	 * 请求执行服务Command操作, check, heartbeat
	 * @param cmd 命令
	 * @return true or false
	 */
	private synchronized boolean sendCommand(String cmd) {
		boolean ok = false;
		
		try {
			RequestMessage rm = new RequestMessage(cmd);
			// Uses a 1500 ms timeout. Success needs the reply to echo the same cmd and carry
			// retCode "0"; a null channel, a timeout or any throw gives false.
			ResponseMessage resp = channel.sendRequest(rm.getId(), rm, 1500L);
			if (resp != null && cmd.equals(resp.getCmd()) 
					&& "0".equals(resp.getRetCode())) {
				ok = true;
			}
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Holds this object's monitor for the whole wait, so other synchronized calls block until the
	 * reply or the timeout.
	 */
	private synchronized ResponseMessage request(RequestMessage msg, long timeout) {
		ResponseMessage resp = null;
		try {
			resp = channel.sendRequest(msg.getId(), msg, timeout);
		} catch (Exception e) {
			PushLog.e(e);
		}
		return resp;
	}
	
	@Override
	public final int request(int type, String info) {
		RequestMessage message = new RequestMessage("upload");
		JSONObject extra = new JSONObject();
		JSONUtil.put(extra, "type", type);
		JSONUtil.put(extra, "info", info);
		message.setExtra(extra);
		ResponseMessage response = request(message, 30000L);
		// Maps to 0 only when a reply arrives within 30 s with integer retCode 0; no reply or any
		// other code gives 1.
		return response != null && response.getRetCodeInt() == 0 ? 0 : 1;
	}

	@Override
	public final synchronized boolean isConnected() {
		return socket != null && connected && socket.isConnected();
	}
	
	private void releaseResources() {
		synchronized (lock) {
			if (released) {
				return;
			}
			DebugLog.debug("local L_Client proxy [@" + hashCode() + "] will release...");
			// The "0" end signal goes out before the socket closes so the peer's reader loop stops
			// cleanly; writeLine re-enters lock, which is reentrant.
			sendReleaseSignal();
			connected = false;
			CommonUtil.close(reader);
			if (channel != null) {
				channel.stop();
			}
			ProtocolUtils.closeSocket(socket);
			// Listeners are cleared so no callbacks fire after release.
			closeListener = null;
			messageListener = null;
			DebugLog.debug("local L_Client proxy [@" + hashCode() + "] released!");
			released = true;
		}
	}
	
	private void sendReleaseSignal() {
		try {
			// 发送结束信号
			writeLine("0");
		} catch (Throwable e) {
			PushLog.e(e);
		}
	}

	public final void setCloseListener(Action closeListener) {
		this.closeListener = closeListener;
	}

	public final void setMessageListener(Receiver<ResponseMessage> messageListener) {
		this.messageListener = messageListener;
	}

	public final String getSocketName() {
		return socketName;
	}
	
	private final class ReaderThread extends BaseThread {

		@Override
		public final void run() {
			if (socket == null) {
				// Reporting -1 makes startReader return false without waiting the full timeout.
				notifyResult(-1);
			} else {
				try {
					// 服务端返回信息
					reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), CommonUtil.getPushCharset()));
					// Readiness is signalled only after the stream reader is built, before any
					// line is read.
					notifyResult(1);
					String line = "";
					while ((line = reader.readLine()) != null) {
						DebugLog.debug("local L_Client proxy [@" + LocalClientProxy.this.hashCode() + "] receive:" + line);
						// A bare "0" is the server's end-of-session signal, mirroring
						// sendReleaseSignal.
						if ("0".equals(line)) {
							// 收到结束命令
							connected = false;
							break;
						} else {
							ResponseMessage resp = MessageParser.parse(line);
							// The respId pairs this reply with the pending sendRequest that waits
							// for it.
							channel.deliverResponse(resp.getRespId(), resp);
						}
					}
					DebugLog.debug("local L_Client proxy [@" + LocalClientProxy.this.hashCode() + "] dissconnect");
					if (!closing && closeListener != null) {
						closeListener.perform();
					}
				} catch (Throwable e) {
					notifyResult(-1);
					DebugLog.debug("local L_Client proxy [@" + LocalClientProxy.this.hashCode() + "] exception : " + Log.getStackTraceString(e));
					connected = false;
					if (!closing && closeListener != null) {
						closeListener.perform();
					}
				} finally {
					// Runs on every exit path, normal end or exception, so resources are always
					// released.
					releaseResources();
				}
			}
		}
	}
}
