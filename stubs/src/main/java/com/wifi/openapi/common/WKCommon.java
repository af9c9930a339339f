// Stand-in for the analytics SDK's entry point (com.wifi.openapi, not served).
package com.wifi.openapi.common;

import com.wifi.openapi.common.data.DataAgent;

public class WKCommon {

    private static final WKCommon instance = new WKCommon();
    private final DataAgent dataAgent = new DataAgent();

    public static WKCommon getInstance() {
        return instance;
    }

    public DataAgent getDataAgent() {
        return dataAgent;
    }
}
