/*
 * Holds one track of an album in camel-case fields and converts it through formatToMusicBaseModel
 * into the MusicBaseModel imported from the roome model package. Only that method does any work;
 * the rest are plain accessors, several of which return int or String fields typed as Object. The
 * conversion copies ids, title, cover and play urls, sizes, counts and download data. It sets the
 * source type to 1 and uses nickname as the artist.
 */
package com.calsalio.voicebox.model;

import com.calsalio.roome.model.MusicBaseModel;

import java.io.Serializable;

/**
 * 喜马拉雅专辑中的单个音频数据
 */
public class SleepMusicTracksModel  implements Serializable {

    /**
     * Becomes music_id of the converted model.
     */
    private int id;
    private String title;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private String intro;
    private String tags;
    /**
     * The conversion uses this lower variant, not playUrl64, as the converted model's main uri.
     */
    private String playUrl32;
    private int playSize32;
    private String playUrl64;
    private int playSize64;
    /**
     * Passed to total_time unchanged, so 245 stays 245.
     */
    private int duration;
    private int categoryId;
    private String categoryTitle;
    private int albumId;
    private String albumTitle;
    private int uid;
    /**
     * Becomes the artist of the converted model; singer is not used there.
     */
    private String nickname;
    private String createdAt;
    private int playsCount;
    private int commentsCount;
    private int favoritesCount;
    private int pager;
    private String singer;
    private int pushStatus;
    private int superCategory;
    private String superCategoryName;
    private int type;
    private int collectTimes;
    private String downloadUrl;
    /**
     * Copied along with downloadUrl into the download fields of the converted model.
     */
    private int downloadSize;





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

    public String getPlayUrl32() {
        return playUrl32;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public int getPlaySize32() {
        return playSize32;
    }

    public void setPlaySize32(int playSize32) {
        this.playSize32 = playSize32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public int getPlaySize64() {
        return playSize64;
    }

    public void setPlaySize64(int playSize64) {
        this.playSize64 = playSize64;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Declared as Object, so the int comes back boxed as an Integer and callers must cast it
     * before using it as a number. getPlaysCount, getCommentsCount, getFavoritesCount, getPager
     * and getCollectTimes work the same way.
     */
    public Object getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the String typed as Object, so a caller needs a cast to use string methods on it.
     */
    public Object getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Object getPlaysCount() {
        return playsCount;
    }

    public void setPlaysCount(int playsCount) {
        this.playsCount = playsCount;
    }

    public Object getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Object getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public Object getPager() {
        return pager;
    }

    public void setPager(int pager) {
        this.pager = pager;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getSuperCategory() {
        return superCategory;
    }

    public void setSuperCategory(int superCategory) {
        this.superCategory = superCategory;
    }

    public String getSuperCategoryName() {
        return superCategoryName;
    }

    public void setSuperCategoryName(String superCategoryName) {
        this.superCategoryName = superCategoryName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getCollectTimes() {
        return collectTimes;
    }

    public void setCollectTimes(int collectTimes) {
        this.collectTimes = collectTimes;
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


    /**
     * 格式化成 MusicBaseModel 模式的数据
     */
    public MusicBaseModel formatToMusicBaseModel(){
        // Fields of this track with no setter call below do not reach the result: tags,
        // categoryId, categoryTitle, albumTitle, createdAt, pager, singer, pushStatus,
        // superCategory, superCategoryName, type and collectTimes.
        MusicBaseModel musicBaseModel = new MusicBaseModel();
        musicBaseModel.setMusic_id(id);
        musicBaseModel.setName(title);
        musicBaseModel.setImage_url_large(coverUrlLarge);
        musicBaseModel.setImage_url_middle(coverUrlMiddle);
        musicBaseModel.setImage_url_small(coverUrlSmall);
        musicBaseModel.setTotal_time(duration);
        musicBaseModel.setAlbum_id(albumId);
        // The 32 variant goes to uri and the 64 variant to play_url_64, so anything that plays uri
        // gets playUrl32.
        musicBaseModel.setUri(playUrl32);
        musicBaseModel.setPlay_url_64(playUrl64);
        musicBaseModel.setIntro(intro);
        musicBaseModel.setPlay_size_32(playSize32);
        musicBaseModel.setPlay_size_64(playSize64);
        musicBaseModel.setUid(uid);
        // The counts are read from the fields directly rather than through their Object-typed
        // getters, so no cast is needed.
        musicBaseModel.setPlays_count(playsCount);
        musicBaseModel.setComments_count(commentsCount);
        musicBaseModel.setFavorites_count(favoritesCount);
        musicBaseModel.setDownload_url(downloadUrl);
        musicBaseModel.setDownload_size(downloadSize);

        // The source type is always 1 for a converted track, whatever this track's own type field
        // holds.
        musicBaseModel.setSourceType(1);
        // The artist comes from nickname; singer stays unused even when it is set.
        musicBaseModel.setArtist(nickname);
        return musicBaseModel;
    }


}
