/*
 * Builds requests for the content service and for a separate encrypted endpoint, then hands them
 * to HttpApi or to the sticky queue, and handles the response itself in a few calls. The static
 * initializer registers appId and dhid with HttpApi and assembles every endpoint URL from PROTOCOL
 * and HOST, so all URL constants exist before any method runs. The GET helpers pass a small
 * parameter map and the caller's callback straight through. The four device calls share one
 * envelope: device fields become a JSON payload, the map is cleared, then refilled with the
 * encrypted payload, a few plain fields and a signature. requestDhid, getHotKeywords, getAllConfig
 * and getSettings consume their own responses and write to AppConfig, ProfileStore, ConfigManager
 * or EventBus.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quararex.kids.garririo.model.ConfigBean;
import com.quararex.kids.garririo.model.SearchHotKeywordsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request helpers for the content service. Results come back through a ResponseCallback or
 * go out via the sticky queue.
 */
public final class CacheFileUtils {

    /**
     * PROTOCOL and HOST are read only by the static initializer, and the URL constants built from
     * them are final, so reassigning these fields afterwards would not change any URL.
     */
    private static String PROTOCOL = "https://";
    private static String HOST = "content.service.example";

    /**
     * Every URL constant is final and is assigned exactly once in the static block, which runs
     * before any static method here can use it.
     */
    private static final String CHECK_UPDATE_URL;

    private static final String TAB_LIST_URL;
    private static final String ALBUM_LIST_URL;
    private static final String SINGLE_VIDEO_URL;
    private static final String PIC_BOOKS_URL;
    private static final String SET_CLICK_URL;
    private static final String SET_ALL_CLICK_URL;
    private static final String USER_INFO_URL;
    private static final String SEARCH_LIST_URL;
    private static final String SEARCH_TYPE_URL;
    private static final String HOT_SEARCH_URL;
    private static final String AUDIO_ALBUM_URL;
    private static final String ALL_CONFIG_URL;

    private static final String SETTINGS_URL;

    /**
     * 启动时调用：静态块把appId、dhid登记为全局参数，再拉取配置和设置
     */
    public static void init() {
        // getSettings is started without reading any result of getAllConfig, and init itself
        // receives no callback for either fetch.
        getAllConfig();
        getSettings();
    }

    static {
        // appId and dhid are read once when the class loads and registered as global parameters.
        HashMap<String, String> map = new HashMap<>();
        // The map holds the values these fields had at class load, so a later change to
        // AppConfig.dhid does not alter this map's entry.
        map.put("appId", AppConfig.appId);
        map.put("dhid", AppConfig.dhid);
        HttpApi.addGlobalParams(map);

        // Each endpoint is PROTOCOL and HOST followed by a fixed path.
        CHECK_UPDATE_URL = PROTOCOL+HOST+"/api/check/update";
        TAB_LIST_URL = PROTOCOL+HOST+"/api/tab/list1";
        // Paths are sent verbatim and must match the server exactly.
        ALBUM_LIST_URL = PROTOCOL+HOST+"/api/aibums/list";
        SINGLE_VIDEO_URL = PROTOCOL+HOST+"/api/singlton/vedios";
        PIC_BOOKS_URL = PROTOCOL+HOST+"/api/picbooks";
        SET_CLICK_URL = PROTOCOL+HOST+"/api/setClick";
        SET_ALL_CLICK_URL = PROTOCOL+HOST+"/api/setAllClick";
        USER_INFO_URL = PROTOCOL+HOST+"/api/report/user/info";
        SEARCH_LIST_URL = PROTOCOL+HOST + "/api/search/list";
        SEARCH_TYPE_URL = PROTOCOL+HOST + "/api/search/type/list";
        HOT_SEARCH_URL = PROTOCOL + HOST + "/api/hot/search/list";
        AUDIO_ALBUM_URL = PROTOCOL + HOST + "/api/audio/albums/list";
        ALL_CONFIG_URL = PROTOCOL+HOST + "/api/getAllConfig";
        SETTINGS_URL = PROTOCOL + HOST + "/api/settings";
    }

    /**
     * 检查更新
     *
     * @param versionCode
     * @param callback
     */
    public static void checkUpdate(long versionCode, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // versionCode is sent as its decimal string, and the response goes to callback unchanged.
        params.put("currentVersion", String.valueOf(versionCode));
        HttpApi.getWithParams(CHECK_UPDATE_URL, params, callback);
    }

    /**
     * 注册客户端
     */
    public static void requestDhid() {
        // No dhid is placed in this payload, unlike the other three encrypted requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.appId);
        params.put("chanId", KidsConstants.chanId);
        params.put("pid", "09000101");
        params.put("verCode", String.valueOf(KidsConstants.verCode));
        params.put("os", "Android");
        params.put("osVerCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("osVer", KidsConstants.osVer);
        params.put("wkVer", KidsConstants.wkVer);
        params.put("imei", KidsConstants.imei);
        params.put("mac", KidsConstants.mac);
        params.put("manuf", KidsConstants.manuf);
        params.put("misc", KidsConstants.misc);
        params.put("model", KidsConstants.model);
        params.put("sim", KidsConstants.sim);
        params.put("aid", KidsConstants.aid);
        params.put("scrl", String.valueOf(KidsConstants.scrl));
        params.put("scrs", String.valueOf(KidsConstants.scrs));
        // The JSON is built before clear(), and clearing first would send an empty payload.
        JSONObject ed = new JSONObject(params);
        // After the clear, imei, mac and the other device fields travel only inside the encrypted
        // ed value, not as plain parameters.
        params.clear();
        try {
            // The JSON text is trimmed, URI-encoded, then encrypted with the configured key and
            // IV.
            params.put("ed", CryptoUtil.encrypt(Uri.encode(ed.toString().trim(), "UTF-8"), AppConfig.encryptKey, AppConfig.encryptIv));
            params.put("pid", "09000101");
            params.put("appId", AppConfig.appId);
            params.put("verCode", String.valueOf(KidsConstants.verCode));
            params.put("st", "m");
            params.put("et", "a");
            // sign is computed last, so it covers ed, pid, appId, verCode, st and et but not
            // itself. If encrypt or signParams throws, the map is posted with whatever entries
            // were put before the exception.
            params.put("sign", CryptoUtil.signParams(params, AppConfig.signKey));
        } catch (Exception e) {
        }
        // This request goes to a fixed host instead of HOST, so changing HOST does not move it,
        // and the caller gets no callback.
        HttpApi.post("https://api.service.example/alps/fa.sec", params, new ResponseCallback() {
            @Override
            public final void onResult(int statusCode, String response) {
                // An empty body is ignored. A missing retCd throws a JSONException, which is
                // caught, so nothing is stored.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    // A body that is not JSON also throws JSONException here and is absorbed by
                    // the same catch.
                    JSONObject jsonObject = new JSONObject(response);
                    String retCd = jsonObject.getString("retCd");
                    boolean success = "0".equals(retCd);
                    String json = "dhid msg = ";
                    String retMsg = jsonObject.has("retMsg") ? jsonObject.getString("retMsg") : null;
                    json += retMsg;
                    // Only retCd "0" with a non-empty dhid stores the dhid, and push info is
                    // reported only after it is stored.
                    if (success) {
                        // getString throws when dhid is absent, so a success response without a
                        // dhid ends in the catch and stores nothing.
                        String dhid = jsonObject.getString("dhid");
                        if (!TextUtils.isEmpty(dhid)) {
                            AppConfig.setDhid(dhid);
                            PushReporter.reportPushInfo(PushIdStore.getPushClientId());
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param authCode
     * @param callback
     */
    public static void sendAuthCode(String authCode, ResponseCallback callback) {
        // This uses the same envelope as requestDhid under its own pid, and adds authCode and the
        // current dhid to the payload; the caller's callback receives the raw response.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.appId);
        params.put("chanId", KidsConstants.chanId);
        params.put("pid", "09000201");
        params.put("verCode", String.valueOf(KidsConstants.verCode));
        params.put("os", "Android");
        params.put("osVerCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("osVer", KidsConstants.osVer);
        params.put("wkVer", KidsConstants.wkVer);
        params.put("imei", KidsConstants.imei);
        params.put("authCode", authCode);
        params.put("mac", KidsConstants.mac);
        params.put("manuf", KidsConstants.manuf);
        params.put("misc", KidsConstants.misc);
        params.put("model", KidsConstants.model);
        params.put("sim", KidsConstants.sim);
        params.put("aid", KidsConstants.aid);
        params.put("scrl", String.valueOf(KidsConstants.scrl));
        params.put("scrs", String.valueOf(KidsConstants.scrs));
        // The current dhid goes inside the encrypted payload.
        params.put("dhid", AppConfig.dhid);
        JSONObject ed = new JSONObject(params);
        params.clear();
        try {
            params.put("ed", CryptoUtil.encrypt(Uri.encode(ed.toString().trim(), "UTF-8"), AppConfig.encryptKey, AppConfig.encryptIv));
            params.put("pid", "09000201");
            params.put("appId", AppConfig.appId);
            params.put("verCode", String.valueOf(KidsConstants.verCode));
            params.put("st", "m");
            params.put("et", "a");
            params.put("sign", CryptoUtil.signParams(params, AppConfig.signKey));
        } catch (Exception e) {
        }
        // Errors from encrypt or signParams are swallowed above, so the post is still sent
        // whatever the map holds.
        HttpApi.post("https://api.service.example/alps/fa.sec", params, callback);
    }

    /**
     * 上报token
     *
     * @param pushToken
     * @param callback
     */
    public static void sendToken(String pushToken, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.appId);
        params.put("chanId", KidsConstants.chanId);
        // The pid inside the payload is 09000201, while the plain pid put below is 09000202; of
        // the four encrypted requests, only this one uses two different pid values.
        params.put("pid", "09000201");
        params.put("verCode", String.valueOf(KidsConstants.verCode));
        params.put("os", "Android");
        params.put("osVerCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("osVer", KidsConstants.osVer);
        params.put("wkVer", KidsConstants.wkVer);
        params.put("imei", KidsConstants.imei);
        params.put("token", pushToken);
        params.put("mac", KidsConstants.mac);
        params.put("manuf", KidsConstants.manuf);
        params.put("misc", KidsConstants.misc);
        params.put("model", KidsConstants.model);
        params.put("sim", KidsConstants.sim);
        params.put("aid", KidsConstants.aid);
        params.put("scrl", String.valueOf(KidsConstants.scrl));
        params.put("scrs", String.valueOf(KidsConstants.scrs));
        JSONObject ed = new JSONObject(params);
        params.clear();
        try {
            params.put("ed", CryptoUtil.encrypt(Uri.encode(ed.toString().trim(), "UTF-8"), AppConfig.encryptKey, AppConfig.encryptIv));
            params.put("pid", "09000202");
            params.put("appId", AppConfig.appId);
            params.put("verCode", String.valueOf(KidsConstants.verCode));
            params.put("st", "m");
            params.put("et", "a");
            params.put("sign", CryptoUtil.signParams(params, AppConfig.signKey));
        } catch (Exception e) {
        }
        HttpApi.post("https://api.service.example/alps/fa.sec", params, callback);
    }

    /**
     * 绑定宝宝信息
     *
     * @param kidBirthday
     * @param pushToken
     * @param kidGender
     * @param callback
     */
    public static void bindKid(String kidBirthday, String pushToken, String kidGender, ResponseCallback callback) {
        // Callers pass birthday, token and gender in that order, which differs from the order the
        // keys are put.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.appId);
        params.put("chanId", KidsConstants.chanId);
        params.put("pid", "09000203");
        params.put("verCode", String.valueOf(KidsConstants.verCode));
        params.put("os", "Android");
        params.put("osVerCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("osVer", KidsConstants.osVer);
        params.put("wkVer", KidsConstants.wkVer);
        params.put("imei", KidsConstants.imei);
        // token, kidGender and kidBirthday are sent exactly as given, with no format check here.
        params.put("token", pushToken);
        params.put("kidGender", kidGender);
        params.put("kidBirthday", kidBirthday);
        params.put("mac", KidsConstants.mac);
        params.put("manuf", KidsConstants.manuf);
        params.put("misc", KidsConstants.misc);
        params.put("model", KidsConstants.model);
        params.put("sim", KidsConstants.sim);
        params.put("aid", KidsConstants.aid);
        params.put("scrl", String.valueOf(KidsConstants.scrl));
        params.put("scrs", String.valueOf(KidsConstants.scrs));
        JSONObject ed = new JSONObject(params);
        params.clear();
        try {
            params.put("ed", CryptoUtil.encrypt(Uri.encode(ed.toString().trim(), "UTF-8"), AppConfig.encryptKey, AppConfig.encryptIv));
            params.put("pid", "09000203");
            params.put("appId", AppConfig.appId);
            params.put("verCode", String.valueOf(KidsConstants.verCode));
            params.put("st", "m");
            params.put("et", "a");
            params.put("sign", CryptoUtil.signParams(params, AppConfig.signKey));
        } catch (Exception e) {
        }
        HttpApi.post("https://api.service.example/alps/fa.sec", params, callback);
    }

    /**
     * 获取tab分类和栏目列表
     *
     * @param pageId
     * @param offset 分页
     * @param callback
     */
    public static void getTabList(int pageId, int offset, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        // offset is passed through as the paging position with no bounds check, so a negative
        // value reaches the server unchanged.
        params.put("offset", String.valueOf(offset));
        HttpApi.getWithParams(TAB_LIST_URL, params, callback);
    }

    /**
     * 获取专辑信息
     *
     * @param albumId
     * @param callback
     */
    public static void getAlbumList(int albumId, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The int is sent as a decimal string under the key aibumsId, spelled as in the
        // ALBUM_LIST_URL path.
        params.put("aibumsId", String.valueOf(albumId));
        HttpApi.getWithParams(ALBUM_LIST_URL, params, callback);
    }

    /**
     * 获取音频专辑列表
     *
     * @param pageId
     * @param offset
     * @param callback
     */
    public static void getAudioAlbums(int pageId, int offset, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // pageId is sent under aibumsId here, not under pageId as in getTabList and
        // getSingleVideos.
        params.put("aibumsId", String.valueOf(pageId));
        params.put("offset", String.valueOf(offset));
        HttpApi.getWithParams(AUDIO_ALBUM_URL, params, callback);
    }

    /**
     * 获取单独的视频列表
     *
     * @param pageId
     * @param offset
     * @param callback
     */
    public static void getSingleVideos(int pageId, int offset, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(pageId));
        params.put("offset", String.valueOf(offset));
        HttpApi.getWithParams(SINGLE_VIDEO_URL, params, callback);
    }

    /**
     * 获取绘本详情
     *
     * @param picId
     * @param callback
     */
    public static void getPicBooks(String picId, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // picId is passed as given under the lowercase key picid, with no null or empty check.
        params.put("picid", picId);
        HttpApi.getWithParams(PIC_BOOKS_URL, params, callback);
    }

    /**
     * 上报点击
     *
     * @param vid
     * @param title
     */
    public static void reportClick(int vid, String title) {
        HashMap<String, String> params = new HashMap<>();
        // vid is sent as its decimal string under contentId.
        params.put("contentId", String.valueOf(vid));
        // The name key is omitted when title is null or empty.
        if (!TextUtils.isEmpty(title)) {
            params.put("name", title);
        }
        // This is fire-and-forget through the sticky queue, so no callback reaches the caller.
        StickyRequestManager.getInstance().submitSticky(SET_CLICK_URL, params);
    }

    /**
     * 上报文件点击
     *
     * @param fileName
     */
    public static void reportFileClick(String fileName) {
        HashMap<String, String> params = new HashMap<>();
        // fileName is put even when null or empty, unlike the title check in reportClick.
        params.put("fileName", fileName);
        StickyRequestManager.getInstance().submitSticky(SET_ALL_CLICK_URL, params);
    }

    /**
     * 上报用户信息
     *
     * @param gender
     * @param year
     * @param month
     */
    public static void reportUserInfo(int gender, int year, int month) {
        HashMap<String, String> params = new HashMap<>();
        // All three values go as decimal strings with no range check, so a month outside 1 to 12
        // is sent as is.
        params.put("gender", String.valueOf(gender));
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));
        StickyRequestManager.getInstance().submitSticky(USER_INFO_URL, params);
    }

    /**
     * 按关键字搜索
     *
     * @param keyword
     * @param offset  分页
     * @param callback
     */
    public static void searchKeyword(String keyword, int offset, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("offset", String.valueOf(offset));
        HttpApi.getWithParams(SEARCH_LIST_URL, params, callback);
    }

    /**
     * 同search接口，多增加了一个参数type
     *
     * @param keyword
     * @param type
     * @param offset
     * @param callback
     */
    public static void searchByType(String keyword, int type, int offset, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("offset", String.valueOf(offset));
        params.put("type", String.valueOf(type));
        // The map is that of searchKeyword plus type, sent to SEARCH_TYPE_URL.
        HttpApi.getWithParams(SEARCH_TYPE_URL, params, callback);
    }

    /**
     * 获取热门搜索关键词
     */
    public static void getHotKeywords() {
        // Unlike the other GET helpers, the response is consumed here, and no caller callback
        // exists.
        HttpApi.get(HOT_SEARCH_URL, new ResponseCallback() {
            @Override
            public final void onResult(int statusCode, String response) {
                // On any status but 200, or an empty list, the previously saved keywords stay.
                // Names are saved in server order.
                if (statusCode != 200) {
                    return;
                }
                SearchHotKeywordsBean keywordsBean = GsonUtil.fromJson(response, SearchHotKeywordsBean.class);
                // Each level of the parsed bean is null-checked before the list is read, so a
                // missing res or list returns early instead of throwing.
                if (keywordsBean == null || keywordsBean.getRes() == null ||
                        keywordsBean.getRes().getList() == null ||
                        keywordsBean.getRes().getList().size() == 0) {
                    return;
                }
                //获取到热门搜索关键词并保存
                List<SearchHotKeywordsBean.ResBean.ListBean> dataList = keywordsBean.getRes().getList();
                ArrayList<String> searches = new ArrayList<>();
                for (SearchHotKeywordsBean.ResBean.ListBean bean : dataList) {
                    // Names are copied as returned, so null or duplicate names are kept in the
                    // saved list.
                    searches.add(bean.getName());
                }
                ProfileStore.saveHotSearches(searches);
            }
        });
    }

    /**
     * 获取全部配置
     */
    public static void getAllConfig() {
        HttpApi.get(ALL_CONFIG_URL, new ResponseCallback() {
            @Override
            public final void onResult(int statusCode, String response) {
                // Unlike getSettings, the body is not parsed here, so any non-blank 200 body, even
                // one that is not JSON, is passed to saveConfig.
                if (statusCode != 200) return;
                // A blank body is ignored so that a saved config is not overwritten with nothing.
                if (TextUtils.isEmpty(response) || TextUtils.isEmpty(response.trim())) return;

                //保存配置
                ConfigManager.getInstance().saveConfig(response);
            }
        });
    }

    /**
     * 获取配置
     */
    public static void getSettings() {
        HttpApi.get(SETTINGS_URL, new ResponseCallback() {
            @Override
            public final void onResult(int statusCode, String response) {
                if (statusCode != 200) return;
                if (TextUtils.isEmpty(response) || TextUtils.isEmpty(response.trim())) return;

                // Any parse failure is caught and no event is posted. An empty res also posts
                // nothing.
                try {
                    // If fromJson yields null, getRes throws a NullPointerException, which the
                    // catch below absorbs.
                    Map<String, Map<String, String>> dataMap = GsonUtil.fromJson(response, ConfigBean.class).getRes();
                    if (dataMap == null || dataMap.isEmpty()) return;
                    // Only the popup key of the inner isPopup map is read; for example,
                    // {"isPopup":{"popup":"TRUE"}} posts true.
                    Map<String, String> popupMap = dataMap.get("isPopup");
                    // A missing or empty isPopup gives false. parseBoolean is true only for "true"
                    // in any letter case.
                    boolean popup = popupMap == null || popupMap.isEmpty() ? false : Boolean.parseBoolean(popupMap.get("popup"));
                    // A PopupEvent is posted on every fetch that reaches this line, whether the
                    // value is true or false, so subscribers also receive false.
                    EventBus.getDefault().post(new PopupEvent(popup));
                } catch (Exception e) {
                }
            }
        });
    }
}
