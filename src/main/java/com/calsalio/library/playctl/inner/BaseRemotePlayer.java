/*
 * Extends the shared player state with what a player on another device needs: the target
 * DeviceModel, an online flag set by subclasses, and abstract controls for connecting, refreshing
 * info and list, and stepping through tracks. The play mode is held in the shared snapshot, so it
 * is reported with the rest of the state.
 */
package com.calsalio.library.playctl.inner;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.library.playctl.common.PlayMode;

public abstract class BaseRemotePlayer extends  BasePlayer {
    DeviceModel mDeviceModel;

  protected   DeviceModel getDeviceModel(){
        return  mDeviceModel;
    }
    public void setDeviceModel(DeviceModel deviceModel) {
        this.mDeviceModel = deviceModel;
    }
    private boolean mIsOnLine;
    public boolean isOnLine() {
        return mIsOnLine;
    }
    protected void setOnLine(boolean onLine) {
        mIsOnLine=onLine;
    }
    public abstract void clearStop();
    public abstract void updatePlayInfo();
    public abstract void updatePlayList();
    public abstract void connect();
    public abstract void next();
    public abstract void pre();
    private PlayMode mPlayMode=PlayMode.ORDER;
    protected PlayMode getPlayMode() {
        return mLastSnapshoot.getPlayMode();
    }
    protected void setPlayMode(PlayMode playMode) {
        mLastSnapshoot.setPlayMode(playMode);
    }
    public abstract void setCurPlayMode(PlayMode playMode);
}
