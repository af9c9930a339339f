/*
 * Reacts to connectivity broadcasts. When the attached network info reports a Wi-Fi or mobile
 * network as connected and available, it posts a NetworkChangeEvent through axo.a(). The event
 * carries 1 if NetworkUtils reports Wi-Fi and 2 if it reports mobile. Disconnects and other
 * network types post nothing.
 */
package com.jalvelin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.NetworkChangeEvent;
import unnamed.NetworkUtils;
import unnamed.axo;

/**
 * 监听网络变化的广播接收器
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            //检查网络的可用性
            NetworkInfo netInfo = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without the network-info extra is ignored.
            if (null != netInfo) {
                // 判断wifi是否要连接上或者是连接
                if (NetworkInfo.State.CONNECTED == netInfo.getState()
                        && netInfo.isAvailable()) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        new StringBuilder().append(getNetworkName(netInfo.getType())).append("连上");
                        // The event code comes from NetworkUtils' current state, not from
                        // netInfo's type, and Wi-Fi is checked first, so if both report connected
                        // the event carries 1.
                        if (NetworkUtils.isWifiConnected()) {
                            axo.a().c(new NetworkChangeEvent(1));
                        } else if (NetworkUtils.isMobileConnected()) {
                            axo.a().c(new NetworkChangeEvent(2));
                        }
                    }
                } else {
                    new StringBuilder().append(getNetworkName(netInfo.getType())).append("断开");
                }
            }
        }
    }

    /**
     * Returns an empty string for any type other than Wi-Fi or mobile.
     */
    private static String getNetworkName(int state) {
        String name = "";
        switch (state) {
            case ConnectivityManager.TYPE_WIFI:
                name = "WIFI网络";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                name = "数据网络";
                break;
        }
        return name;
    }

}
