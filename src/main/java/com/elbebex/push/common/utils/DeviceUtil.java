/*
 * Reads device identifiers: the Wi-Fi MAC through MacAddressUtil, the telephony device id and
 * Settings.Secure.ANDROID_ID, and tidies Wi-Fi network strings. Read failures give "" or null
 * instead of throwing.
 */
package com.elbebex.push.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;

public class DeviceUtil {

    public static String getMacAddress(Context context) {
        return  MacAddressUtil.readWifiMacAddress(context);
    }

    /**
     * getDeviceId needs the phone-state permission; a SecurityException when it is missing is
     * caught and "" returned.
     */
    public static String getPhoneIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getDeviceId();
            }
        } catch (Exception e) {
            PushLog.e(e);
        }
        return "";
    }

    /**
     * A BSSID has the MAC address form, so it passes through the same check.
     */
    public static String checkBSSID(String bssid) {
        return checkMacAddress(bssid);
    }

    public static String checkMacAddress(String mac) {
        if ("".equals(mac) || "".equals(mac)) {
            return "";
        }
        return mac;
    }

    public static String checkSSID(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            int len = ssid.length();
            // Wi-Fi APIs report SSIDs in double quotes; one pair is stripped, e.g. "\"Home\""
            // becomes "Home". The len > 1 test stops a lone quote from reaching substring(1, 0),
            // which would throw.
            if (len > 1 && ssid.charAt(0) == '\"' && ssid.charAt(len - 1) == '\"') {
                ssid = ssid.substring(1, len - 1);
            }
        }
        if (TextUtils.isEmpty(ssid) || ssid.startsWith("") || ssid.startsWith("")
                || ssid.equalsIgnoreCase("<unknown ssid>") || ssid.equalsIgnoreCase("null")) {
            return "";
        }
        return ssid.replaceAll("", "*");
    }

    /**
     * Both a null context and a failed settings read give null.
     */
    public static String getAndroidId(Context context) {
        if(context == null){
            return null;
        }
        try {

           String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId;
        } catch (Throwable e) {
        }
        return null;
    }
}
