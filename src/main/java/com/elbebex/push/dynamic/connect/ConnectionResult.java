/*
 * Result code that also carries a connection; ConnectTask accepts code 31 or 32 from a composite
 * attempt only if that connection is non-null.
 */
package com.elbebex.push.dynamic.connect;

import com.elbebex.push.dynamic.connection.model.ConnectionState;
import com.elbebex.push.dynamic.connection.model.ResultCode;

/**
 * 携带连接对象的结果返回码。
 */
public final class ConnectionResult extends ResultCode {

    private ConnectionState connection;

    public final ConnectionState getConnection() {
        return connection;
    }

    protected ConnectionResult() {
        super();
    }

}
