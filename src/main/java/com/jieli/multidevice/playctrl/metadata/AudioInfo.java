/*
 * Plain holder pairing a speaker key string with a volume integer. No range check is applied to
 * the volume.
 */
package com.jieli.multidevice.playctrl.metadata;

/**
 * The volume a speaker (by its key) reported.
 */
public class AudioInfo {
    private String key;
    private int volume;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
