package com.quararex.kids.diservice;

import com.quararex.kids.jalvelin.JalveLinApplication;

/**
 * 第三方服务（统计、推送、升级）的启动层
 */
public class DiServiceApplication extends JalveLinApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
