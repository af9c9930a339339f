/*
 * Runs one connection self-test on the ExecutorManager MAIN thread. A type string picks the
 * connection class. The code reads its ResultCode, counts it as available only when that code is a
 * success and, for a FullConnection, when isAvailable also holds. It then disconnects and writes a
 * forced debug log line.
 */
package com.elbebex.push.dynamic.diagnosis;

import android.content.Context;

import com.elbebex.push.dynamic.connection.model.BasicConnection;
import com.elbebex.push.dynamic.connection.model.FullConnection;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.localproxy.ServerConnector;
import com.elbebex.push.dynamic.message.socket.LocalConnector;
import com.elbebex.push.dynamic.protocol.connect.ExecutorManager;
import com.elbebex.push.dynamic.sync.pull.PushConnectionManager;
import com.elbebex.push.support.DebugLog;

/**
 * The connection self-test: opens a second connection of the kind in use (test.tcpclient,
 * test.localclient, test.localserver), probes it, closes it and logs the outcome.
 */
public final class ConnectionTester {

    public static void start(Context context, final String type) {
        ExecutorManager.getInstance().execute(ExecutorManager.ThreadType.MAIN, new Runnable() {
            @Override
            public void run() {
                // "test.localclient" maps to ServerConnector and "test.localserver" to
                // LocalConnector; any other type, null included, gets a PushConnectionManager.
                BasicConnection connection = "test.localclient".equals(type) ? new ServerConnector()
                        : "test.localserver".equals(type) ? new LocalConnector() : new PushConnectionManager();
                ResultCode result = connection.getResult();
                // For a connection that is not a FullConnection, a success code alone counts as
                // available.
                boolean available = ResultCode.isSuccess(result) && (!(connection instanceof FullConnection)
                        || ((FullConnection<?, ?>) connection).isAvailable());
                // Disconnects before logging, on every path that reaches this line, whatever the
                // result.
                connection.disconnect();
                // A null result is logged as code -1.
                DebugLog.logForced("connection test " + type + ": result " + (result == null ? -1 : result.getCode())
                        + ", available " + available);
            }
        });
    }
}
