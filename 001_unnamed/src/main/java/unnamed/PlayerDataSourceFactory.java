package unnamed;

import com.quararex.kids.jalvelin.JalveLinApplication;

import java.io.File;

public final class PlayerDataSourceFactory {

    private static File baseDir;

    private static aur downloadCache;

    protected static String userAgent = awg.a(JalveLinApplication.getInstance(), "ExoPlayerDemo");

    /**
     * Each call builds a new upstream factory, but all of them share the single download cache.
     */
    public static aub.a buildDataSourceFactory(auq<? super aub> listener) {
        auh upstreamFactory =
                new auh(JalveLinApplication.getInstance(), listener, new auj(userAgent, listener));

        aur cache = getDownloadCache();
        return new aut(cache, upstreamFactory, new aul());
    }

    /**
     * Compares the build flavor against the one with extensions.
     */
    public static boolean isExtensionsEnabled() {
        // Always false, because both strings are constants.
        return "withExtensions".equals("yyb");
    }

    /**
     * Created once, under "downloads" in the external app files dir, else the internal files dir.
     * Synchronized so concurrent first calls create only one cache.
     */
    private static synchronized aur getDownloadCache() {
        if (downloadCache == null) {
            if (baseDir == null) {
                baseDir = JalveLinApplication.getInstance().getExternalFilesDir(null);
                if (baseDir == null) {
                    baseDir = JalveLinApplication.getInstance().getFilesDir();
                }
            }
            File downloadContentDirectory = new File(baseDir, "downloads");
            downloadCache = new avd(downloadContentDirectory, new avc());
        }
        return downloadCache;
    }
}
