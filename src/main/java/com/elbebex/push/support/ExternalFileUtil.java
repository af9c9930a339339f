/*
 * File helpers built on FileUtil: copy a stream into a file, delete a file or a directory tree,
 * empty a directory, and read a hidden file at the external storage root whose name is derived
 * from an MD5 of a key. copyStream reports failure as false, and readExternalConfig reports it as
 * null.
 */
package com.elbebex.push.support;

import android.os.Environment;
import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ExternalFileUtil extends FileUtil {
    /**
     * Returns false when either argument is null or any read or write fails. The file is
     * overwritten from its start, and the input stream is not closed here.
     */
    public static boolean copyStream(InputStream in, File out) {
        if (out != null && in != null) {
            BufferedOutputStream osw = null;
            try {
                if (!out.exists() || !out.isFile()) {
                    out.createNewFile();
                }
                osw = new BufferedOutputStream(new FileOutputStream(out));
                byte[] buffer = new byte[1024];
                int len;
                // The loop ends at -1, the end of the stream, and also on a read that returns 0
                // bytes.
                while ((len = in.read(buffer)) > 0) {
                    osw.write(buffer, 0, len);
                    osw.flush();
                }
                return true;
            } catch (Exception e) {
                PushLog.e(e);
            } finally {
                CommonUtil.close(osw);
            }
        }
        return false;
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory. The result
     * reflects only the top-level delete, so a child that cannot be removed makes it false.
     */
    public static boolean deleteRecursively(File file) {
        boolean ret = false;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                ret = file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
                ret = file.delete();
            }
        }
        return ret;
    }

    /**
     * Removes everything inside a directory but keeps the directory itself. A plain file or a
     * missing path is left as it is.
     */
    public static void deleteContents(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
            }
        }
    }

    /**
     * An empty key falls back to a fixed default. The file name is a dot followed by md5Hex of the
     * key. Returns null when the file is absent or when anything throws.
     */
    public static String readExternalConfig(String pinKey) {
        try {
            if (TextUtils.isEmpty(pinKey)) {
                pinKey = "_dev@samplekey_";
            }
            String fileName = "." + Md5Util.md5Hex(pinKey);
            File keyFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + fileName);
            if (keyFile.exists()) {
                return getString(keyFile, "UTF-8");
            }
        } catch (Throwable th) {
        }
        return null;
    }
}
