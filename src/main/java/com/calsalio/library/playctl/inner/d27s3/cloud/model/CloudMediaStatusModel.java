/*
 * Holds one snapshot of a cloud player's state: the current track and album, timing, volume and
 * mute, play mode, and group fields. The type is a plain bean; each private field has a matching
 * getter and setter and no logic. The field names follow the snake_case keys in the sample below,
 * so a mapper that binds by field or property name can fill them directly. toString prints every
 * field for logging.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud.model;

import java.io.Serializable;

/**
 * Serializable works here without custom handling because every field is a String or an int.
 * Renaming a field changes both the serialized form and the key a name-based mapper looks for.
 */
public class CloudMediaStatusModel implements Serializable {

    /**
     * total_time : 73
     * groud_name :
     * album : 北京音乐台打歌榜
     * current_time : 0
     * mtype : 2
     * play_mode : 10
     * type :
     * id : 35641730
     * p_status : 1
     * album_id : 1446190
     * groud_master_sn :
     * cmd : 1
     * name : 校园里一切
     * volume : 50
     * value : 50
     * artist : 更
     * column_index : -1
     * mute : -1
     */
    private int total_time;
    /**
     * String fields stay null when the source omits them, and int fields stay 0. Readers cannot
     * tell an absent int from a real 0.
     */
    private String groud_name;
    private String album;
    /**
     * This and the other fields missing from the sample, namely mac, url, image_url_small, lrc_id
     * and _bindUserId, keep their defaults unless something sets them.
     */
    private String image_url_large;
    private int current_time;
    private String mac;
    private int mtype;
    private int play_mode;
    private String type;
    private String url;
    private String image_url_small;
    /**
     * This is an int, so it holds values up to 2147483647. The sample id 35641730 fits; in
     * PlayListItemModel, by contrast, music_id is a long.
     */
    private int id;
    private int p_status;
    /**
     * album_id is a String even though the sample shows a number, while id above is an int. Code
     * comparing the two ids has to convert one of them.
     */
    private String album_id;
    private String groud_master_sn;
    private int cmd;
    private String lrc_id;
    /**
     * The leading underscore carries into the accessor names get_bindUserId and set_bindUserId, so
     * bean tools see the property as "_bindUserId".
     */
    private int _bindUserId;
    private String name;
    private int volume;
    private int value;
    private String artist;
    /**
     * The sample shows -1 for column_index and mute, which differs from the 0 an absent int gets.
     * The value read therefore shows whether the field was sent.
     */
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

    @Override
    public String toString() {
        // Strings print in quotes and ints bare, and a null String prints as 'null'. For example,
        // an unset album gives album='null', while an unset volume gives volume=0.
        return "CloudMediaStatusModel{" +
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
