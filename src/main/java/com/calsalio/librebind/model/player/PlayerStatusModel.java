/*
 * Holds one snapshot of a player's status as a mutable bean, with a public no-arg constructor and
 * a getter/setter pair for every field. The accessors do no validation and derive no values, so
 * whatever a caller sets is returned unchanged. It implements Serializable, so an instance and its
 * field values can be written out and read back with standard Java serialization. toString builds
 * one readable line from most of the fields, for logging or debugging.
 */
package com.calsalio.librebind.model.player;

import java.io.Serializable;

public class PlayerStatusModel implements Serializable {

    /**
     * Until their setters run, the int fields (utype, id, next_id, total_time, current_time,
     * play_mode, volume, mute and String) hold 0 and the String fields hold null. A freshly built
     * instance therefore reads as zeros and nulls rather than failing.
     */
    private int utype;
    private String mtype;
    private String p_status;
    private String type;
    private int id;
    private String name;
    private String artist;
    private String album;
    private int next_id;
    private int total_time;
    private int current_time;
    private int play_mode;
    private int volume;
    private String url;
    private String image_url_large;
    private String image_url_small;
    private String groud_master_sn;
    private String groud_name;
    private int mute;
    private String album_id;
    /**
     * This int field is named String. Java reads String as the java.lang type wherever a type is
     * expected and as this field wherever an expression is expected. That is why the String-typed
     * fields and getters around it still compile.
     */
    private int String;
    private String mac;
    private String lrc_id;

    /**
     * Nothing is required at construction, so callers build an empty instance here and then fill
     * only the fields they have through the setters.
     */
    public PlayerStatusModel() {

    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getP_status() {
        return p_status;
    }

    public void setP_status(String p_status) {
        this.p_status = p_status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getNext_id() {
        return next_id;
    }

    public void setNext_id(int next_id) {
        this.next_id = next_id;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(int current_time) {
        this.current_time = current_time;
    }

    public int getPlay_mode() {
        return play_mode;
    }

    public void setPlay_mode(int play_mode) {
        this.play_mode = play_mode;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url_large() {
        return image_url_large;
    }

    public void setImage_url_large(String image_url_large) {
        this.image_url_large = image_url_large;
    }

    public String getImage_url_small() {
        return image_url_small;
    }

    public void setImage_url_small(String image_url_small) {
        this.image_url_small = image_url_small;
    }

    public String getGroud_master_sn() {
        return groud_master_sn;
    }

    public void setGroud_master_sn(String groud_master_sn) {
        this.groud_master_sn = groud_master_sn;
    }

    public String getGroud_name() {
        return groud_name;
    }

    public void setGroud_name(String groud_name) {
        this.groud_name = groud_name;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    /**
     * This returns the int field named String, not any text value, so callers get 0 until
     * setString has been called.
     */
    public int getString() {
        return String;
    }

    /**
     * The parameter is the lowercase string, so the bare String on the left can only mean the int
     * field. No this. qualifier is needed for the assignment to reach it.
     */
    public void setString(int string) {
        String = string;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getLrc_id() {
        return lrc_id;
    }

    public void setLrc_id(String lrc_id) {
        this.lrc_id = lrc_id;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset name prints as
        // name='null'. Int fields print their numbers, including the default 0, and the field
        // String prints as an int, e.g. String=0.
        return "PlayerStatusModel{" +
                "mtype='" + mtype + '\'' +
                ", p_status='" + p_status + '\'' +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", next_id=" + next_id +
                ", total_time=" + total_time +
                ", current_time=" + current_time +
                ", play_mode=" + play_mode +
                ", volume=" + volume +
                ", url='" + url + '\'' +
                ", image_url_large='" + image_url_large + '\'' +
                ", image_url_small='" + image_url_small + '\'' +
                ", groud_master_sn='" + groud_master_sn + '\'' +
                ", groud_name='" + groud_name + '\'' +
                ", mute=" + mute +
                ", album_id='" + album_id + '\'' +
                ", String=" + String +
                ", mac='" + mac + '\'' +
                ", lrc_id='" + lrc_id + '\'' +
                '}';
    }
}
