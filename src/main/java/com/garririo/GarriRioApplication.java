/*
 * Reports device-id statistics and schedules file cleanup at application start.
 * DeviceIdManager.init() runs first, so DeviceIdManager.dhid is set before any event reads it. A
 * "proactive" event is sent once in onCreate, and a "foreactive" event is sent each time any
 * activity is created. Eight seconds later the main handler lists FileCleaner.directory and passes
 * the matching files to an executor.
 */
package com.garririo;

import android.app.Activity;
import android.os.Bundle;

import com.diservice.DiServiceApplication;
import com.wifi.openapi.data.WKData;

import java.io.File;
import java.util.HashMap;

import unnamed.AppExecutors;
import unnamed.DeviceIdManager;
import unnamed.FileCleaner;
import unnamed.FileCleaner$1;
import unnamed.FileCleaner$2;
import unnamed.HandlerUtils;
import unnamed.SimpleActivityLifecycleCallbacks;

public class GarriRioApplication extends DiServiceApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        /** configure statistics */
        DeviceIdManager.init();
        // The double-brace anonymous HashMap holds a single "dhid" entry, read when the event is
        // built.
        WKData.onEvent("proactive", new HashMap<String, String>(){
            {
                put("dhid", DeviceIdManager.dhid);
            }
        });

        GarriRioApplication.this.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks(){
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A new map is built on every activity creation, so each event carries the dhid
                // value current at that moment.
                WKData.onEvent("foreactive", new HashMap<String, String>(){
                    {
                        put("dhid", DeviceIdManager.dhid);
                    }
                });
            }
        });

        /** Do some clean work */
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                FileCleaner cleaner = FileCleaner.getInstance();
                // Cleanup is skipped when the directory is unset or missing. The listing through
                // the FileCleaner$1 filter runs on the main thread, and only the resulting array
                // goes to AppExecutors.
                if (FileCleaner.directory != null && FileCleaner.directory.exists()) {
                    File[] files = FileCleaner.directory.listFiles(new FileCleaner$1(cleaner));
                    AppExecutors.getInstance().execute(new FileCleaner$2(cleaner, files));
                }
            }
        }, 8 * 1000);
    }
}
