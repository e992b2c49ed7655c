/*
 * Describes a bit definition that XStream maps to and from a bitDef XML element, adding a single
 * shift value to BaseDefinition.
 */
package com.calsalio.xml.protocol.coder.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 位定义
 */
@XStreamAlias("bitDef")
public class BitDefinition extends BaseDefinition {

    private static final long serialVersionUID = 8445939520203504197L;

    /**
     * XStream reads and writes shift as an attribute of bitDef rather than a child element. Being
     * an Integer, it stays null when the attribute is absent.
     */
    @XStreamAlias("shift")
    @XStreamAsAttribute()
    private Integer shift;

    public Integer getShift() {
        return shift;
    }

    public void setShift(Integer shift) {
        this.shift = shift;
    }

}
