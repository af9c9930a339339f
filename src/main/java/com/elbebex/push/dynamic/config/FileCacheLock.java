/*
 * Holds an exclusive lock on a record file for as long as an instance is open, and caches the
 * decoded ClientInfoBundle. open locks the file, readCache parses it at most once, writeCache
 * replaces the file contents, and close releases the lock. Callers are expected to finish all
 * reads and writes before calling close.
 */
package com.elbebex.push.dynamic.config;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.FileUtil;
import com.elbebex.push.dynamic.proto.ClientRecords;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class FileCacheLock {

    private Object monitor = new Object();

    private RandomAccessFile file;
    private FileChannel channel;
    private FileLock lock;

    private ClientRecords.ClientInfoBundle cache;

    private FileCacheLock() {
    }

    /**
     * FileChannel.lock blocks until no other process holds a lock on the file. Any failure returns
     * null rather than throwing, so callers must handle a missing store.
     */
    protected static synchronized FileCacheLock open(File file) {
        FileCacheLock cacheLock = null;
        try {
            cacheLock = new FileCacheLock();
            cacheLock.file = new RandomAccessFile(file, "rw");
            cacheLock.channel = cacheLock.file.getChannel();
            cacheLock.lock = cacheLock.channel.lock();

        } catch (Throwable e) {
            // The cleanup releases whatever was acquired before the failure, such as an open file
            // without a lock.
            if (cacheLock != null) {
                cacheLock.close();
            }
            cacheLock = null;
        }
        return cacheLock;
    }

    protected final void close() {
        synchronized (monitor) {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Throwable e) {
                    PushLog.e(e);
                }
            }
            CommonUtil.close(channel);
            CommonUtil.close(file);
            lock = null;
            channel = null;
            file = null;
        }
    }

    /**
     * The file is parsed only on the first call; later calls return the same object, including
     * edits that callers made to it. A read or parse failure yields an empty bundle, which the
     * next write then stores over the file.
     */
    protected final ClientRecords.ClientInfoBundle readCache() {
        synchronized (monitor) {
            if (cache == null) {
                try {
                    byte[] bytes = FileUtil.getFileBytes(file);
                    cache = (ClientRecords.ClientInfoBundle) new ClientRecords.ClientInfoBundle().mergeFrom(bytes);
                } catch (Throwable e) {
                    PushLog.e(e);
                    cache = new ClientRecords.ClientInfoBundle();
                }
            }
            return cache;
        }
    }

    protected final boolean writeCache(ClientRecords.ClientInfoBundle cache) {
        synchronized (monitor) {
            try {
                if (channel != null) {
                    // Truncating first makes sure a shorter bundle leaves no trailing bytes from
                    // the previous contents.
                    channel.truncate(0);
                }
                file.seek(0);
                file.write(cache.toByteArray());
                // The cache is replaced only after the bytes were written, so a failed write keeps
                // the old cached bundle.
                this.cache = cache;
                return true;
            } catch (Throwable e) {
                PushLog.e(e);
            }
            return false;
        }
    }

}
