/*
 * Serializable wrapper around one level string, null until set; toString prints it as "level=...".
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class ScoreLevelModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "ScoreLevelModel{" +
                "level=" + level +
                "}";
    }
}
