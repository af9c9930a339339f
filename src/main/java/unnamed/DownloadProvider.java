/*
 * Always returns the same constant downloads content URI; the context argument does not change it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * The system download provider's table of this app's downloads.
 */
public final class DownloadProvider {

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://downloads/my_downloads");
    }
}
