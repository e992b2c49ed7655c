/*
 * A single shared object, created on the first getInstance with the application context, wraps the
 * system DownloadManager. downloadFile enqueues a download with no notification into dirName under
 * the app's external files folder, using the name FileUtils.getFileName gives for the URL. It then
 * hands the id and handler to one ExecuteDownHandler shared by all downloads. remove cancels a
 * download and passes its id on to that handler, while getBytesAndStatus and getReason read a
 * download's row by id.
 */
package com.calsalio.common.business.network.file;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.FileUtils;

/**
 * Downloads files with the system DownloadManager into the app's external files folder and
 * reports progress to a Handler through ExecuteDownHandler.
 */
public class FileDownManager {
    private static FileDownManager instance;
    private final DownloadManager mDownloadManager;
    private ExecuteDownHandler mExecuteDownHandler;

    private FileDownManager(Context context) {
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static FileDownManager getInstance() {
        if (instance == null) {
            synchronized (FileDownManager.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    instance = new FileDownManager(AppContext.getInstance().getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Starts the download of url into the folder dirName; the handler hears its progress. Returns
     * the download id.
     */
    public long downloadFile(String url, String dirName, Handler handler) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(AppContext.getInstance().getAppContext(), dirName, FileUtils.getFileName(url));
        // Hidden notifications need the DOWNLOAD_WITHOUT_NOTIFICATION permission.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long id = mDownloadManager.enqueue(request);
        if (handler != null) {
            // The lock covers only the creation of the shared ExecuteDownHandler; add runs outside
            // it.
            synchronized (this) {
                if (mExecuteDownHandler == null) {
                    mExecuteDownHandler = new ExecuteDownHandler(this);
                }
            }
            // Added after enqueue so the id is known; with a null handler the download runs
            // untracked.
            mExecuteDownHandler.add(id, handler);
        }
        return id;
    }

    public void remove(long downloadId) {
        // DownloadManager.remove also stops a running download and deletes its file.
        mDownloadManager.remove(downloadId);
        if (mExecuteDownHandler != null) mExecuteDownHandler.remove(downloadId);
    }

    /**
     * {bytes so far, total bytes, DownloadManager status} of the download; {-1, -1, 0} when it is
     * not known.
     */
    public int[] getBytesAndStatus(long downloadId) {
        // Stays {-1, -1, 0} for an unknown id, since its cursor has no row.
        int[] result = new int[]{-1, -1, 0};
        Cursor c = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c == null) return result;
        try {
            if (c.moveToFirst()) {
                result[0] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally so an exception while reading does not leak the cursor.
            c.close();
        }
        return result;
    }

    /** The DownloadManager reason code of a paused or failed download, 0 when none. */
    public static int getReason(long downloadId) {
        Cursor c = getInstance().mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c == null) return 0;
        try {
            int i = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            // getColumnIndex gives -1 when the column is missing, which also yields 0.
            return c.moveToFirst() && i >= 0 ? c.getInt(i) : 0;
        } finally {
            c.close();
        }
    }
}
