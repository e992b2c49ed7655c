/*
 * Holds one Aroma2ConfigModel and rewrites its fields for each user command: power on or off,
 * mist, a shutdown timer, colour and brightness. Each command also stores an integer update flag
 * and returns the same model instance, so the caller gets back the object it registered through
 * setmConfig. If no model has been set, every command leaves everything untouched and returns
 * null.
 */
package com.calsalio.smallwifi.business.aroma;

import android.graphics.Color;

import com.calsalio.smallwifi.model.aroma.Aroma2ConfigModel;

public class Aroma2Dev {
    private static final long serialVersionUID = -7938752513111175283L;
    private Aroma2ConfigModel              mConfig;

    public Aroma2ConfigModel getmConfig() {
        return mConfig;
    }

    public void setmConfig(Aroma2ConfigModel mConfig) {
        this.mConfig = mConfig;
    }

    /**
     * Opening writes mist 1 and light 100 together under flag 3, so one call changes both fields.
     */
    public Aroma2ConfigModel openDevice() {
        if (this.mConfig != null) {
            this.mConfig.setMist(1);
            this.mConfig.setLight(100);
            this.mConfig.setUpdateFlag(3);
        }
        return mConfig;
    }
    
    /**
     * Closing uses mist value 3 and light 0, with the same flag 3 that openDevice uses.
     */
    public Aroma2ConfigModel closeDevice() {
        if (this.mConfig != null) {
            this.mConfig.setMist(3);
            this.mConfig.setLight(0);
            this.mConfig.setUpdateFlag(3);
        }
        return mConfig;
    }
    
    public Aroma2ConfigModel setMist(int mist){
    	if (this.mConfig != null) {
            this.mConfig.setMist(mist);
            this.mConfig.setUpdateFlag(1);
        }
    	return mConfig;
    }
    
    /**
     * 这里是设置多少分钟之后关闭
     */
    public Aroma2ConfigModel setTimeClose(int minute){
    	if (this.mConfig != null) {
            // Splits the minute count into hours and leftover minutes, e.g. 135 gives 2 h and 15
            // m; a negative count gives negative parts because Java division truncates toward
            // zero.
            this.mConfig.setTimeCloseH(minute/60);
            this.mConfig.setTimeCloseM(minute%60);
            // 2 << 3 evaluates to 16.
            this.mConfig.setUpdateFlag(2 << 3);
        }
    	return mConfig;
    }
    
    public Aroma2ConfigModel setAromaColor(int color){
    	if (this.mConfig != null) {
            // Color.blue/green/red pull the 0–255 channels out of a packed ARGB int; the alpha
            // channel is dropped.
            this.mConfig.setColorB(Color.blue(color));
            this.mConfig.setColorG(Color.green(color));
            this.mConfig.setColorR(Color.red(color));
            this.mConfig.setUpdateFlag(8);
        }
    	return mConfig;
    }
    
    public Aroma2ConfigModel setBrightness(int light){
    	if (this.mConfig != null) {
            this.mConfig.setLight(light);
            this.mConfig.setUpdateFlag(2);
        }
    	return mConfig;
    }
}
