/*
 * One bound-account entry: an int type code and a display name. It is Serializable so it can
 * travel in extras.
 */
package com.calsalio.account.model;

import java.io.Serializable;

/**
 * 已绑定的帐号(type: 1微信 2微博 3QQ 6手机 7邮箱; name: 昵称或帐号)
 */
public class AccountBindModel implements Serializable {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
