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

/**
 * Description: HTTP会话工具类封装,仅提供公共部分GET,POST请求，并支持请求缓存。
 *
 */
public final class HttpClient {
  private static String cacheDir =
      StorageUtils.getExternalCacheDir(JalveLinApplication.a()) + "/okhttp";
  private static azu cache = new azu(new File(cacheDir));

  private static bao client;
  private static bao plainClient;
  private static bao downloadClient;
  static {
    bao.a builder = new bao.a();
    builder.a(5, TimeUnit.SECONDS);
    builder.b(5, TimeUnit.SECONDS);
    builder.c(5, TimeUnit.SECONDS);
    builder.w = true;
    builder.j = cache;
    builder.k = null;
    OfflineCacheInterceptor cacheInterceptor = new OfflineCacheInterceptor();
    builder.e.add(cacheInterceptor);
    client = builder.a();
    bao.a builderPlain = new bao.a();
    builderPlain.a(5, TimeUnit.SECONDS);
    builderPlain.b(5, TimeUnit.SECONDS);
    builderPlain.c(5, TimeUnit.SECONDS);
    builderPlain.w = true;
    plainClient = builderPlain.a();
    plainClient.c.a();
    bao.a builderDownload = new bao.a();
    builderDownload.a(1, TimeUnit.MINUTES);
    builderDownload.b(15, TimeUnit.MINUTES);
    builderDownload.c(1, TimeUnit.MINUTES);
    builderDownload.w = true;
    downloadClient = builderDownload.a();
    downloadClient.c.a();
  }

  /**
   * 所有请求公用的参数。
   */
  public static HashMap<String, String> commonParams = new HashMap<>();
  static {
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
    bar.a builder = new bar.a();
    addCommonParams(builder);
    String fullUrl = (params != null && params.size() > 0) ? UrlUtil.buildUrl(url, params) : url;
    builder.a(fullUrl).a("GET", (bas) null).a();
    bar request = builder.a();
    baq call = baq.a(client, request, false);
    call.a(new HttpCallback(callback, request, true));
  }

  private static void addCommonParams(bar.a builder) {
    Set<Map.Entry<String, String>> entries = commonParams.entrySet();

    for (Map.Entry<String, String> entry : entries) {
      if (!TextUtils.isEmpty(entry.getValue())) {
        addHeader(builder, entry);
      }
    }
  }

  private static void addHeader(bar.a builder, Map.Entry<String, String> entry) {
    try {
      builder.b(entry.getKey(), entry.getValue());
    } catch (Exception ignore) {
      try {
        builder.b(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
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
    bar.a builder = new bar.a().a(url);
    addFormBody(params, builder);
    addCommonParams(builder);
    bar request = builder.a();
    baq call = baq.a(client, request, false);
    call.a(new HttpCallback(callback, request, true));
  }

  private static void addFormBody(Map<String, String> params, bar.a builder) {
    if (params != null && params.size() > 0) {
      bai.a bodyBuilder = new bai.a();
      Set<Map.Entry<String, String>> entries = params.entrySet();
      for (Map.Entry<String, String> entry : entries) {
        if (!TextUtils.isEmpty(entry.getValue())) {
          bodyBuilder.a(entry.getKey(), entry.getValue());
        }
      }
      bai body = bodyBuilder.a();
      builder.a("POST", body);
    }
  }

  public static void postForm(final String url, final Map<String, String> params, final ResponseCallback callback) {
    final bar.a builder = new bar.a().a(url);
    addFormBody(params, builder);
    addCommonParams(builder);
    final bar request = builder.a();
    final baq call = baq.a(plainClient, request, false);
    call.a(new HttpCallback(callback, request, false));
  }

  public static void download(final String url, final String dir, final String name, final DownloadListener listener) {
    final bar request = new bar.a().a(url)
        .a();
    final baq call = baq.a(downloadClient, request, false);
    call.a(new azx() {

      @Override public final void a(final IOException e) {
        listener.onFailure();
      }

      @Override public final void a(final bat response) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // 储存下载文件的目录
        File file = new File(dir);
        if (!file.exists()) {
          file.mkdirs();
        }
        File downloadFile = new File(file, name);
        try {
          is = new BufferedInputStream(response.g.d());
          final long total = response.g.b();
          fos = new FileOutputStream(downloadFile);
          long sum = 0;
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            sum += len;
            int progress = (int) (sum * 1.0f / total * 100);
            // 下载中
            if (progress + 0 > 0 || progress == 100) {
              listener.onProgress(progress);
            }
          }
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

  static final class HttpCallback implements azx {

    private boolean notified = false;
    ResponseCallback callback;
    private bar request;
    private boolean retryOnFailure;

    public HttpCallback(ResponseCallback callback, bar request,
                        boolean retryOnFailure) {
      this.callback = callback;
      this.request = request;
      this.retryOnFailure = retryOnFailure;
    }
    @Override
    public final void a(final IOException e) {
      // 提醒用户网络连接不可用
      if (!notified) {
        HttpApi.mainHandler.post(new Runnable() {
          @Override public final void run() {
            ToastUtil.showShort("网络连接不可用");
          }
        });
      }

      if (request != null && retryOnFailure) {
        request = request.a()
            .a(azv.b).a();
        baq.a(client, request, false).a(new HttpCallback(callback,
            null, false));
      } else if (callback != null) {
        callback.onResult(-1, e.getMessage());
        HttpApi.mainHandler.post(new Runnable() {
          @Override public final void run() {
            callback.onError(-1, e.getMessage());
          }
        });
      }
    }

    @Override public final void a(final bat response) throws EOFException {
      if (callback == null) return;
      bau body = response.g;
      if (body != null) {
        final String string = body.e();
        callback.onResult(response.c, string);
        HttpApi.mainHandler.post(new Runnable() {
          @Override public final void run() {
            callback.onError(response.c, string);
          }
        });
      }
    }
  }

  final static class OfflineCacheInterceptor implements bam {

    @Override public final bat a(bam.a chain) throws IOException {
      bar request = chain.a();
      if (!NetworkUtils2.isNetworkConnected()) {
        request = request
            .a()
            .a(azv.b)
            .a();
        HttpApi.mainHandler.post(new Runnable() {
          @Override public final void run() {
            ToastUtil.showShort("网络连接不可用");
          }
        });
      }
      return chain.a(request);
    }
  }
}
