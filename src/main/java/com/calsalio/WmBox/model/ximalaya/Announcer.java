/*
 * Gson fills this from the catalogue JSON, mapping id, nickname and avatar_url by field name;
 * being Serializable, it can go into Intents and Bundles.
 */
package com.calsalio.WmBox.model.ximalaya;

import java.io.Serializable;

/**
 * The announcer of a track.
 */
public class Announcer implements Serializable {
    /**
     * A long; when the JSON has no id it reads as 0.
     */
    private long id;
    private String nickname;
    private String avatar_url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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
}
