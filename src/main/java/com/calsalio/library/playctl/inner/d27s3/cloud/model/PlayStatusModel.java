/*
 * Carries the play status reported for a device: the track, album, position and length, volume and
 * mute, play mode, and stream url. It can be turned into the player's PlayMediaInfo. Fields are
 * plain bean properties matching the snake_case sample keys. The stream address is held flat, as a
 * String url plus an int utype, rather than in a nested object. fillPlayMediaInfo does the
 * mapping, and toPlayMediaInfo wraps it with a fresh target.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud.model;

import com.calsalio.library.playctl.common.PlaySource;
import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.io.Serializable;

/**
 * Serializable needs no custom code here because every field is a String or an int. Ints missing
 * from the source read as 0, and Strings read as null.
 */
public class PlayStatusModel implements Serializable {

    /**
     * total_time : 73
     * album : 北京音乐台打歌榜
     * current_time : 0
     * play_mode : 10
     * id : 35641730
     * p_status : 1
     * album_id : 1446190
     * name : 校园里一切
     * volume : 50
     * artist : 更
     * mute : -1
     */
    private int total_time;
    private String album;
    private String image_url_large;
    private int current_time;
    private String mac;
    /**
     * utype is kept beside url and is only forwarded when url is non-null. Setting utype alone
     * never reaches PlayMediaInfo.
     */
    private int utype;
    private int play_mode;
    private String url;
    private String image_url_small;
    private int id;
    private int p_status;
    private String album_id;
    private String name;
    private int volume;
    private String artist;
    private int mute;

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getImage_url_large() {
        return image_url_large;
    }

    public void setImage_url_large(String image_url_large) {
        this.image_url_large = image_url_large;
    }

    public int getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(int current_time) {
        this.current_time = current_time;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public int getPlay_mode() {
        return play_mode;
    }

    public void setPlay_mode(int play_mode) {
        this.play_mode = play_mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url_small() {
        return image_url_small;
    }

    public void setImage_url_small(String image_url_small) {
        this.image_url_small = image_url_small;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getP_status() {
        return p_status;
    }

    public void setP_status(int p_status) {
        this.p_status = p_status;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }


    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    @Override
    public String toString() {
        // utype is printed inside quotes even though it is an int, so 0 appears as utype='0'.
        return "CloudMediaStatusModel{" +
                "total_time=" + total_time +
                ", utype='" + utype + '\'' +
                ", album='" + album + '\'' +
                ", image_url_large='" + image_url_large + '\'' +
                ", current_time=" + current_time +
                ", mac='" + mac + '\'' +
                ", play_mode=" + play_mode +
                ", url='" + url + '\'' +
                ", image_url_small='" + image_url_small + '\'' +
                ", id=" + id +
                ", p_status=" + p_status +
                ", album_id='" + album_id + '\'' +
                ", name='" + name + '\'' +
                ", volume=" + volume +
                ", artist='" + artist + '\'' +
                ", mute=" + mute +
                '}';
    }

    /**
     * Creates the target and fills it, so the mapping is defined in one place.
     */
    public PlayMediaInfo toPlayMediaInfo() {
        PlayMediaInfo p = new PlayMediaInfo();
        fillPlayMediaInfo(p);
        return p;
    }

    public void fillPlayMediaInfo(PlayMediaInfo p) {
        // If url is null, the target's url and reserve1 keep whatever they already held. Otherwise
        // reserve1 receives utype as text, for example 1 gives "1".
        if(getUrl() != null ) {
            p.setUrl(getUrl());
            p.setReserve1(""+getUtype());
        }
        // The source is always NET. The id is turned into a string, and album is taken from this
        // model's own album field.
        p.setSource(PlaySource.NET);
        p.setId(""+getId());
        p.setDuration(getTotal_time());
        p.setAlbum(getAlbum());
        p.setArtist(getArtist());
        p.setTitle(getName());
        p.setImageUrl(getImage_url_large());
    }

}
