/*
 * Keeps one parsed ConfigBean, loaded from preferences when the singleton is created, and answers
 * integer lookups from its two-level res map. The loaded flag ties reads to writes. Once
 * getIntValue has been called, saveConfig only persists new data and leaves the in-memory config
 * unchanged. Values already read therefore stay consistent for the rest of the run.
 */
package unnamed;

import android.text.TextUtils;

import com.quararex.kids.garririo.model.ConfigBean;

import java.util.Map;

public final class ConfigManager {
    /**
     * Created eagerly, so loadConfig runs once when the class initializes.
     */
    private static ConfigManager instance = new ConfigManager();

    private ConfigBean config;

    /**
     * 配置是否已经被读取使用过
     */
    private volatile boolean loaded = false;

    /**
     * 获取单例对象
     */
    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * 初始化内部配置对象
     */
    private ConfigManager() {
        loadConfig();
    }

    /**
     * 读取整数类型的配置项
     */
    public final int getIntValue(String key, String item) {
        // Marked as read even when the lookup then fails, so any call freezes the in-memory config
        // against later saves.
        loaded = true;
        if (config == null) {
            return 0;
        }
        Map<String, Map<String, String>> intMaps = config.getRes();
        // Every missing level returns 0, and so does a value that does not parse, so callers
        // cannot tell a stored 0 from an absent item.
        if (intMaps == null || intMaps.isEmpty()) {
            return 0;
        }
        Map<String, String> temps = intMaps.get(key);
        if (temps == null || temps.isEmpty()) {
            return 0;
        }
        if (!temps.containsKey(item)) {
            return 0;
        }
        String value = temps.get(item);
        int ret = 0;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * 从本地读取配置并解析到内部对象上
     */
    private synchronized void loadConfig() {
        String data = PreferencesUtils.getString("config", "config", null);
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(data.trim())) {
            return;
        }
        ConfigBean bean = null;
        try {
            bean = GsonUtil.fromJson(data, ConfigBean.class);
            // A config without res entries is discarded and leaves config unset.
            if (bean.getRes() == null || bean.getRes().isEmpty()) {
                return;
            }
        } catch (Exception ignored) {
        }
        config = bean;
    }

    /**
     * 保存新的配置，如果配置尚未被读取过则立即生效
     */
    public final synchronized void saveConfig(String data) {
        ConfigBean bean = null;
        try {
            bean = GsonUtil.fromJson(data, ConfigBean.class);
            if (bean.getRes() == null || bean.getRes().isEmpty()) {
                return;
            }
        } catch (Exception ignored) {
        }
        PreferencesUtils.putString("config", "config", data);
        // Before any read, a valid new config takes effect at once and then counts as read, so
        // later saves only persist.
        if (!loaded) {
            config = bean;
            loaded = true;
        }
    }
}
