/*
 * A single time-line entry: a time and its text, both strings.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * One entry of a scene log time line.
 */
public class TimeLineModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
