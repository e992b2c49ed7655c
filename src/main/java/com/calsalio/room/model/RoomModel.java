/*
 * Room record stored through LitePal's DataSupport and Serializable. It links to its home both by
 * houseId and by an in-memory HouseModel. houseId is what survives storage and JSON, so it is the
 * link to rely on after loading.
 */
package com.calsalio.room.model;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 房间
 */
public class RoomModel extends DataSupport implements Serializable {

    private String roomId;
    private String roomName;
    private String houseId;
    /**
     * Has no setter in this class, so it is filled by the four-argument constructor or by whatever
     * loads the object reflectively.
     */
    private String userId;
    /** 所属住所,只在本地使用,不参与 json */
    private transient HouseModel houseModel;

    public RoomModel() {
    }

    public RoomModel(String roomId, String roomName, String userId, HouseModel houseModel) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.userId = userId;
        this.houseModel = houseModel;
        // The id is copied out of the house so the link survives when the transient houseModel is
        // dropped. With no house given, both stay null.
        this.houseId = houseModel == null ? null : houseModel.getHouseId();
    }

    public String getUserId() {
        return userId;
    }

    public HouseModel getHouseModel() {
        return houseModel;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }


}
