package com.elbebex.push.dynamic.connection.model;

/**
 * Tells the server that the client's info changed.
 */
public interface Notifier {

    void notifyChange();
}
