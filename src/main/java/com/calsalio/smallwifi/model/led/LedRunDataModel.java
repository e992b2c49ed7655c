/*
 * Carries an LED light's run state as four strings: switch status, scene mode, color temperature
 * and lightness. The class only stores what callers set, with no parsing or range checks, so any
 * field may be null, and toString prints such a field as "null". A fixed serialVersionUID keeps
 * Java serialization of instances stable.
 */
package com.calsalio.smallwifi.model.led;

import java.io.Serializable;
import java.util.List;

public class LedRunDataModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String switchStatus;
    private String sceneMode;
    private String colorTemp;
    private String lightness;

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public String getColorTemp() {
        return colorTemp;
    }

    public void setColorTemp(String colorTemp) {
        this.colorTemp = colorTemp;
    }

    public String getLightness() {
        return lightness;
    }

    public void setLightness(String lightness) {
        this.lightness = lightness;
    }

    @Override
    public String toString() {
        return "LedRunDataModel{" +
                "switchStatus=" + switchStatus +
                ", sceneMode=" + sceneMode +
                ", colorTemp=" + colorTemp +
                ", lightness=" + lightness +
                "}";
    }
}
