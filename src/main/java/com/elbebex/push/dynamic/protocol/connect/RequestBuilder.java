/*
 * Assembles the protobuf RegisterRequest sent to the push server from three parts. A header holds
 * the sender id, type, SDK level and brand. A RegisterInfo is filled from the app's ClientInfo,
 * stored per-priority receive counts and the account. A Profile holds contact and network details.
 * Optional string fields are set only when non-empty, so absent values are left unset rather than
 * filled with empty strings.
 */
package com.elbebex.push.dynamic.protocol.connect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import com.elbebex.push.common.utils.DeviceUtil;
import com.elbebex.push.common.utils.PlatformUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.base.AccountManager;
import com.elbebex.push.dynamic.base.config.PushAccount;
import com.elbebex.push.dynamic.base.config.ConfigStore;
import com.elbebex.push.dynamic.base.store.DataStore;
import com.elbebex.push.dynamic.connection.MessagePriority;
import com.elbebex.push.dynamic.sync.model.ClientInfo;
import com.elbebex.push.dynamic.notification.NotificationTextHelper;
import com.elbebex.push.dynamic.proto.PushProtos.RegisterRequest;
import com.elbebex.push.dynamic.proto.PushProtos.AccountInfo;
import com.elbebex.push.dynamic.proto.PushProtos.Profile;
import com.elbebex.push.dynamic.proto.PushProtos.RegisterInfo;

/**
 * 请求构造工具类
 */
public final class RequestBuilder {

    /**
     * 构建Register请求
     * 
     * @return Register请求
     */
    public static RegisterRequest buildRegisterRequest(String senderId, boolean unreg) {
        RegisterRequest request = new RegisterRequest();
        // SENDER ID
        if (!TextUtils.isEmpty(senderId)) {
            request.setSenderId(senderId);
        }

        request.setType(1);
        // SDK_INT
        request.setSdkInt(Build.VERSION.SDK_INT);
        // DEVICE
        request.setBrand(Build.BRAND);

        RegisterInfo message = new RegisterInfo();
        // When ClientInfo.fromContext returns null, an empty RegisterInfo is still attached, and
        // only the header and the profile carry data.
        ClientInfo client = ClientInfo.fromContext(AppContextHolder.getContext());
        // Long.parseLong requires a numeric push id; a null or non-numeric value throws
        // NumberFormatException out of this method, because nothing here catches it.
        if (client != null) {
            // 服务返回的推送通道ID
            message.setPushId(Long.parseLong(client.getPushId()));
            // 此设备ID
            String dhid = client.getDhid();
            if (!TextUtils.isEmpty(dhid)) {
                message.setDhid(dhid);
            }
            // 注册的应用ID
            message.setAppId(client.getAppId());
            // 注册的SDK版本号
            message.setSdkVersion(ProtocolUtils.getVersion());
            // 当前用户的UHID
            String uhid = client.getUhid();
            if (!TextUtils.isEmpty(uhid)) {
                message.setUhid(uhid);
            }
            // 当前应用的版本号
            String versionCode = client.getAppVerCode();
            if (!TextUtils.isEmpty(versionCode)) {
                message.setAppVersionCode(versionCode);
            }
            // 当前设备渠道
            String channel = client.getChannel();
            if (!TextUtils.isEmpty(channel)) {
                message.setChannel(channel);
            }
            // ANDROID ID
            String androidId = client.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                message.setAndroidId(androidId);
            }
            // 各消息等级的累计接收数
            for (MessagePriority m : MessagePriority.values()) {
                // Adds one item per MessagePriority value, holding the count DataStore has stored
                // for this dhid and priority, so the server sees cumulative receipts per level.
                int push = DataStore.getPushCount(AppContextHolder.getContext(), client.getDhid(), m);
                RegisterInfo.Item item = new RegisterInfo.Item();
                // 消息等级
                item.setId(m.getPriority());
                // 累计接收数
                item.setValue(push);
                message.addItems(item);
            }

            // 账户信息
            PushAccount account = AccountManager.getInstance().getAccount();
            AccountInfo accountInfo = new AccountInfo();
            // Account fields are sent only when id, type and token are all non-empty. Otherwise an
            // empty accountInfo is still attached.
            if (account != null && !TextUtils.isEmpty(account.accountId)) {
                if (!TextUtils.isEmpty(account.accountType) && !TextUtils.isEmpty(account.accountToken)) {
                    accountInfo.setAccountId(account.accountId);
                    accountInfo.setAccountType(account.accountType);
                    accountInfo.setAccountToken(account.accountToken);
                }
            }
            message.setAccount(accountInfo);

            // Whether notifications are enabled is sent as 1 or 0.
            message.setNotifyEnabled(NotificationTextHelper.areNotificationsEnabled(AppContextHolder.getContext()) ? 1 : 0);
        }
        request.setRegisterInfo(message);

        // The profile is built and attached even when client info is missing.
        request.setProfile(buildProfile(AppContextHolder.getContext()));
        return request;
    }

    /**
     * 构建Profile
     *
     * @param context
     *            上下文
     * @return Profile
     */
    private static Profile buildProfile(Context context) {
        // Contact fields come from ConfigStore and network fields from the current connection.
        // SSID and BSSID are looked up only when the network type is "w".
        Profile profile = new Profile();
        String phone = ConfigStore.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            profile.setPhone(phone);
        }
        String mail = ConfigStore.getInstance().getMail();
        if (!TextUtils.isEmpty(mail)) {
            profile.setMail(mail);
        }

        // 网络情况
        String netType = PlatformUtil.getNetworkType(context);
        if (!TextUtils.isEmpty(netType)) {
            profile.setNetType(netType);
        }

        String ssid = "";
        String bssid = "";
        // For any other network type, ssid and bssid stay empty and are never set. The DeviceUtil
        // checks may return null, which is mapped back to empty so the isEmpty tests below skip
        // that field.
        if ("w".equals(netType)) {
            WifiInfo wifi = PlatformUtil.getConnectionWifiInfo(context);
            if (wifi != null) {
                ssid = DeviceUtil.checkSSID(wifi.getSSID());
                bssid = DeviceUtil.checkBSSID(wifi.getBSSID());
            }
            if (ssid == null) {
                ssid = "";
            }
            if (bssid == null) {
                bssid = "";
            }
        }

        if (!TextUtils.isEmpty(bssid)) {
            profile.setBssid(bssid);
        }

        if (!TextUtils.isEmpty(ssid)) {
            profile.setSsid(ssid);
        }

        return profile;
    }

}
