package com.calsalio.voicebox.model;

import java.util.List;
import java.io.Serializable;

/**
 * A group of the music held inside the device (subCategoryId 16: the rings).
 */
public class DevInnerMusicModel implements Serializable {
    private int subCategoryId;
    private String desc;
    private List<RoomeMusicListEntity> roomeMusicList;

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<RoomeMusicListEntity> getRoomeMusicList() {
        return roomeMusicList;
    }

    public void setRoomeMusicList(List<RoomeMusicListEntity> roomeMusicList) {
        this.roomeMusicList = roomeMusicList;
    }

    public static class RoomeMusicListEntity implements Serializable {
        private int id;
        private String name;
        private String url;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
