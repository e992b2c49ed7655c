/*
 * Mutable configuration record holding a switch value, a control code, an update flag and an air
 * conditioner brand id, all stored without checks.
 */
package com.calsalio.device.sleepbox.model;

public class SleepBoxConfigModel {
    private String boxSwitch;

    /**
     * controlCode and brandId default to the string "0" rather than null, while boxSwitch starts
     * null and updateFlag starts at 0.
     */
    private String controlCode = "0";

    private int updateFlag;

    private String brandId = "0";//空调品牌ID

    public String getBoxswitch() {
        return boxSwitch;
    }

    public void setBoxswitch(String boxswitch) {
        this.boxSwitch = boxswitch;
    }

    public String getControlCode() {
        return controlCode;
    }

    public void setControlCode(String controlCode) {
        this.controlCode = controlCode;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
