/*
 * Obtains a running LocalServer by trying each server name from AccountManager in turn and keeping
 * the first one whose accept thread starts. getResult runs this search and records the chosen
 * server's name in ConnectResultHolder, or null on failure. The other methods delegate to the kept
 * server and report false or do nothing while none is held.
 */
package com.elbebex.push.dynamic.message.socket;

import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.dynamic.connection.model.BasicConnection;
import com.elbebex.push.dynamic.connection.model.ConnectResultHolder;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.base.AccountManager;
import com.elbebex.push.support.DebugLog;

public final class LocalConnector implements BasicConnection {

    private LocalServer server;
    private String clientId;

    @Override
    public final ResultCode getResult() {
        ResultCode result = connectLocal();
        if (ResultCode.isSuccess(result)) {
            ConnectResultHolder.getInstance().setRunningServer(server.getName());
        } else {
            ConnectResultHolder.getInstance().setRunningServer(null);
        }
        return result;
    }

    private ResultCode connectLocal() {
        // An already running server short-circuits the search, so repeated getResult calls do not
        // bind new sockets.
        if (isActive()) {
            return ResultCode.success;
        }

        String[] serverNames = AccountManager.getInstance().getServers();

        int failCount = 0;

        if (serverNames != null && serverNames.length > 0) {
            for (int index = 0; index < serverNames.length; index++) {
                String name = serverNames[index];
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                LocalServer connection = null;

                try {
                    connection = new LocalServer(name, clientId);

                    ResultCode result = connection.getResult();
                    int code = result != null ? result.getCode() : -1;
                    if (code == 1) {
                        this.server = connection;
                        return ResultCode.success;
                    } else {
                        // Code 30 is counted so that a conflict on every name can be reported as
                        // 30 rather than a plain failure; either way the server is closed before
                        // the next name is tried.
                        if (code == 30) {  // 地址冲突
                            failCount++;
                            connection.disconnect();
                        } else {
                            connection.disconnect();
                        }
                    }
                } catch (Throwable e) {
                    if (connection != null) {
                        connection.disconnect();
                    }

                    PushLog.e(e);
                    DebugLog.info("create local server (" + name + ") failed : " + e.getMessage());
                }
            }

        }

        // Example: names {a, b} both giving 30 make failCount 2 and return code 30; {a, "", c}
        // with two conflicts gives 2 against length 3 and returns failure, since empty names and
        // thrown errors are not counted. When serverNames is null failCount is 0, so its length is
        // never read.
        if (failCount != 0 && failCount == serverNames.length) {
            return ResultCode.of(30);
        }

        return ResultCode.failure;
    }

    @Override
    public final boolean isActive() {
        return server != null ? server.isConnected() :false;
    }

    @Override
    public final void disconnect() {
        if (server != null) server.disconnect();
    }

    @Override
    public final boolean isConnected() {
        return server != null ? server.isConnected() : false;
    }
}
