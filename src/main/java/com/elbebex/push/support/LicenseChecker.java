/*
 * Keeps a once-per-process license decision that DebugLog uses to turn on logging, and also
 * provides an MD5 helper for whole files.
 */
package com.elbebex.push.support;

import com.elbebex.push.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class LicenseChecker {

    private static Boolean verified;

    // Verified when the external key file holds the MD5 of the salted device id.
    public static boolean isVerified() {

        // The result is cached even when false, so a key file added later counts only after the
        // process restarts.
        if (verified == null) {
            String deviceId = DeviceIdProvider.getDeviceId(AppContextHolder.getContext());
            String backKey = ExternalFileUtil.readExternalConfig(deviceId);
            String check = Md5Util.md5Hex("dev@sample.example" + String.valueOf(deviceId));
            if (backKey != null && backKey.trim().equals(check)) {
                verified = true;
            } else {
                verified = false;
            }
        }

        return verified;
    }

    /**
     * Maps the whole file read-only and hashes it, returning null on any failure.
     * BigInteger.toString(16) drops leading zeros, so a digest whose first byte is below 16 gives
     * fewer than 32 digits, unlike md5Hex.
     */
    public static String computeMd5(File file) {
        FileInputStream in = null;
        String value = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

}
