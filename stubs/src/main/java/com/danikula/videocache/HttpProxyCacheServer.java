// Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served on Maven Central): a small proxy on
// 127.0.0.1 that fetches the url it is given, streams it to the player and writes it to the cache file,
// telling the listeners of that url how far it got. A cached url is played from its file.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(File cacheRoot, FileNameGenerator fileNameGenerator) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept();
                }
            }, "video-cache-proxy");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            serverSocket = null;
        }
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) {
            File file = getCacheFile(url);
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (serverSocket == null) {
            return url;
        }
        try {
            return String.format(Locale.US, "http://127.0.0.1:%d/%s", serverSocket.getLocalPort(),
                    URLEncoder.encode(url, "UTF-8"));
        } catch (IOException e) {
            return url;
        }
    }

    /**
     * Neither argument is checked in this stub; the library rejects a null listener or url.
     */
    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    private File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void accept() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One GET of /<encoded url>: the whole body from the origin, copied to the file as it passes. */
    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            StringBuilder request = new StringBuilder();
            for (int c; request.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1; ) {
                request.append((char) c);
            }
            // Any Range header is ignored and the whole body is always sent with status 200,
            // whereas the library answers range requests with partial content.
            String path = request.toString().split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            long length = connection.getContentLengthLong();
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + connection.getContentType()
                    + (length >= 0 ? "\r\nContent-Length: " + length : "") + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            File file = getCacheFile(url);
            // This stub keeps no size limit or eviction on the cache folder, unlike the library's
            // default size-limited store.
            cacheRoot.mkdirs();
            File partial = new File(file.getPath() + ".download");
            try (InputStream body = connection.getInputStream(); OutputStream cache = new FileOutputStream(partial)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = body.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    cache.write(buf, 0, n);
                    done += n;
                    if (length > 0) {
                        notifyListeners(partial, url, (int) (done * 100 / length));
                    }
                }
            }
            out.flush();
            if (partial.renameTo(file)) {
                notifyListeners(file, url, 100);
            }
        } catch (Exception e) {
            // the player gets a broken stream; nothing is cached
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void notifyListeners(File file, String url, int percents) {
        List<CacheListener> list;
        synchronized (listeners) {
            list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<CacheListener>();
        }
        for (CacheListener listener : list) {
            listener.onCacheAvailable(file, url, percents);
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            // the app's video cache folder, which its downloads and offline lists use too
            cacheRoot = unnamed.StorageUtils.getVideoCacheDir(context);
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        /**
         * If no generator is set, it stays null in this stub and the first cache lookup throws,
         * whereas the library falls back to an MD5-based file name.
         */
        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, fileNameGenerator);
        }
    }
}
