/*
 * Runs one shared local caching proxy for video URLs, built when the class first loads;
 * getProxyUrl maps a remote URL to its proxy address, and cached files are named by
 * UrlFileNameGenerator.
 */
package unnamed;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.HttpProxyCacheServer;
import android.net.Uri;

import com.quararex.kids.jalvelin.JalveLinApplication;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class VideoCacheUtils {
    private static HttpProxyCacheServer proxyCache = new HttpProxyCacheServer.Builder(JalveLinApplication.getInstance())
            .fileNameGenerator(new UrlFileNameGenerator()).build();

    public static HttpProxyCacheServer getProxyCache() {
        return proxyCache;
    }

    public static String getProxyUrl(String url){
        return proxyCache.getProxyUrl(url);
    }

    public static final class UrlFileNameGenerator implements FileNameGenerator {
        // File name is the last path segment of the url
        @Override
        public final String generate(final String url) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
    }
}
