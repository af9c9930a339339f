/*
 * Singleton that queues a request to a message's collection URL on the ExecutorManager MAIN
 * thread. It waits up to 10 seconds to connect and 10 to read, takes only the status code, and
 * logs any exception instead of throwing it.
 */
package com.elbebex.push.dynamic.report;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.dynamic.protocol.connect.ExecutorManager;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the data-collection address a push message carries (tPartyDC).
 */
public final class ThirdPartyReporter {
    private static final ThirdPartyReporter instance = new ThirdPartyReporter();

    public static ThirdPartyReporter getInstance() {
        return instance;
    }

    public void submit(final String url) {
        ExecutorManager.getInstance().execute(ExecutorManager.ThreadType.MAIN, new Runnable() {
            @Override
            public void run() {
                try {
                    // HttpURLConnection defaults to GET; a malformed URL throws here inside run,
                    // and the catch below handles it.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Reading the status code is what sends the request; the response body is
                    // never read.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    PushLog.e(e);
                }
            }
        });
    }
}
