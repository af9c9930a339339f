/*
 * Static helpers that ask the package manager, activity manager and the power and keyguard
 * services about the running app: install state, version details, default language, whether its UI
 * is in front, and which processes exist or run. isPushRunning chains getProcessName, which reads
 * the manifest process of a named service, into isRunning, which scans running processes for that
 * name. Most methods catch every exception and return a neutral value (false, -1, "" or null), so
 * callers see only the fallback, never the error. Failures in the system-service queries are
 * logged through PushLog.
 */
package com.elbebex.push.common.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;

import java.util.List;
import java.util.Locale;

public class AppUtil {

    /**
     * getPackageInfo throws when the package is not installed; the empty catch turns that into a
     * null PackageInfo and so into false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        return packageInfo != null;
    }

    /**
     * Gives the language code of the JVM default locale, e.g. "en" for an English-US locale, or ""
     * when the locale has none.
     */
    public static String getLang() {

        String lang = "";
        Locale l = Locale.getDefault();
        String s = l.getLanguage();
        if (TextUtils.isEmpty(s))
            return "";
        if (s.equalsIgnoreCase("")) {
            return "";
        }
        lang = s;
        return lang;
    }

    /**
     * Reads the versionName of this app's own package; a null name, an empty name and a failed
     * lookup all give "".
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * -1 is what callers get when the lookup of this app's own package fails.
     */
    public static int getAppVersionCode(Context context) {
        int version = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {

        }
        return version;
    }

    /**
     * Foreground here needs three things in order: screen on, keyguard not restricting input, and
     * the top activity of the newest task belonging to this package. The screen and lock checks
     * come first so an app left on top behind a lock screen counts as background. An empty task
     * list throws on get(0), which is caught and gives false.
     */
    public static boolean isAppForeground(Context context) {

        try {
            if (!isScreenOn(context))
                return false;
            if (isKeyguardLocked(context))
                return false;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String cmpNameTemp = am.getRunningTasks(1).get(0).topActivity.getPackageName();
            if (cmpNameTemp != null) {
                if (cmpNameTemp.equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return false;
    }

    /**
     * A failure gives false, which makes isAppForeground report background.
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return false;
    }

    /**
     * A failure gives false, so the device is then treated as unlocked.
     */
    private static boolean isKeyguardLocked(Context context) {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return false;
    }

    /**
     * Matches this process's pid against the running app processes and returns that entry's name,
     * or null when none matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;

    }

    /**
     * ApplicationInfo.processName is the manifest's default process name; a null context gives
     * null.
     */
    public static String getMainProcessName(Context context) {
        String mainProcessName = null;
        try {
            if (null != context) {
                mainProcessName = context.getApplicationInfo().processName;
            }
        } catch (Exception ex) {
            PushLog.e(ex);
        } finally {
            // fall back to the package name, which is the default main process name
            if (mainProcessName == null && context != null) {
                mainProcessName = context.getPackageName();
            }
        }
        return mainProcessName;
    }

    /**
     * Compares names exactly and case-sensitively; a null context, a null process list, a null
     * processName argument or any exception all give false.
     */
    public static boolean isRunning(Context context, String processName) {

        if (null != context) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (null != processes) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.processName.equals(processName)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                PushLog.e(e);
            }
        }
        return false;
    }

    /**
     * If PushService is not declared in the manifest, getProcessName returns null and isRunning
     * then gives false.
     */
    public static boolean isPushRunning(Context context) {
        if (null != context) {
            String processName = getProcessName(context, "com.elbebex.push.component.service.PushService");
            return isRunning(context, processName);
        }
        return false;
    }

    /**
     * className must be the fully qualified name as held in ServiceInfo.name; when the package
     * declares no services the array is null, the loop throws, and the caught error gives null.
     */
    public static String getProcessName(Context context, String className) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            ServiceInfo[] services = pkgInfo.services;
            for (ServiceInfo service : services) {
                if (service.name.equals(className)) {
                    return service.processName;
                }
            }
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return null;
    }

}
