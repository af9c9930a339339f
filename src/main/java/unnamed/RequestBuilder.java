/*
 * Assembles the parameters sent with upgrade requests and wraps them in an encrypted, signed
 * envelope. The constructor reads device identifiers and checks the registration info held by
 * UpgradeManager, failing at once if a required field is empty. addCommonParams adds locale, app
 * version, device and timestamp entries to the caller's map. encryptParams then replaces that
 * map's contents with the encrypted payload, so the calls go construct, addCommonParams,
 * encryptParams.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbebex.push.common.utils.DeviceUtil;
import com.elbebex.push.common.utils.PlatformUtil;
import com.wifi.openapi.common.log.WkLog;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/** 请求组装器 */
public final class RequestBuilder {

    protected Context context;
    protected String imei;
    protected String channelId;
    protected String mac;

    public RequestBuilder(Context context) {
        this.context = context;
        // 设置 imei, mac
        this.imei = DeviceUtil.getPhoneIMEI(this.context);
        this.mac = MacAddressUtils.getMacAddress(this.context);
        // 设置 appid appkey channel
        if (UpgradeManager.getVersionInfo() == null
                || TextUtils.isEmpty(UpgradeManager.getVersionInfo().host)
                || TextUtils.isEmpty(UpgradeManager.getVersionInfo().appId)
                || TextUtils.isEmpty(UpgradeManager.getVersionInfo().appKey)
                || TextUtils.isEmpty(UpgradeManager.getVersionInfo().channel)) {
            // Thrown when the version info is missing or any of host, appId, appKey and channel is
            // empty; the two methods below read those fields.
            throw new UnsupportedOperationException("AppRegInfo is invalid");
        }
        // The channel falls back from userId to the "DC_CHANNEL" app meta-data, then to an empty
        // string, so it is never null.
        channelId = UpgradeManager.getVersionInfo().userId;
        if (TextUtils.isEmpty(channelId)) {
            Bundle metaData = ActivityLauncher.getAppMetaData(this.context);
            channelId = metaData != null ? metaData.getString("DC_CHANNEL") : null;
            if (channelId == null || channelId.length() == 0) {
                channelId = "";
            }
        }
    }

    /** 生成请求 */
    public final HashMap addCommonParams(HashMap paramsMap) {
        // The "appId" entry takes the registration's host value.
        paramsMap.put("appId", UpgradeManager.getVersionInfo().host);
        String language = Locale.getDefault().getLanguage();
        // "cn" for Chinese or an empty language, "en" for anything else; for example, "fr" gives
        // "en".
        paramsMap.put(
                "lang",
                (!TextUtils.isEmpty(language) && !language.equalsIgnoreCase("zh")) ? "en"
                        : "cn");
        // If the package lookup fails, the error is logged and the "version" key is left out.
        try {
            paramsMap.put(
                    "version",
                    String.valueOf(context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0)
                            .versionCode));
        } catch (Exception e) {
            WkLog.e(e);
        }
        paramsMap.put("androidId", DeviceUtil.getAndroidId(UpgradeManager.getContext()));
        paramsMap.put("channelId", channelId);
        // The IMEI is read again on every call; null becomes an empty string.
        imei = DeviceUtil.getPhoneIMEI(context);
        paramsMap.put("imei", imei != null ? imei : "");
        paramsMap.put("mac", mac);
        paramsMap.put("netModel", PlatformUtil.getNetworkType(context));
        paramsMap.put("sdkVer", "2.1.0");
        paramsMap.put("os", "Android");
        paramsMap.put("osVer", Build.VERSION.RELEASE);
        paramsMap.put("osVerCode", String.valueOf(Build.VERSION.SDK_INT));
        paramsMap.put("manuf", Build.MANUFACTURER);
        paramsMap.put("model", Build.MODEL);
        paramsMap.put("ts", System.currentTimeMillis() + "");
        return paramsMap;
    }

    public static HashMap encryptParams(String pid, HashMap params) {

        // The entries are serialized before the clear. The same map object is emptied, refilled
        // and returned, so the caller's map no longer holds the plain entries.
        String jsonParams = new JSONObject(params).toString();
        params.clear();
        try {
            params.put("appId", UpgradeManager.getVersionInfo().host);
            params.put("pid", pid);
            params.put("ed",
                    AesUtils.encryptAes(Uri.encode(jsonParams.trim(), "UTF-8"),
                            UpgradeManager.getVersionInfo().appId,
                            UpgradeManager.getVersionInfo().appKey));
            params.put("et", "a");
            params.put("st", "m");
            params.put("ts", System.currentTimeMillis() + "");
            // Added last, so signParams sees all six other entries.
            params.put("sign",
                    CryptoUtil.signParams(params, UpgradeManager.getVersionInfo().channel));
        } catch (Exception e) {
            // After a failure the map is returned holding only the entries added before it.
            WkLog.e(e);
        }
        return params;
    }
}
