package com.elbebex.push.common.api;

import android.content.Context;
import android.content.Intent;

/**
 * 推送的动态部分：推送进程的PushService和主进程的SubPushService把各自的生命周期交给它。
 */
public interface IDynamic {

    void onPushCreate(Context context);

    void onPushStartCommand(Intent intent, int flags, int startId);

    void onPushDestroy();

    void onMainCreate(Context context);

    void onMainStartCommand(Intent intent, int flags, int startId);
}
