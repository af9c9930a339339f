/*
 * Resolves the push server address list for the current account and caches it. getHost tries the
 * unexpired in-memory list, then the copy persisted by DataStore, then a login HTTP call, and
 * finally lets a locally configured primary host override the result. loginAndFetch writes, and
 * loadCachedHost reads, the same JSON layout ("epd", "pushId", "token", "sp"). Before storing,
 * "epd" is rewritten from a lifetime in seconds into an absolute millisecond deadline. Logins are
 * throttled to one per minute through lastLoginTime.
 */
package com.elbebex.push.dynamic.protocol.connect;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.elbebex.push.common.http.PushHttp;
import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.common.utils.PlatformUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.base.AccountManager;
import com.elbebex.push.dynamic.base.config.PushAccount;
import com.elbebex.push.dynamic.base.config.ConfigStore;
import com.elbebex.push.dynamic.base.store.DataStore;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.dynamic.base.util.ServerClock;
import com.elbebex.push.dynamic.base.util.SharedPrefs;
import com.elbebex.push.dynamic.sync.model.HostList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送服务地址管理
 */
public final class HostManager {
    private static HostManager instance;

    /**
     * Last result of getHost; a null or expired value forces a new lookup.
     */
    private HostList cachedHost;
    /**
     * elapsedRealtime of the last login that returned retCode 0, used to throttle loginAndFetch.
     */
    private long lastLoginTime;

    private HostManager() {
    }

    public static synchronized HostManager getInstance() {
        if (null == HostManager.instance) {
            HostManager.instance = new HostManager();
        }
        return HostManager.instance;
    }

    /**
     * Saving an empty string makes loadCachedHost find nothing, so the next getHost must log in
     * again or use the primary host.
     */
    public final synchronized void clearCache() {
        cachedHost = null;
        DataStore.saveHostCache(AppContextHolder.getContext(), AccountManager.getDhid(), "");
    }

    /**
     * 用于对外获取地址
     * 
     * @return 推送中心地址
     */
    public final synchronized HostList getHost() {
        // Lookup order: the unexpired in-memory host list, then the stored cache, then a login
        // request when the network is up.
        HostList primary = null;
        HostList hostList = null;
        if (!HostHelper.isExpired(cachedHost))
            return cachedHost;

        DebugLog.log("ready to get host from cache");
        hostList = loadCachedHost();

        if (null == hostList) {
            DebugLog.log("ready to get host from API");
            // With no network the list stays null, but it still flows on, so a configured primary
            // host can be returned without contacting any server.
            if (!PlatformUtil.isNetworkConnected(AppContextHolder.getContext())) {
                DebugLog.log("network disable, connect socket error");
            } else {
                hostList = loginAndFetch();
            }
        }

        /* 优先使用本地配置的主机地址（host:port[:token]） */
        String primaryHost = SharedPrefs.getPrimaryHost();
        // A stored primary host in the form "host:port[:token]" overrides the fetched host list
        // when an account exists. For example "h:8080:t" gives endpoint h port 8080 with token t.
        // "h:8080" gives a null token. A non-numeric port throws NumberFormatException.
        if (AccountManager.getInstance().getAccount() != null && !TextUtils.isEmpty(primaryHost)) {
            String[] primaryHosts = primaryHost.split(":");
            if (primaryHosts != null && primaryHosts.length >= 2) {
                String token = (primaryHosts.length > 2) ? primaryHosts[2] : null;
                List<HostList.Endpoint> endpoints = new ArrayList<HostList.Endpoint>();
                endpoints.add(new HostList.Endpoint(primaryHosts[0], Integer.parseInt(primaryHosts[1])));
                primary = new HostList(endpoints, token, Long.MAX_VALUE);
            }
        }
        if (null != primary) {
            // The override inherits the fetched host list's token when it has none.
            if (TextUtils.isEmpty(primary.token)) {
                if (null != hostList)
                    primary.token = hostList.token;
            }
        } else {
            primary = hostList;
        }

        // A null result is cached too; isExpired treats null as expired, so the next call retries
        // the lookup.
        cachedHost = primary;
        return cachedHost;
    }

    /**
     * 返回当前缓存的地址，不触发刷新
     * 
     * @return 缓存的地址，可能为null
     */
    public final HostList peekHost() {
        // Reads cachedHost without the lock; the result may be null or expired, and nothing is
        // loaded.
        HostList host = null;
        if (null != cachedHost)
            host = cachedHost;
        return host;
    }

    private synchronized HostList loginAndFetch() {
        HostList hostList = null;
        long present = SystemClock.elapsedRealtime();
        // Within 60 000 ms of the last successful login this returns null without a request. For
        // example, a last login at 100 000 and now 150 000 gives 50 000 < 60 000.
        if (present - lastLoginTime < 60 * 1000)
            return null;
        try {
            String endPoint = ConfigStore.getLoginUrl();
            DebugLog.log("login-url:" + endPoint);

            PushAccount account = AccountManager.getInstance().getAccount();
            if (null == account)
                return null;

            JSONObject data = new JSONObject();
            // The body carries os "1", dhid, the pushId when one is stored, and appId.
            // Authorization is the Basic credential from buildAuthHeader.
            JSONUtil.put(data, "os", "1");
            JSONUtil.put(data, "dhid", account.dhid);
            String pushId = DataStore.getPushId(AppContextHolder.getContext(), account.dhid);
            if (!TextUtils.isEmpty(pushId))
                JSONUtil.put(data, "pushId", pushId);
            JSONUtil.put(data, "appId", account.appId);

            PushHttp http = new PushHttp(endPoint);
            http.setHeader("Content-Type", "application/json");
            http.setHeader("Authorization", buildAuthHeader(account));
            String r = http.postString(data.toString());
            DebugLog.log("login-result:" + (TextUtils.isEmpty(r) ? "empty" : "received"));
            if (TextUtils.isEmpty(r))
                return null;

            JSONObject json = new JSONObject(r);
            int retCode = json.optInt("retCd");
            // For example, an "epd" of 300 becomes a ttl of 300 000 ms.
            long ttl = json.optLong("epd") * 1000L; // second to millisecond
            long serverTime = json.optLong("time");
            // A positive server time updates ServerClock before the other checks, so even a failed
            // login can adjust the clock.
            if (serverTime > 0L)
                ServerClock.setServerTime(serverTime);
            String pID = json.optString("pushId");
            if (TextUtils.isEmpty(pID))
                return null;

            // The pushId is saved even when retCode is non-zero, while a missing pushId aborts
            // before retCode is looked at.
            AccountManager.savePushId(pID);
            if (retCode != 0)
                return null;

            this.lastLoginTime = present;
            // A non-positive ttl yields no host list and nothing is stored.
            if (ttl > 0L) {
                // expireAt is absolute ServerClock time. For example, a clock of 1 000 000 and a
                // ttl of 300 000 store "epd" 1 300 000, which loadCachedHost later compares
                // against the current time.
                long expireAt = ServerClock.currentTimeMillis() + ttl;

                String token = json.optString("token");

                List<HostList.Endpoint> endpoints = parseServers(json);
                if (null != endpoints && !endpoints.isEmpty()) {
                    // The in-memory list gets the relative ttl, while the stored JSON gets the
                    // absolute deadline.
                    hostList = new HostList(endpoints, token, ttl);
                    json.remove("epd");
                    json.put("epd", expireAt);
                    DataStore.saveHostCache(AppContextHolder.getContext(), AccountManager.getDhid(), json.toString());
                } else {
                    hostList = null;
                }
            } else {
                hostList = null;
            }
        } catch (Exception e) {
            PushLog.e(e);
        }
        return hostList;
    }

    /**
     * Reads the JSON that loginAndFetch stored for this account's dhid and rebuilds a HostList
     * with the time left until "epd". For example, "epd" 1 300 000 read at 1 100 000 gives 200
     * 000. The pushId is restored even when the entry has expired.
     */
    private static HostList loadCachedHost() {
        try {
            PushAccount account = AccountManager.getInstance().getAccount();
            if (null != account) {
                String result = DataStore.getHostCache(AppContextHolder.getContext(), account.dhid);
                DebugLog.log("cache result : " + (TextUtils.isEmpty(result) ? "empty" : "found"));
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    long expiredDate = json.optLong("epd"); // millisecond
                    String pID = json.optString("pushId");
                    if (TextUtils.isEmpty(pID))
                        return null;

                    AccountManager.savePushId(pID);
                    if (expiredDate > ServerClock.currentTimeMillis()) {
                        String token = json.optString("token");
                        List<HostList.Endpoint> endpoints = parseServers(json);
                        if (null != endpoints && !endpoints.isEmpty()) {
                            return new HostList(endpoints, token, expiredDate - ServerClock.currentTimeMillis());
                        }
                    }
                }
            }
        } catch (Exception e) {
            PushLog.e(e);
        }
        return null;
    }

    /**
     * Builds an HTTP Basic credential by Base64-encoding "appId:appSecret" with NO_WRAP, so the
     * header holds no line break. If encoding fails, the method returns null.
     */
    private static String buildAuthHeader(PushAccount account) {
        String tmp = account.appId + ":" + account.appSecret;
        String header = null;
        try {
            byte[] data = Base64.encode(tmp.getBytes(CommonUtil.getPushCharset()), Base64.NO_WRAP);
            header = "Basic " + new String(data, CommonUtil.getPushCharset());
        } catch (Exception e) {
            // 编码失败时返回null
        }
        return header;
    }

    /**
     * Returns null when "sp" is absent, and otherwise a list that may be empty; entries without an
     * ip or with a non-positive port are skipped. Both callers treat null and empty alike.
     */
    private static List<HostList.Endpoint> parseServers(JSONObject json) {
        List<HostList.Endpoint> endpoints = null;
        JSONArray servers = json.optJSONArray("sp");
        if (null != servers) {
            int size = servers.length();
            endpoints = new ArrayList<HostList.Endpoint>();

            for (int i = 0; i < size; i++) {
                JSONObject server = servers.optJSONObject(i);
                if (null == server)
                    continue;
                String ip = server.optString("ip");
                int port = server.optInt("port");
                if (TextUtils.isEmpty(ip) || port <= 0)
                    continue;
                endpoints.add(new HostList.Endpoint(ip, port));
            }
        }
        return endpoints;
    }
}
