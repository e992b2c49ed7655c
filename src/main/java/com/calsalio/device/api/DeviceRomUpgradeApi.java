/*
 * Sends the four device upgrade requests: check for an upgrade, confirm one, confirm that its
 * package downloaded, and read progress. Each static method puts deviceId plus any version fields
 * into a sorted TreeMap. It then commits one signed HTTPS HetNetworkBuilder request with id -1 to
 * ComUrls.SERVER_HOST plus a Urls upgrade path. Replies reach the caller's ICallback as an
 * unparsed string. No state is kept between calls, so any ordering among them is up to the caller.
 */
package com.calsalio.device.api;

import com.android.volley.Request;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 设备升级相关接口
 */
public class DeviceRomUpgradeApi {

    /**
     * 检查设备升级
     *
     * @param callback
     * @param deviceId
     */
    public static void check(ICallback<String> callback, String deviceId) {
        // Checking for an upgrade uses GET and API version 1.1. The other upgrade calls leave
        // both at the builder's defaults.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // TreeMap rejects only null keys, so a null deviceId is still stored.
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        paramsMap.put("version", "1.1");
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setMethod(Request.Method.GET).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.CHECK).commit();
    }

    /**
     * 确认升级
     *
     * @param callback
     * @param deviceId          设备id
     * @param deviceVersionType 升级类型
     * @param deviceVersionId   确认升级包Id
     */
    public static void confirmUpgrade(ICallback<String> callback, String deviceId, String deviceVersionType, String deviceVersionId) {
        // Both the version type and the package id are sent, and the map sorts them as deviceId,
        // deviceVersionId, deviceVersionType.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        paramsMap.put(DeviceParamContant.Device.DEVICE_VERSION_TYPE, deviceVersionType);
        paramsMap.put(DeviceParamContant.Device.DEVICE_VERSION_ID, deviceVersionId);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.CONFIRM_UPGRADE).commit();
    }


    /**
     * 确认升级包下载成功
     *
     * @param callback
     * @param deviceId          设备id
     * @param deviceVersionType 作为升级包Id上报
     */
    public static void confirmSucUpgrade(ICallback<String> callback, String deviceId, String deviceVersionType) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        // No deviceVersionType key is sent, so this request carries the same two keys as
        // getUpgradeProgress.
        paramsMap.put(DeviceParamContant.Device.DEVICE_VERSION_ID, deviceVersionType);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.CONFIRM_SUC_UPGRADE).commit();
    }


    /**
     * 设备升级进度
     *
     * @param callback
     * @param deviceId
     * @param deviceVersionId 升级包Id
     */
    public static void getUpgradeProgress(ICallback<String> callback, String deviceId, String deviceVersionId) {
        // Each call builds a fresh map and builder, so calling it again resends the same two-key
        // request with no shared state.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        paramsMap.put(DeviceParamContant.Device.DEVICE_VERSION_ID, deviceVersionId);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.GET__UPGRADE_PROGRESS).commit();
    }

}
