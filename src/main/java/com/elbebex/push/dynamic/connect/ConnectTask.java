/*
 * Runs one connection attempt and reports the chosen connection to a callback. An existing state
 * from ConnectionManager is reused if it is active and closed if it is not. After that, a
 * LocalConnection, a CompositeConnection and a SocketConnection are tried in that order, and each
 * failed candidate is disconnected before the next one is tried. The first accepted candidate, or
 * null when all three fail, is passed to onConnectResult on the thread that runs the task.
 */
package com.elbebex.push.dynamic.connect;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.connection.ConnectionManager;
import com.elbebex.push.dynamic.connection.model.ConnectionState;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.protocol.connect.ProtocolUtils;
import com.elbebex.push.support.DebugLog;

/**
 * 尝试连接服务器。
 */
public final class ConnectTask implements Runnable {

    /**
     * Reason code for the attempt; it only chooses the debug line written at the start of run and
     * does not change which connection is made.
     */
    private int status;
    private ConnectCallback callback;

    public ConnectTask(int status, ConnectCallback callback) {
        this.status = status;
        this.callback = callback;
    }

    /**
     * 连接或重新连接服务器。
     */
    @Override
    public final void run() {

        switch (status) {
            case 1:
                DebugLog.debug("connect by start up");
                break;
            case 2:
                DebugLog.debug("connect by network changed");	
                break;
            case 3:
                DebugLog.debug("connect by local client dissconnect");	
                break;
            case 4:
                DebugLog.debug("connect by local server dissconnect");	
                break;
            case 5:
                DebugLog.debug("connect by tcp client dissconnect");	
                break;
            case 6:
                DebugLog.debug("connect by tcp heartbeat failed");
                break;
            case 7:
                DebugLog.debug("connect by local heartbeat failed");
                break;
            case 8:
                DebugLog.debug("connect by toggle foreground");
                break;
            case 9:
                DebugLog.debug("connect by exception status");
                break;
            default :
                DebugLog.debug("connect by unknow status : " + status);
                break;
        }

        ConnectionState result = ConnectionManager.getInstance().getState();
        if (result != null) {
            // An active existing state ends the task at once, so nothing new is opened.
            if (result.isActive()) {
                deliverCallback(result);
                return;
            } else {
                result.disconnect();
            }
        }


        LocalConnection local = new LocalConnection(ProtocolUtils.getClientInfo(AppContextHolder.getContext()));
        ResultCode localCode = local.getResult();
        // 本地连接失败时，依次尝试组合连接与远程连接
        if (!ResultCode.isSuccess(localCode)) {
            local.disconnect();

            CompositeConnection composite = new CompositeConnection();
            ResultCode tcpCode = composite.getResult();
            // A null result code maps to -1, which matches neither accepted case and falls through
            // to the socket attempt.
            int tcpStatus = tcpCode != null ? tcpCode.getCode() : -1;
            if (tcpStatus == 1) {
                result = composite;
            } else if ((tcpStatus == 31 || tcpStatus == 32) && tcpCode instanceof ConnectionResult && ((ConnectionResult) tcpCode).getConnection() != null) {
                // Codes 31 and 32 are accepted only when the result is a ConnectionResult carrying
                // a non-null connection; the composite itself, not the carried connection, becomes
                // the result.
                result = composite;
            } else {
                composite.disconnect();

                SocketConnection socket = new SocketConnection();
                ResultCode socketCode = socket.getResult();
                if (!ResultCode.isSuccess(socketCode)) {
                    socket.disconnect();
                    // All three attempts failed, so the callback receives null.
                    result = null;
                } else {
                    result = socket;
                }

            }
        } else {
            result = local;
        }

        deliverCallback(result);

    }

    /**
     * 通知回调结果。
     */
    private void deliverCallback(ConnectionState result) {
        // Without a callback the result is simply dropped.
        if (callback != null) {
            callback.onConnectResult(result);
        }
    }


    /**
     * 客户端连接回调。
     */
    public interface ConnectCallback {

        public void onConnectResult(ConnectionState result);

    }

}
