/*
 * Helpers around the downloaded upgrade APK: finding its download record, checking the file in the
 * public Downloads folder against the expected MD5, and comparing its signing certificates with
 * those of the running app. DownloadStrategy uses isDownloadReady and queryDownloadRecord to
 * decide whether to skip, resume or restart a download. The path checked here, public Downloads
 * plus UpgradeInfo.getFileName(), is the same one DownloadStrategy gives its download request.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.elbebex.push.common.utils.HexUtil;
import com.elbebex.push.common.utils.MD5Util;
import com.wifi.openapi.common.log.WkLog;

import java.io.File;
import java.security.MessageDigest;

public final class ApkUtils {
    /**
     * Returns the first download row whose uri equals downloadUrl, or null if there is none. Every
     * further row for that URL is removed, so duplicate records are cleared as a side effect.
     */
    public static DownloadRecord queryDownloadRecord(String downloadUrl) {
        DownloadManagerHelper downloadHelper = new DownloadManagerHelper(UpgradeManager.getContext());
        Cursor cursor = UpgradeManager.getContext().getContentResolver().query(DownloadProvider.getContentUri(UpgradeManager.getContext()),
                null, "uri=?", new String[]{downloadUrl}, null);

        DownloadRecord downloadRecord = null;
        // Any exception, such as a missing column, silently ends the scan. A record already
        // created is still returned, possibly with only some of its fields set.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    if (downloadRecord == null) {
                        downloadRecord = new DownloadRecord();
                        downloadRecord.currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
                        downloadRecord.downloadId = downloadId;
                        downloadRecord.status = status;
                        downloadRecord.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
                        downloadRecord.uri = downloadUrl;
                        downloadRecord.visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
                    } else {
                        downloadHelper.removeDownloads(new long[]{downloadId});
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadRecord;
    }

    /**
     * SHA-1 over the bytes of every signature in array order, returned as hex. Any exception,
     * including one from a null signatures array, yields "".
     */
    @SuppressWarnings("deprecation")
    private static String computeSignatureHash(PackageInfo info) {
        try {
            Signature[] signatures;
            signatures = info.signatures;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (int index = 0; index < signatures.length; ++index) {
                Signature signature = signatures[index];
                digest.update(signature.toByteArray());
            }

            return HexUtil.toHexString(digest.digest());
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Returns true at once when the local file matches the expected MD5. With no download record,
     * a stray file at that path is deleted and false is returned. With a record whose status is
     * not 200 the result is false; otherwise the MD5 check decides again.
     */
    public static boolean isDownloadReady(UpgradeInfo upgradeInfo) {
        DownloadRecord record = queryDownloadRecord(upgradeInfo.downloadUrl);
        File localFile;
        String localFileName;
        boolean valid = isFileValid(upgradeInfo);
        if (valid) {
            return true;
        } else if (record == null) {
            localFileName = upgradeInfo.getFileName();
            localFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), localFileName);
            if (localFile.exists()) {
                localFile.delete();
            }

            return false;
        } else if (record.status != 200) {
            return false;
        } else {
            valid = isFileValid(upgradeInfo);
            return valid;
        }
    }

    /**
     * Returns false when the archive cannot be parsed, when the app's own package info is missing,
     * or when the app's own hash is empty. Otherwise it is true only if both SHA-1 signature
     * hashes are equal, so an APK signed with different certificates is rejected.
     */
    public static boolean checkSignatureMatch(Context context, String localAppPath) {
        // 获取下载应用的签名
        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(localAppPath,
                PackageManager.GET_SIGNATURES);
        if (pkgInfo == null) {
            return false;
        }

        String localAppHash = computeSignatureHash(pkgInfo);
        WkLog.d("the apk signatures is:%s", localAppHash);
        // 获取本身应用签名
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (packageInfo == null) {
            return false;
        }
        String selfAppHash = computeSignatureHash(packageInfo);
        WkLog.d("the self signatures is:%s", selfAppHash);

        return (!TextUtils.isEmpty(selfAppHash)) && TextUtils.equals(selfAppHash, localAppHash);

    }

    /**
     * Parses the archive with no extra flags and returns null when it cannot be read or an
     * exception is thrown.
     */
    public static PackageInfo getApkArchiveInfo(Context context, String localAppPath) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(localAppPath, 0);
            return packageInfo;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Requires the file to exist and apkMD5 to be non-null and equal, ignoring case, to
     * MD5Util.md5 of the file. A null apkMD5 always fails.
     */
    private static boolean isFileValid(UpgradeInfo upgradeInfo) {
        String localFileName = upgradeInfo.getFileName();
        File localFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                localFileName);
        if (!localFile.exists()) {
            return false;
        } else if (upgradeInfo.apkMD5 != null
                && upgradeInfo.apkMD5.equalsIgnoreCase(MD5Util.md5(localFile))) {
            return true;
        } else {
            return false;
        }
    }

}
