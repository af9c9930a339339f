/*
 * Static fields are filled once, when the class first loads: the build fields directly, the rest
 * in the static block from the application context. channel and versionCode are copies taken at
 * that moment, so later writes to chanId or verCode do not reach them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quararex.kids.jalvelin.JalveLinApplication;

/**
 * 请求里上报的客户端和设备信息。
 */
public final class KidsConstants {
  public static String chanId = "kids";
  public static String channel = chanId;
  public static String wkVer = "";
  public static String imei = "";
  public static String sim = "";
  public static String misc = Build.DEVICE;
  public static String manuf = Build.MANUFACTURER;
  public static String model = Build.MODEL;
  public static String osVer = Build.VERSION.RELEASE;
  public static String mac;
  public static String aid;
  public static int verCode;
  public static int versionCode;
  public static String versionName;
  public static int scrl;
  public static int scrs;
  public static String aboutText;

  static {
    Context context = JalveLinApplication.getContext();
    mac = MacAddressUtils.getMacAddress(context);
    aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    // If the package lookup throws, verCode stays 0 and versionName stays null, so aboutText ends
    // with the text null.
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      verCode = info.versionCode;
      versionName = info.versionName;
    } catch (Exception e) {
    }
    versionCode = verCode;
    aboutText = "儿歌动画 " + versionName;
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // The result does not depend on orientation: a 1080x1920 screen gives scrl 1920 and scrs 1080
    // either way.
    scrl = Math.max(metrics.widthPixels, metrics.heightPixels);
    scrs = Math.min(metrics.widthPixels, metrics.heightPixels);
  }
}
