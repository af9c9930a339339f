/*
 * Runs all HTTP traffic over three OkHttp clients built once in the static block. A cached client
 * with 5-second timeouts serves get and post; an uncached client serves postForm and the
 * synchronous post; a download client has long timeouts. Every client rewrites the target server
 * through ServerInterceptor. Asynchronous requests carry commonParams as headers and report
 * through HttpCallback, which calls onResult on the OkHttp thread and then onUiResult on the main
 * thread via HttpApi.mainHandler. When a request on the cached client fails, it is retried once
 * with FORCE_CACHE, so a stored response can still be returned.
 */
package unnamed;

import android.text.TextUtils;

import com.quararex.kids.jalvelin.JalveLinApplication;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description: HTTP会话工具类封装,仅提供公共部分GET,POST请求，并支持请求缓存。
 *
 */
public final class HttpClient {
  /**
   * Resolved when the class loads, so the application context must already exist the first time
   * HttpClient is touched.
   */
  private static String cacheDir =
      StorageUtils.getExternalCacheDir(JalveLinApplication.getContext()) + "/okhttp";
  /**
   * The cap is 10 * 1024 * 1024 = 10485760 bytes; OkHttp evicts the least recently used entries
   * beyond it.
   */
  private static Cache cache = new Cache(new File(cacheDir), 10 * 1024 * 1024);

  private static OkHttpClient client;
  private static OkHttpClient plainClient;
  private static OkHttpClient downloadClient;
  static {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(5, TimeUnit.SECONDS);
    builder.readTimeout(5, TimeUnit.SECONDS);
    builder.writeTimeout(5, TimeUnit.SECONDS);
    builder.retryOnConnectionFailure(true);
    builder.cache(cache);
    // Added before ServerInterceptor, so it sees each request first and can force cache use when
    // the device is offline.
    OfflineCacheInterceptor cacheInterceptor = new OfflineCacheInterceptor();
    builder.addInterceptor(cacheInterceptor);
    client = builder.addInterceptor(new ServerInterceptor()).build();
    OkHttpClient.Builder builderPlain = new OkHttpClient.Builder();
    builderPlain.connectTimeout(5, TimeUnit.SECONDS);
    builderPlain.readTimeout(5, TimeUnit.SECONDS);
    builderPlain.writeTimeout(5, TimeUnit.SECONDS);
    builderPlain.retryOnConnectionFailure(true);
    plainClient = builderPlain.addInterceptor(new ServerInterceptor()).build();
    plainClient.dispatcher().executorService();
    OkHttpClient.Builder builderDownload = new OkHttpClient.Builder();
    // Downloads allow a read to stall for up to 15 minutes, so large files on slow links are not
    // cut off after the 5 seconds that normal calls allow.
    builderDownload.connectTimeout(1, TimeUnit.MINUTES);
    builderDownload.readTimeout(15, TimeUnit.MINUTES);
    builderDownload.writeTimeout(1, TimeUnit.MINUTES);
    builderDownload.retryOnConnectionFailure(true);
    downloadClient = builderDownload.addInterceptor(new ServerInterceptor()).build();
    downloadClient.dispatcher().executorService();
  }

  /**
   * 所有请求公用的参数。
   */
  public static HashMap<String, String> commonParams = new HashMap<>();
  static {
    // Filled once at class load. If any of these fields is null, String.valueOf yields the text
    // "null", which is not empty and so is sent as a header; imei is stored as is and is skipped
    // when empty.
    commonParams.put("vCode", String.valueOf(KidsConstants.versionCode));
    commonParams.put("vName", String.valueOf(KidsConstants.versionName));
    commonParams.put("channel", String.valueOf(KidsConstants.channel));
    commonParams.put("mac", String.valueOf(KidsConstants.mac));
    commonParams.put("os", "Android");
    commonParams.put("imei", KidsConstants.imei);
  }

  public HttpClient() {
  }

  /**
   * GET请求，请求失败时改为读取缓存。
   *
   * @param url 请求地址
   * @param params 请求参数
   * @param callback 响应回调
   */
  static void getWithParams(final String url, final HashMap<String, String> params,
    final ResponseCallback callback) {
    // Common params become headers, not query parameters. Only params are added to the URL, and a
    // null or empty map leaves the URL unchanged.
    Request.Builder builder = new Request.Builder();
    addCommonParams(builder);
    String fullUrl = (params != null && params.size() > 0) ? UrlUtil.buildUrl(url, params) : url;
    builder.url(fullUrl).method("GET", (RequestBody) null).build();
    Request request = builder.build();
    Call call = client.newCall(request);
    // true lets a failure fall back to one FORCE_CACHE retry in HttpCallback.
    call.enqueue(new HttpCallback(callback, request, true));
  }

  /**
   * Null or empty values are skipped, so no blank header is sent.
   */
  private static void addCommonParams(Request.Builder builder) {
    Set<Map.Entry<String, String>> entries = commonParams.entrySet();

    for (Map.Entry<String, String> entry : entries) {
      if (!TextUtils.isEmpty(entry.getValue())) {
        addHeader(builder, entry);
      }
    }
  }

  /**
   * OkHttp throws on header names or values with characters it does not allow. The value is then
   * retried URL-encoded in UTF-8, and if that also fails the header is dropped without notice.
   */
  private static void addHeader(Request.Builder builder, Map.Entry<String, String> entry) {
    try {
      builder.addHeader(entry.getKey(), entry.getValue());
    } catch (Exception ignore) {
      try {
        builder.addHeader(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
      } catch (Exception ignore2) {
      }
    }
  }

  /**
   * POST表单请求。
   *
   * @param url 请求地址
   * @param params 请求参数
   * @param callback 响应回调
   */
  static void post(final String url, final HashMap<String, String> params,
    final ResponseCallback callback) {
    Request.Builder builder = new Request.Builder().url(url);
    addFormBody(params, builder);
    addCommonParams(builder);
    Request request = builder.build();
    Call call = client.newCall(request);
    call.enqueue(new HttpCallback(callback, request, true));
  }

  /**
   * Entries with empty values are left out of the form. If params is null or empty the method is
   * not changed, so the request stays a GET.
   */
  private static void addFormBody(Map<String, String> params, Request.Builder builder) {
    if (params != null && params.size() > 0) {
      FormBody.Builder bodyBuilder = new FormBody.Builder();
      Set<Map.Entry<String, String>> entries = params.entrySet();
      for (Map.Entry<String, String> entry : entries) {
        if (!TextUtils.isEmpty(entry.getValue())) {
          bodyBuilder.add(entry.getKey(), entry.getValue());
        }
      }
      FormBody body = bodyBuilder.build();
      builder.method("POST", body);
    }
  }

  /**
   * 升级SDK的同步POST：body为已编码的表单，host非空时作为Host头发送。返回响应正文，失败时抛出异常。
   */
  static String post(String url, String body, String host) throws IOException {
    // Runs on the calling thread, so Android forbids calling it on the main thread. It sends no
    // commonParams headers, and ServerInterceptor still applies.
    Request.Builder builder = new Request.Builder().url(url)
        .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));
    if (!TextUtils.isEmpty(host)) {
      builder.header("Host", host);
    }
    // try-with-resources closes the response on both paths; a non-2xx status becomes an
    // IOException carrying the code, such as "HTTP 404".
    try (Response response = plainClient.newCall(builder.build()).execute()) {
      if (!response.isSuccessful()) {
        throw new IOException("HTTP " + response.code());
      }
      return response.body().string();
    }
  }

  /**
   * 把参数编码成表单正文（UTF-8）。
   */
  static String encodeParams(HashMap<String, String> params) throws IOException {
    // Joins key=value pairs with &, each part URL-encoded, and turns null values into empty ones.
    // For example, {a="x y", b=null} gives a=x+y&b=, in HashMap iteration order.
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (sb.length() > 0) {
        sb.append('&');
      }
      sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
    }
    return sb.toString();
  }

  /**
   * Uses the uncached client and passes false, so a failure goes straight to the callback with -1
   * and no cache retry.
   */
  public static void postForm(final String url, final Map<String, String> params, final ResponseCallback callback) {
    final Request.Builder builder = new Request.Builder().url(url);
    addFormBody(params, builder);
    addCommonParams(builder);
    final Request request = builder.build();
    final Call call = plainClient.newCall(request);
    call.enqueue(new HttpCallback(callback, request, false));
  }

  /**
   * Writes to dir/name, replacing any file of that name. The listener methods run on an OkHttp
   * thread, not the main thread.
   */
  public static void download(final String url, final String dir, final String name, final DownloadListener listener) {
    final Request request = new Request.Builder().url(url)
        .build();
    final Call call = downloadClient.newCall(request);
    call.enqueue(new Callback() {

      @Override public final void onFailure(Call call, final IOException e) {
        listener.onFailure();
      }

      @Override public final void onResponse(Call call, final Response response) {
        // An error status is a failed download, not the file.
        if (!response.isSuccessful()) {
          response.close();
          listener.onFailure();
          return;
        }
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // 储存下载文件的目录
        File file = new File(dir);
        // If mkdirs fails, the FileOutputStream constructor throws and the catch reports
        // onFailure.
        if (!file.exists()) {
          file.mkdirs();
        }
        File downloadFile = new File(file, name);
        try {
          is = new BufferedInputStream(response.body().byteStream());
          final long total = response.body().contentLength();
          fos = new FileOutputStream(downloadFile);
          long sum = 0;
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            sum += len;
            // Percentage of bytes received: 512 of 2048 gives 25. When the length is unknown,
            // contentLength is -1 and the value turns negative, so no progress is reported.
            int progress = (int) (sum * 1.0f / total * 100);
            // 下载中
            if (progress + 0 > 0 || progress == 100) {
              listener.onProgress(progress);
            }
          }
          // onComplete is called before the streams are closed in finally.
          fos.flush();
          // 下载完成
          listener.onComplete(downloadFile);
        } catch (Exception e) {
          listener.onFailure();
        } finally {
          try {
            if (is != null) is.close();
          } catch (IOException e) {
          }
          try {
            if (fos != null) fos.close();
          } catch (IOException e) {
          }
        }
      }
    });
  }

  public interface DownloadListener {
    void onProgress(int progress);

    void onComplete(File file);

    void onFailure();
  }

  /**
   * Bridges OkHttp results to ResponseCallback. onResult runs on the OkHttp thread, and onUiResult
   * is posted to the main looper with the same code and body.
   */
  static final class HttpCallback implements Callback {

    private boolean notified = false;
    ResponseCallback callback;
    private Request request;
    private boolean retryOnFailure;

    public HttpCallback(ResponseCallback callback, Request request,
                        boolean retryOnFailure) {
      this.callback = callback;
      this.request = request;
      this.retryOnFailure = retryOnFailure;
    }
    @Override
    public final void onFailure(Call call, final IOException e) {
      // 提醒用户网络连接不可用
      if (!notified) {
        // A toast is posted for every failure, both the first one and a failed cache retry.
        HttpApi.mainHandler.post(new Runnable() {
          @Override public final void run() {
            ToastUtil.showShort("网络连接不可用");
          }
        });
      }

      // The retry reuses the request with FORCE_CACHE on the cached client and gets a null request
      // and false, so it happens at most once. When nothing is cached, OkHttp answers with a 504
      // response, which reaches onResponse rather than onFailure.
      if (request != null && retryOnFailure) {
        request = request.newBuilder()
            .cacheControl(CacheControl.FORCE_CACHE).build();
        client.newCall(request).enqueue(new HttpCallback(callback,
            null, false));
      } else if (callback != null) {
        // -1 marks a network error; the exception message may be null.
        callback.onResult(-1, e.getMessage());
        HttpApi.mainHandler.post(new Runnable() {
          @Override public final void run() {
            callback.onUiResult(-1, e.getMessage());
          }
        });
      }
    }

    @Override public final void onResponse(Call call, final Response response) throws IOException {
      if (callback == null) return;
      ResponseBody body = response.body();
      if (body != null) {
        // string() reads the whole body on the OkHttp thread and closes it. Every status,
        // including 4xx, 5xx and the 504 from a cache miss, is passed on with its code.
        final String string = body.string();
        callback.onResult(response.code(), string);
        HttpApi.mainHandler.post(new Runnable() {
          @Override public final void run() {
            callback.onUiResult(response.code(), string);
          }
        });
      }
    }
  }

  final static class OfflineCacheInterceptor implements Interceptor {

    /**
     * When offline, every request on the cached client is switched to FORCE_CACHE before reaching
     * the network and a toast is posted; online requests pass through unchanged.
     */
    @Override public final Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      if (!NetworkUtils.isNetworkConnected()) {
        request = request
            .newBuilder()
            .cacheControl(CacheControl.FORCE_CACHE)
            .build();
        HttpApi.mainHandler.post(new Runnable() {
          @Override public final void run() {
            ToastUtil.showShort("网络连接不可用");
          }
        });
      }
      return chain.proceed(request);
    }
  }

  /**
   * 设置了系统属性kids.server（如 http://127.0.0.1:18080）时，把请求改发到该服务器；未设置时用代码里的地址。
   */
  final static class ServerInterceptor implements Interceptor {

    /**
     * Installed on all three clients, so every request URL goes through serverUrl.
     */
    @Override public final Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      return chain.proceed(request.newBuilder().url(serverUrl(request.url().toString())).build());
    }
  }

  /**
   * 设置了kids.server时，地址改到该服务器；未设置时原样返回。
   */
  public static String serverUrl(String url) {
    // An unset property gives an empty string, for which HttpUrl.parse returns null, so the URL
    // passes through untouched; a url that cannot be parsed is also returned as given.
    HttpUrl server = HttpUrl.parse(System.getProperty("kids.server", ""));
    HttpUrl original = url == null ? null : HttpUrl.parse(url);
    if (server == null || original == null) {
      return url;
    }
    // Only scheme, host and port are replaced, while path, query and fragment are kept. With a
    // server on port 18080, a request for /api/x?y=1 on another host goes to the same path and
    // query on the server's host at port 18080.
    return original.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
  }
}
