/*
 * Sends two requests through CsleepNetworkBuilder with a Gson Type, so each response is parsed
 * into the callback's type. One is a device-info lookup parsed into DeviceModel, the other a
 * feedback submission returning a String. Both use setMethod(0) and relative endpoint paths.
 */
package com.calsalio.c_sleep.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.device.model.DeviceModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class DeviceTmpApi {
    /**
     * 根据设备Id（或者设备Code）获取设备信息
     *
     * @param deviceId 智能设备Id（deviceCode）
     */
    public static void getDeviceInfo(ICallback<DeviceModel> iCallback, String deviceId) {

        // The anonymous TypeToken subclass keeps the generic type at runtime so the builder can
        // deserialise the reply into DeviceModel.
        Type type = new TypeToken<DeviceModel>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        rmap.put("appType", "1");// 设备分类appType,1:硬件设备，2：软件设备（非硬件设备）
        // Adds a fixed version of "1.1" that DeviceApi2.getDeviceInfo does not send.
        rmap.put("version", "1.1");


        new CsleepNetworkBuilder<DeviceModel>(iCallback, type)
                .setParams(rmap)
                .setMethod(0)
                .setUrl("v1/device/getDeviceInfo")
                .commit();

    }


    /**
     * 意见反馈
     *
     */
    public static void feedback(ICallback<String> iCallback, String contact, String content) {

        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("contact", contact);
        rmap.put("content", content);
        rmap.put("source", "1");

        new CsleepNetworkBuilder<String>(iCallback, type)
                .setParams(rmap)
                .setMethod(0)
                .setUrl("v1/app/cms/feedback/add")
                .commit();
    }
}
