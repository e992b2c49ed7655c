package com.calsalio.voicebox.model;

import java.io.Serializable;

/**
 * A category of announcers of the music catalogue.
 */
public class AnchorTagModel implements Serializable {
    private int id;
    private String vcategory_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVcategory_name() {
        return vcategory_name;
    }

    public void setVcategory_name(String vcategory_name) {
        this.vcategory_name = vcategory_name;
    }
}
