/*
 * Sends form posts that survive failure. Each request is first saved to its own preferences file
 * along with its url, then posted. The file is cleared only when the server answers HTTP 200 with
 * a body whose own code is 200. Files left behind are replayed later by StickyRunnable. One shared
 * instance is created at class load.
 */
package unnamed;

import android.text.TextUtils;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public final class StickyRequestManager {
  private static StickyRequestManager instance = new StickyRequestManager();
  public static File stickyDir = PreferencesUtils.getPrefsDir();
  private Random random = new Random();

  public static StickyRequestManager getInstance() {
    return instance;
  }

  /**
   * The file is written before the request is sent, so a failure or crash in between still leaves
   * a copy to replay.
   */
  public final void submitSticky(final String url, final HashMap<String, String> params) {
    final String fileName = saveSticky(url, params);
    HttpApi.postForm(url, params, new ResponseCallback() {
      @Override public final void onResult(int code, String response) {
        if (code == 200 && !TextUtils.isEmpty(response)) {
          ResponseBean responseBean = GsonUtil.fromJson(response, ResponseBean.class);
          if (responseBean != null) {
            if (responseBean.getCode() == 200) {
              PreferencesUtils.clearPrefs(fileName);
            }
          }
        }
      }
    });
  }

  public final String saveSticky(String url, HashMap<String, String> params) {
    String fileName = createStickyName(url);
    // The saved copy carries the url for replays; the caller's map is posted as it is.
    HashMap<String, String> saved = new HashMap<>(params);
    saved.put("url", url);
    PreferencesUtils.putAllStrings(fileName, saved);
    return fileName;
  }

  /**
   * The name joins kids_sticky, the url hash (which may be negative), the current millis and a
   * random number below 1000, e.g. kids_sticky-12345_<millis>_42. The time and random parts keep
   * two saves of the same url apart.
   */
  private String createStickyName(String url) {
    String fileName = "kids_sticky" + String.valueOf(url.hashCode()) + "_"
        + System.currentTimeMillis() + "_" + this.random.nextInt(1000);
    return fileName;
  }
}
