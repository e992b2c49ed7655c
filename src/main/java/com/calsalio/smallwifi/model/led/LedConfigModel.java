/*
 * Serializable holder for one light command made of four string codes and an update flag. A new
 * instance starts with every code already set, so a caller only needs to change the fields it
 * wants, and toString prints all five values.
 */
package com.calsalio.smallwifi.model.led;

import java.io.Serializable;

public class LedConfigModel implements Serializable {
    /**
     * Fixed serial version, so a serialized instance is only read back while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Unlike the four codes below, this starts as null and stays null until setUpdateFlag is
     * called.
     */
    private String updateFlag;
    private String colorTemp = "1";//色温控制，1：色温调节；2：停止调节；别的值 :不处理色温
    private String switchStatus = "90";//灯开：10~100；9 0：灯关闭
    private String lightness = "1";//亮度调节，亮暗：1~9；0 :不处理亮度
    /**
     * With these defaults a fresh instance asks for colour-temperature adjustment, lightness step
     * 1 and scene mode 1 (work mode).
     */
    private String sceneMode = "1";//可控光场景，1 :工作模式；2:睡眠模式；3:会客模式；4:放松模式；5:笔记模式；6:夜灯模式；7:自定义模式；别的值 :不切换模式

    public String getColorTemp() {
        return colorTemp;
    }

    public void setColorTemp(String colorTemp) {
        this.colorTemp = colorTemp;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getLightness() {
        return lightness;
    }

    public void setLightness(String lightness) {
        this.lightness = lightness;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }


    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    @Override
    public String toString() {
        return "LightConfigModel{" +
                "colorTemp='" + colorTemp + '\'' +
                ", switchStatus='" + switchStatus + '\'' +
                ", lightness='" + lightness + '\'' +
                ", sceneMode='" + sceneMode + '\'' +
                ", updateFlag='" + updateFlag + '\'' +
                '}';
    }
}
