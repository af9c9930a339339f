/*
 * Passes the push id and a fixed endpoint URL to StickyRequestManager.saveSticky.
 */
package unnamed;

import java.util.HashMap;

public final class PushReporter {
    private static String scheme = "https://";
    private static String host = "media.example";
    private static final String pushInfoUrl = scheme + host + "/api/report/push/info";

    public static void reportPushInfo(String pushId) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null pushId into the text "null".
        params.put("pushId", String.valueOf(pushId));
        StickyRequestManager.getInstance().saveSticky(pushInfoUrl, params);
    }
}
