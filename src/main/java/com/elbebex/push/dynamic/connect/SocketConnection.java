/*
 * Connection state backed by one remote push connection manager, to which queries, requests,
 * change notices and disconnects are forwarded. getResult is the step that opens it: it reuses an
 * active manager and otherwise replaces it with a fresh one.
 */
package com.elbebex.push.dynamic.connect;

import com.elbebex.push.dynamic.connection.model.ConnectionState;
import com.elbebex.push.dynamic.connection.model.Notifier;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.sync.pull.PushConnectionManager;

/**
 * 基于远程服务器的连接。
 */
public final class SocketConnection implements ConnectionState, Notifier {

    private PushConnectionManager remoteConnection;

    @Override
    public final ResultCode getResult() {
        // An active manager is reported as success without reconnecting. An inactive one is
        // disconnected first, so the old link is closed before the field is overwritten.
        if (remoteConnection != null) {
            if (remoteConnection.isActive()) {
                return ResultCode.success;
            } else {
                disconnect();
            }
        }
        remoteConnection = new PushConnectionManager();
        return remoteConnection.getResult();
    }

    @Override
    public final boolean isActive() {
        return remoteConnection != null ? remoteConnection.isActive() : false;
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
        if (remoteConnection != null) {
            remoteConnection.disconnect();
        }
    }

    @Override
    public final boolean isConnected() {
        return remoteConnection != null ? remoteConnection.isConnected() : false;
    }

    @Override
    public final int getCode() {
        return 3;
    }
    
    @Override
    public final int request(int code, String message) {
        // With no manager yet, because getResult has not run, nothing is sent and 1 is returned.
        return remoteConnection != null ? remoteConnection.request(code, message) : 1;
    }

}
