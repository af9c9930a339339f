package com.jalvelin;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalvelin.receiver.NetWorkReceiver;

public class JalveLinApplication extends Application {

    private static Application instance;

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before anything else so getInstance() can be used during the rest of
        // attachBaseContext; it returns null until this runs.
        instance = this;

        // 注册网络监听广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered once per process and never unregistered in this class, so the receiver lives
        // as long as the application.
        this.registerReceiver(new NetWorkReceiver(), intentFilter);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public static Application getInstance() {
        return instance;
    }

}
