/*
 * Bean for one friend that extends LitePal's DataSupport, so the same object can be saved to and
 * queried from the local SQLite database through LitePal; it is also Serializable. Every field,
 * including weight, height, birthday and authDeviceCount, is a String, so no number or date
 * parsing happens here. The getters and setters store and return values as given.
 */
package com.calsalio.friend.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A friend of the user, as the cloud lists it; kept in the local database.
 */
public class FriendModel extends DataSupport implements Serializable {
    /**
     * This class declares no uniqueness rule on friendId.
     */
    private String friendId;
    private String friendName;
    private String avatar;
    private String sex;
    private String birthday;
    private String weight;
    private String height;
    private String city;
    /**
     * authDeviceCount is a String, so a caller that needs a count must parse it and handle null.
     */
    private String authDeviceCount;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAuthDeviceCount() {
        return authDeviceCount;
    }

    public void setAuthDeviceCount(String authDeviceCount) {
        this.authDeviceCount = authDeviceCount;
    }

}
