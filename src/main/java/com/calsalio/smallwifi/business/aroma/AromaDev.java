/*
 * Keeps a config model and a run-data model for the device. The command methods write string
 * values into the config model. They then set its update flag to the byte that
 * AromaOutPacket.getByteBit derives from the caller's selectModel list, rendered as a signed
 * decimal string via String.valueOf(byte). For example, a byte with its top bit set becomes text
 * such as "-128". Run data is only stored and handed back here; getmRunData and getRunData return
 * the same field. Most commands do nothing and return null when no config model has been set.
 */
package com.calsalio.smallwifi.business.aroma;

import android.content.Context;

import com.calsalio.smallwifi.business.aroma.packet.AromaOutPacket;
import com.calsalio.smallwifi.model.aroma.AromaConfigModel;
import com.calsalio.smallwifi.model.aroma.AromaRunDataModel;

import java.util.List;

public class AromaDev {
	/**
	 * Power and brightness levels are kept as the digit strings the config model stores, not as
	 * numbers.
	 */
	static final String VALUE_POWER_ON = "1";
	static final String VALUE_POWER_OFF = "2";
	static final String VALUE_BRIGHTNESS_FULL = "1";
	static final String VALUE_BRIGHTNESS_HALF = "2";
	static final String VALUE_BRIGHTNESS_CLOSE = "3";
    private static final long serialVersionUID = -7938752513111175283L;
    /**
     * Shared by every command method and returned by each of them, so callers see in-place
     * changes.
     */
    private AromaConfigModel              mConfig;
    private AromaRunDataModel             mRunData;
    public AromaConfigModel getmConfig() {
        return mConfig;
    }

    public void setmConfig(AromaConfigModel mConfig) {
        this.mConfig = mConfig;
    }

    public AromaRunDataModel getmRunData() {
        return mRunData;
    }

    public void setmRunData(AromaRunDataModel mRunData) {
        this.mRunData = mRunData;
    }
    
    public AromaRunDataModel getRunData(){
        return this.mRunData;
    }

    /**
     * Mist gets VALUE_POWER_ON and light gets VALUE_BRIGHTNESS_FULL. The flag comes from
     * selectModel, so the caller chooses which bits to mark.
     */
    public AromaConfigModel openDevice(List<Integer> selectModel) {
        if (this.mConfig != null) {
            this.mConfig.setMist(VALUE_POWER_ON);// 默认开启
            this.mConfig.setLight(VALUE_BRIGHTNESS_FULL);// 默认都开到最大挡
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
        return mConfig;
    }

    /**
     * Closing sets mist to the literal "3" rather than VALUE_POWER_OFF, sets light to the closed
     * level and resets the timer to "0" before setting the flag. The context argument is not read
     * here.
     */
    public AromaConfigModel closeDevice(Context context,List<Integer> selectModel) {
        if (this.mConfig != null) {
            this.mConfig.setMist("3"); // 默认都关闭
            this.mConfig.setLight(VALUE_BRIGHTNESS_CLOSE);
            this.mConfig.setTimeClose("0");
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
        return mConfig;
    }
    
    public AromaConfigModel setMist(String mist,List<Integer> selectModel){
    	if (this.mConfig != null) {
            this.mConfig.setMist(mist);
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
    	return mConfig;
    }
    
    /**
     * 这里是设置多少分钟之后关闭
     */
    public AromaConfigModel setTimeClose(String minute,List<Integer> selectModel){
    	if (this.mConfig != null) {
            this.mConfig.setTimeClose(minute);
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
    	return mConfig;
    }

    /**
     * 设置预约关机
     */
    public AromaConfigModel planPowerOff(String minute,List<Integer> selectModel){
        if (this.mConfig != null) {
            this.mConfig.setPresetShutdownTime(minute);
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
        return mConfig;
    }

    /**
     * 设置预约开机
     */
    public AromaConfigModel setPresetStartupTime(String minute,List<Integer> selectModel){
        if (this.mConfig != null) {
            this.mConfig.setPresetStartupTime(minute);
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
        return mConfig;
    }

    public AromaConfigModel setAromaColor(String color,List<Integer> selectModel){
    	if (this.mConfig != null) {
            this.mConfig.setColor(color);
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
    	return mConfig;
    }

    /**
     * 设置预约关机
     */
    public AromaConfigModel setPresetShutdownTime(String time,List<Integer> selectModel){
        if (this.mConfig != null) {
            this.mConfig.setPresetShutdownTime(time);
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
        return mConfig;
    }
    
    /**
     * Unlike the other commands, this takes the flag string from the caller instead of from
     * getByteBit. It also reads mConfig without a null check, so a missing model throws
     * NullPointerException.
     */
    public AromaConfigModel setLinkgeBuckle(String macHex,String newBit){
    	this.mConfig.setLinkMac(macHex);
    	this.mConfig.setUpdateFlag(newBit);
    	return mConfig;
    }
    
    /**
     * 枚举变量
     *
     */
    public static enum Brightness{
    	BRIGHTNESS_FULL,
    	BRIGHTNESS_HALF,
    	BRIGHTNESS_CLOSE
    }
    
    /**
     * The flag is written before the switch, so it is already set even though the light value is
     * chosen afterwards. A null brightness argument makes the enum switch throw
     * NullPointerException after the flag has been written.
     */
    public AromaConfigModel setBrightness(Brightness brightness,List<Integer> selectModel){
    	
    	if (this.mConfig != null) {
            byte newByte = AromaOutPacket.getByteBit(selectModel);
            this.mConfig.setUpdateFlag(String.valueOf(newByte));
        }
    	
    	// Maps the enum to the stored digit strings: FULL gives "1", HALF gives "2" and CLOSE
    	// gives "3".
    	switch (brightness) {
		case BRIGHTNESS_FULL:
			if (this.mConfig != null) {
	            this.mConfig.setLight(VALUE_BRIGHTNESS_FULL);
	        }
			break;
		case BRIGHTNESS_HALF:
			if (this.mConfig != null) {
	            this.mConfig.setLight(VALUE_BRIGHTNESS_HALF);
	        }
			break;
		case BRIGHTNESS_CLOSE:
			if (this.mConfig != null) {
	            this.mConfig.setLight(VALUE_BRIGHTNESS_CLOSE);
	        }   	
			break;
		}
    	return mConfig;
    }
    
}
