/*
 * Serializable brand entry read by SortAdapter and PinyinComparator: an id, a display name and a
 * sortLetters string.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class SortModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * SortAdapter reads the first character of sortLetters and PinyinComparator treats "@" and "#"
     * specially, so the value must be non-null and non-empty before either one sees it.
     */
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public String toString() {
        return "SortModel{" +
                "id=" + id +
                ", name=" + name +
                ", sortLetters=" + sortLetters +
                "}";
    }
}
