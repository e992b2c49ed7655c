/*
 * Plain holder for two device flags stored as ints. It is not Serializable, unlike the other
 * models, and its setters accept any int, so the 1 and 0 meanings in the field comments are not
 * enforced.
 */
package com.calsalio.anti_snore.pillow.model;

/**
 * 设备配置信息Model
 */
public class PillowConfigModel {

    /**
     * snoringSwitch : 1
     * updateFlag : 1
     */
    //是否开启止鼾开关，1:开启，0：不开启
    private int snoringSwitch;
    //固件升级标记，1:可升级，0：禁止升级 ,同时也可用于设备锁定：1：设备锁定，0：未锁定
    private int updateFlag;


    public void setSnoringSwitch(int snoringSwitch) {
        this.snoringSwitch = snoringSwitch;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getSnoringSwitch() {
        return snoringSwitch;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    @Override
    public String toString() {
        return "PillowConfigModel{" +
                "snoringSwitch=" + snoringSwitch +
                ", updateFlag=" + updateFlag +
                '}';
    }

}
