/*
 * Holds a set of int settings: an RGB colour with brightness and mist level, a mode, close and
 * open times split into hours and minutes, a preset run time, and a second "order" set of colour,
 * brightness and mist values. Every field is plain state with a getter and setter and no range
 * check, and toString prints all of them for logging.
 */
package com.calsalio.smallwifi.model.aroma;

import java.io.Serializable;

public class Aroma3ConfigModel implements Serializable {
    /**
     * Fixed serialization version, so changing fields keeps older serialized objects loadable,
     * with missing fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Colour channels stored as ints with no clamping; a new object starts at 0 for each, as Java
     * sets int fields by default.
     */
    private int red;
    private int green;
    private int blue;
    private int mist;
    private int brightness;
    private int mode;

    /**
     * Close time as separate hour and minute; an unset value reads as 0, which cannot be told
     * apart from an explicit 0.
     */
    private int timeCloseH;
    private int timeCloseM;

    private int presetOpenH;
    private int presetOpenM;
    /** 预定工作时间-分钟 **/
    private int presetRuntimeM;
    /** 预定工作时间-小时 **/
    private int presetRuntimeH;
    /** 修改标志 */
    private String updateFlag;

    /**
     * Second colour value kept apart from red; no code here copies between red and orderRed, so
     * each must be set separately.
     */
    private int orderRed;

    private int orderGreen;

    private int orderBlue;

    private int orderBrightness;

    private int orderMist;

    public int getPresetRuntimeM() {
        return presetRuntimeM;
    }

    public void setPresetRuntimeM(int presetRuntimeM) {
        this.presetRuntimeM = presetRuntimeM;
    }

    public int getPresetRuntimeH() {
        return presetRuntimeH;
    }

    public void setPresetRuntimeH(int presetRuntimeH) {
        this.presetRuntimeH = presetRuntimeH;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getMist() {
        return mist;
    }

    public void setMist(int mist) {
        this.mist = mist;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * updateFlag is the only String field, so unlike the ints it starts null, and toString prints
     * it quoted as updateFlag='null' until set.
     */
    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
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

    /**
     * Open time hour, paired with presetOpenM; nothing here ties it to timeCloseH or the preset
     * run time, so callers must keep them consistent.
     */
    public int getPresetOpenH() {
        return presetOpenH;
    }

    public void setPresetOpenH(int presetOpenH) {
        this.presetOpenH = presetOpenH;
    }

    public int getPresetOpenM() {
        return presetOpenM;
    }

    public void setPresetOpenM(int presetOpenM) {
        this.presetOpenM = presetOpenM;
    }

    public int getOrderRed() {
        return orderRed;
    }

    public void setOrderRed(int orderRed) {
        this.orderRed = orderRed;
    }

    public int getOrderGreen() {
        return orderGreen;
    }

    public void setOrderGreen(int orderGreen) {
        this.orderGreen = orderGreen;
    }

    public int getOrderBlue() {
        return orderBlue;
    }

    public void setOrderBlue(int orderBlue) {
        this.orderBlue = orderBlue;
    }

    public int getOrderBrightness() {
        return orderBrightness;
    }

    public void setOrderBrightness(int orderBrightness) {
        this.orderBrightness = orderBrightness;
    }

    public int getOrderMist() {
        return orderMist;
    }

    public void setOrderMist(int orderMist) {
        this.orderMist = orderMist;
    }

    /**
     * Prints every field, with ints shown bare, e.g. red=255, while updateFlag appears in quotes.
     */
    @Override
    public String toString() {
        return "Aroma3ConfigModel{" +
                "red=" + red +
                ", green=" + green +
                ", blue=" + blue +
                ", mist=" + mist +
                ", brightness=" + brightness +
                ", mode=" + mode +
                ", updateFlag='" + updateFlag + '\'' +
                ", timeCloseH=" + timeCloseH +
                ", timeCloseM=" + timeCloseM +
                ", presetOpenH=" + presetOpenH +
                ", presetOpenM=" + presetOpenM +
                ", presetRuntimeM=" + presetRuntimeM +
                ", presetRuntimeH=" + presetRuntimeH +
                ", orderRed=" + orderRed +
                ", orderGreen=" + orderGreen +
                ", orderBlue=" + orderBlue +
                ", orderBrightness=" + orderBrightness +
                ", orderMist=" + orderMist +
                '}';
    }
}
