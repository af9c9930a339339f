package com.elbebex.push.dynamic.connection.model;

/**
 * Run when a connection drops.
 */
public interface Action {

    void perform();
}
