/*
 * Builds the HTTPS requests that carry a device id, and sometimes a command payload, to the cloud
 * service, with one static method per endpoint. Each method puts its parameters into a TreeMap, so
 * they come out ordered by key. It then hands them, with the caller's callback, to
 * CsleepNetworkBuilder, whose commit() issues the request. Results reach the caller only through
 * that callback, never as a return value.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud;

import com.android.volley.Request;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;

import java.util.TreeMap;

public class CloudApi {

    /**
     * 获取设备数据
     */
    public static void getDeviceConfig(ICallback<String> callback, String devId) {
        // This is the only request here built without setSign() or setTimeOut(), so it runs with
        // whatever the builder does when those calls are left out.
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put("deviceId", devId);
        new CsleepNetworkBuilder<String>(callback)
                .setParams(hashMap)
                .setHttps()
                .setMethod(Request.Method.POST)
                .setUrl("v1/device/config/get")
                .commit();
    }


    /**
     * 下发控制命令
     */
    public static void setDeviceConfig(ICallback<String> callback, String devId, String json) {
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put("deviceId", devId);
        hashMap.put("source", "4");//控制命令为4
        // The json string goes into the parameters unchanged; CloudCmd passes it in already
        // serialized, so this method never looks at the command inside.
        hashMap.put("json", json);
        new CsleepNetworkBuilder<String>(callback)
                .setParams(hashMap)
                .setHttps()
                .setTimeOut(60000)
                .setMethod(Request.Method.POST)
                .setSign()
                .setUrl("v1/device/config/set")
                .commit();
    }


    /**
     * 查询设备上报数据
     */
    public static void getData(ICallback<String> callback,String devId) {
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put("deviceId",devId);
        // Both reads, this one and getWifiBoxOnlineStatus, use GET with the same 60000 timeout
        // value and setSign() call as the command POST, and send only deviceId.
        new CsleepNetworkBuilder<String>(callback)
                .setParams(hashMap)
                .setHttps()
                .setTimeOut(60000)
                .setMethod(Request.Method.GET)
                .setSign()
                .setUrl("v1/device/data/get")
                .commit();
    }

    /**
     * 获取设备在线状态
     */
    public static void getWifiBoxOnlineStatus(ICallback<String> callback, String devId) {
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put("deviceId", devId);
        new CsleepNetworkBuilder<String>(callback)
                .setParams(hashMap)
                .setHttps()
                .setTimeOut(60000)
                .setMethod(Request.Method.GET)
                .setSign()
                .setUrl("v1/device/getOnlineStatus")
                .commit();
    }
}
