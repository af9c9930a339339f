/*
 * Plain holder for an upgrade answer: the strategy code is kept as three separate three-bit
 * fields, and the APK file name is taken from the download URL.
 */
package unnamed;

import android.net.Uri;

/**
 * The upgrade service's answer, as UpgradeCheckTask stores it and the strategies and screens read it.
 */
public final class UpgradeInfo {
    public String resultCode;
    public String retMsg;
    public String checkPoint;
    public int versionCode;
    public String versionName;
    public String alertTitle;
    public String alertMessage;
    public String cancelString;
    public String upgradeHint;
    public String downloadUrl;
    public String apkMD5;
    public long apkSize;
    /** Bits 0-2 of the strategy code. */
    public int strategyOrder;
    /** Bits 3-5. */
    public int alertStyle;
    /** Bits 6-8. */
    public int downloadStyle;

    /**
     * The APK's name in the public Downloads folder: the last segment of downloadUrl.
     */
    public String getFileName() {
        // Uri keeps the query out of the path, so a download path ending in /files/app.apk yields
        // app.apk with or without a query.
        return Uri.parse(downloadUrl).getLastPathSegment();
    }
}
