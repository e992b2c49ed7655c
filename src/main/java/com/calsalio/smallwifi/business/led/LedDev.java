/*
 * Holds an LED's config and run-data models and applies user commands to the config before it is
 * encoded. Each command changes fields on the existing config model and stores a user-behavior
 * flag built by LedOutPacket.getByteBit as a decimal string, then returns that same instance.
 * Unlike the curtain device, no config model is created here: while it is null, every command
 * changes nothing and returns null.
 */
package com.calsalio.smallwifi.business.led;

import com.calsalio.smallwifi.business.led.packet.LedOutPacket;
import com.calsalio.smallwifi.model.led.LedConfigModel;
import com.calsalio.smallwifi.model.led.LedRunDataModel;

import java.util.List;

public class LedDev {


    private static final long serialVersionUID = 1988617843721787054L;
    private LedConfigModel mConfig;
    private LedRunDataModel mRunData;

    public LedConfigModel getmConfig() {
        return mConfig;
    }

    public void setmConfig(LedConfigModel mConfig) {
        this.mConfig = mConfig;
    }

    public LedRunDataModel getmRunData() {
        return mRunData;
    }

    public void setmRunData(LedRunDataModel mRunData) {
        this.mRunData = mRunData;
    }

    /**
     * 切换开关
     *
     * @param switchStatus
     * @param userBehavior
     * @return
     */
    public LedConfigModel togglePower(String switchStatus, List<Integer> userBehavior) {
        if(mConfig!=null){
        mConfig.setSwitchStatus(switchStatus);
        // The list becomes a bit mask, e.g. [0, 2] gives 1 | 4 = 5, stored as "5"; a null list
        // throws NullPointerException from contains.
        byte mUserBehavior = LedOutPacket.getByteBit(userBehavior);
        mConfig.setUpdateFlag(String.valueOf(mUserBehavior));}
        return mConfig;
    }

    /**
     * 调整亮度
     *
     * @param lightness
     * @return
     */
    public LedConfigModel setLightness(String lightness, List<Integer> userBehavior) {
        if(mConfig!=null){
        mConfig.setLightness(lightness);
        byte mUserBehavior = LedOutPacket.getByteBit(userBehavior);
        mConfig.setUpdateFlag(String.valueOf(mUserBehavior));}
        return mConfig;
    }

    /**
     * 设置色温
     *
     * @param colorTemp
     * @return
     */
    public LedConfigModel setColorTemp(String colorTemp, List<Integer> userBehavior) {
        if(mConfig!=null){
        mConfig.setColorTemp(colorTemp);
        byte mUserBehavior = LedOutPacket.getByteBit(userBehavior);
        mConfig.setUpdateFlag(String.valueOf(mUserBehavior));}
        return mConfig;
    }

    /**
     * 调整亮度状态
     * (brightness状态)
     *
     * @param flag
     */
    public LedConfigModel setBrightness(Brightness flag, List<Integer> userBehavior) {

        if(mConfig!=null){
        byte mUserBehavior = LedOutPacket.getByteBit(userBehavior);
        mConfig.setUpdateFlag(String.valueOf(mUserBehavior));
        }
        // A null flag throws NullPointerException here, even when mConfig is null. Inside the case
        // bodies, names like BRIGHTNESS_RED resolve to the String constants at the end of the
        // class, not the enum, so the scene mode stored is "1", "2", "3" or "0".
        switch (flag) {
            case BRIGHTNESS_RED:
                if(mConfig!=null){
                // Each preset fixes lightness and color temp together: red 10 and 0, rest 8 and 2,
                // night 2 and 1.
                mConfig.setSceneMode(BRIGHTNESS_RED);
                mConfig.setLightness("10");
                mConfig.setColorTemp("0");}
                break;
            case BRIGHTNESS_REST:
                if(mConfig!=null){
                mConfig.setSceneMode(BRIGHTNESS_REST);
                mConfig.setLightness("8");
                mConfig.setColorTemp("2");}
                break;
            case BRIGHTNESS_NIGHT:
                if(mConfig!=null){
                mConfig.setSceneMode(BRIGHTNESS_NIGHT);
                mConfig.setLightness("2");
                mConfig.setColorTemp("1");}
                break;
            case BRIGHTNESS_CLOSE:
                if(mConfig!=null){
                // Close only sets scene mode "0"; lightness and color temp keep their previous
                // values.
                mConfig.setSceneMode(BRIGHTNESS_CLOSE);}
                break;
        }
        return mConfig;
    }



    public enum Brightness {
        BRIGHTNESS_RED,      //红色的
        BRIGHTNESS_REST,    //阅读的
        BRIGHTNESS_NIGHT,   //夜灯模式
        BRIGHTNESS_CLOSE;  //关掉
    }

    /**
     * Scene-mode codes that setBrightness stores in the config, one for each enum value.
     */
    final static String BRIGHTNESS_RED = "1";      //红色的
    final static String BRIGHTNESS_REST = "2";    //阅读的
    final static String BRIGHTNESS_NIGHT = "3";   //夜灯模式
    final static String BRIGHTNESS_CLOSE = "0";  //关掉
}
