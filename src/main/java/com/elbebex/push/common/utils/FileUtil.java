/*
 * Stream and file helpers: a buffered copy, reading streams, files and RandomAccessFiles into byte
 * arrays or strings, taking the name from a path, testing that a file is usable, and finding
 * external storage. getSDCard tries the standard external directory, then fixed mount paths, then
 * mount points parsed from /etc/vold.fstab through getString and getData. Errors are logged
 * through PushLog and become false, null or "".
 */
package com.elbebex.push.common.utils;

import android.os.Environment;

import com.elbebex.push.common.log.PushLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class FileUtil {

    /**
     * Chunk size for copy, the buffered wrappers and getData.
     */
    public static final int BUFSIZE = 8192;

    /**
     * Null for either stream returns false without closing the other. Otherwise both streams are
     * wrapped if needed, copied in 8192-byte chunks and flushed; true means the flush finished.
     * Both are closed in finally even on failure, so callers must not reuse them.
     */
    public static boolean copy(InputStream source, OutputStream target) {
        if (source == null || target == null) {
            return false;
        }
        boolean success = false;
        try {
            byte[] bytes = new byte[BUFSIZE];
            int bytesRead;
            source = FileUtil.makeInputBuffered(source);
            target = FileUtil.makeOutputBuffered(target);
            while ((bytesRead = source.read(bytes, 0, BUFSIZE)) != -1) {
                target.write(bytes, 0, bytesRead); // write
            }
            target.flush();
            success = true;
        } catch (IOException e) {
            PushLog.e("Exception while copying: " + e);
        } finally {
            try {
                // Closing a buffered wrapper also closes the stream it wraps.
                if (target != null) {
                    target.close();
                }
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
                PushLog.e("Exception while closing the stream: " + e);
            }
        }
        return success;
    }

    /**
     * 对InputStream对象类型判定，如果原先对象是BufferedInputStream，才原样返回，否则包装后返回。
     *
     * @param source 传输的输入流
     * @return BufferedInputStream类
     */
    public static InputStream makeInputBuffered(InputStream source) {
        if (source == null) {
            return null;
        }
        if (source instanceof BufferedInputStream) {
            return source;
        }
        return new BufferedInputStream(source, BUFSIZE);
    }

    /**
     * 对OutputStream对象类型判定，如果原先对象是BufferedOutputStream，才原样返回，否则包装后返回。
     *
     * @return BufferedOutputStream类
     */
    public static OutputStream makeOutputBuffered(OutputStream out) {
        if (out == null) {
            return null;
        }
        if (out instanceof BufferedOutputStream) {
            return out;
        }
        return new BufferedOutputStream(out, BUFSIZE);
    }

    /**
     * 获得文件的二进制(byte[])格式
     *
     * @param inStream 传输的流
     */
    public static byte[] getFileBytes(InputStream inStream) {
        // Reading stops at the first read that returns 0 or -1; inStream stays open for the
        // caller, and any error gives null.
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (Throwable e) {
            PushLog.e(e);
        } finally {
            CommonUtil.close(bos);
        }
        return null;
    }

    /**
     * 获得文件的二进制(byte[])格式
     */
    public static byte[] getFileBytes(RandomAccessFile file) {
        // Reads from the current file pointer to the end, leaving the file open and its pointer at
        // the end.
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = file.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (Throwable e) {
            PushLog.e(e);
        } finally {
            CommonUtil.close(bos);
        }
        return null;
    }

    /**
     * 从文件绝对路径中提取文件名（包含后缀），文件路径可以是URL格式。
     * 有形如‘/’的结尾会返回""。
     *
     * @param filePath 文件路径
     * @return 文件名（含后缀）
     */
    public static String getFileName(String filePath) {
        String fileName = "";
        int start = -1;
        String separator = File.separator;
        if (filePath != null) {
            if (filePath.startsWith("http://")) {
                separator = "/";
            }
            start = filePath.lastIndexOf(separator);
            if (start >= 0) {
                fileName = filePath.substring(start + 1);
            }
        }
        return fileName;
    }

    /**
     * dir true requires a directory, false a regular file; both need read and write access, so a
     * read-only mount fails.
     */
    public static boolean isAvailableFile(File file, boolean dir) {
        if (file != null && file.exists() &&
                ((dir && file.isDirectory()) || (!dir && file.isFile())) &&
                file.canRead() && file.canWrite()) {
            return true;
        }
        return false;
    }

    public static File getSDCard() {
        // The first usable candidate wins, so the order of checks below sets the preference.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();// 取得sdcard文件路径
            if (isAvailableFile(path, true)) {
                return path;
            }
        }
        // Fixed paths are tried when storage is not reported mounted or the standard directory is
        // unusable.
        File path = new File("/storage/sdcard");
        if (isAvailableFile(path, true)) {
            return path;
        }
        path = new File("/storage/sdcard0");
        if (isAvailableFile(path, true)) {
            return path;
        }
        path = new File("/storage/sdcard1");
        if (isAvailableFile(path, true)) {
            return path;
        }
        path = new File("/storage/sdcard2");
        if (isAvailableFile(path, true)) {
            return path;
        }
        path = new File("/mnt/sdcard2");
        if (isAvailableFile(path, true)) {
            return path;
        }
        path = new File("/mnt/sdcard");
        if (isAvailableFile(path, true)) {
            return path;
        }
        path = new File("/mnt/internal");
        if (isAvailableFile(path, true)) {
            return path;
        }
        // Last resort: mount points listed in vold.fstab.
        ArrayList<String> sdList = getExtraSdCardPaths();
        for (String pathTest : sdList) {
            path = new File(pathTest);
            if (isAvailableFile(path, true)) {
                return path;
            }
        }
        return null;
    }

    /**
     * Splits the whole fstab text on single spaces and takes the token two after each token
     * containing "dev_mount" as a mount point, e.g. "dev_mount sdcard /mnt/sdcard auto" gives
     * "/mnt/sdcard", kept only if it exists. An unreadable file makes getString return "", so the
     * result is empty.
     */
    private static ArrayList<String> getExtraSdCardPaths() {
        File fileVold = new File("/etc/vold.fstab");
        String content = getString(fileVold, null);
        String[] paths = content.split(" ");
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].contains("dev_mount")) {
                File file = new File(paths[i + 2]);
                if (file.exists()) {
                    result.add(paths[i + 2]);
                }

            }
        }
        return result;
    }

    /**
     * A null or empty charsetName defaults to UTF-8; any read or decode failure is logged and
     * gives "".
     */
    public static String getString(File file, String charsetName) {
        if (charsetName == null || charsetName.length() == 0) {
            charsetName = "UTF-8";
        }
        try {
            byte[] bytes = getData(new FileInputStream(file));
            String string = new String(bytes, charsetName);
            return string;
        } catch (Exception e) {
            PushLog.e(e);
            return "";
        }
    }

    /**
     * 将输入流转换为字节流
     *
     * @return 返回字节流
     * @throws IOException
     */
    public static byte[] getData(InputStream inputStream) throws IOException {
        // Reads until -1 and then closes inputStream itself, unlike getFileBytes; an IOException
        // propagates to the caller.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFSIZE];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byte[] data = byteArrayOutputStream.toByteArray();
        inputStream.close();
        byteArrayOutputStream.close();
        return data;
    }
}
