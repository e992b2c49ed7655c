/*
 * Holds one aroma 2 device setting as plain ints: mist, light, an RGB color, a close timer split
 * into hours and minutes, and an update flag. Aroma2InPacket fills it from a config packet, so
 * parsed values always lie in 0..255. Aroma2OutPacket writes each field back as a single byte, so
 * only the low 8 bits of a larger value survive. The setters accept any int without checks.
 */
package com.calsalio.smallwifi.model.aroma;

import java.io.Serializable;
import java.util.List;

public class Aroma2ConfigModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible field
     * changes. Changing it makes previously serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int mist;
    private int light;
    private int colorR;
    private int colorG;
    private int colorB;
    private int timeCloseH;
    private int timeCloseM;
    private int updateFlag;

    public int getMist() {
        return mist;
    }

    public void setMist(int mist) {
        this.mist = mist;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getColorR() {
        return colorR;
    }

    public void setColorR(int colorR) {
        this.colorR = colorR;
    }

    public int getColorG() {
        return colorG;
    }

    public void setColorG(int colorG) {
        this.colorG = colorG;
    }

    public int getColorB() {
        return colorB;
    }

    public void setColorB(int colorB) {
        this.colorB = colorB;
    }

    public int getTimeCloseH() {
        return timeCloseH;
    }

    public void setTimeCloseH(int timeCloseH) {
        this.timeCloseH = timeCloseH;
    }

    public int getTimeCloseM() {
        return timeCloseM;
    }

    public void setTimeCloseM(int timeCloseM) {
        this.timeCloseM = timeCloseM;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    @Override
    public String toString() {
        return "Aroma2ConfigModel{" +
                "mist=" + mist +
                ", light=" + light +
                ", colorR=" + colorR +
                ", colorG=" + colorG +
                ", colorB=" + colorB +
                ", timeCloseH=" + timeCloseH +
                ", timeCloseM=" + timeCloseM +
                ", updateFlag=" + updateFlag +
                "}";
    }
}
