// Stand-in for the analytics SDK's event API (com.wifi.openapi, not served): logs each event.
package com.wifi.openapi.data;

import com.wifi.openapi.common.WKCommon;

import java.util.HashMap;

public class WKData {

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, HashMap<String, String> params) {
        WKCommon.getInstance().getDataAgent().onEvent(eventId, params);
    }
}
