/*
 * Links a device id to an IRDeviceModel with a bind flag; the flag starts false and the id and
 * info start null until set.
 */
package com.calsalio.device.sleepbox.model;

public class IRBindItem {
    boolean isBind;
    String devId;
    IRDeviceModel info;

    public boolean getIsBind() {
        return isBind;
    }

    public void setIsBind(boolean bind) {
        isBind = bind;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public IRDeviceModel getInfo() {
        return info;
    }

    public void setInfo(IRDeviceModel info) {
        this.info = info;
    }

}
