/*
 * Central track entity: cloud listings, collection and push entries, and download records all end
 * up as this LitePal-backed class, and buildMusic turns it into the MusicInfo the player takes.
 * Identity rests only on the string track_id: equals and hashCode use it alone, so two instances
 * from different sources count as the same track in lists and sets whenever their track_id
 * matches.
 */
package com.calsalio.c_sleep.music.model;

import org.litepal.crud.DataSupport;
import com.calsalio.csleepbase.model.MusicInfo;
import java.io.Serializable;

/**
 * One track of an album, as the cloud lists it and as it is kept in the local database (downloads,
 * collections).
 */
public class TrackModel extends DataSupport implements Serializable {
    /**
     * id and track_id are separate fields; CollectionTrackModel and PushTrackModel fill both.
     */
    private long id;
    private String track_id;
    private String album_id;
    private String title;
    private String nickname;
    private String cover_url_small;
    private String cover_url_large;
    private float duration;
    /**
     * The stream address buildMusic uses when no downloaded file is present.
     */
    private String play_url_32;
    private String play_size_32;
    private String downloadUrl;
    /**
     * downLoadId, downStatus and localUrl describe the local download; downStatus is a free
     * string, and no values are checked here.
     */
    private long downLoadId;
    private String downStatus;
    private String localUrl;
    /**
     * Set to 1 by CollectionTrackModel.buildTrack; PushTrackModel.buildTrack leaves it at 0.
     */
    private int collectionFlag;
    private int collectTimes;
    private String comments_count;
    private String UID;
    private int copyRight;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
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

    public String getCover_url_small() {
        return cover_url_small;
    }

    public void setCover_url_small(String cover_url_small) {
        this.cover_url_small = cover_url_small;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public void setCover_url_large(String cover_url_large) {
        this.cover_url_large = cover_url_large;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getPlay_url_32() {
        return play_url_32;
    }

    public void setPlay_url_32(String play_url_32) {
        this.play_url_32 = play_url_32;
    }

    public String getPlay_size_32() {
        return play_size_32;
    }

    public void setPlay_size_32(String play_size_32) {
        this.play_size_32 = play_size_32;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(long downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(String downStatus) {
        this.downStatus = downStatus;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(int collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public int getCollectTimes() {
        return collectTimes;
    }

    public void setCollectTimes(int collectTimes) {
        this.collectTimes = collectTimes;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public int getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(int copyRight) {
        this.copyRight = copyRight;
    }

    /**
     * The player's view of this track; the album, when given, supplies the cover when the track has none.
     */
    public MusicInfo buildMusic(AlbumModel albumModel) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setTrackId(track_id);
        musicInfo.setAlbumId(album_id);
        musicInfo.setTitle(title);
        musicInfo.setArtist(nickname);
        // The cast drops the fraction: 179.9 seconds becomes 179.
        musicInfo.setDuration((int) duration);
        // Cover order is own large, then own small, then the album's large cover when an album is
        // passed. For example, a track with only cover_url_small keeps that cover even if the
        // album has one.
        String cover = cover_url_large != null ? cover_url_large : cover_url_small;
        if (cover == null && albumModel != null) {
            cover = albumModel.getCoverUrlLarge();
        }
        musicInfo.setCoverUrl(cover);
        // a downloaded track plays from its file
        musicInfo.setUrl(localUrl != null && new java.io.File(localUrl).exists() ? localUrl : play_url_32);
        return musicInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A null track_id makes the object equal only to itself, so tracks without ids never match
        // one another in contains or remove.
        if (!(o instanceof TrackModel) || track_id == null) return false;
        return track_id.equals(((TrackModel) o).track_id);
    }

    @Override
    public int hashCode() {
        // A null track_id hashes to 0, which stays consistent with equals, because such objects
        // equal only themselves.
        return track_id != null ? track_id.hashCode() : 0;
    }
}
