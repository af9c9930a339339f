/*
 * Static helpers for the socket protocol layer. The only shared state is the message sequence
 * counter, which nextSeq advances under the class lock. The byte helpers turn signed Java bytes
 * and shorts into their unsigned wire values and render frames as text for debug logs.
 */
package com.elbebex.push.dynamic.protocol.connect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.LocalSocket;

import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.PlatformUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.base.util.SharedPrefs;

/**
 * 协议工具类
 */
public final class ProtocolUtils {

    /**
     * 获取当前客户端信息
     * 
     * @return 网络权限.网络连接.1.0.SDK版本
     */
    public static String getClientInfo(Context context) {
        // Builds five dot-separated fields: INTERNET permission granted (1/0), network connected
        // (1/0), the constant "1", the constant 0 and the SDK version. For example, "1.1.1.0.4.0"
        // results with the default version.
        return String.format("%s.%s.%s.%s.%s",
                context.getPackageManager().checkPermission("android.permission.INTERNET",
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED ? 1 : 0,
                PlatformUtil.isNetworkConnected(context) ? 1 : 0, "1", 0, getVersion());
    }

    /**
     * 推送SDK版本号
     * 
     * @return PUSH SDK VERSION
     */
    public static String getVersion() {
        // Falls back to "4.0" when nothing is stored under "push-sdk-version".
        return SharedPrefs.getInstance(AppContextHolder.getContext()).getString("push-sdk-version", "4.0");
    }

    /**
     * 关闭{@link LocalSocket}
     * 
     * @param socket
     *            {@link LocalSocket}
     */
    public static void closeSocket(LocalSocket socket) {
        CommonUtil.close(socket);
    }

    /**
     * Byte无符号化
     * 
     * @param b
     *            {@link Byte}
     * @return 无符号数值{@link Integer}
     */
    public static int toUnsigned(byte b) {
        // Masking drops sign extension, so byte -1 becomes 255 and short -1 becomes 65535.
        return b & 0xff;
    }

    /**
     * Short无符号化
     * 
     * @param shortVal
     *            {@link Short}
     * @return 无符号数值{@link Integer}
     */
    public static int toUnsigned(short shortVal) {
        return shortVal & 0xffff;
    }

    /**
     * 当前消息序号
     */
    private static int sequence = 0;

    /**
     * 下一个消息序号
     * 
     * @return 消息序号
     */
    public static synchronized int nextSeq() {
        // Values run 1..65535 and then wrap to 0, so each one fits the 2-byte unsigned sequence
        // field. The value after 0 is 1, so 0 appears once per cycle.
        sequence++;
        if (sequence > 65535) {
            sequence = 0;
        }
        return sequence;
    }

    /**
     * 将字节转化为16进制字符串<br />
     * 用于日志输出
     * 
     * @param bytes
     *            字节
     * @return 16进制字符串
     */
    public static String toHex(byte... bytes) {
        String result = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xff);
                // A single-digit value gets a leading zero so every byte takes two characters,
                // e.g. 0x0a gives "0a". Null or empty input returns null.
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 将字节转化为10进制字符串<br />
     * 用于日志输出
     * 
     * @param bytes
     *            字节
     * @return 10进制字符串
     */
    public static String toDecString(byte... bytes) {
        String result = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Each byte is written as 0..255 followed by a space, which leaves a trailing
                // space.
                sb.append(bytes[i] & 0xff).append(" ");
            }
            result = sb.toString();
        }
        return result;
    }
}
