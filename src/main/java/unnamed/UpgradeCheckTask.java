/*
 * Asks the server in the background whether an upgrade exists for a check point, then reports the
 * parsed result on the main thread. doInBackground builds fresh encrypted parameters through
 * RequestBuilder and posts them to the test or production endpoint. If that post throws, it
 * retries once through a fixed address for the host. A non-empty reply is parsed into upgradeInfo,
 * which stays null on an empty reply or bad JSON, and onPostExecute passes it to UpgradeManager
 * and the callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.wifi.openapi.common.log.WkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务: 去后台请求升级信息
 */
public final class UpgradeCheckTask extends AsyncTask<Void, Void, Integer> {

    private UpgradeInfo upgradeInfo;
    private String checkPoint;
    //回调
    private UpgradeCallback callback;
    /**
     * Maps a host name to a fixed address for the retry; hosts not listed here are retried at the
     * same URL.
     */
    private Map hostIps = new HashMap();

    public UpgradeCheckTask(String checkPoint, UpgradeCallback callback) {
        super();
        this.callback = callback;
        this.checkPoint = checkPoint;
        hostIps.put("api-open.example", "203.0.113.5");
        hostIps.put("api-opentest.example", "203.0.113.118");
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        // onPostExecute does not read this status code; it relies only on upgradeInfo.
        return requestUpgrade();
    }

    // 组装请求参数
    private HashMap buildRequestParams() {
        // 组装 checkPoint
        HashMap paramsMap = new HashMap();
        paramsMap.put("checkPoint", checkPoint);
        // 添加公共参数并加密
        RequestBuilder builder = new RequestBuilder(UpgradeManager.getContext());
        // A new RequestBuilder per call, so every attempt carries a fresh timestamp and signature.
        // Invalid registration info throws here, and the callers' catch blocks absorb it.
        return RequestBuilder.encryptParams("OP0001", builder.addCommonParams(paramsMap));
    }

    /** 请求升级数据 */
    private Integer requestUpgrade() {

        String reqUrl = null;
        // true selects the test endpoint.
        if (UpgradeFlags.getFlag()) {
            reqUrl = "https://api-opentest.example/command/sec.do";
        } else {
            reqUrl = "https://api-open.example/command/sec.do";
        }
        String result = "";
        try {
            result = HttpClient.post(reqUrl, HttpClient.encodeParams(buildRequestParams()), "");
        } catch (Exception e) {
            // Any exception, including one from building the parameters, leads to exactly one
            // retry.
            result = requestWithHostFallback(reqUrl);
        }
        WkLog.d("get result from server " + result);
        // 1 when the reply parsed as JSON, 10 when it was empty, 30 when parsing failed.
        int newUpgrade;
        // 服务器返回了升级协议
        if (!TextUtils.isEmpty(result)) {
            try {
                // 解析协议
                JSONObject obj = new JSONObject(result);
                // Any JSON object counts as a reply, whatever retCd says; missing keys take the
                // opt defaults, an empty string or zero. The callback checks resultCode later.
                upgradeInfo = new UpgradeInfo();
                upgradeInfo.alertMessage = obj.optString("upgradeBody");
                upgradeInfo.alertStyle = obj.optInt("style");
                upgradeInfo.alertTitle = obj.optString("upgradeTitle");
                upgradeInfo.apkMD5 = obj.optString("md5");
                upgradeInfo.apkSize = obj.optLong("size");
                upgradeInfo.cancelString = obj.optString("cancelTitle");
                upgradeInfo.checkPoint = obj.optString("checkPoint");
                upgradeInfo.upgradeHint = obj.optString("confirmTitle");
                upgradeInfo.downloadStyle = obj.optInt("processStyle");
                upgradeInfo.downloadUrl = obj.optString("url");
                upgradeInfo.resultCode = obj.optString("retCd");
                upgradeInfo.retMsg = obj.optString("retMsg");
                upgradeInfo.strategyOrder = obj.optInt("seq");
                upgradeInfo.versionCode = obj.optInt("versionCode");
                upgradeInfo.versionName = obj.optString("versionName");
                newUpgrade = 1;
                EventTracker.trackEvent("upgrade_1005");
            } catch (JSONException e) {
                upgradeInfo = null;
                newUpgrade = 30;
                EventTracker.trackEvent("upgrade_1006");
            }
        } else {
            newUpgrade = 10;
            EventTracker.trackEvent("upgrade_1004");
        }

        return newUpgrade;
    }

    private String requestWithHostFallback(String reqUrl) {
        String result = "";
        // 请求失败时改用域名对应的固定 IP 重试
        String host = Uri.parse(reqUrl).getHost();
        try {
            String targetUrl = reqUrl;
            String hostIp = (String) hostIps.get(host);
            if (!TextUtils.isEmpty(hostIp)) {
                // The URL keeps its path and only the host is swapped for the mapped address. The
                // original host is passed as the third argument, where the first attempt passed an
                // empty string.
                targetUrl = reqUrl.replaceFirst(host, hostIp);
            }
            result = HttpClient.post(targetUrl, HttpClient.encodeParams(buildRequestParams()), host);
        } catch (Exception e) {
            // On failure, the error class and message are tracked under "upgrade_1036". The empty
            // result returned is then counted by requestUpgrade as no reply.
            HashMap errInfo = new HashMap();
            String errName = e.getClass().getName();
            WkLog.e("errName " + errName + " errMsg " + e.getMessage());
            errInfo.put("ErrName", errName);
            errInfo.put("ErrMsg", e.getMessage());
            EventTracker.trackUpgradeEvent(errInfo, "upgrade_1036");
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // UpgradeManager is told only when a downloader is registered. The callback is called
        // every time, possibly with null.
        if (UpgradeManager.getDownloader() != null) {
            UpgradeManager.toUpgradeResult(upgradeInfo);
        }
        callback.onUpgradeResult(upgradeInfo);
    }
}
