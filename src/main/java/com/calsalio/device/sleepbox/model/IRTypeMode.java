/*
 * Serializable record with an id, a name and an en string, all stored as given with no checks;
 * toString prints the three fields.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class IRTypeMode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * en is a separate String from name, and setting one never changes the other.
     */
    private String en;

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

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    @Override
    public String toString() {
        return "IRTypeMode{" +
                "id=" + id +
                ", name=" + name +
                ", en=" + en +
                "}";
    }
}
