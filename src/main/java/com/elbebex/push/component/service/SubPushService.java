package com.elbebex.push.component.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.common.api.IDynamic;
import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.ComponentUtil;
import com.elbebex.push.core.dynamic.PushFactory;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.manager.PushManager;

public class SubPushService extends Service {
    private IDynamic dynamicPush;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        AppContextHolder.init(context);

        initPush(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dispatchStartCommand(intent, flags, startId);
        if (intent != null) {
            int event = intent.getIntExtra("EVENT", 0);
            DebugLog.log("SubPushService.onHandleIntent");
            if (event == 9999) {
                CommonUtil.sleep(1000);
                Intent it = new Intent(SubPushService.this, PushService.class);
                it.putExtra("s_i_k_type", 4);
                ComponentUtil.safeStart(this, it, 1);
            } else if (event == 1000) {
                PushManager.getInstance().init(getApplicationContext());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void initPush(Context context) {
        try {
            dynamicPush = PushFactory.create(context);
            dynamicPush.onMainCreate(context);
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

    private synchronized void dispatchStartCommand(Intent intent, int flags, int startId) {
        try {
            dynamicPush.onMainStartCommand(intent, flags, startId);
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

}
