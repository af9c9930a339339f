package com.elbebex.push.dynamic.protocol.connect;

import android.os.SystemClock;
import android.text.TextUtils;

import com.elbebex.push.dynamic.sync.model.ClientInfo;
import com.elbebex.push.dynamic.sync.model.HostList;

import java.util.ArrayList;
import java.util.List;

public final class HostHelper {
    /**
     * Both the package name and the app id must be non-empty.
     */
    public static boolean isClientInfoValid(ClientInfo client) {
        return null != client && !TextUtils.isEmpty(client.getPackageName()) && !TextUtils.isEmpty(client.getAppId());
    }

    /**
     * A null host list counts as expired, so callers refresh it.
     */
    public static boolean isExpired(HostList hostList) {
        if (null == hostList)
            return true;

        // Elapsed time is measured on elapsedRealtime, so createdAt is read as a value on that
        // clock. With createdAt 10000 and timeout 5000, the host list is expired from 15000 on.
        long pastTime = SystemClock.elapsedRealtime() - hostList.createdAt;
        return pastTime >= hostList.timeout;
    }

    /**
     * 从已有endpoint中过滤掉失败次数不少于2的地址
     *
     * @param hostList 可用host
     * @see HostList.Endpoint#failCount
     */
    public static List<HostList.Endpoint> filterHosts(HostList hostList) {
        // Returns null when there are no endpoints at all. It can still return an empty list when
        // every endpoint failed twice or more.
        if (null == hostList || null == hostList.endpoints || hostList.endpoints.isEmpty())
            return null;

        List<HostList.Endpoint> hosts = new ArrayList<HostList.Endpoint>();
        for (HostList.Endpoint host : hostList.endpoints) {
            if (null == host)
                continue;

            if (host.failCount < 2)
                hosts.add(host);
        }
        return hosts;
    }
}
