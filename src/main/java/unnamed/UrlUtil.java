/*
 * Appends every map entry to the URL's query after any parameters it already has, percent-encoding
 * key and value, in the map's iteration order.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class UrlUtil {

  /**
   * 把参数拼到地址的查询串上。
   */
  public static String buildUrl(String url, Map<String, String> params) {
    Uri.Builder builder = Uri.parse(url).buildUpon();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      builder.appendQueryParameter(entry.getKey(), entry.getValue());
    }
    return builder.build().toString();
  }
}
