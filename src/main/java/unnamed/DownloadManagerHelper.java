/*
 * Turns a DownloadRequest into a system DownloadManager request and enqueues it, then serves
 * queries, removals and resumes by the id that enqueue returned. The context, and the manager
 * fetched from it in the constructor, are the only state and are shared by every call. Resume does
 * not go through the manager; it writes the provider row directly.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The upgrade SDK's door to the system DownloadManager.
 */
public final class DownloadManagerHelper {
    private final Context context;
    private final DownloadManager manager;

    public DownloadManagerHelper(Context context) {
        this.context = context;
        // The manager is looked up once here and reused by every later call.
        this.manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The download's id, or -1 when the system refuses it.
     */
    public long enqueue(DownloadRequest request) {
        // When visible is true the request uses VISIBILITY_VISIBLE_NOTIFY_COMPLETED, and when
        // false it uses VISIBILITY_HIDDEN; media scanning is added only when mediaScannable is
        // set.
        DownloadManager.Request r = new DownloadManager.Request(request.uri);
        r.setDestinationInExternalPublicDir(request.dirType, request.subPath);
        r.setNotificationVisibility(request.visible ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        r.setVisibleInDownloadsUi(request.visibleInDownloadsUi);
        if (request.mediaScannable) {
            r.allowScanningByMediaScanner();
        }
        // Any exception from the system becomes -1, so callers check the returned id instead of
        // catching.
        try {
            return manager.enqueue(r);
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * A cursor with DownloadManager's columns for the query's ids.
     */
    public Cursor query(DownloadQuery query) {
        return manager.query(new DownloadManager.Query().setFilterById(query.ids));
    }

    /**
     * Lets a paused download run again (the provider's control column back to run).
     */
    public void resumeDownload(long id) {
        ContentValues values = new ContentValues();
        // The row is addressed by appending the id to the provider URI, and any update failure is
        // dropped, so the caller gets no signal.
        values.put("control", 0);
        try {
            context.getContentResolver().update(
                    ContentUris.withAppendedId(DownloadProvider.getContentUri(context), id), values, null, null);
        } catch (Exception e) {
        }
    }

    public void removeDownloads(long[] ids) {
        manager.remove(ids);
    }

    /**
     * By default the notification and the Downloads UI entry are on and media scanning is off;
     * dirType and subPath stay null until the destination setter runs.
     */
    public static final class DownloadRequest {
        final Uri uri;
        String dirType;
        String subPath;
        public boolean visible = true;
        public boolean visibleInDownloadsUi = true;
        public boolean mediaScannable;

        public DownloadRequest(Uri uri) {
            this.uri = uri;
        }

        public void setDestinationInExternalPublicDir(String dirType, String subPath) {
            this.dirType = dirType;
            this.subPath = subPath;
        }
    }

    public static final class DownloadQuery {
        public long[] ids;
    }
}
