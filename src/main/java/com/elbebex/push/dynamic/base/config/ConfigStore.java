package com.elbebex.push.dynamic.base.config;

import unnamed.HttpClient;

/**
 * Where the push login is (the server setting kids.server points it at that server), and the
 * user's contact details for the register request, which this app does not have.
 */
public final class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();
    private static final String LOGIN_URL = "https://push.service.example/push/login";

    public static ConfigStore getInstance() {
        return instance;
    }

    public static String getLoginUrl() {
        return HttpClient.serverUrl(LOGIN_URL);
    }

    public String getPhone() {
        return null;
    }

    public String getMail() {
        return null;
    }
}
