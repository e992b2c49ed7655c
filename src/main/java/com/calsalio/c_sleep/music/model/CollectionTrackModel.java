/*
 * Holds one collected track as a plain bean with string ids, a single cover URL and a single play
 * URL, and converts it into a TrackModel through buildTrack. Unlike TrackModel it does not extend
 * DataSupport, so it is not a database entity itself.
 */
package com.calsalio.c_sleep.music.model;


public class CollectionTrackModel {
    /**
     * Has no accessors here; it reaches other code only through buildTrack.
     */
    private long id;
    private String trackId;
    private String albumId;
    private String title;
    private String nickname;
    private String coverUrl;
    /**
     * A float; TrackModel.buildMusic later truncates it to whole seconds.
     */
    private float duration;
    private String playUrl;
    private String playSize;
    private String downloadUrl;
    private int collectTimes;
    private int copyRight;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlaySize() {
        return playSize;
    }

    public void setPlaySize(String playSize) {
        this.playSize = playSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getCollectTimes() {
        return collectTimes;
    }

    public void setCollectTimes(int collectTimes) {
        this.collectTimes = collectTimes;
    }

    public int getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(int copyRight) {
        this.copyRight = copyRight;
    }

    /**
     * The track this entry names, in the form the lists and the database use.
     */
    public TrackModel buildTrack() {
        TrackModel trackModel = new TrackModel();
        trackModel.setId(id);
        // trackId is copied as is; if it is null, the built track equals no other track, since
        // TrackModel.equals needs a non-null track_id.
        trackModel.setTrack_id(trackId);
        trackModel.setAlbum_id(albumId);
        trackModel.setTitle(title);
        trackModel.setNickname(nickname);
        // The single cover goes into the large slot, which buildMusic prefers; cover_url_small
        // stays null.
        trackModel.setCover_url_large(coverUrl);
        trackModel.setDuration(duration);
        // playUrl and playSize fill the _32 fields, which buildMusic streams from when no local
        // file exists.
        trackModel.setPlay_url_32(playUrl);
        trackModel.setPlay_size_32(playSize);
        trackModel.setDownloadUrl(downloadUrl);
        trackModel.setCopyRight(copyRight);
        trackModel.setCollectTimes(collectTimes);
        // Every track built here is marked with flag 1, whatever the source data; downLoadId,
        // downStatus, localUrl, comments_count and UID stay unset.
        trackModel.setCollectionFlag(1);
        return trackModel;
    }
}
