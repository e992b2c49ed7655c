/*
 * Home record with an id, a name and a time zone string, holding the rooms it contains. It is
 * stored through LitePal's DataSupport and is Serializable. Each RoomModel keeps this home's id in
 * its houseId. rooms stays null until it is set.
 */
package com.calsalio.room.model;

import java.io.Serializable;
import java.util.List;
import org.litepal.crud.DataSupport;

/**
 * 住所
 */
public class HouseModel extends DataSupport implements Serializable {

    private String houseId;
    private String houseName;
    private String timeZone;
    private List<RoomModel> rooms;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public List<RoomModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomModel> rooms) {
        this.rooms = rooms;
    }


}
