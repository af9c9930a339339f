/*
 * Routes requests and network diagnostics through the connection state that ConnectionManager
 * currently holds. sendOverChannel forwards data only when that state is a Requester. runTests
 * picks a ConnectionTester target from the state's code.
 */
package com.elbebex.push.dynamic.protocol.connect;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.connection.ConnectionManager;
import com.elbebex.push.dynamic.connection.model.ConnectionState;
import com.elbebex.push.dynamic.connection.model.Requester;
import com.elbebex.push.dynamic.diagnosis.ConnectionTester;

/**
 * 链接复用工具类
 * @see Requester
 */
public final class ChannelUtils {

    /**
     * 通过协议模块发送消息
     * 
     * @param opr
     *            操作码
     * @param data
     *            数据
     * @return 结果
     */
    public static int sendOverChannel(int opr, String data) {
        // The result is 1 when there is no state, -10 when the state cannot take requests, and
        // otherwise whatever Requester.request returns; every branch overwrites the initial -1.
        int result = -1;
        ConnectionState state = ConnectionManager.getInstance().getState();
        if (state != null) {
            if (state instanceof Requester) {
                result = ((Requester) state).request(opr, data);
            } else {
                result = -10;
            }
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * 运行网络测试
     */
    public static void runTests() {
        ConnectionState state = ConnectionManager.getInstance().getState();
        if (state == null) {
            ConnectionTester.start(AppContextHolder.getContext(), "test.tcpclient");
        } else {
            // Code 1 selects the local client test and code 2 the local server test; code 3, any
            // other code and a null state all fall back to the TCP client test.
            if (state.getCode() == 1) {
                ConnectionTester.start(AppContextHolder.getContext(), "test.localclient");
            } else if (state.getCode() == 2) {
                ConnectionTester.start(AppContextHolder.getContext(), "test.localserver");
            } else if (state.getCode() == 3) {
                ConnectionTester.start(AppContextHolder.getContext(), "test.tcpclient");
            } else {
                ConnectionTester.start(AppContextHolder.getContext(), "test.tcpclient");
            }
        }
    }
}
