/*
 * Carries a flat set of playback values as a Serializable bean: track name, artist, album, image
 * and play URLs, two times, volume, mute, play mode, several ids and further numeric fields. It
 * has one getter and one setter per field and a toString covering them all. The class holds no
 * logic, so it gives no meaning or range to any numeric field; values are only stored and read
 * back.
 */
package com.calsalio.WmBox.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives one from the class shape, so adding, removing or
 * retyping a field makes instances serialized before the change fail to deserialize.
 */
public class WifiMusicRemoteOutModel implements Serializable {

    /**
     * Fields use snake_case. If a reflection-based mapper such as Gson fills this object, each
     * JSON key must match a field name exactly, and a renamed field is silently left at its
     * default.
     */
    private int total_time;
    private String groud_name;
    private String album;
    private String image_url_large;
    /**
     * int fields start at 0 and String fields at null until set, so a 0 here cannot be told apart
     * from a value never supplied. No check keeps current_time within total_time.
     */
    private int current_time;
    private String mac;
    private int mtype;
    private int play_mode;
    private String type;
    private String url;
    private String image_url_small;
    private int id;
    private int p_status;
    private String album_id;
    private String groud_master_sn;
    /**
     * cmd is an int here, whereas BigLooperJsonParse reads cmd as a string and compares it with
     * "19", so anything moving a value between the two must convert it.
     */
    private int cmd;
    private int volume;
    private String lrc_id;
    /**
     * The leading underscore carries into the accessor names get_bindUserId and set_bindUserId, so
     * anything matching properties by getter name must use that exact spelling.
     */
    private int _bindUserId;
    private String name;
    private int value;
    private String artist;
    private int column_index;
    private int mute;

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public String getGroud_name() {
        return groud_name;
    }

    public void setGroud_name(String groud_name) {
        this.groud_name = groud_name;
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

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public int getPlay_mode() {
        return play_mode;
    }

    public void setPlay_mode(int play_mode) {
        this.play_mode = play_mode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getGroud_master_sn() {
        return groud_master_sn;
    }

    public void setGroud_master_sn(String groud_master_sn) {
        this.groud_master_sn = groud_master_sn;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getLrc_id() {
        return lrc_id;
    }

    public void setLrc_id(String lrc_id) {
        this.lrc_id = lrc_id;
    }

    public int get_bindUserId() {
        return _bindUserId;
    }

    public void set_bindUserId(int _bindUserId) {
        this._bindUserId = _bindUserId;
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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getColumn_index() {
        return column_index;
    }

    public void setColumn_index(int column_index) {
        this.column_index = column_index;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    /**
     * Lists all 24 fields, with String fields in single quotes, so an unset String prints as the
     * quoted text null.
     */
    @Override
    public String toString() {
        return "WifiMusicRemoteOutModel{" +
                "total_time=" + total_time +
                ", groud_name='" + groud_name + '\'' +
                ", album='" + album + '\'' +
                ", image_url_large='" + image_url_large + '\'' +
                ", current_time=" + current_time +
                ", mac='" + mac + '\'' +
                ", mtype=" + mtype +
                ", play_mode=" + play_mode +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", image_url_small='" + image_url_small + '\'' +
                ", id=" + id +
                ", p_status=" + p_status +
                ", album_id='" + album_id + '\'' +
                ", groud_master_sn='" + groud_master_sn + '\'' +
                ", cmd=" + cmd +
                ", lrc_id='" + lrc_id + '\'' +
                ", _bindUserId=" + _bindUserId +
                ", name='" + name + '\'' +
                ", volume=" + volume +
                ", value=" + value +
                ", artist='" + artist + '\'' +
                ", column_index=" + column_index +
                ", mute=" + mute +
                '}';
    }
}
