package com.calsalio.voicebox.model;

import java.io.Serializable;

/**
 * An album of the music catalogue (field names are the catalogue's JSON keys).
 */
public class AblumModel implements Serializable {
    private int id;
    private String album_title;
    private String album_intro;
    private String album_tags;
    private String cover_url_small;
    private String cover_url_middle;
    private String cover_url_large;
    private int include_track_count;
    private int play_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getAlbum_intro() {
        return album_intro;
    }

    public void setAlbum_intro(String album_intro) {
        this.album_intro = album_intro;
    }

    public String getAlbum_tags() {
        return album_tags;
    }

    public void setAlbum_tags(String album_tags) {
        this.album_tags = album_tags;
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

    public int getInclude_track_count() {
        return include_track_count;
    }

    public void setInclude_track_count(int include_track_count) {
        this.include_track_count = include_track_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }
}
