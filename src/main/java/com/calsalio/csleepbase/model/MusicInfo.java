/*
 * Holds one track's ids, display text, cover, length and play url as a plain bean. It is
 * Serializable, and every field is a String or an int, so instances serialize with no extra work.
 */
package com.calsalio.csleepbase.model;

import java.io.Serializable;

/**
 * A track as the player knows it: what to play and what to show.
 */
public class MusicInfo implements Serializable {
    /**
     * String fields start as null and nothing here checks them.
     */
    private String trackId;
    private String albumId;
    private String title;
    private String artist;
    private String coverUrl;
    /**
     * An int, so it reads 0 when never set.
     */
    private int duration;
    private String url;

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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
