package com.elbebex.push.dynamic.conf.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each config class, with its defaults.
 */
public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final Map<Class<?>, Object> configs = new HashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    public synchronized <T> T getConfig(Class<T> type) {
        Object config = configs.get(type);
        if (config == null) {
            try {
                config = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            configs.put(type, config);
        }
        return type.cast(config);
    }
}
