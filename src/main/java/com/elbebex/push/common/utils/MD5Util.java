/*
 * Computes MD5 digests of a string, a byte array or a file's contents and returns them as text
 * through HexUtil.toHexString. Each method logs any failure through PushLog and returns an empty
 * string instead of throwing, so callers must treat an empty result as "no digest".
 */
package com.elbebex.push.common.utils;

import com.elbebex.push.common.log.PushLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 before hashing, so the same string gives the same
            // digest on every device whatever its default charset. A null text throws out of this
            // method, because only the two checked exceptions are caught.
            md.update(text.getBytes("UTF-8"));
            return HexUtil.toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            PushLog.e(e);
        } catch (java.io.UnsupportedEncodingException e) {
        	PushLog.e(e);
        }
        return "";
    }

    public static String md5(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            return HexUtil.toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            PushLog.e(e);
        }
        return "";
    }

    public static String md5(File file) {
        FileInputStream input = null;
        try {
            // The file is read in chunks, and each chunk is fed to the digest with the count
            // actually read, so a short last read adds only the bytes that were filled. Any
            // failure, such as a missing file, is logged and yields an empty string. The stream is
            // closed in the finally block.
            MessageDigest md = MessageDigest.getInstance("MD5");
            input = new FileInputStream(file);
            byte[] buffer = new byte[2014];
            int length;
            while ((length = input.read(buffer)) > 0) md.update(buffer, 0, length);

            return HexUtil.toHexString(md.digest());
        } catch (Exception e) {
            PushLog.e(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                	PushLog.e(e);
                }
            }
        }
        return "";
    }
}
