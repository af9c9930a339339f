/*
 * Server-side handle for one accepted LocalSocket, kept by LocalServer in its client set. Teardown
 * runs through disconnect, which under lock writes the line "0", closes the reader, stops the
 * request manager, closes the socket and drops the listener, then marks itself closed so later
 * calls return at once. sendLine writes only while isConnected is true, which needs both a socket
 * and the connected flag. The FullConnection methods getResult, isAvailable and request return
 * fixed values.
 */
package com.elbebex.push.dynamic.message.socket;

import android.net.LocalSocket;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.dynamic.connection.model.FullConnection;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.dynamic.message.json.RequestMessage;
import com.elbebex.push.dynamic.message.json.ResponseMessage;
import com.elbebex.push.dynamic.protocol.connect.ProtocolUtils;
import com.elbebex.push.dynamic.request.RequestManager;
import com.elbebex.push.dynamic.sync.model.ClientInfo;

import java.io.BufferedReader;
import java.io.OutputStream;

public final class LocalClient implements FullConnection<RequestMessage, ResponseMessage> {

    /**
     * Guards the teardown in disconnect; closed is read and set only while holding it.
     */
    private Object lock = new Object();

    private boolean released;
    private boolean closed = false;

    private boolean connected;

    // ---------------------------------
    private LocalSocket socket;
    private BufferedReader reader;
    
    private int retryCount = 0;
    private RequestManager<RequestMessage, ResponseMessage> connection;
    
    private ServerListener listener;

	/**
     * 对端Server的服务端口信息
     */
    private ClientInfo serverInfo;

    // ---------------------------------

    public LocalClient(LocalSocket socket) {
        this.socket = socket;
    }
    
    @Override
    public final ResultCode getResult() {
		return null;
	}
    
    @Override
    public final boolean isActive() {
    	return isConnected();
    }
    
    @Override
    public final boolean isAvailable() {
    	return false;
    }

    @Override
    public final void disconnect() {
        // Set before taking the lock, so it is recorded even when another thread is mid-teardown
        // or the client is already closed.
        released = true;

        synchronized (lock) {
            if (closed) {
                return;
            }

            DebugLog.debug("remote L_Client proxy [" + getServerName() + "@" + this.hashCode() + "] will release...");	


            try {
                // Must precede clearing connected, because sendLine writes nothing once
                // isConnected turns false.
                sendLine("0");
            } catch (Throwable e) {
            	PushLog.e(e);
            }

            connected = false;
            CommonUtil.close(reader);

            if (connection != null) {
                connection.stop();
            }

            ProtocolUtils.closeSocket(socket);
            // Cleared after the socket closes so the client keeps no reference back to its
            // LocalServer.
            listener = null;

            DebugLog.debug("remote L_Client proxy [" + getServerName() + "@" + this.hashCode() + "] released!");	


            closed = true;
        }
    }

    @Override
    public final synchronized boolean isConnected() {
        return socket != null && connected;
    }

    /**
     * Writes one newline-terminated line in CommonUtil.getPushCharset(). Returns false when not connected
     * or when the write throws.
     */
    private synchronized boolean sendLine(String data) {
        try {
            if (socket != null && isConnected()) {
                OutputStream out = socket.getOutputStream();
                String line = data + "\n";
                
                DebugLog.debug("send to L_Server [@" + this.hashCode() + "] message:" + data);	

                out.write(line.getBytes(CommonUtil.getPushCharset()));
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

	@Override
	public final int request(int id, String message) {
		return -10;
	}
	
	public final void setListener(ServerListener listener) {
		this.listener = listener;
	}
	
	private String getServerName() {
		String pName = null;
		if (serverInfo != null) {
			pName = serverInfo.getPackageName();
		}

		// Falls back to a fixed placeholder when serverInfo or its package name is null, so log
		// lines always carry a name.
		return pName == null ? "Unknow_Server" : pName;
	}
}
