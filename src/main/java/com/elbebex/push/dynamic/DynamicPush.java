package com.elbebex.push.dynamic;

import android.content.Context;
import android.content.Intent;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.common.api.IDynamic;
import com.elbebex.push.dynamic.connect.ConnectTask;
import com.elbebex.push.dynamic.connection.ConnectionManager;
import com.elbebex.push.dynamic.connection.model.ConnectionState;
import com.elbebex.push.dynamic.heartbeat.HeartbeatManager;
import com.elbebex.push.dynamic.message.MessageParser;
import com.elbebex.push.dynamic.message.ReceivedMessageManager;
import com.elbebex.push.dynamic.notification.NotificationCache;
import com.elbebex.push.dynamic.protocol.connect.ExecutorManager;
import com.elbebex.push.support.DebugLog;

/**
 * 推送动态部分的入口：PushFactory创建它，推送进程的PushService和主进程的SubPushService把生命周期交给它。
 * 推送进程里它连上推送服务器并保持连接：心跳时探测连接，断了就重连；其他进程交来的消息（s_i_k_type=6）直接投递。
 */
public class DynamicPush implements IDynamic, ConnectTask.ConnectCallback, HeartbeatManager.IdleChecker {

    @Override
    public void onPushCreate(Context context) {
        AppContextHolder.initPushProcess(context);
        DebugLog.log("DynamicPush onPushCreate");
        NotificationCache.getInstance().load();
        connect(1);
        HeartbeatManager.getInstance().setCallback(this);
    }

    @Override
    public void onPushStartCommand(Intent intent, int flags, int startId) {
        int type = intent == null ? 0 : intent.getIntExtra("s_i_k_type", 0);
        DebugLog.log("DynamicPush onPushStartCommand s_i_k_type=" + type);
        if (type == 6) {
            ReceivedMessageManager.getInstance().handleMessage(
                    MessageParser.parseForward(intent.getStringExtra("message")));
        } else {
            connect(1);
        }
    }

    @Override
    public void onPushDestroy() {
        DebugLog.log("DynamicPush onPushDestroy");
        HeartbeatManager.getInstance().setCallback(null);
        ConnectionState state = ConnectionManager.getInstance().getState();
        ConnectionManager.getInstance().setState(null);
        if (state != null) {
            state.disconnect();
        }
    }

    @Override
    public void onMainCreate(Context context) {
        AppContextHolder.init(context);
        DebugLog.log("DynamicPush onMainCreate");
    }

    @Override
    public void onMainStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log("DynamicPush onMainStartCommand");
    }

    @Override
    public void onConnectResult(ConnectionState result) {
        ConnectionManager.getInstance().setState(result);
    }

    /** The heartbeat: an available connection is idle; a missing or broken one is reconnected. */
    @Override
    public boolean isIdle() {
        ConnectionState state = ConnectionManager.getInstance().getState();
        if (state != null && state.isAvailable()) {
            return true;
        }
        connect(state == null ? 9 : 6);
        return false;
    }

    private void connect(int reason) {
        ExecutorManager.getInstance().execute(ExecutorManager.ThreadType.CONNECTOR, new ConnectTask(reason, this));
    }
}
