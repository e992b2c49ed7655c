/*
 * Data holder that Gson fills from the catalogue's album JSON; being Serializable, it can also
 * travel in Intents. Fields marked with @SerializedName read JSON keys that differ from the field
 * name, such as album_title into title. The cover fields keep the JSON spelling and map by name.
 */
package com.calsalio.WmBox.model.ximalaya;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An album of the music catalogue.
 */
public class Album implements Serializable {
    /**
     * Read as an int, while Announcer and SubordinatedAlbum read their ids as long.
     */
    private int id;
    @SerializedName("album_title")
    private String title;
    @SerializedName("album_intro")
    private String intro;
    private String cover_url_small;
    private String cover_url_middle;
    private String cover_url_large;
    /**
     * Filled from include_track_count; when that key is missing the count stays 0.
     */
    @SerializedName("include_track_count")
    private int tracks_count;
    /**
     * Filled from play_count, and a long, so counts above about 2.1 billion still fit.
     */
    @SerializedName("play_count")
    private long plays_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCover_url_small() {
        return cover_url_small;
    }

    public void setCover_url_small(String cover_url_small) {
        this.cover_url_small = cover_url_small;
    }

    public String getCover_url_middle() {
        return cover_url_middle;
    }

    public void setCover_url_middle(String cover_url_middle) {
        this.cover_url_middle = cover_url_middle;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public void setCover_url_large(String cover_url_large) {
        this.cover_url_large = cover_url_large;
    }

    public int getTracks_count() {
        return tracks_count;
    }

    public void setTracks_count(int tracks_count) {
        this.tracks_count = tracks_count;
    }

    public long getPlays_count() {
        return plays_count;
    }

    public void setPlays_count(long plays_count) {
        this.plays_count = plays_count;
    }
}
