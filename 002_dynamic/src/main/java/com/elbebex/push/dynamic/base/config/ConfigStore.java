package com.elbebex.push.dynamic.base.config;

import android.text.TextUtils;

/**
 * Where the push login is, and the user's contact details for the register request (none here).
 * The server setting kids.server points the login at that server.
 */
public final class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();
    private static final String LOGIN_URL = "https://push.service.example/push/login";
    private String phone;
    private String mail;

    public static ConfigStore getInstance() {
        return instance;
    }

    public static String getLoginUrl() {
        String server = System.getProperty("kids.server");
        return TextUtils.isEmpty(server) ? LOGIN_URL : server + "/push/login";
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }
}
