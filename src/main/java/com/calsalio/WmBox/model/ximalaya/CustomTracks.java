/*
 * Describes one audio track as both a LitePal record and a Serializable object: name, artist, play
 * and download URLs, image URLs, counts, times and album fields. It also keeps local state in the
 * downloaded file path and four String flags: downloaded, selected, added to play list and
 * downloading. Flag getters turn null into "false", so a new or freshly loaded track reads as
 * unflagged without any setter call. equals matches tracks by name and play_url_64, so list
 * lookups find the same track across separate instances.
 */
package com.calsalio.WmBox.model.ximalaya;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport makes each non-static field a column for LitePal's save and query methods.
 * A new field therefore changes both the stored table and, with no serialVersionUID, the
 * serialized form.
 */
public class CustomTracks extends DataSupport implements Serializable {
    private String name;
    private String artist;
    private String mac;
    private String utype;
    private String uri;
    private String intro;
    private int duration;
    private int uid;
    /**
     * music_id is a long while album_id and uid are ints, so ids above Integer.MAX_VALUE fit only
     * in music_id.
     */
    private long music_id;
    private String album_title;
    private String lrc_id;
    private String image_url_small;
    private String image_url_middle;
    private String image_url_large;
    private int total_time;
    private int album_id;
    private String play_url_64;
    private String download_url;
    /**
     * download_size is a long but play_size_64 is a String, so the two sizes cannot be compared
     * without parsing the latter.
     */
    private long download_size;
    private String play_size_64;
    private String create_time;
    private int plays_count;
    private int comments_count;
    private int favorites_count;
    private String lrc_url;
    /**
     * Stays null until set; nothing here checks that the file at this path exists.
     */
    private String localUrl;//下载后的本地路径
    @Expose
    private String downFlag;//是否下载完成
    /**
     * Flags are text, not booleans, so a test must compare strings, e.g.
     * "true".equals(getSelectFlag()).
     */
    @Expose
    private String selectFlag;//是否选中
    @Expose
    private String playListFlag;//是否加入播放列表
    @Expose
    private String downloadingFlag;//正在下载中

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public long getDownload_size() {
        return download_size;
    }

    public void setDownload_size(long download_size) {
        this.download_size = download_size;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getDownFlag() {
        // Returns "false" instead of null, so callers can call equals on the result directly. The
        // field itself stays null until a setter runs.
        return downFlag == null ? "false" : downFlag;
    }

    public void setDownFlag(String downFlag) {
        this.downFlag = downFlag;
    }

    public String getSelectFlag() {
        return selectFlag == null ? "false" : selectFlag;
    }

    public void setSelectFlag(String selectFlag) {
        this.selectFlag = selectFlag;
    }

    public String getPlayListFlag() {
        return playListFlag == null ? "false" : playListFlag;
    }

    public void setPlayListFlag(String playListFlag) {
        this.playListFlag = playListFlag;
    }

    public String getDownloadingFlag() {
        return downloadingFlag == null ? "false" : downloadingFlag;
    }

    public void setDownloadingFlag(String downloadingFlag) {
        this.downloadingFlag = downloadingFlag;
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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getMusic_id() {
        return music_id;
    }

    public void setMusic_id(long music_id) {
        this.music_id = music_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getLrc_id() {
        return lrc_id;
    }

    public void setLrc_id(String lrc_id) {
        this.lrc_id = lrc_id;
    }

    public String getImage_url_small() {
        return image_url_small;
    }

    public void setImage_url_small(String image_url_small) {
        this.image_url_small = image_url_small;
    }

    public String getImage_url_middle() {
        return image_url_middle;
    }

    public void setImage_url_middle(String image_url_middle) {
        this.image_url_middle = image_url_middle;
    }

    public String getImage_url_large() {
        return image_url_large;
    }

    public void setImage_url_large(String image_url_large) {
        this.image_url_large = image_url_large;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPlays_count() {
        return plays_count;
    }

    public void setPlays_count(int plays_count) {
        this.plays_count = plays_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(int favorites_count) {
        this.favorites_count = favorites_count;
    }

    public String getLrc_url() {
        return lrc_url;
    }

    public void setLrc_url(String lrc_url) {
        this.lrc_url = lrc_url;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset flag shows as 'null' here even though its getter
        // returns "false". download_url and download_size are left out.
        return "CustomTracks{" +
                "name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", mac='" + mac + '\'' +
                ", utype='" + utype + '\'' +
                ", uri='" + uri + '\'' +
                ", intro='" + intro + '\'' +
                ", duration=" + duration +
                ", uid=" + uid +
                ", music_id=" + music_id +
                ", album_title='" + album_title + '\'' +
                ", lrc_id='" + lrc_id + '\'' +
                ", image_url_small='" + image_url_small + '\'' +
                ", image_url_middle='" + image_url_middle + '\'' +
                ", image_url_large='" + image_url_large + '\'' +
                ", total_time=" + total_time +
                ", album_id=" + album_id +
                ", play_url_64='" + play_url_64 + '\'' +
                ", play_size_64='" + play_size_64 + '\'' +
                ", create_time='" + create_time + '\'' +
                ", plays_count=" + plays_count +
                ", comments_count=" + comments_count +
                ", favorites_count=" + favorites_count +
                ", lrc_url='" + lrc_url + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", downFlag='" + downFlag + '\'' +
                ", selectFlag='" + selectFlag + '\'' +
                ", playListFlag='" + playListFlag + '\'' +
                ", downloadingFlag='" + downloadingFlag + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain CustomTracks,
        // even with the same name and URL.
        if (o == null || getClass() != o.getClass()) return false;

        CustomTracks that = (CustomTracks) o;

        // Equality uses only name and play_url_64. Tracks named "A" with URL "u" are equal even if
        // one has music_id 1 and the other 2, or their flags differ. This object's name and
        // play_url_64 must be non-null or the call throws NullPointerException, while null values
        // on the other object just give false.
        return name.equals(that.getName()) && getPlay_url_64().equals(that.getPlay_url_64());

    }
}
