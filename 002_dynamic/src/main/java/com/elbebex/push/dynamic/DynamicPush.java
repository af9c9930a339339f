package com.elbebex.push.dynamic;

import android.content.Context;
import android.content.Intent;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.common.api.IDynamic;
import com.elbebex.push.support.DebugLog;

/**
 * 推送动态部分的入口：PushFactory创建它，推送进程的PushService和主进程的SubPushService把生命周期交给它。
 */
public class DynamicPush implements IDynamic {

    @Override
    public void onPushCreate(Context context) {
        AppContextHolder.initPushProcess(context);
        DebugLog.log("DynamicPush onPushCreate");
    }

    @Override
    public void onPushStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log("DynamicPush onPushStartCommand s_i_k_type="
                + (intent == null ? 0 : intent.getIntExtra("s_i_k_type", 0)));
    }

    @Override
    public void onPushDestroy() {
        DebugLog.log("DynamicPush onPushDestroy");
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
}
