/*
 * The album a track points to, as Gson reads it. @SerializedName maps the snake_case JSON keys
 * onto camelCase fields, whereas Album and CustomAlbum keep the JSON spelling in their field
 * names. Being Serializable, it can go along in Intents.
 */
package com.calsalio.WmBox.model.ximalaya;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The album a track belongs to.
 */
public class SubordinatedAlbum implements Serializable {
    /**
     * A long, while Album reads its id as an int, so matching the two compares a long with an int.
     */
    private long id;
    @SerializedName("album_title")
    private String albumTitle;
    @SerializedName("cover_url_small")
    private String coverUrlSmall;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }
}
