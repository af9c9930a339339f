/*
 * Checks the downloaded archive in public Downloads and hands it to the system installer. execute
 * reads the UpgradeInfo stored for checkPoint, compares the file's MD5 with apkMD5, and then
 * compares the archive's signing hash with the running app's through ApkUtils.checkSignatureMatch.
 * Only when both match does it launch a VIEW intent with the package-archive type. On a mismatch
 * it shows a toast, reports an event and deletes the file. This step ends the chain: createNext
 * leaves next null.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elbebex.push.common.utils.MD5Util;

import java.io.File;
import java.util.HashMap;

public final class InstallStrategy extends Strategy {
    public InstallStrategy(int strategyType, String checkPoint) {
        super(strategyType, checkPoint);
    }

    @Override
    public void execute() {
        // Upgrade info must already be stored for checkPoint, because a null here fails at
        // getFileName.
        UpgradeInfo upgradeInfo = UpgradeManager.getUpgradeInfo(checkPoint);
        String apkName = upgradeInfo.getFileName();
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);

        // A missing file ends the step silently, with no toast and no event.
        if (apkFile.exists()) {
            String fileMd5 = MD5Util.md5(apkFile);
            // The isEmpty check rejects a failed hash even when apkMD5 is also empty, and a null
            // apkMD5 never matches.
            if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(upgradeInfo.apkMD5)) {
                if (!ApkUtils.checkSignatureMatch(UpgradeManager.getContext(), apkFile.getAbsolutePath())) {
                    ActivityLauncher.showToast(UpgradeManager.getContext(), ResourceUtils.getString("wk_upgrade_act_down_notify_verify_failed", UpgradeManager.getContext()));
                    EventTracker.trackEvent("upgrade_1008");
                } else {
                    try {
                        // Any exception in this block, including a failed uri lookup, reports
                        // upgrade_1011 and returns, so the file is kept.
                        UpgradeInit.initUpgrade();
                        EventTracker.trackEvent("upgrade_1010");
                        Intent installIntent = new Intent("android.intent.action.VIEW");
                        Uri uri;
                        // From API 24 the file is shared through a FileProvider uri. The authority
                        // must match a provider declared for packageName +
                        // ".openapi.fileprovider".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String packageName = UpgradeManager.getContext().getPackageName();
                            uri = FileProvider.getUriForFile(UpgradeManager.getContext(), packageName + ".openapi.fileprovider", apkFile);
                        } else {
                            uri = Uri.fromFile(apkFile);
                        }

                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // NEW_TASK is needed because the intent starts from the application
                        // context; the read grant lets the installer open the content uri.
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ActivityLauncher.startActivitySafely(UpgradeManager.getContext(), installIntent);
                        return;
                    } catch (Exception e) {
                        EventTracker.trackEvent("upgrade_1011");
                        return;
                    }
                }
            } else {
                // Parsing the archive here only supplies the package name for the report.
                PackageInfo pi = ApkUtils.getApkArchiveInfo(UpgradeManager.getContext(), apkFile.getAbsolutePath());
                ActivityLauncher.showToast(UpgradeManager.getContext(), ResourceUtils.getString("wk_upgrade_act_down_notify_verify_failed", UpgradeManager.getContext()));
                EventTracker.trackEvent("upgrade_1007");
                // The mismatch report; filePackN is "null" when the archive cannot be parsed.
                HashMap joGap = new HashMap();
                joGap.put("serMD5", upgradeInfo.apkMD5);
                joGap.put("serVer", upgradeInfo.versionCode + "");
                joGap.put("fileMD5", fileMd5);
                joGap.put("fileSize", apkFile.length() + "");
                joGap.put("serSize", upgradeInfo.apkSize + "");
                joGap.put("filePackN", pi == null ? "null" : pi.packageName);
                EventTracker.trackUpgradeEvent(joGap, "upgrade_1037");
            }

            // Reached only after a failed MD5 or signature check; the install path returns before
            // this.
            apkFile.delete();
        }

    }

    /**
     * Left empty because installing is the last step, so executeNext does nothing.
     */
    @Override
    public void createNext() {
    }

}
