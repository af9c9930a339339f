/*
 * Chooses cache directories and copies or deletes file trees. getBaseCacheDir prefers an app
 * directory on mounted external storage, then the internal cache directory, then a fixed path
 * under /data/data. getVideoCacheDir appends a video subdirectory to that choice without creating
 * it.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageUtils {
    public static File getVideoCacheDir(Context context) {
        File baseCacheDir = getBaseCacheDir(context);
        return new File(baseCacheDir, "video");
    }

    public static File getBaseCacheDir(Context context) {
        File appCacheDir = null;
        String externalStorageState;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            // An exception from the state query is treated the same as unmounted storage.
            externalStorageState = "";
        }
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/files/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    public static File getExternalCacheDir(Context context) {
        // Builds Android/data/<package>/files on external storage and creates it if needed; it
        // returns null when creation fails, so the caller falls back.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"),
                "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "files");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
        }
        return appCacheDir;
    }

    public static void copyRecursively(File from, File to)
            throws IOException {
        if (from.isDirectory()) {    // 判断文件是否是目录
            // mkdir creates only one level, which is enough because the recursion creates each
            // parent before its children.
            if (!to.exists()) {        // 若目标文件目录不存在，则新建目录
                to.mkdir();
            }
            String[] list = from.list();
            if (list != null) {
                File[] files = from.listFiles();
                for (int i = 0; i < files.length; i++) {    // 遍历目录下所有文件
                    // Children are walked by name from list, while listFiles only supplies the
                    // count.
                    copyRecursively(new File(from, list[i]),    // 把源文件目录下的文件拷贝进新的目标文件目录下
                            new File(to, list[i]));
                }
            }
        } else {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            int length;
            // Copies through a 1 KB buffer until read returns -1 at the end of the file.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        }
    }

    public static void deleteRecursively(File file) {
        // Only files are deleted; directories are emptied but left in place.
        if (file.isDirectory()) {
            String[] list = file.list();
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(new File(file, list[i]));
            }
        } else {
            file.delete();
        }
    }
}
