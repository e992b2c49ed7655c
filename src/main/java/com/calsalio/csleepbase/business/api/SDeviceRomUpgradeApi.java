/*
 * Sends two device firmware-upgrade requests: one activates a Bluetooth upgrade, the other polls
 * its progress. Each method builds a parameter map from the device identifiers and passes it to
 * CsleepNetworkBuilder with a relative URL and method code 0. commit() then reports the result to
 * the caller's callback.
 */
package com.calsalio.csleepbase.business.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.device.model.DeviceUpdateModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * desc   : 设备升级api接口
 */
public class SDeviceRomUpgradeApi {
    /**
     * 手动激活升级接口
     */
    public static void activeBleUpgrade(ICallback<String> callback, String deviceNo) {
        // A TreeMap keeps the request parameters ordered by key name, so they are always passed in
        // the same order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceNo);
        // 0 = GET
        new CsleepNetworkBuilder<String>(callback)
                .setUrl("v1/app/clife/linkAroma/activeBleUpgrade")
                .setParams(map)
                .setMethod(0)
                .commit();
    }


    /**
     * 获取设备升级的进度
     */
    public static void getUpgradeProgress(ICallback<DeviceUpdateModel> callback, String deviceNo, String deviceVersionId) {
        // The anonymous Gson TypeToken captures DeviceUpdateModel as a runtime Type. The builder
        // can then parse the response into that model instead of delivering raw text.
        Type type = new TypeToken<DeviceUpdateModel>() {
        }.getType();

        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceNo);
        map.put("deviceVersionId", deviceVersionId);

        // This uses the same 0 method code as activeBleUpgrade, sending both ids as parameters.
        new CsleepNetworkBuilder<DeviceUpdateModel>(callback, type)
                .setUrl("v1/device/upgrade/progress")
                .setMethod(0)
                .setParams(map)
                .commit();

    }
}
