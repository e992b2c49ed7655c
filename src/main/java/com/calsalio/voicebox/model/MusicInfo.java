package com.calsalio.voicebox.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A music file on the phone, as the scan found it; kept in the local database.
 */
public class MusicInfo extends DataSupport implements Serializable {
    private int songId;
    private String musicName;
    private String musicNameKey;
    private String artist;
    private String artistKey;
    private String album;
    private String data;
    private int duration;
    private long size;
    private long motifytime;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicNameKey() {
        return musicNameKey;
    }

    public void setMusicNameKey(String musicNameKey) {
        this.musicNameKey = musicNameKey;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtistKey() {
        return artistKey;
    }

    public void setArtistKey(String artistKey) {
        this.artistKey = artistKey;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getMotifytime() {
        return motifytime;
    }

    public void setMotifytime(long motifytime) {
        this.motifytime = motifytime;
    }
    /**
     * The file as the player's music model (source type 3: local).
     */
    public MusicBaseModel formartToMusicBaseModel() {
        MusicBaseModel musicBaseModel = new MusicBaseModel();
        musicBaseModel.setMusic_id(songId);
        musicBaseModel.setName(musicName);
        musicBaseModel.setArtist(artist);
        musicBaseModel.setAlbum_title(album);
        musicBaseModel.setTotal_time(duration);
        musicBaseModel.setUri(data);
        musicBaseModel.setSourceType(3);
        return musicBaseModel;
    }
}
