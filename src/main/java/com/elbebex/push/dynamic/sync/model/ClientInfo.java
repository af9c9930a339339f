/*
 * ClientInfo carries one client's identity and sync state: app and package identity, device and
 * account ids, versions, a third-party token and a per-priority sequence map. fromContext builds
 * it from the current account, the device and the stored sequences. toJson and fromJson convert it
 * to and from a JSONObject, and toString prints toJson's text. equals first compares every String
 * and int field by reflection in isSameAs, then compares the sequence maps through
 * MessagePriority.compare, while hashCode uses only the package name.
 */
package com.elbebex.push.dynamic.sync.model;

import android.content.Context;
import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.DeviceUtil;
import com.elbebex.push.dynamic.base.AccountManager;
import com.elbebex.push.dynamic.base.config.PushAccount;
import com.elbebex.push.dynamic.base.store.DataStore;
import com.elbebex.push.dynamic.config.ConfigUtil;
import com.elbebex.push.dynamic.connection.MessagePriority;
import com.elbebex.push.dynamic.protocol.connect.ProtocolUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClientInfo {
    private String appId;
    private String pushId;
    private String dhid;
    private String uhid;
    private String channel;
    private String appVerCode;
    private String androidId;
    private String sdkVer;
    private String packageName;
    private String thirdToken;
    /**
     * Zero when the key is absent from JSON; as an int field it is part of the reflective
     * comparison in isSameAs, alongside the String fields.
     */
    private int thirdTokenType;

    /**
     * Maps a MessagePriority priority value to a stored sequence number. It is neither a String
     * nor an int, so isSameAs skips it and equals compares it separately.
     */
    private Map<Integer, Integer> sequenceMap;

    public final String getPushId() {
        return pushId;
    }

    public final void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getDhid() {
        return dhid;
    }

    public final void setDhid(String dhid) {
        this.dhid = dhid;
    }

    public final String getUhid() {
        return uhid;
    }

    public final void setUhid(String uhid) {
        this.uhid = uhid;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getAppVerCode() {
        return appVerCode;
    }

    public final void setAppVerCode(String appVerCode) {
        this.appVerCode = appVerCode;
    }

    public final String getSdkVer() {
        return sdkVer;
    }

    public final void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public final String getAndroidId() {
        return androidId;
    }

    public final void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public final String getThirdToken() {
        return thirdToken;
    }

    public final void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public final int getThirdTokenType() {
        return thirdTokenType;
    }

    public final void setThirdTokenType(int thirdTokenType) {
        this.thirdTokenType = thirdTokenType;
    }

    public final Map<Integer, Integer> getSequenceMap() {
        return sequenceMap;
    }

    public final void setSequenceMap(Map<Integer, Integer> sequenceMap) {
        this.sequenceMap = sequenceMap;
    }

    /**
     * Null fields are left out of the result, since org.json drops a key whose put value is null,
     * and the sequence map is added only when it is non-empty. Any exception stops the filling and
     * returns the partly filled object, which is never null because it is created before the first
     * put.
     */
    public final JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("appId", appId);
            json.put("packageName", packageName);
            json.put("androidId", androidId);
            json.put("pushId", pushId);
            json.put("dhid", dhid);
            json.put("uhid", uhid);
            json.put("appVerCode", appVerCode);
            json.put("sdkVer", sdkVer);
            json.put("channel", channel);
            json.put("thirdToken", thirdToken);
            json.put("thirdTokenType", thirdTokenType);
            if (sequenceMap != null && sequenceMap.size() != 0) {
                json.put("sequenceMap", ConfigUtil.mapToJson(sequenceMap));
            }
        } catch (Exception e) {
            // ignore
        }
        return json;
    }

    /**
     * Returns null for a null argument, when appId or packageName is missing (getString throws and
     * the exception is caught) or empty, or when a later read throws. A missing channel becomes
     * "default" and a missing appVerCode becomes an empty string, while the other missing strings
     * stay null; so an info whose appVerCode is null comes back with an empty string after toJson
     * and fromJson.
     */
    public static ClientInfo fromJson(JSONObject json) {
        ClientInfo ci = null;
        if (json == null) {
            return null;
        }
        try {
            String appId = json.getString("appId");
            String packageName = json.getString("packageName");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(packageName)) {
                ci = new ClientInfo();
                ci.appId = appId;
                ci.packageName = packageName;
                ci.channel = json.optString("channel", "default");
                ci.appVerCode = json.optString("appVerCode");
                ci.sdkVer = json.optString("sdkVer", null);
                ci.androidId = json.optString("androidId", null);
                ci.pushId = json.optString("pushId", null);
                ci.dhid = json.optString("dhid", null);
                ci.uhid = json.optString("uhid", null);
                ci.thirdToken = json.optString("thirdToken", null);
                ci.thirdTokenType = json.optInt("thirdTokenType", 0);
                // optJSONObject gives null when the key is absent, as toJson leaves it for a null
                // or empty map, and sequenceMap then stays null.
                JSONObject seqJson = json.optJSONObject("sequenceMap");
                if (seqJson != null) {
                    ci.sequenceMap = ConfigUtil.jsonToMap(seqJson);
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return ci;
    }

    /**
     * Needs both a current account and a context, otherwise returns null. Identity fields come
     * from the account, the push id from AccountManager, the SDK version from ProtocolUtils and
     * the Android id from the device, while the third-party token and type are read from a newly
     * built AccountManager.ThirdPartyToken.
     */
    public static ClientInfo fromContext(Context context) {
        PushAccount account = AccountManager.getInstance().getAccount();
        if (account == null || context == null) {
            return null;
        }
        ClientInfo ci = new ClientInfo();
        ci.packageName = context.getPackageName();
        ci.appId = account.appId;
        ci.androidId = DeviceUtil.getAndroidId(context);
        ci.channel = account.channel;
        ci.dhid = account.dhid;
        ci.uhid = account.uhid;
        ci.pushId = AccountManager.getPushId();
        ci.sdkVer = ProtocolUtils.getVersion();
        ci.appVerCode = account.appVerCode;

        AccountManager.ThirdPartyToken thirdParty = new AccountManager.ThirdPartyToken();
        ci.thirdToken = thirdParty.token;
        ci.thirdTokenType = thirdParty.type;

        // The map holds entries keyed by the priority values of User_Message and Global_Message,
        // each holding the sequence DataStore has stored for the account's dhid.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        int key = DataStore.getSequence(context, account.dhid, MessagePriority.User_Message);
        map.put(MessagePriority.User_Message.getPriority(), key);
        key = DataStore.getSequence(context, account.dhid, MessagePriority.Global_Message);
        map.put(MessagePriority.Global_Message.getPriority(), key);

        ci.sequenceMap = map;

        return ci;
    }

    /**
     * True only when o is a ClientInfo, isSameAs finds every String and int field equal, and the
     * sequence maps match: the same reference, both null, or MessagePriority.compare returning 0.
     * One null map against a non-null one gives a nonzero result and so false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClientInfo)) {
            return false;
        }

        ClientInfo that = (ClientInfo) o;

        if (!this.isSameAs(that)) {
            return false;
        }

        Map<Integer, Integer> thisMap = this.sequenceMap;
        Map<Integer, Integer> thatMap = that.sequenceMap;
        int result;
        if (thisMap == thatMap) {
            result = 0;
        } else if (thisMap == null) {
            result = thatMap == null ? 0 : -1;
        } else if (thatMap == null) {
            result = 1;
        } else {
            result = MessagePriority.compare(thisMap, thatMap);
        }
        if (result != 0) {
            return false;
        }

        return true;
    }

    /**
     * Equal infos share every String field, so the package name's hash agrees with equals.
     */
    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json.toString();
    }

    /**
     * Walks all declared fields of ClientInfo by reflection, so an added String or int field joins
     * the comparison without further code. Two null Strings are equal, a null against a non-null
     * String differs, and the first differing field returns false. A field whose read throws is
     * logged and skipped, so it counts as matching.
     */
    private boolean isSameAs(ClientInfo that) {
        if (this == that) {
            return true;
        }

        Field[] fields = ClientInfo.class.getDeclaredFields();
        for (Field f : fields) {
            Class<?> fClass = f.getType();
            if (fClass == String.class) {
                f.setAccessible(true);
                try {
                    Object thisVal = f.get(this);
                    String thisStr = thisVal == null ? null : String.valueOf(thisVal);
                    Object thatVal = f.get(that);
                    String thatStr = thatVal == null ? null : String.valueOf(thatVal);
                    if (thisStr == null) {
                        if (thatStr != null) {
                            return false;
                        }
                    } else if (!thisStr.equals(thatStr)) {
                        return false;
                    }
                } catch (Exception e) {
                    PushLog.e(e);
                }
            } else if (fClass == int.class || fClass == Integer.class) {
                f.setAccessible(true);
                try {
                    Object thisVal = f.get(this);
                    // For an Integer field a null value is read as 0, so null and 0 compare equal.
                    int thisInt = thisVal == null ? 0 : (Integer) thisVal;
                    Object thatVal = f.get(that);
                    int thatInt = thatVal == null ? 0 : (Integer) thatVal;
                    if (thisInt != thatInt) {
                        return false;
                    }
                } catch (Exception e) {
                    PushLog.e(e);
                }
            }
        }
        return true;
    }
}
