// Stand-in for the analytics SDK's event sink (com.wifi.openapi, not served): each event goes to the log.
package com.wifi.openapi.common.data;

import android.util.Log;

import java.util.HashMap;

public class DataAgent {

    public void onEvent(String eventId, HashMap<String, String> params) {
        Log.i("WKData", eventId + (params == null ? "" : " " + params));
    }
}
