package com.calsalio.voicebox.model;

import java.io.Serializable;

/**
 * A music menu (custom album) of the user on the cloud; isFavorite 1 marks the favourites menu.
 */
public class MusicMenuModel implements Serializable {
    private int album_id;
    private String title;
    private String cover_url_large;
    private int tracks_count;
    private int isFavorite;

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }
}
