package com.elbebex.push.dynamic.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.common.utils.AppUtil;
import com.elbebex.push.common.utils.DeviceUtil;
import com.elbebex.push.dynamic.base.config.PushAccount;
import com.elbebex.push.dynamic.base.store.DataStore;

/**
 * The push account: the app's push id and secret from its manifest meta-data (PUSH_APP_ID,
 * PUSH_APP_SECRET, DC_CHANNEL), the device id, and the push id the server gave.
 */
public final class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private PushAccount account;

    public static AccountManager getInstance() {
        return instance;
    }

    /** Null until the app's meta-data and the device id are both known. */
    public synchronized PushAccount getAccount() {
        if (account == null) {
            Context context = AppContextHolder.getContext();
            Bundle meta = null;
            try {
                meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } catch (Exception e) {
            }
            String dhid = DeviceUtil.getAndroidId(context);
            if (meta == null || TextUtils.isEmpty(meta.getString("PUSH_APP_ID")) || TextUtils.isEmpty(dhid)) {
                return null;
            }
            PushAccount a = new PushAccount();
            a.dhid = dhid;
            a.appId = meta.getString("PUSH_APP_ID");
            a.appSecret = meta.getString("PUSH_APP_SECRET");
            a.channel = meta.getString("DC_CHANNEL", "default");
            a.appVerCode = String.valueOf(AppUtil.getAppVersionCode(context));
            account = a;
        }
        return account;
    }

    /** The local socket names the apps sharing one connection meet at. */
    public String[] getServers() {
        PushAccount a = getAccount();
        return a == null ? null : new String[]{"com.elbebex.push.local." + a.appId};
    }

    public static String getDhid() {
        PushAccount a = getInstance().getAccount();
        return a == null ? null : a.dhid;
    }

    public static String getUserId() {
        return getDhid();
    }

    public static String getPushId() {
        return DataStore.getPushId(AppContextHolder.getContext(), getDhid());
    }

    public static void savePushId(String pushId) {
        DataStore.savePushId(AppContextHolder.getContext(), getDhid(), pushId);
    }

    /** A token from another push channel; this app has none. */
    public static final class ThirdPartyToken {
        public String token;
        public int type;
    }
}
