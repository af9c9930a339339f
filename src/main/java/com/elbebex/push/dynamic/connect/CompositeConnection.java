/*
 * Presents a local socket and a remote push connection as one connection state. Being active needs
 * both parts. Availability, connection status, requests and change notices go to the remote part
 * alone, and disconnect closes both.
 */
package com.elbebex.push.dynamic.connect;

import com.elbebex.push.dynamic.message.socket.LocalConnector;
import com.elbebex.push.dynamic.connection.model.ConnectionState;
import com.elbebex.push.dynamic.connection.model.Notifier;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.sync.pull.PushConnectionManager;

/**
 * 组合本地 Socket 与远程连接的连接。
 */
public final class CompositeConnection implements ConnectionState, Notifier {

    private LocalConnector tcpSocket;

    private PushConnectionManager remoteConnection;

    @Override
    public final ResultCode getResult() {
        return ResultCode.of(10);
    }

    @Override
    public final boolean isActive() {
        // A missing part, or a socket that is not connected, reads as inactive before the remote
        // side is asked.
        if (tcpSocket != null && remoteConnection != null && tcpSocket.isConnected()) {
            return remoteConnection.isActive();
        }
        return false;
    }

    @Override
    public final boolean isAvailable() {
        return remoteConnection != null ? remoteConnection.isAvailable() : false;
    }

    @Override
    public final void notifyChange() {
        if (remoteConnection != null) {
            remoteConnection.notifyChange();
        }
    }

    @Override
    public final void disconnect() {
        // Each part has its own null check, so a missing socket still lets the remote side close.
        if (tcpSocket != null) {
            tcpSocket.disconnect();
        }
        if (remoteConnection != null) {
            remoteConnection.disconnect();
        }
    }

    @Override
    public final int getCode() {
        return 2;
    }

    @Override
    public final boolean isConnected() {
        return remoteConnection != null ? remoteConnection.isConnected() : false;
    }

    @Override
    public final int request(int code, String message) {
        // With no remote part, nothing is sent and 1 is returned.
        return remoteConnection != null ? remoteConnection.request(code, message) : 1;
    }

}
