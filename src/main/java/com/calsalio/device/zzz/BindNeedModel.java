/*
 * Serializable holder for a userKey byte array; the setter stores and the getter returns the same
 * array reference, not a copy.
 */
package com.calsalio.device.zzz;

import java.io.Serializable;

/**
 * 局域网扫描要用的 userKey
 */
public class BindNeedModel implements Serializable {

    private byte[] userKey;

    public byte[] getUserKey() {
        return userKey;
    }

    public void setUserKey(byte[] userKey) {
        this.userKey = userKey;
    }


}
