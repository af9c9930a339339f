/*
 * Application subclass that publishes itself through static fields as soon as attachBaseContext
 * runs and registers a NetWorkReceiver for connectivity broadcasts there. It also counts live
 * activities through lifecycle callbacks added in onCreate.
 */
package com.quararex.kids.jalvelin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.quararex.kids.jalvelin.receiver.NetWorkReceiver;

import unnamed.ActivityLifecycleAdapter;

public class JalveLinApplication extends Application {

    private static JalveLinApplication instance;

    public static Application application;

    // 当前存活的Activity数量
    public int activityCount;

    /**
     * The statics are set here, before onCreate, so getInstance and getContext return this object
     * from then on and null before it.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        application = this;

        // 注册网络监听广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered dynamically on the application itself, so the receiver lasts for the
        // application's lifetime.
        this.registerReceiver(new NetWorkReceiver(), intentFilter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Rises on each create and falls on each destroy, so 0 means no activity object is
                // alive.
                activityCount++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
            }
        });
    }

    public static JalveLinApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

}
