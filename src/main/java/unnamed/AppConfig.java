/*
 * Holds the account service settings as public mutable statics. init restores the saved dhid or
 * asks CacheFileUtils to request one. setDhid stores a new value, saves it through ProfileStore
 * and adds it to HttpApi's global parameters.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 帐号服务的应用标识、加密参数和设备号（dhid）。
 */
public final class AppConfig {
  public static String appId = "TD0133";
  public static String encryptKey = "k9Ej7Hw6Rk3Nd0Uy";
  public static String encryptIv = "b3Hn6Jc1Ys5Ud0Fe";
  public static String signKey = "s7Nq3Nk6Jn2Bj2Fl";

  public static String dhid = "";

  /**
   * 读出保存的dhid，没有时向帐号服务注册。
   */
  public static void init() {
    dhid = PreferencesUtils.getString("kids", "DHID", "");
    // A saved value that is missing and one that is empty both count as absent.
    if (TextUtils.isEmpty(dhid)) {
      CacheFileUtils.requestDhid();
    }
  }

  public static void setDhid(String value) {
    dhid = value;
    ProfileStore.setDhid(value);
    HashMap<String, String> map = new HashMap<>();
    map.put("dhid", value);
    HttpApi.addGlobalParams(map);
  }
}
