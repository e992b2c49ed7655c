/*
 * Serializable id and name pair; both are Strings, both are null until set, and toString prints
 * them as "id=..., name=...".
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class IRBrandModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id is a String, so comparing two ids needs equals rather than ==.
     */
    private String id;
    private String name;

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

    @Override
    public String toString() {
        return "IRBrandModel{" +
                "id=" + id +
                ", name=" + name +
                "}";
    }
}
