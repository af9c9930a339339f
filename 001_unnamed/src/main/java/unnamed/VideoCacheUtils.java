package unnamed;

import android.net.Uri;

import com.quararex.kids.jalvelin.JalveLinApplication;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class VideoCacheUtils {
    private static agn proxyCache = new agn.a(JalveLinApplication.getInstance())
            .a(new UrlFileNameGenerator()).a();

    public static agn getProxyCache() {
        return proxyCache;
    }

    public static String getProxyUrl(String url){
        agn proxy = proxyCache;
        // Already cached: hand out the local file
        if (proxy.a(url)) {
            File file = proxy.b(url);
            try {
                // A failure here is only logged; the cached file is still returned.
                proxy.c.c.a(file);
            } catch (IOException e) {
                agn.a.b("Error touching file " + file + "", e);
            }
            return Uri.fromFile(file).toString();
        } else if (proxy.d.a()) {
            // Otherwise stream through the local proxy
            return String.format(Locale.US, "http://%s:%d/%s", "127.0.0.1", proxy.b, agw.b(url));
        }
        return url;
    }

    public static final class UrlFileNameGenerator implements ahb {
        // File name is the last path segment of the url
        @Override
        public final String a(final String url) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
    }
}
