/*
 * Application start-up. After the parent's onCreate, and only in the main process, it fills a
 * ServerConfig from AppConfig values, initializes UpgradeManager with it, requests an upgrade
 * check labeled "init", then starts push through PushManager.
 */
package com.quararex.kids.diservice;

import com.elbebex.push.manager.PushManager;
import com.quararex.kids.jalvelin.JalveLinApplication;

import unnamed.AppConfig;
import unnamed.ProcessUtil;
import unnamed.ServerConfig;
import unnamed.UpgradeManager;

/**
 * 第三方服务（统计、推送、升级）的启动层
 */
public class DiServiceApplication extends JalveLinApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes skip all of this, so these SDKs start only in the main process.
        if (ProcessUtil.isMainProcess()) {
            // 升级SDK：与帐号服务同一套应用标识和加解密参数
            ServerConfig config = new ServerConfig();
            config.host = AppConfig.appId;
            config.appId = AppConfig.encryptKey;
            config.appKey = AppConfig.encryptIv;
            config.channel = AppConfig.signKey;
            UpgradeManager.init(this, config);
            // Runs right after UpgradeManager.init, which needs the config set just above; push
            // starts after it.
            UpgradeManager.checkUpgrade("init");
            PushManager.getInstance().init(this);
        }
    }
}
