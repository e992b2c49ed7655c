/*
 * Plain holder that Gson fills by field name, with tag_name and kind as strings; both stay null
 * when the JSON lacks them.
 */
package com.calsalio.WmBox.model.ximalaya;

import java.io.Serializable;

/**
 * A tag of a catalogue category, shown as a page of the catalogue screen.
 */
public class Cover implements Serializable {
    private String tag_name;
    private String kind;

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
