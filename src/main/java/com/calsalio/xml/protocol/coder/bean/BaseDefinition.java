/*
 * Serializable bean that XStream fills from XML attributes named property and length. Because
 * length is an Integer rather than an int, a missing attribute leaves it null instead of 0.
 */
package com.calsalio.xml.protocol.coder.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * Common attributes of a protocol field definition: its property name and byte length.
 */
public class BaseDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @XStreamAlias("property")
    @XStreamAsAttribute()
    private String property;

    @XStreamAlias("length")
    @XStreamAsAttribute()
    private Integer length;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }
}
