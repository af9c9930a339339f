package com.elbebex.push.component.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.common.api.IDynamic;
import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.ComponentUtil;
import com.elbebex.push.component.activity.PushAssistActivity;
import com.elbebex.push.core.dynamic.PushCallbackRegistry;
import com.elbebex.push.core.dynamic.PushFactory;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.support.PushConfig;

/**
 * Push 入口服务，接受所有命令
 *
 */
public class PushService extends Service {
    private IDynamic dynamicPush;
    private Context appContext;
    private BroadcastReceiver screenOffReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        long sleep = PushConfig.getInstance(appContext).getLong("push-sleep");
        if (sleep > 0) {
            CommonUtil.sleep(sleep);
        }
        AppContextHolder.initPushProcess(appContext);
        initPush(appContext);

        /**
         * 提升优先级
         */
        PushLog.d("try to increase patch process priority");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Notification notification = new Notification();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    startForeground(-19871201, notification);
                } else if (!ComponentUtil.isServiceRegisted(appContext, PushInnerService.class.getName())) {
                    DebugLog.log("PushInnerService class not registed!");
                } else {
                    startForeground(-19871201, notification);
                    startService(new Intent(this, PushInnerService.class));
                }
            } catch (Throwable e) {
                PushLog.e("try to increase patch process priority error:" + e);
            }
        }


        // screen off receiver
        if (ComponentUtil.isActivityRegisted(getApplicationContext(), PushAssistActivity.class.getName())) {
            if (screenOffReceiver == null) { // 创建监听
                screenOffReceiver = new ScreenOffReceiver(this);
            } else {
                ComponentUtil.unregisterReceiver(this, screenOffReceiver);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            ComponentUtil.registerReceiver(this, screenOffReceiver, filter);
        }
        DebugLog.log("PushService onCreate...");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dispatchStartCommand(intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        destroyPush();
        if (screenOffReceiver != null) {
            ComponentUtil.unregisterReceiver(this, screenOffReceiver);
        }
        super.onDestroy();
    }

    public static class PushInnerService extends Service {
        @Override
        public void onCreate() {
            DebugLog.log(PushInnerService.class.getName() + " init…");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    startForeground(-19871201, new Notification());
                } catch (Throwable e) {
                    PushLog.e("InnerService set service for push exception:" + e);
                }
                new Thread(new InnerServiceStopper(this)).start();
            }
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            DebugLog.log(PushInnerService.class.getName() + " destroy…");
            super.onDestroy();
        }
    }

    private synchronized void initPush(Context context) {
        try {
            dynamicPush = PushFactory.create(context);
            dynamicPush.onPushCreate(context);
        } catch (Throwable e) {
            PushLog.e(e);
        }
        PushCallbackRegistry.register(new RestartListener(this));
    }


    private synchronized void dispatchStartCommand(Intent intent, int flags, int startId) {
        try {
            dynamicPush.onPushStartCommand(intent, flags, startId);
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

    private synchronized void destroyPush() {
        try {
            dynamicPush.onPushDestroy();
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

}
