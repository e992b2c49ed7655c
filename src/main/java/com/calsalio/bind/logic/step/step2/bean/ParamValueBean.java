/*
 * A Serializable holder for one string value from the cloud configuration, with a getter and a
 * setter.
 */
package com.calsalio.bind.logic.step.step2.bean;

import java.io.Serializable;

/**
 * 云端配置参数
 */
public class ParamValueBean implements Serializable {

    private String value;


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
