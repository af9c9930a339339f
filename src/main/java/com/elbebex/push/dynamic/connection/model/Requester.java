package com.elbebex.push.dynamic.connection.model;

/**
 * Sends a command (type and info) over the connection; 0 is success.
 */
public interface Requester {

    int request(int type, String info);
}
