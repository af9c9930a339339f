/*
 * Public value object that toUpgradeResult fills for the app. Left at its defaults, with false
 * flags, zero numbers and null strings, it means there is no newer version.
 */
package unnamed;

public final class UpgradeResult {
    /**
     * Set to true only together with all the copied fields, when the server reports a higher
     * versionCode.
     */
    public boolean hasNewVersion = false;
    public boolean isForceUpgrade = false;
    public int versionCode;
    public long apkSize;
    public String alertTitle;
    public String alertMessage;
    public String cancelString;
    public String upgradeHint;
    public String versionName;
    public String checkPoint;
    public String downloadUrl;
    public String apkMD5;

    public UpgradeResult() {
    }

    /**
     * Writes one "name:value" pair per line with no trailing newline; upgradeHint is left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("hasNewVersion:").append(hasNewVersion).append("\n");
        builder.append("checkPoint:").append(checkPoint).append("\n");
        builder.append("downloadUrl:").append(downloadUrl).append("\n");
        builder.append("apkMD5:").append(apkMD5).append("\n");
        builder.append("apkSize:").append(apkSize).append("\n");
        builder.append("versionName:").append(versionName).append("\n");
        builder.append("versionCode:").append(versionCode).append("\n");
        builder.append("alertTitle:").append(alertTitle).append("\n");
        builder.append("alertMessage:").append(alertMessage).append("\n");
        builder.append("cancelString:").append(cancelString).append("\n");
        builder.append("isForceUpgrade:").append(isForceUpgrade);
        return builder.toString();
    }

}
