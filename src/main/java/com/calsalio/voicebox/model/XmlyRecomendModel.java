/*
 * Holds one recommendation entry: an id string, a name, an integer type and the list of
 * SleepMusicAlbumModel albums it groups, all set and read through plain accessors.
 */
package com.calsalio.voicebox.model;

import com.calsalio.roome.model.SleepMusicAlbumModel;

import java.io.Serializable;
import java.util.List;

/**
 * 喜马拉雅推荐项
 */
public class XmlyRecomendModel implements Serializable {


    private String recomId;
    private String name;
    private List<SleepMusicAlbumModel> albumsList; //专辑列表
    private int type;

    public String getRecomId() {
        return recomId;
    }

    public void setRecomId(String recomId) {
        this.recomId = recomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SleepMusicAlbumModel> getAlbumsList() {
        return albumsList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here; Java
     * serialization also needs every album in it to be serializable.
     */
    public void setAlbumsList(List<SleepMusicAlbumModel> albumsList) {
        this.albumsList = albumsList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
