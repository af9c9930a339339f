package com.elbebex.push.common.utils;

/**
 * 字符串转换
 */
public class StringUtil {

    /**
     * 解析为long；为空或不是数字时返回def。
     */
    public static long getLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
