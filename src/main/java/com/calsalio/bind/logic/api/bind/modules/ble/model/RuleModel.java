/*
 * Holds one parsing rule as three ints and a pattern string, filled and read through getters and
 * setters with no checks. Unset ints are 0 and the pattern is null.
 */
package com.calsalio.bind.logic.api.bind.modules.ble.model;

import java.io.Serializable;

/**
 * 蓝牙广播解析规则
 */
public class RuleModel implements Serializable {

    private int type;
    private int version;
    private int nomac;
    private String broadcastpattern;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getNomac() {
        return nomac;
    }

    public void setNomac(int nomac) {
        this.nomac = nomac;
    }

    public String getBroadcastpattern() {
        return broadcastpattern;
    }

    public void setBroadcastpattern(String broadcastpattern) {
        this.broadcastpattern = broadcastpattern;
    }


}
