/*
 * Queries Android system services for the state of the active network and of the current Wi-Fi
 * connection. The network checks share getNetworkInfo, which returns null for a null context, a
 * missing ConnectivityManager or any thrown error. Each public method maps that null to its own
 * default instead of failing.
 */
package com.elbebex.push.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elbebex.push.common.log.PushLog;

public class PlatformUtil {

	public static String getNetworkType(Context context) {
		// Reports "w" only for an active Wi-Fi network. Mobile, any other network type, no network
		// and a null context all give "g".
		String result = "g";
		if (context != null) {
			NetworkInfo activeNetwork = getNetworkInfo(context);
			if (activeNetwork != null) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					result = "g";
				} else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					result = "w";
				}
			}
		}
		return result;
	}
	
	public static boolean isWifiNetwork(Context context) {
		if (context != null) {
			NetworkInfo activeNetwork = getNetworkInfo(context);
			return (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
		}
		return false;
	}
	
	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		if (context != null) {
			NetworkInfo activeNetwork = getNetworkInfo(context);
			// A network that is still connecting counts as connected here.
			result = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
		}
		return result;
	}
	
	/**
	 * 获取网络信息
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo activeNetwork = null;
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null) {
				    activeNetwork = cm.getActiveNetworkInfo();
				}
			} catch (Throwable e) {
				
				PushLog.e(e);
			}
		}
		return activeNetwork;
	}
	
	public static WifiInfo getConnectionWifiInfo(Context context) {
		// Unlike the other methods, this one does not check context for null. A null context
		// throws inside the try, the error is logged, and the result is null.
		WifiInfo wifi = null;
		try {
			WifiManager wifiman = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiman != null) {
				wifi = wifiman.getConnectionInfo();
			}
		} catch (Throwable e) {
			PushLog.e(e);
		}
		return wifi;
	}
}
