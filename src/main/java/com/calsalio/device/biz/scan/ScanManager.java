/*
 * Starts local-network device discovery by handing the locally held smart-link key to the device
 * binding flow.
 */
package com.calsalio.device.biz.scan;

import android.app.Activity;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.zzz.BindNeedModel;

/**
 * 功能:局域网扫描设备
 */
public class ScanManager {

    /**
     * 局域网扫描单个设备 再指定用户下
     *
     * @param userKey
     * @param activity
     * @param scanCallback
     * @throws Exception
     */
    public static void startScan(byte[] userKey, Activity activity, ICallback scanCallback) throws Exception {
        BindNeedModel bindNeedModel = new BindNeedModel();
        bindNeedModel.setUserKey(userKey);
    }

    /**
     * 局域网扫描所有设备  再指定用户下
     *
     * @param activity
     * @param callback
     * @throws Exception
     */
    public static void startScan(Activity activity, ICallback callback) throws Exception {
        // The key comes from DeviceManager and is passed, with the fixed argument 2, to
        // DeviceBindManager.startBind together with the caller's activity and callback.
        byte[] smartKey = DeviceManager.getInstance().getLocalSmartLinkKey();
        DeviceBindManager.startBind(smartKey, activity, callback, 2);
    }
}
