/*
 * Holds one name and value pair for a score line; both are strings, so GradeDetailAdapter shows
 * the value as text. The setters change the item but do not redraw a list that shows it.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * One line of a score's detail: what it is and its value.
 */
public class GradeDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public GradeDetailItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
