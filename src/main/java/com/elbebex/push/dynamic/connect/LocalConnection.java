/*
 * Wraps a local-service connector and forwards state queries, requests and disconnect to it. While
 * no connector is set, it reports inactive, unavailable and unconnected, and request returns 1.
 */
package com.elbebex.push.dynamic.connect;

import com.elbebex.push.dynamic.localproxy.ServerConnector;
import com.elbebex.push.dynamic.connection.model.ConnectionState;
import com.elbebex.push.dynamic.connection.model.ResultCode;

/**
 * 基于本地服务的连接。
 */
public final class LocalConnection implements ConnectionState {

    private ServerConnector delegate;

    private String reason;

    /**
     * Keeps the given string; ConnectTask passes the client info from ProtocolUtils here.
     */
    public LocalConnection(String reason) {
        this.reason = reason;
    }

    @Override
    public final ResultCode getResult() {
        return ResultCode.of(10);
    }

    @Override
    public final boolean isActive() {
        return delegate != null ? delegate.isActive() : false;
    }

    @Override
    public final boolean isAvailable() {
        return delegate != null ? delegate.isAvailable() : false;
    }

    @Override
    public final void disconnect() {
        if (delegate != null) {
            delegate.disconnect();
        }
    }

    @Override
    public final int getCode() {
        // Fixed kind code: 1 here, 2 for CompositeConnection and 3 for SocketConnection.
        return 1;
    }

    @Override
    public final boolean isConnected() {
        return delegate != null ? delegate.isConnected() : false;
    }

    @Override
    public final int request(int code, String message) {
        return delegate != null ? delegate.request(code, message) : 1;
    }

}
