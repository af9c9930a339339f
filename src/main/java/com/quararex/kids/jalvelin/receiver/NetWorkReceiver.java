/*
 * Turns connectivity broadcasts into EventBus events. When a Wi-Fi or mobile network reports
 * connected and available, it posts an IntHolder whose value depends on what NetworkUtils reports.
 * Disconnections and other network types post nothing.
 */
package com.quararex.kids.jalvelin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

import unnamed.IntHolder;
import unnamed.NetworkUtils;

public class NetWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // "networkInfo" is the extra key behind ConnectivityManager.EXTRA_NETWORK_INFO; a
            // missing extra ends handling silently.
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            if (null != networkInfo) {
                NetworkInfo.State state = networkInfo.getState();
                // Requires both the CONNECTED state and availability; a network that is still
                // connecting or is suspended falls to the disconnect branch.
                boolean isConnected = state == NetworkInfo.State.CONNECTED && networkInfo.isAvailable();
                if (isConnected) {
                    // Only Wi-Fi and mobile types go on, and if NetworkUtils reports neither as
                    // connected, nothing is posted.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //WIFI网络或者数据网络
                        String name = getNetworkName(networkInfo.getType());
                        String msg = name + "连上";

                        // The posted value comes from NetworkUtils, not from the intent's network
                        // type. Mobile is checked first, so if both report connected, 1 is posted.
                        if (NetworkUtils.isMobileConnected()) {
                            //连接了移动数据
                            EventBus.getDefault().post(new IntHolder(1));
                        } else if (NetworkUtils.isWifiConnected()) {
                            //连接了wifi
                            EventBus.getDefault().post(new IntHolder(2));
                        }
                    }
                } else {
                    String name = getNetworkName(networkInfo.getType());
                    String msg = name + "断开";
                }
            }
        }
    }

    /**
     * Returns an empty string for any type other than mobile or Wi-Fi.
     */
    private static String getNetworkName(int type) {
        String name = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            name = "数据网络";

        } else if (type == ConnectivityManager.TYPE_WIFI) {
            name = "WIFI网络";

        }
        return name;
    }
}
