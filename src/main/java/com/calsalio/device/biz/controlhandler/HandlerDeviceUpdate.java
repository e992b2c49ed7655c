/*
 * Chooses how a device's data is refreshed and records whether the device can be reached on the
 * local network. There are three modes: the DeviceHandler server loop, UDP packets on the local
 * network, or an offline refresh. startUpdate checks login and the device entry, writes the online
 * status, then takes the first mode whose condition holds. stopUpdate cancels queued network
 * requests tagged with the device id and stops the loop, the UDP observer and the offline refresh.
 * The volatile mUpdatingFlag keeps repeated startUpdate calls from restarting the server loop
 * while it runs.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.SmartLinkManager;
import com.calsalio.device.biz.control.IUdpModelParser;

/**
 * 刷新数据管理
 */
public class HandlerDeviceUpdate {

    /**
     * Command codes that UdpObserverManager compares with a received packet's command and then
     * passes to callbacks as the data type.
     */
    public static final int TYPE_CONF_DATA=1;

    public static final int TYPE_RUN_DATA=2;

    public static final int TYPE_ERROR_DATA = 3;

    public static final int TYPE_WARM_DATA = 4;

    private String mDeviceId;

    /**
     * 更新的handler
     */
    private DeviceHandler mUpdateHandler;


    /**
     * 数据解析
     */
    private IUdpModelParser mUdpModelCallback;


    /**
     * startUpdate does nothing unless deviceId is a key in DeviceManager's device map.
     * updateHandler must be non-null, because each delegating method calls it directly.
     */
    public HandlerDeviceUpdate(String deviceId, IUdpModelParser mUdpModelCallback, DeviceHandler updateHandler) {
        this.mDeviceId = deviceId;
        this.mUdpModelCallback = mUdpModelCallback;
        this.mUpdateHandler = updateHandler;
    }


    /**
     * 更新设备在线状态
     *
     * @param mOnLineState
     */
    public void setOnLineState(String mOnLineState) {
        DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, mOnLineState);
    }

    /**
     * 执行一次更新逻辑
     */
    public void execServerUpdate() {
        mUpdateHandler.executeUpdate();
    }

    /**
     * 刷新间隔
     *
     * @param looperSeconds 单位秒
     */
    public void setLooperSeconds(int looperSeconds) {
        mUpdateHandler.setLooperSeconds(looperSeconds);
    }

    /**
     * 设置是否更新故障数据
     */
    public void setUpdateErrorDataFlag(boolean flag) {
        mUpdateHandler.setUpdateErrorDataFlag(flag);
    }


    public void pauseUpdate() {


    }

    public void resumeUpdate() {

    }

    /**
     * Set when startUpdate starts the server loop. Cleared when the UDP or offline branch runs or
     * stopUpdate is called, so the next startUpdate on a Wi-Fi device starts the loop again.
     */
    private volatile boolean mUpdatingFlag = false;


    public void startUpdate() {

        if (!LoginManager.isLogin()) {

            return;
        }

        //校验此处必须要有设备存在
        if(DeviceManager.getInstance().getDeviceMap()==null||DeviceManager.getInstance().getDeviceMap().get(mDeviceId)==null){

            LogUtils.e("DataUpdate","device not exist  you need init device\u3000list first and make sure deviceId exist in deviceList");
            return ;
        }

        boolean onlineFlag = SmartLinkManager.isLanOnline(DeviceManager.getInstance().getDeviceMap().get(mDeviceId));


        // Writes only when the stored value would change. If the device is reachable on the LAN,
        // "0" is stored. If it is unreachable, a stored "0" becomes "1", and any other stored
        // value, such as "2", is kept.
        if (onlineFlag && !DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceId).equals("0")) {
            DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, "0");
        } else if (!onlineFlag &&  DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceId).equals("0")) {
            DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, "1");
        }




        LogUtils.e("DataUpdate", "更新数据当前设备小循环是否在线 " + onlineFlag);

        // Branch order sets priority: Wi-Fi support comes before UDP support, and the offline
        // refresh is only reached when neither branch runs and the device model's status is "2".
        // With the flag already set, a Wi-Fi device falls through to the UDP test.
        if (DeviceManager.getInstance().isWifiSupport(mDeviceId) && !mUpdatingFlag) {
            mUpdatingFlag = true;

            // Drops the UDP observer before the server loop starts, so the two modes do not both
            // deliver data.
            mUpdateHandler.unregisterUpdateObserver();

            if (mUpdateHandler != null) {
                mUpdateHandler.startUpdate();
                mUpdateHandler.stopOffLineRefresh();
            }

            LogUtils.e("DataUpdate", "进入大循环更新数据");

        } else if (DeviceManager.getInstance().isUdpSupport(mDeviceId)) {

            mUpdatingFlag = false;

            if (mUpdateHandler != null) {
                mUpdateHandler.stopUpdate();
                mUpdateHandler.stopOffLineRefresh();
            }

            mUpdateHandler.registerUpdateObserver();

            LogUtils.e("DataUpdate", "进入小循环更新数据");

        } else if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getOnlineStatus().equals("2")) {

            mUpdatingFlag = false;

            mUpdateHandler.unregisterUpdateObserver();

            if (mUpdateHandler != null) {
                mUpdateHandler.stopUpdate();
                mUpdateHandler.startOffLineRefresh();
            }

            LogUtils.e("DataUpdate", "进入离线刷新");
        }

    }

    /**
     * 停止刷新
     */
    public void stopUpdate() {

        mUpdatingFlag = false;

        // Requests queued in NetworkQueueManager under this device id as their tag are cancelled
        // and removed before the handler is stopped.
        NetworkQueueManager.getInstance().cancelAndRemoveByTag(mDeviceId);

        //解除小循环
        mUpdateHandler.unregisterUpdateObserver();


        if (mUpdateHandler != null) {
            mUpdateHandler.stopUpdate();
            mUpdateHandler.stopOffLineRefresh();

        }

    }


}
