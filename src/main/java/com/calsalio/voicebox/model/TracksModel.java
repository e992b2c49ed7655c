package com.calsalio.voicebox.model;

import java.io.Serializable;

/**
 * A track of the music catalogue (field names are the catalogue's JSON keys).
 */
public class TracksModel implements Serializable {
    private int id;
    private String track_title;
    private String track_intro;
    private String cover_url_small;
    private String cover_url_middle;
    private String cover_url_large;
    private int duration;
    private String play_url_32;
    private String play_url_64;
    private int play_size_32;
    private int play_size_64;
    private String download_url;
    private int download_size;
    private int play_count;
    private int comment_count;
    private int favorite_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrack_title() {
        return track_title;
    }

    public void setTrack_title(String track_title) {
        this.track_title = track_title;
    }

    public String getTrack_intro() {
        return track_intro;
    }

    public void setTrack_intro(String track_intro) {
        this.track_intro = track_intro;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPlay_url_32() {
        return play_url_32;
    }

    public void setPlay_url_32(String play_url_32) {
        this.play_url_32 = play_url_32;
    }

    public String getPlay_url_64() {
        return play_url_64;
    }

    public void setPlay_url_64(String play_url_64) {
        this.play_url_64 = play_url_64;
    }

    public int getPlay_size_32() {
        return play_size_32;
    }

    public void setPlay_size_32(int play_size_32) {
        this.play_size_32 = play_size_32;
    }

    public int getPlay_size_64() {
        return play_size_64;
    }

    public void setPlay_size_64(int play_size_64) {
        this.play_size_64 = play_size_64;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getDownload_size() {
        return download_size;
    }

    public void setDownload_size(int download_size) {
        this.download_size = download_size;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }
    /**
     * The track as the player's music model (source type 1: the catalogue).
     */
    public MusicBaseModel farmatToMusiceBaseModel() {
        MusicBaseModel musicBaseModel = new MusicBaseModel();
        musicBaseModel.setMusic_id(id);
        musicBaseModel.setName(track_title);
        musicBaseModel.setIntro(track_intro);
        musicBaseModel.setImage_url_small(cover_url_small);
        musicBaseModel.setImage_url_middle(cover_url_middle);
        musicBaseModel.setImage_url_large(cover_url_large);
        musicBaseModel.setTotal_time(duration);
        musicBaseModel.setUri(play_url_32);
        musicBaseModel.setPlay_url_64(play_url_64);
        musicBaseModel.setPlay_size_32(play_size_32);
        musicBaseModel.setPlay_size_64(play_size_64);
        musicBaseModel.setDownload_url(download_url);
        musicBaseModel.setDownload_size(download_size);
        musicBaseModel.setPlays_count(play_count);
        musicBaseModel.setComments_count(comment_count);
        musicBaseModel.setFavorites_count(favorite_count);
        musicBaseModel.setSourceType(1);
        return musicBaseModel;
    }
}
