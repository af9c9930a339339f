package com.elbebex.push.dynamic.connection;

import com.elbebex.push.dynamic.connection.model.ConnectionState;

/**
 * Holds the connection the last ConnectTask settled on (null when none).
 */
public final class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private volatile ConnectionState state;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public ConnectionState getState() {
        return state;
    }

    public void setState(ConnectionState state) {
        this.state = state;
    }
}
