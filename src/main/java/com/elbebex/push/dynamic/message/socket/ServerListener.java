/*
 * Marker interface; LocalServer implements it and registers itself on each accepted LocalClient.
 */
package com.elbebex.push.dynamic.message.socket;

public interface ServerListener {
}
