/*
 * Holds the settings kept for an aroma device as String fields, with defaults for color, mist,
 * light, the two preset times and linkMac, while updateFlag and timeClose start as null.
 * getCopyAromaConfigModel builds a new instance and copies values across through the setters, so
 * changing the copy's fields does not touch the source object. Values are stored as text, and
 * nothing here parses or checks them.
 */
package com.calsalio.smallwifi.model.aroma;

import java.io.Serializable;

public class AromaConfigModel implements Serializable {
    private static final long serialVersionUID = 1L;
    //颜色模式
    private String color = "0";
    //雾化量
    private String mist = "2";
    //亮度
    private String light = "3";
    //改变属性配置标识 备注：手机无具体逻辑，单纯数据传递时使用该字段
    private String updateFlag;
    //定时关闭时间 单位:分钟
    private String timeClose;

    //本地预设开启时间 0x00：未开启，len：分钟
    private String presetStartupTime = "0";
    //本地预设关闭时间 0x00：未开启，len：分钟
    private String presetShutdownTime = "0";
    //绑定设备mac
    private String linkMac = "000000000000";

    /**
     * Throws IllegalArgumentException on null. Otherwise it copies color, light, linkMac, mist,
     * both preset times and updateFlag, so any of those that is null in the source becomes null in
     * the copy instead of keeping its default. Strings are immutable, so sharing them between the
     * two objects is enough for the copy to be independent.
     */
    public static AromaConfigModel getCopyAromaConfigModel(AromaConfigModel aromaConfigModel) {
        if (aromaConfigModel == null)
            throw new IllegalArgumentException("deviceModel is null");
        AromaConfigModel copyConfig = new AromaConfigModel();
        copyConfig.setColor(aromaConfigModel.getColor());
        copyConfig.setLight(aromaConfigModel.getLight());
        copyConfig.setLinkMac(aromaConfigModel.getLinkMac());
        copyConfig.setMist(aromaConfigModel.getMist());
        copyConfig.setPresetShutdownTime(aromaConfigModel.getPresetShutdownTime());
        copyConfig.setPresetStartupTime(aromaConfigModel.getPresetStartupTime());
        copyConfig.setUpdateFlag(aromaConfigModel.getUpdateFlag());
        return copyConfig;
    }

    public String getLinkMac() {
        return linkMac;
    }

    public void setLinkMac(String linkMac) {
        this.linkMac = linkMac;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMist() {
        return mist;
    }

    public void setMist(String mist) {
        this.mist = mist;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getPresetStartupTime() {
        return presetStartupTime;
    }

    public void setPresetStartupTime(String presetStartupTime) {
        this.presetStartupTime = presetStartupTime;
    }

    public String getPresetShutdownTime() {
        return presetShutdownTime;
    }

    public void setPresetShutdownTime(String presetShutdownTime) {
        this.presetShutdownTime = presetShutdownTime;
    }

    /**
     * Returns null until setTimeClose is called, because timeClose has no default, unlike color,
     * mist and light.
     */
    public String getTimeClose() {
        return timeClose;
    }

    public void setTimeClose(String timeClose) {
        this.timeClose = timeClose;
    }

    @Override
    public String toString() {
        // Each value is quoted, so a null updateFlag prints as updateFlag='null' rather than being
        // left out.
        return "AromaConfigModel{" +
                "color='" + color + '\'' +
                ", mist='" + mist + '\'' +
                ", light='" + light + '\'' +
                ", updateFlag='" + updateFlag + '\'' +
                ", timeClose='" + timeClose + '\'' +
                ", presetStartupTime='" + presetStartupTime + '\'' +
                ", presetShutdownTime='" + presetShutdownTime + '\'' +
                ", linkMac='" + linkMac + '\'' +
                '}';
    }
}
