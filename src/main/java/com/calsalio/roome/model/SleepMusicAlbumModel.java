/*
 * Holds one sleep music album in camelCase fields and converts it for screens that work with
 * AblumModel. formartToAblumModel builds a new AblumModel on each call and copies every field to
 * its snake_case counterpart. The two counts change names on the way.
 */
package com.calsalio.roome.model;

import java.io.Serializable;

/**
 * An album of the cloud's sleep music.
 */
public class SleepMusicAlbumModel implements Serializable {
    private int id;
    /**
     * title and intro become album_title and album_intro.
     */
    private String title;
    private String intro;
    private String tags;
    /**
     * Three cover sizes as URL strings, copied one to one into the matching cover fields.
     */
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    /**
     * Becomes play_count in the converted album.
     */
    private int playsCount;
    /**
     * Becomes include_track_count in the converted album.
     */
    private int tracksCount;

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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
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

    public int getPlaysCount() {
        return playsCount;
    }

    public void setPlaysCount(int playsCount) {
        this.playsCount = playsCount;
    }

    public int getTracksCount() {
        return tracksCount;
    }

    public void setTracksCount(int tracksCount) {
        this.tracksCount = tracksCount;
    }
    /**
     * The same album in the catalogue's album shape, for the album screens.
     */
    public AblumModel formartToAblumModel() {
        // Every field here has a counterpart, so the converted album loses nothing, and changing
        // it later does not change this object.
        AblumModel ablumModel = new AblumModel();
        ablumModel.setId(id);
        ablumModel.setAlbum_title(title);
        ablumModel.setAlbum_intro(intro);
        ablumModel.setAlbum_tags(tags);
        ablumModel.setCover_url_small(coverUrlSmall);
        ablumModel.setCover_url_middle(coverUrlMiddle);
        ablumModel.setCover_url_large(coverUrlLarge);
        ablumModel.setPlay_count(playsCount);
        ablumModel.setInclude_track_count(tracksCount);
        return ablumModel;
    }
}
