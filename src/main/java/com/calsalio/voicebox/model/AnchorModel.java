package com.calsalio.voicebox.model;

import java.io.Serializable;

/**
 * An announcer of the music catalogue.
 */
public class AnchorModel implements Serializable {
    private int id;
    private String nickname;
    private String avatar_url;
    private String vsignature;
    private int follower_count;
    private int released_album_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getVsignature() {
        return vsignature;
    }

    public void setVsignature(String vsignature) {
        this.vsignature = vsignature;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getReleased_album_count() {
        return released_album_count;
    }

    public void setReleased_album_count(int released_album_count) {
        this.released_album_count = released_album_count;
    }
}
