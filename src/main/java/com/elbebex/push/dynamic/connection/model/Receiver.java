package com.elbebex.push.dynamic.connection.model;

/**
 * Takes a message the server sent without a request.
 */
public interface Receiver<T> {

    void onReceive(T message);
}
