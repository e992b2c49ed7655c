/*
 * Holds one serializable recommendation group: an id, a display name, a numeric type and a list of
 * SleepMusicAlbumModel entries. The setter stores the given list reference and the getter returns
 * that same reference, so the caller and this model share one list, and any change made through
 * either reference shows in both.
 */
package com.calsalio.roome.model;

import java.io.Serializable;
import java.util.List;

public class XmlyRecomendModel implements Serializable{
    private int type;
    private String recomId;
    private String name;
    private List<SleepMusicAlbumModel> albumsList;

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
