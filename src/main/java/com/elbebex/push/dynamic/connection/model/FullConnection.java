package com.elbebex.push.dynamic.connection.model;

/**
 * A connection to a push server that carries requests of type S and answers of type R.
 */
public interface FullConnection<S, R> extends BasicConnection, Requester {

    boolean isAvailable();
}
