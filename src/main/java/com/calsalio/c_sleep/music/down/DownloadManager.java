/*
 * Runs track downloads through xUtils HttpUtils and keeps an in-memory list of DownloadInfo that
 * mirrors the stored rows. Adding a download marks the track "1" through MusicDAO, saves the info
 * and starts it with a ManagerCallBack that saves state changes, then on success marks the track
 * "2" with its file path, posts a notification and passes each event on to the screen's callback.
 * Stopping and removing cancel the handler first; removal also deletes the row and resets an
 * unfinished track to "0". The constructor reloads stored rows and turns any running state into
 * CANCELLED.
 */
package com.calsalio.c_sleep.music.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads tracks to files, keeps the list of unfinished downloads (in the database) and marks a
 * track downloaded ("2") with its file once it is done.
 */
public class DownloadManager {

    /** download status of a track */
    public static final String STATUS_NONE = "0";
    /**
     * The track's status while its file is being downloaded.
     */
    public static final String STATUS_LOADING = "1";
    /**
     * Matches MusicDAOImpl's done status, which getAlreadyDownedTracks needs to find the track.
     */
    public static final String STATUS_SUCCESS = "2";

    /**
     * First notification id; each finished download takes the next id above it.
     */
    private static final int NOTIFICATION_BASE = 0x6d00;

    /**
     * Holds finished downloads too, until they are removed; guarded by this object's lock in the
     * synchronized methods.
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<>();
    private final Context mContext;
    /**
     * An instance of its own, so its synchronized writes do not lock against other MusicDAOImpl
     * instances.
     */
    private final MusicDAO musicDAO = new MusicDAOImpl();
    private final HttpUtils http = new HttpUtils();
    /**
     * Ids of posted notifications, so clearAllNotifications can cancel them all.
     */
    private final List<Integer> notificationIds = new ArrayList<>();

    /**
     * Reloads every stored download; no handler survives a restart, so a row stored as WAITING,
     * STARTED or LOADING is shown as CANCELLED and can be resumed. The changed state is saved only
     * at the next save.
     */
    DownloadManager(Context appContext) {
        mContext = appContext;
        for (DownloadInfo info : DataSupport.findAll(DownloadInfo.class)) {
            info.setTrackModel(musicDAO.findTrackById(info.getTrackId()));
            HttpHandler.State state = info.getState();
            if (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                    || state == HttpHandler.State.LOADING) {
                info.setState(HttpHandler.State.CANCELLED);
            }
            downloadInfoList.add(info);
        }
    }

    /**
     * The file a track's url is downloaded to: the url's last part in the music folder.
     */
    public static String getTargetPath(String url) {
        // A null url is treated as empty, which gives the music folder path plus a separator and
        // no name.
        if (url == null) {
            url = "";
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "clife/music");
        return dir.getAbsolutePath() + File.separator + url.substring(url.lastIndexOf("/") + 1);
    }

    public void addNewDownload(TrackModel trackModel, String url, String fileName, boolean autoResume,
                               boolean autoRename, RequestCallBack<File> callback) throws DbException {
        // Uses the default target from getTargetPath.
        addNewDownload(trackModel, url, fileName, getTargetPath(url), autoResume, autoRename, callback);
    }

    public synchronized void addNewDownload(TrackModel trackModel, String url, String fileName, String target,
                                            boolean autoResume, boolean autoRename, RequestCallBack<File> callback)
            throws DbException {
        // Returns with no callback when the track is already listed or already downloaded with its
        // file present.
        if (isExist(trackModel)) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setTrackId(trackModel.getTrack_id());
        downloadInfo.setTrackModel(trackModel);
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        // The track is marked "1" and saved before the download starts, so lists show it as
        // loading at once.
        trackModel.setDownStatus(STATUS_LOADING);
        musicDAO.saveOrUpdateTrack(trackModel);
        downloadInfoList.add(downloadInfo);
        start(downloadInfo, callback);
    }

    private void start(DownloadInfo downloadInfo, RequestCallBack<File> callback) {
        // ManagerCallBack wraps the screen callback so state and progress are kept before the
        // screen hears of each step.
        HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        // Takes the handler's state at once, before any callback has run.
        downloadInfo.setState(handler.getState());
        // The first save inserts the row; ManagerCallBack only saves rows already saved, so
        // callbacks that arrive earlier skip their write.
        downloadInfo.save();
    }

    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
        // Starts a new handler for the same info; any earlier handler is replaced.
        start(downloadInfo, callback);
    }

    /**
     * Cancels a running handler, then saves CANCELLED so the state holds after a restart.
     */
    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfo.setState(HttpHandler.State.CANCELLED);
        downloadInfo.save();
    }

    public void stopAllDownload() {
        // Works on a copy of the list; states are changed in memory only, so call
        // backupDownloadInfoList to store them.
        for (DownloadInfo downloadInfo : new ArrayList<>(downloadInfoList)) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            }
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
    }

    /** keeps each download's state and progress, e.g. before the app stops */
    public void backupDownloadInfoList() {
        // Takes the live state from each handler, then saves every download, finished ones
        // included.
        for (DownloadInfo downloadInfo : new ArrayList<>(downloadInfoList)) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            downloadInfo.save();
        }
    }

    /**
     * Cancels, drops the download from list and database, and resets an unfinished track to "0"; a
     * finished one keeps its "2" and file.
     */
    public synchronized void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfoList.remove(downloadInfo);
        downloadInfo.delete();
        if (downloadInfo.getState() != HttpHandler.State.SUCCESS) {
            musicDAO.changeTrackStatus(downloadInfo.getTrackId(), STATUS_NONE);
        }
    }

    /** forgets the downloads (finished or not) of a track */
    public synchronized void removeDownload(String trackId) throws DbException {
        // Iterates a copy because removeDownload changes the list; the delete below also clears
        // stored rows for the track that are not in memory.
        for (DownloadInfo downloadInfo : new ArrayList<>(downloadInfoList)) {
            if (TextUtils.equals(trackId, downloadInfo.getTrackId())) {
                removeDownload(downloadInfo);
            }
        }
        DataSupport.deleteAll(DownloadInfo.class, "trackId = ?", trackId);
    }

    public void removeDowanloadList(List<TrackModel> trackModels) throws DbException {
        for (TrackModel trackModel : trackModels) {
            removeDownload(trackModel.getTrack_id());
        }
    }

    /** unfinished downloads */
    private List<DownloadInfo> downloading() {
        // Rebuilt on each call, so indexes only line up with getDownloadingCount taken under the
        // same lock.
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (downloadInfo.getState() != HttpHandler.State.SUCCESS) {
                list.add(downloadInfo);
            }
        }
        return list;
    }

    public synchronized int getDownloadingCount() {
        return downloading().size();
    }

    /**
     * Index into the unfinished downloads, not into the full list; an index past the end throws.
     */
    public synchronized DownloadInfo getDownloadingInfo(int index) {
        return downloading().get(index);
    }

    /** downloads that are running or waiting */
    public synchronized int getLoadingCount() {
        // Counts only WAITING, STARTED and LOADING; e.g. with one running, one cancelled and one
        // failed this gives 1, while getDownloadingCount gives 3.
        int count = 0;
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler.State state = downloadInfo.getState();
            if (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                    || state == HttpHandler.State.LOADING) {
                count++;
            }
        }
        return count;
    }

    public List<TrackModel> getSuccessfulTracks() {
        // Read from the database, not from this list, so files finished in earlier runs are
        // included.
        return musicDAO.getAlreadyDownedTracks(mContext);
    }

    /** whether the track is being or has been downloaded */
    public synchronized boolean isExist(TrackModel trackModel) {
        // A listed download counts even when cancelled or failed; otherwise the stored track must
        // be "2" with a path to a file that exists. A deleted file lets the track be added again.
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (TextUtils.equals(trackModel.getTrack_id(), downloadInfo.getTrackId())) {
                return true;
            }
        }
        TrackModel stored = musicDAO.findTrackById(trackModel.getTrack_id());
        return stored != null && STATUS_SUCCESS.equals(stored.getDownStatus()) && stored.getLocalUrl() != null
                && new File(stored.getLocalUrl()).exists();
    }

    public synchronized boolean isLoading(TrackModel trackModel) {
        // Uses the first listed download of the track; anything not SUCCESS, such as CANCELLED,
        // counts as loading.
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (TextUtils.equals(trackModel.getTrack_id(), downloadInfo.getTrackId())) {
                return downloadInfo.getState() != HttpHandler.State.SUCCESS;
            }
        }
        return false;
    }

    public void clearAllNotifications() {
        // Cancels every posted id, then empties the list so later ids start again from the base.
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : notificationIds) {
            nm.cancel(id);
        }
        notificationIds.clear();
    }

    private void notifyDone(DownloadInfo downloadInfo) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids grow with the count of posted ones: the third notification since the last clear gets
        // base plus 2.
        int id = NOTIFICATION_BASE + notificationIds.size();
        Notification notification = new Notification.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(downloadInfo.getFileName())
                .setAutoCancel(true)
                .build();
        nm.notify(id, notification);
        notificationIds.add(id);
    }

    /**
     * Keeps the download's state and progress, finishes the track on success, and passes each step
     * on to the screen's callback (baseCallBack).
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        /**
         * The download whose state this callback keeps up to date.
         */
        private final DownloadInfo downloadInfo;
        /**
         * Not final, so a screen can attach its own callback later; every step checks it for null.
         */
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            // The user tag lives on the screen's callback, so it is null while none is attached.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Copies the handler's state and saves it only if the row was already stored, so a step
         * that arrives before start's first save writes nothing.
         */
        private void keepState() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            if (downloadInfo.isSaved()) {
                downloadInfo.save();
            }
        }

        @Override
        public void onStart() {
            keepState();
            if (baseCallBack != null) baseCallBack.onStart();
        }

        @Override
        public void onCancelled() {
            keepState();
            if (baseCallBack != null) baseCallBack.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Progress is kept in memory only; it reaches the database at the next save, such as
            // keepState or backupDownloadInfoList.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // SUCCESS is set directly, not read from the handler, and progress is set equal to the
            // length.
            downloadInfo.setState(HttpHandler.State.SUCCESS);
            downloadInfo.setProgress(downloadInfo.getFileLength());
            if (downloadInfo.isSaved()) {
                downloadInfo.save();
            }
            // The stored track is preferred so that data saved since the download began is kept;
            // the attached model is used when none is stored.
            TrackModel trackModel = musicDAO.findTrackById(downloadInfo.getTrackId());
            if (trackModel == null) {
                trackModel = downloadInfo.getTrackModel();
            }
            if (trackModel != null) {
                // The file path becomes the track's local url, which getAlreadyDownedTracks checks
                // against the disk.
                trackModel.setLocalUrl(downloadInfo.getFileSavePath());
                trackModel.setDownStatus(STATUS_SUCCESS);
                musicDAO.saveOrUpdateTrack(trackModel);
                downloadInfo.setTrackModel(trackModel);
            }
            // The notification is posted even if no track was found to update.
            notifyDone(downloadInfo);
            if (baseCallBack != null) baseCallBack.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Keeps the failed state before the screen hears of it.
            keepState();
            if (baseCallBack != null) baseCallBack.onFailure(error, msg);
        }
    }
}
