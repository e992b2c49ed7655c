/*
 * Drives an Aroma3ConfigModel in the same way as the Aroma2 variant, but the update flag is a
 * hex-digit string. Aroma3OutPacket parses that string with base 16 into the last byte of the
 * config packet. The single-setting commands use "00000001" (mist), "00000002" (mode), "00000004"
 * (brightness), "00000008" (timer), "00000010" (scheduled settings, 16) and "00000020" (colour,
 * 32). Every command is skipped when no model is set, and the method then returns null.
 */
package com.calsalio.smallwifi.business.aroma;

import android.graphics.Color;

import com.calsalio.smallwifi.model.aroma.Aroma3ConfigModel;

public class Aroma3Dev {
    private static final long serialVersionUID = -7938752513111175283L;
    private Aroma3ConfigModel              mConfig;

    public Aroma3ConfigModel getmConfig() {
        return mConfig;
    }

    public void setmConfig(Aroma3ConfigModel mConfig) {
        this.mConfig = mConfig;
    }

    /**
     * Flag "00000007" is 7, which is 1 + 2 + 4: the flags used by setMist, setMode and
     * setBrightness. This matches the three fields written here.
     */
    public Aroma3ConfigModel openDevice() {
        if (this.mConfig != null) {
            this.mConfig.setMist(1);
            this.mConfig.setBrightness(100);
            this.mConfig.setMode(3);
            this.mConfig.setUpdateFlag("00000007");
        }
        return mConfig;
    }
    
    /**
     * Closing writes mist 0 and brightness 0 and keeps mode 3, under the same combined flag 7 as
     * openDevice.
     */
    public Aroma3ConfigModel closeDevice() {
        if (this.mConfig != null) {
            this.mConfig.setMist(0);
            this.mConfig.setBrightness(0);
            this.mConfig.setMode(3);
            this.mConfig.setUpdateFlag("00000007");
        }
        return mConfig;
    }
    
    public Aroma3ConfigModel setMist(int mist){
    	if (this.mConfig != null) {
            this.mConfig.setMist(mist);
            this.mConfig.setUpdateFlag("00000001");
        }
    	return mConfig;
    }
    
    /**
     * 这里是设置多少分钟之后关闭
     */
    public Aroma3ConfigModel setTimeClose(int minute){
    	if (this.mConfig != null) {
            // Same split as in the Aroma2 version, e.g. 90 minutes becomes 1 h and 30 m.
            this.mConfig.setTimeCloseH(minute/60);
            this.mConfig.setTimeCloseM(minute%60);
            this.mConfig.setUpdateFlag("00000008");
        }
    	return mConfig;
    }
    
    public Aroma3ConfigModel setAromaColor(int color){
    	if (this.mConfig != null) {
            // Channels are taken from a packed ARGB int, each in 0–255; alpha is not stored.
            this.mConfig.setRed(Color.red(color));
            this.mConfig.setGreen(Color.green(color));
            this.mConfig.setBlue(Color.blue(color));
            this.mConfig.setUpdateFlag("00000020");
        }
    	return mConfig;
    }
    
    public Aroma3ConfigModel setBrightness(int light){
    	if (this.mConfig != null) {
            this.mConfig.setBrightness(light);
            this.mConfig.setUpdateFlag("00000004");
        }
    	return mConfig;
    }
    
    public Aroma3ConfigModel setMode(int mode){
    	if (this.mConfig != null) {
            this.mConfig.setMode(mode);
            this.mConfig.setUpdateFlag("00000002");
        }
    	return mConfig;
    }
    
    /**
     * Fills only the order* fields, not the current colour, mist or brightness. Aroma3OutPacket
     * writes these fields after the current brightness byte, with flag 0x10 (16).
     */
    public Aroma3ConfigModel setOrderOpen(int color, int mist, int brightness) {
    	if (this.mConfig != null) {
    		this.mConfig.setOrderRed(Color.red(color));
    		this.mConfig.setOrderGreen(Color.green(color));
    		this.mConfig.setOrderBlue(Color.blue(color));
    		this.mConfig.setOrderMist(mist);
    		this.mConfig.setOrderBrightness(brightness);
    		this.mConfig.setUpdateFlag("00000010");
        }
        return mConfig;
    }
}
