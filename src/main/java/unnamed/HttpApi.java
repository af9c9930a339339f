/*
 * Public entry point for network calls. It hands every request to HttpClient unchanged and holds
 * the main-thread Handler that HttpClient uses for toasts and onUiResult callbacks.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class HttpApi {
  static Handler mainHandler = new Handler(Looper.getMainLooper());
  public HttpApi() {
  }

  /**
   * Merges into the shared header map sent with get, post and postForm requests. Existing keys are
   * overwritten, and the change lasts for the rest of the process.
   */
  public static void addGlobalParams(HashMap<String, String> params) {
    HttpClient.commonParams.putAll(params);
  }

  public static void post(String url, HashMap<String, String> params,
      ResponseCallback callback) {
    HttpClient.post(url, params, callback);
  }

  public static void postForm(String url, Map<String, String> params, ResponseCallback callback) {
    HttpClient.postForm(url, params, callback);
  }

  public static void download(String url, String dir, String name,
      HttpClient.DownloadListener listener) {
    HttpClient.download(url, dir, name, listener);
  }

  /**
   * A plain GET takes the same path with null params, so the URL is used as given.
   */
  public static void get(String url, ResponseCallback callback) {
    HttpClient.getWithParams(url, null, callback);
  }

  public static void getWithParams(String url, HashMap<String, String> params,
      ResponseCallback callback) {
    HttpClient.getWithParams(url, params, callback);
  }
}
