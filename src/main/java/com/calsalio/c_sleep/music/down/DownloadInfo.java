/*
 * A LitePal-stored download record that links a track id to its url, target file, progress,
 * length, state and the xUtils options it was started with. The handler and track model are
 * runtime only: DownloadManager looks the track up again by id when it loads the stored rows, and
 * start sets a new handler each time a download runs. State is stored as the int value of
 * HttpHandler.State and turned back through State.valueOf.
 */
package com.calsalio.c_sleep.music.down;

import com.calsalio.c_sleep.music.model.TrackModel;
import com.lidroid.xutils.http.HttpHandler;

import org.litepal.crud.DataSupport;

import java.io.File;

/**
 * One download of a track, kept in the database so that unfinished ones survive a restart.
 */
public class DownloadInfo extends DataSupport {

    /**
     * The link to TrackModel; stored rows are matched back to tracks and removed by this id.
     */
    private String trackId;
    /**
     * Kept as an int so the database can hold it; use getState and setState, which convert it.
     */
    private int state;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    /**
     * Current amount as reported by the last onLoading call; on success it is set to fileLength.
     */
    private long progress;
    private long fileLength;
    /**
     * Passed unchanged to HttpUtils.download each time the download starts or resumes.
     */
    private boolean autoResume;
    private boolean autoRename;

    /**
     * Marked transient and set again by start, so after loading from the database it is null until
     * the download runs.
     */
    private transient HttpHandler<File> handler;
    /**
     * Marked transient; DownloadManager fills it from the database when it loads stored downloads,
     * or with the given track when it adds one.
     */
    private transient TrackModel trackModel;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public HttpHandler.State getState() {
        return HttpHandler.State.valueOf(state);
    }

    public void setState(HttpHandler.State state) {
        this.state = state.value();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public TrackModel getTrackModel() {
        return trackModel;
    }

    public void setTrackModel(TrackModel trackModel) {
        this.trackModel = trackModel;
    }
}
