/*
 * Builds ExoPlayer data source factories that read through one shared on-disk cache and otherwise
 * fetch through DefaultDataSourceFactory, which covers HTTP and local sources. The cache is
 * created lazily and only once. It lives under the app's external files directory, or under the
 * internal files directory when the external one is unavailable.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import com.quararex.kids.jalvelin.JalveLinApplication;

import java.io.File;

public final class PlayerDataSourceFactory {

    private static File baseDir;

    private static Cache downloadCache;

    /**
     * Computed when the class loads from the application instance, so the application must exist
     * before this class is first used.
     */
    protected static String userAgent = Util.getUserAgent(JalveLinApplication.getInstance(), "ExoPlayerDemo");

    public static DataSource.Factory buildDataSourceFactory(TransferListener listener) {
        DefaultDataSourceFactory upstreamFactory =
                new DefaultDataSourceFactory(JalveLinApplication.getInstance(), listener, new DefaultHttpDataSourceFactory(userAgent, listener));

        Cache cache = getDownloadCache();
        // Cache reads go through FileDataSource. The null write-sink factory leaves the cache
        // read-only, so fetched data is not stored in it. After a cache error, reads go straight
        // upstream.
        return new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSource.Factory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    /**
     * Compares the build flavor against the one with extensions.
     */
    public static boolean isExtensionsEnabled() {
        return "withExtensions".equals("yyb");
    }

    /**
     * Synchronized so that concurrent first calls cannot create two caches over the same
     * directory.
     */
    private static synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            if (baseDir == null) {
                baseDir = JalveLinApplication.getInstance().getExternalFilesDir(null);
                if (baseDir == null) {
                    baseDir = JalveLinApplication.getInstance().getFilesDir();
                }
            }
            File downloadContentDirectory = new File(baseDir, "downloads");
            // NoOpCacheEvictor never evicts entries on its own.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }
}
