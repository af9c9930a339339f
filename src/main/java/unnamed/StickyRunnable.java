/*
 * Replays saved sticky requests one file at a time. The file name minus its extension names the
 * preferences to load; the stored url is taken out and the rest is posted as a form. Entries with
 * no parameters or no url are deleted at once, and a posted entry is deleted only on HTTP 200. It
 * sleeps 300 ms between posts, so it belongs off the main thread.
 */
package unnamed;

import java.io.File;
import java.util.Map;

public final class StickyRunnable implements Runnable {
  final StickyRequestManager manager;
  final File[] files;

  public StickyRunnable(StickyRequestManager manager, File[] stickys) {
    this.manager = manager;
    this.files = stickys;
  }

  @Override public final void run() {
    for (File file : files) {
      String fileName = file.getName();
      // A name without a dot makes lastIndexOf return -1 and substring throw; StickyFileFilter
      // passes only names ending in .xml.
      final String s = fileName.substring(0, fileName.lastIndexOf("."));

      Map<String, String> params = PreferencesUtils.getAllStrings(s);
      if (params == null || params.size() == 0 || !params.containsKey("url")) {
        PreferencesUtils.clearPrefs(s);
      } else {
        // remove takes the url out before posting, so it is not sent as a form field. The deletion
        // here checks the HTTP status alone, unlike submitSticky.
        HttpApi.postForm(params.remove("url"), params, new ResponseCallback() {
          @Override public final void onResult(int code, String response) {
            if (code == 200) {
              PreferencesUtils.clearPrefs(s);
            }
          }
        });
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
