/*
 * Holds one audio track both as an object Gson fills from JSON and, through LitePal's DataSupport
 * base, as a record that can be stored locally. @SerializedName maps server keys such as "id" or
 * "track_title" onto fields with other names. Fields without the annotation are matched by their
 * own names. Besides server data, the class carries client-side state set only through setters: a
 * local path, four string flags and an album title. equals compares tracks by music_id alone.
 */
package com.calsalio.WmBox.model.ximalaya;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Tracks extends DataSupport implements Serializable{

    /**
     * Filled from the JSON key "id". It is the only field that equals looks at.
     */
    @SerializedName("id")
    private long music_id;
    @SerializedName("track_title")
    private String title;
    @SerializedName("track_intro")
    private String trackIntro;
    @SerializedName("track_tags")
    private String trackTag;

    private String cover_url_small;

    private String cover_url_middle;

    private String cover_url_large;

    private String play_url_32;

    /**
     * Sizes, duration and counts are held as String, so a caller must parse them before doing any
     * arithmetic.
     */
    private String play_size_32;

    private String play_url_64;

    private String play_size_64;

    private String duration;

    @SerializedName("play_count")
    private String plays_count;

    @SerializedName("comment_count")
    private String comments_count;

    private String favorites_count;

    private String created_at;

    private String localUrl;

    /**
     * The flags are strings, not booleans. getDownFlag and getSelectFlag turn null into "false",
     * while getPlayListFlag and getDownloadingFlag hand back null unchanged.
     */
    private String downFlag;

    private String selectFlag;

    private String playListFlag;

    private String downloadingFlag;

    @SerializedName("download_url")
    private String downloadUrl;

    /**
     * This is the only int field. If the key is absent it keeps the default value 0.
     */
    @SerializedName("download_size")
    private int downloadSize;

    /**
     * Gson decodes the nested "announcer" object into an Announcer instance.
     */
    @SerializedName("announcer")
    private Announcer announcer;

    @SerializedName("subordinated_album")
    private SubordinatedAlbum subordinatedAlbum;
    //添加一个专辑字段
    private String albumTitle;

    /**
     * The public no-argument constructor lets Gson and LitePal create instances reflectively
     * before they set the fields.
     */
    public Tracks() {
    }


    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public long getMusic_id() {
        return music_id;
    }

    public void setMusic_id(long music_id) {
        this.music_id = music_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public String getTrackTag() {
        return trackTag;
    }

    public void setTrackTag(String trackTag) {
        this.trackTag = trackTag;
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

    public String getPlay_url_64() {
        return play_url_64;
    }

    public void setPlay_url_64(String play_url_64) {
        this.play_url_64 = play_url_64;
    }

    public String getPlay_size_64() {
        return play_size_64;
    }

    public void setPlay_size_64(String play_size_64) {
        this.play_size_64 = play_size_64;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlays_count() {
        return plays_count;
    }

    public void setPlays_count(String plays_count) {
        this.plays_count = plays_count;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }


    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getDownFlag() {
        // An unset flag reads as "false" instead of null. For example, a track just parsed from
        // JSON with no downFlag returns "false", so a caller can compare the result against a
        // string without a null check.
        if (this.downFlag == null) {
            return "false";
        } else {
            return downFlag;
        }
    }

    public void setDownFlag(String downFlag) {
        this.downFlag = downFlag;
    }

    public String getSelectFlag() {
        // The same null-to-"false" rule as getDownFlag applies here.
        if (this.selectFlag == null) {
            return "false";
        } else {
            return selectFlag;
        }
    }

    public void setSelectFlag(String selectFlag) {
        this.selectFlag = selectFlag;
    }

    public String getPlayListFlag() {
        // Unlike getDownFlag and getSelectFlag, this returns null when the flag was never set.
        return playListFlag;
    }

    public void setPlayListFlag(String playListFlag) {
        this.playListFlag = playListFlag;
    }

    public String getDownloadingFlag() {
        return downloadingFlag;
    }

    public void setDownloadingFlag(String downloadingFlag) {
        this.downloadingFlag = downloadingFlag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }


    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }


    public SubordinatedAlbum getSubordinatedAlbum() {
        return subordinatedAlbum;
    }

    public void setSubordinatedAlbum(SubordinatedAlbum subordinatedAlbum) {
        this.subordinatedAlbum = subordinatedAlbum;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // The exact class check makes null, other types and subclass instances all unequal to this
        // track.
        if (o == null || getClass() != o.getClass()) return false;

        Tracks tracks = (Tracks) o;

        // Only the ids are compared. Two Tracks with music_id 42 but different titles or flags are
        // therefore equal.
        return music_id == tracks.getMusic_id();

    }

    @Override
    public String toString() {
        // This prints the raw fields, so an unset downFlag shows as 'null' here even though
        // getDownFlag reports "false".
        return "Tracks{" +
                "music_id=" + music_id +
                ", title='" + title + '\'' +
                ", trackIntro='" + trackIntro + '\'' +
                ", trackTag='" + trackTag + '\'' +
                ", cover_url_small='" + cover_url_small + '\'' +
                ", cover_url_middle='" + cover_url_middle + '\'' +
                ", cover_url_large='" + cover_url_large + '\'' +
                ", play_url_32='" + play_url_32 + '\'' +
                ", play_size_32='" + play_size_32 + '\'' +
                ", play_url_64='" + play_url_64 + '\'' +
                ", play_size_64='" + play_size_64 + '\'' +
                ", duration='" + duration + '\'' +
                ", plays_count='" + plays_count + '\'' +
                ", comments_count='" + comments_count + '\'' +
                ", favorites_count='" + favorites_count + '\'' +
                ", created_at='" + created_at + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", downFlag='" + downFlag + '\'' +
                ", selectFlag='" + selectFlag + '\'' +
                ", playListFlag='" + playListFlag + '\'' +
                ", downloadingFlag='" + downloadingFlag + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadSize=" + downloadSize +
                ", announcer=" + announcer +
                ", subordinatedAlbum=" + subordinatedAlbum +
                ", albumTitle='" + albumTitle + '\'' +
                '}';
    }
}
