/*
 * Wrappers that start activities or services, send broadcasts, and register or unregister
 * receivers, turning any exception into false or null. Two lookups scan this app's own manifest
 * for a declared activity or service class. ComponentType codes pick which start call safeStart
 * makes.
 */
package com.elbebex.push.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.elbebex.push.common.log.PushLog;

public class ComponentUtil {

    /**
     * Integer codes passed as safeStart's type argument.
     */
    public interface ComponentType {
        int ACTIVITY = 0;
        int SERVICE = 1;
        int BROADCAST = 2;
    }

    /**
     * For activities and broadcasts, true means the call returned without throwing; for services,
     * only a non-null ComponentName, meaning a service was found, gives true. A type outside the
     * three codes calls nothing and returns false.
     */
    public static boolean safeStart(Context context, Intent intent, int type) {
        try {
            if (type == ComponentType.ACTIVITY) {
                context.startActivity(intent);
                return true;
            } else if (type == ComponentType.SERVICE) {
                return context.startService(intent) != null;
            } else if (type == ComponentType.BROADCAST) {
                context.sendBroadcast(intent);
                return true;
            }
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return false;
    }

    /**
     * Returns the sticky intent matching filter, or null when there is none or registration
     * throws.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            return context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; swallowing
     * it lets callers unregister more than once.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * Compares fully qualified names with each declared activity; a package with no activities has
     * a null array, so the loop throws and the result is false.
     */
    public static boolean isActivityRegisted(Context context, String className) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activies = pkgInfo.activities;
            for (ActivityInfo activity : activies) {
                if (activity.name.equals(className)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return false;
    }

    /**
     * Same manifest scan as getProcessName in AppUtil, but it reports presence instead of the
     * process name.
     */
    public static boolean isServiceRegisted(Context context, String className) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            ServiceInfo[] services = pkgInfo.services;
            for (ServiceInfo service : services) {
                if (service.name.equals(className)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return false;
    }

}
