/*
 * Pairs the current position with the total length of what is playing.
 */
package com.calsalio.librebind.model.player;

import java.io.Serializable;

/**
 * 播放进度,单位秒
 */
public class PlayProgressModel implements Serializable {
    /**
     * Both default to 0, so a missing value reads as zero progress.
     */
    private int current_time;
    private int total_time;

    public int getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(int current_time) {
        this.current_time = current_time;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }
}
