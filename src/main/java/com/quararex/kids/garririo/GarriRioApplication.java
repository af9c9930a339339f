/*
 * Sets up each app process at start. Every process sends a "proactive" event and registers a
 * callback that sends "foreactive" for each created activity except the two push activities. Only
 * the main process then runs AppConfig.init(), schedules a one-off job on MainHandler's handler
 * 5000 ms later, and calls CacheFileUtils.init() right away, so both inits finish before the job
 * starts. The job hands leftover sticky request files to WorkerExecutor, reports the OS version
 * and a screen-size bucket, and moves the old cache folder under external storage into the app's
 * external cache dir.
 */
package com.quararex.kids.garririo;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.elbebex.push.component.activity.PushAssistActivity;
import com.elbebex.push.component.activity.PushNotificationActivity;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.diservice.DiServiceApplication;
import com.wifi.openapi.data.WKData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import unnamed.ActivityLifecycleAdapter;
import unnamed.CacheFileUtils;
import unnamed.AppConfig;
import unnamed.StickyRequestManager;
import unnamed.StickyFileFilter;
import unnamed.StickyRunnable;
import unnamed.MainHandler;
import unnamed.ProcessUtil;
import unnamed.ScreenUtils;
import unnamed.StorageUtils;
import unnamed.WorkerExecutor;

/**
 * 程序入口，提供一些基本的APP运行环境
 */
public class GarriRioApplication extends DiServiceApplication {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();

        // AppConfig.dhid is read here before AppConfig.init() runs below, so this event carries
        // whatever value the field holds at that moment.
        HashMap<String, String> map = new HashMap<>();
        map.put("dhid", AppConfig.dhid);
        WKData.onEvent("proactive", map);

        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // onActivityCreated also fires when an activity is recreated, for example after
                // rotation, so one screen can send several "foreactive" events.
                if (!(activity instanceof PushAssistActivity)
                        && !(activity instanceof PushNotificationActivity)) {
                    HashMap<String, String> mapForeactive = new HashMap<>();
                    mapForeactive.put("dhid", AppConfig.dhid);
                    WKData.onEvent("foreactive", mapForeactive);
                }
            }
        });

        if (ProcessUtil.isMainProcess()) {
            AppConfig.init();
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    StickyRequestManager mover = StickyRequestManager.getInstance();
                    // The existence check comes first because listFiles on a missing folder
                    // returns null; the filtered list is then handed to StickyRunnable on
                    // WorkerExecutor instead of being processed on this handler.
                    if (StickyRequestManager.stickyDir != null && StickyRequestManager.stickyDir.exists()) {
                        File[] files = StickyRequestManager.stickyDir.listFiles(new StickyFileFilter(mover));
                        WorkerExecutor.getExecutor().execute(new StickyRunnable(mover, files));
                    }
                    reportOsVersion();

                    int heightPixels = JalveLinApplication.application.getResources().getDisplayMetrics().heightPixels;
                    int screenW = ScreenUtils.getScreenWidth();
                    // Either dimension may match, so orientation does not matter: a 1280x720
                    // landscape screen has height 720 and still sends "720_1280", while 800 wide
                    // by 1280 high matches nothing and sends "screen.x".
                    if (screenW == 480 || heightPixels == 480) {
                        WKData.onEvent("480_800");
                    } else if (screenW == 720 || heightPixels == 720) {
                        WKData.onEvent("720_1280");
                    } else if (screenW == 1080 || heightPixels == 1080) {
                        WKData.onEvent("1080_1920");
                    } else if (screenW == 1440 || heightPixels == 1440) {
                        WKData.onEvent("1440_2560");
                    } else {
                        WKData.onEvent("screen.x");
                    }

                    File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
                    File src = new File(new File(data, JalveLinApplication.application.getPackageName()), "cache");
                    if (src.exists()) {
                        // The copy runs before the delete, and any exception from the copy skips
                        // the delete, so the source folder is kept whenever the move fails.
                        try {
                            StorageUtils.copyRecursively(src, StorageUtils.getExternalCacheDir(JalveLinApplication.application));
                            StorageUtils.deleteRecursively(src);
                        } catch (IOException e) {
                            Log.e("mvCacheFiles-", String.valueOf(e.getMessage()));
                        } catch (Exception e) {
                            Log.e("mvCacheFiles-", String.valueOf(e.getMessage()));
                        }
                    }
                }
            }, 5000);

            CacheFileUtils.init();
        }
    }

    /**
     * Checks run from the newest version down, so every SDK from P upward is reported as "9.X";
     * SDK 20 (KITKAT_WATCH) gets its own "4.W", and anything lower gets "4.X".
     */
    public static void reportOsVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WKData.onEvent("9.X");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            WKData.onEvent("8.X");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WKData.onEvent("7.X");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.x
            WKData.onEvent("6.X");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WKData.onEvent("5.X");

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            WKData.onEvent("4.X");

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            WKData.onEvent("4.W");

        }

    }
}
