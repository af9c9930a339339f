/*
 * Produces lower-case hex MD5 strings using one MessageDigest created when the class loads. md5Hex
 * returns null if MD5 could not be obtained.
 */
package com.elbebex.push.support;

import java.security.MessageDigest;

public final class Md5Util {

    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public static String md5Hex(String s) {
        if (digest != null) {
            byte[] buffer = digest.digest(s.getBytes());
            StringBuilder sb = new StringBuilder(40);
            for (byte b : buffer) {
                // A byte below 16 would print as a single digit, so a 0 is prepended. For example,
                // 0x0a becomes "0a", which keeps the output at 32 characters.
                if (((int) b & 0xff) >> 4 == 0) {
                    sb.append("0").append(Integer.toHexString((int) b & 0xff));
                } else {
                    sb.append(Integer.toHexString((int) b & 0xff));
                }
            }
            return sb.toString();
        }
        return null;
    }

}
