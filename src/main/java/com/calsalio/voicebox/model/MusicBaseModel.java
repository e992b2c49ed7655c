/*
 * Describes one playable audio item as a flat set of fields that LitePal can persist through
 * DataSupport and that Java can serialize. Callers fill it through the setters, then call
 * format2PlayMediaInfo to get a PlayMediaInfo for the playback library. sourceType steers that
 * conversion: it picks the PlaySource and decides whether total_time is scaled by 1000 on the way
 * out. toString renders every field as one string.
 */
package com.calsalio.voicebox.model;

import com.calsalio.library.playctl.common.PlaySource;
import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 喜马拉雅音频实体对应的基类
 */
public class MusicBaseModel extends DataSupport implements Serializable {

    /**
     * Numeric id; format2PlayMediaInfo turns it into the string id of the media info, so 42
     * becomes "42".
     */
    private int music_id;
    private String name;
    private String artist;
    private String album_title;
    private String lrc_id;
    private String image_url_small;
    private String image_url_middle;
    private String image_url_large;
    /**
     * Stored length; format2PlayMediaInfo multiplies it by 1000 only when sourceType is 1 and
     * passes it through unchanged for every other value.
     */
    private int total_time;
    private int album_id;
    /**
     * Address handed on as the PlayMediaInfo url; play_url_64 is kept on the model but is not read
     * by the conversion.
     */
    private String uri;
    private String play_url_64;
    private String intro;
    private int play_size_32;
    private int play_size_64;
    private int uid;
    private String create_time;
    private int plays_count;
    private int comments_count;
    private int favorites_count;
    private String lrc_url;
    private String download_url;
    private int download_size;
    /**
     * Chooses the conversion branch: 3 maps to a local source, 1 and 2 to a network source. Any
     * other value, including the default 0, leaves the source unset while still copying the number
     * into reserve1.
     */
    private int sourceType;
    /**
     * Selection flag read by isSelect and written by setIsSelect; apart from toString, nothing
     * else in this class reads it.
     */
    private boolean isSelect;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Leaves every field at its Java default (0, false or null) until the setters fill it.
     */
    public MusicBaseModel() {
    }

    public int getMusic_id() {
        return music_id;
    }

    public void setMusic_id(int id) {
        this.music_id = id;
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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPlay_url_64() {
        return play_url_64;
    }

    public void setPlay_url_64(String play_url_64) {
        this.play_url_64 = play_url_64;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public boolean isSelect() {
        return isSelect;
    }
    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 转换成PlayMediaInfo对象
     */
    public PlayMediaInfo format2PlayMediaInfo(){
        // A new PlayMediaInfo is built on each call, so later changes to the returned object never
        // reach this model.
        PlayMediaInfo dPlayMediaInfo = new PlayMediaInfo();
        dPlayMediaInfo.setAlbum(album_title);
        dPlayMediaInfo.setId(music_id + "");
        // Only source type 1 is scaled: a total_time of 245 becomes 245000, while the same 245
        // with source type 2 or 3 is passed on as 245. Because the product uses int arithmetic,
        // values above 2147483 wrap around.
        if(sourceType==1){
            dPlayMediaInfo.setDuration(total_time*1000);
        }else{
            dPlayMediaInfo.setDuration(total_time);
        }
        dPlayMediaInfo.setArtist(artist);
        // Only the large image url is passed on; the small and middle urls stay on the model.
        dPlayMediaInfo.setImageUrl(getImage_url_large());
        dPlayMediaInfo.setTitle(name);
        dPlayMediaInfo.setUrl(uri);
        // reserve1 always ends up holding sourceType as a decimal string, for example 2 becomes
        // "2"; the branches below write the same text again for 1, 2 and 3.
        dPlayMediaInfo.setReserve1(sourceType+"");
        // 3 marks a local file. 2 and 1 both mark network audio and differ only in the duration
        // scaling above. Any other value sets no source on the info.
        if(sourceType==3){
            dPlayMediaInfo.setSource(PlaySource.LOCAL);
            dPlayMediaInfo.setReserve1("3");
        }else if(sourceType==2){
            dPlayMediaInfo.setSource(PlaySource.NET);
            dPlayMediaInfo.setReserve1("2");
        }else if(sourceType==1){
            dPlayMediaInfo.setSource(PlaySource.NET);
            dPlayMediaInfo.setReserve1("1");
        }
        return dPlayMediaInfo;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and wraps string values in single quotes, so a
        // null string prints as 'null'.
        return "MusicBaseModel{" +
                "music_id=" + music_id +
                ", name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", album_title='" + album_title + '\'' +
                ", lrc_id='" + lrc_id + '\'' +
                ", image_url_small='" + image_url_small + '\'' +
                ", image_url_middle='" + image_url_middle + '\'' +
                ", image_url_large='" + image_url_large + '\'' +
                ", total_time=" + total_time +
                ", album_id=" + album_id +
                ", uri='" + uri + '\'' +
                ", play_url_64='" + play_url_64 + '\'' +
                ", intro='" + intro + '\'' +
                ", play_size_32=" + play_size_32 +
                ", play_size_64=" + play_size_64 +
                ", uid=" + uid +
                ", create_time='" + create_time + '\'' +
                ", plays_count=" + plays_count +
                ", comments_count=" + comments_count +
                ", favorites_count=" + favorites_count +
                ", lrc_url='" + lrc_url + '\'' +
                ", download_url='" + download_url + '\'' +
                ", download_size=" + download_size +
                ", sourceType=" + sourceType +
                ", isSelect=" + isSelect +
                '}';
    }


}
