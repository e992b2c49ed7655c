/*
 * A user album as read from the cloud JSON, passed between screens as a Serializable extra, as
 * WmBoxAddAlbumActivity does for renaming. The JSON fields map by their names. The two view flags
 * are transient, so Gson neither reads nor writes them and Java serialization drops them. An album
 * passed in an Intent therefore arrives with both flags false.
 */
package com.calsalio.WmBox.model.ximalaya;

import java.io.Serializable;

/**
 * An album the user made for the box (kept on the cloud); isFavorite 1 marks the favourites album. isShow and isOpen are screen state.
 */
public class CustomAlbum implements Serializable {
    private int album_id;
    private String title;
    private String intro;
    private String cover_url_small;
    private String cover_url_middle;
    private int tracks_count;
    /**
     * An int, as in the JSON: 1 marks the favourites album, and any other value, 0 included, a
     * plain one.
     */
    private int isFavorite;
    /**
     * Reset to false whenever the object is rebuilt from JSON or from a serialized extra, so
     * screen code has to set it again after loading.
     */
    private transient boolean isShow;
    private transient boolean isOpen;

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
    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
