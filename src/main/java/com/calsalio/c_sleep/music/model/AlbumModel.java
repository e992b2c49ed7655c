/*
 * Album record as the cloud sends it, persisted locally through LitePal's DataSupport base, which
 * maps fields to a table. Being Serializable, an album can be passed in an Intent extra or a
 * Bundle. Besides catalogue data (covers in three sizes, track and play counts, category), it
 * holds device-only data: the downloaded tracks and their count.
 */
package com.calsalio.c_sleep.music.model;

import org.litepal.crud.DataSupport;
import java.util.List;
import java.io.Serializable;

public class AlbumModel extends DataSupport implements Serializable {
    /** downloaded tracks of this album, filled on the device only */
    private List<TrackModel> localTracks;

    /**
     * Returns the list itself, not a copy; it stays null until setLocalTracks is called.
     */
    public List<TrackModel> getLocalTracks() {
        return localTracks;
    }

    public void setLocalTracks(List<TrackModel> localTracks) {
        this.localTracks = localTracks;
    }

    /** the album's id where the cloud sends it as "id" (recommended albums) */
    private long id;
    /**
     * albumId holds the album's id in responses that send it under that name; id and albumId are
     * separate fields, and nothing here copies one to the other.
     */
    private long albumId;
    /**
     * A string, the same type as SubCategory.subCategoryId.
     */
    private String categoryId;
    private String title;
    private String nickname;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    /**
     * Kept as the raw string received; nothing here parses it.
     */
    private String lastUptrackAt;
    private int tracksCount;
    private long playsCount;
    /**
     * Stored separately from localTracks; neither setter updates the other, so the count and the
     * list size can differ.
     */
    private int localTrackCount;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getLastUptrackAt() {
        return lastUptrackAt;
    }

    public void setLastUptrackAt(String lastUptrackAt) {
        this.lastUptrackAt = lastUptrackAt;
    }

    public int getTracksCount() {
        return tracksCount;
    }

    public void setTracksCount(int tracksCount) {
        this.tracksCount = tracksCount;
    }

    public long getPlaysCount() {
        return playsCount;
    }

    public void setPlaysCount(long playsCount) {
        this.playsCount = playsCount;
    }

    public int getLocalTrackCount() {
        return localTrackCount;
    }

    public void setLocalTrackCount(int localTrackCount) {
        this.localTrackCount = localTrackCount;
    }

    public long getId() {
        return id;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }
}
