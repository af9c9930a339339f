package com.elbebex.push.dynamic.connection.model;

/**
 * A connection that is opened by getResult and can be probed and closed.
 */
public interface BasicConnection {

    ResultCode getResult();

    boolean isActive();

    void disconnect();

    boolean isConnected();
}
