package com.elbebex.push.dynamic.connection.model;

/**
 * The connection ConnectTask settled on; getCode says which kind (1 local client, 2 local server,
 * 3 direct socket).
 */
public interface ConnectionState extends FullConnection<Object, Object> {

    int getCode();
}
