/*
 * Holds one track's download: its source, its save location, how much has arrived, and an int
 * STATE that getDownLoadedList queries in the database. The handler, its live state and the Tracks
 * model are transient fields set while the app runs. equals and hashCode look only at music_id, so
 * collections treat two entries for one track as the same download.
 */
package com.calsalio.WmBox.NewDownLoad;

import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.lidroid.xutils.http.HttpHandler;

import org.litepal.crud.DataSupport;

import java.io.File;

/**
 * A track download of the box, kept in the local database (STATE holds the value of the
 * download's state); two entries of the same music_id are the same download.
 */
public class WmBoxDownloadInfo extends DataSupport {
    private long music_id;
    private String title;
    private String ablumTitle;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    /**
     * Stored as an int so it can be queried, e.g. WmBoxUtil finds finished downloads with STATE =
     * 5; it is separate from the transient state field.
     */
    private int STATE;
    /**
     * Transient, so Java serialization and Gson leave the live handle out.
     */
    private transient HttpHandler<File> handler;
    private transient HttpHandler.State state;
    private transient Tracks tracks;

    public long getMusic_id() {
        return music_id;
    }

    public void setMusic_id(long music_id) {
        this.music_id = music_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAblumTitle() {
        return ablumTitle;
    }

    public void setAblumTitle(String ablumTitle) {
        this.ablumTitle = ablumTitle;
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

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public Tracks getTracks() {
        return tracks;
    }

    public void setTracks(Tracks tracks) {
        this.tracks = tracks;
    }
    @Override
    public boolean equals(Object o) {
        // Only music_id counts, so a list's contains or remove finds an entry by its track
        // whatever its progress or state.
        return o instanceof WmBoxDownloadInfo && ((WmBoxDownloadInfo) o).music_id == music_id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id to 32 bits, e.g. 4294967298 (high word 1, low word 2) gives 3; equal
        // ids always give equal hashes.
        return (int) (music_id ^ (music_id >>> 32));
    }
}
