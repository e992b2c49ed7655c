/*
 * Sleep music picked for the user: a tip text and the albums that go with it.
 */
package com.calsalio.c_sleep.model;

import com.calsalio.c_sleep.music.model.AlbumModel;

import java.io.Serializable;
import java.util.List;

/**
 * Music recommended for the user's sleep, with a tip and its albums.
 */
public class TuiMusicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String desc;
    /**
     * Albums of the music package's AlbumModel; null until set.
     */
    private List<AlbumModel> albumsList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<AlbumModel> getAlbumsList() {
        return albumsList;
    }

    public void setAlbumsList(List<AlbumModel> albumsList) {
        this.albumsList = albumsList;
    }

}
