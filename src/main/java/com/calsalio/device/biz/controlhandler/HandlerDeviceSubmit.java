/*
 * Submits a device's configuration JSON. It first caches the JSON and aligns the device's online
 * status with LAN reachability. It then passes the JSON to the shared DeviceHandler, over UDP when
 * DeviceManager reports UDP support and through the server otherwise. Outcomes arrive as events
 * posted by that handler, not as return values here.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.SmartLinkManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.IUdpModelParser;

/**
 * <p>文件描述：<b>模型控制提交<b></p>
 */
public class HandlerDeviceSubmit {
    /**
     * 设备id
     */
    private String mDeviceId;
    /**
     * UDP协议的回调
     */
    private IUdpModelParser mUdpModelCallback;
    /**
     * 更新启动的处理类
     */
    private DeviceHandler mUpdateHandler;

    public HandlerDeviceSubmit(String deviceId, IUdpModelParser udpModelCallback, DeviceHandler updateHandler) {
        mDeviceId = deviceId;
        mUdpModelCallback = udpModelCallback;
        mUpdateHandler = updateHandler;
    }


    /**
     * 提交数据
     *
     * @param confModel 配置模型
     */
    public void submit(String confModel) throws Exception {
        // A null model throws, while a device missing from DeviceManager's map only logs and
        // returns, with no event.
        if (confModel == null) {
            throw new Exception("submit conf model must not null!");
        }

        if (DeviceManager.getInstance().getDeviceMap() == null || DeviceManager.getInstance().getDeviceMap().get(mDeviceId) == null) {
            LogUtils.e("DeviceSubmit", "device not exist  you need init device　list first and make sure deviceId exist in deviceList");
        } else {
            // Cached before sending, so the stored config reflects the request whether or not the
            // device accepts it.
            DeviceLocalCacheManager.getInstance(mDeviceId).putConf(confModel);

            // Status changes only when it disagrees with LAN reachability: not LAN-online with "0"
            // becomes "1", and LAN-online with "1" or "2" becomes "0"; other combinations stay as
            // they are.
            boolean lanOnline = SmartLinkManager.isLanOnline(DeviceManager.getInstance().getDeviceMap().get(mDeviceId));

            //由在线改成离线状态
            if (!lanOnline && DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceId).equals("0")) {
                DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, "1");
            } else if (lanOnline && !DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceId).equals("0")) {
                //修改状态为在线
                DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, "0");
            }

            LogUtils.e("DeviceSubmit", "提交数据当前设备小循环是否在线 " + lanOnline);
            //支持小循环则走小循环，否则走大循环
            if (DeviceManager.getInstance().isUdpSupport(mDeviceId)) {
                // The route follows isUdpSupport, not lanOnline above, so a UDP-capable device
                // takes the UDP path even right after being marked "1".
                smartLinkSubmit(confModel);
            } else {
                wifiSubmit(confModel);
            }
        }
    }

    private void bluetoothSubmit(ICallback<String> callback, String confModel) {

    }

    /**
     * 小循环控制
     *
     * @param param
     */
    public void smartLinkSubmit(String param) {
        LogUtils.d("小循环提交数据: " + param);
        // Only queues a message; the handler builds and sends the bytes later on its looper.
        mUpdateHandler.startUdpSubmit(param);
    }

    /**
     * 大循环控制
     *
     * @param param
     */
    public void wifiSubmit(String param) {
        LogUtils.d("大循环提交数据: " + param);
        // Queues a server submit, which pauses the handler's polling until the resume delay ends.
        mUpdateHandler.startSubmit(param);
    }
}
