package com.elbebex.push.dynamic.connection.model;

/**
 * The name of the local server this process runs or uses.
 */
public final class ConnectResultHolder {
    private static final ConnectResultHolder instance = new ConnectResultHolder();
    private volatile String runningServer;

    public static ConnectResultHolder getInstance() {
        return instance;
    }

    public String getRunningServer() {
        return runningServer;
    }

    public void setRunningServer(String name) {
        this.runningServer = name;
    }
}
