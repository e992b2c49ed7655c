/*
 * Wraps the server's device endpoints as static calls that return nothing and hand the caller's
 * ICallback to the builder: authorisation, configuration, run data, raw pass-through, online
 * status and device info. Each method fills a TreeMap of string parameters, then configures a
 * HetNetworkBuilder around a network object and commits it. Most calls wrap HetBaseNetwork with
 * setHttps, setSign and an id of -1. The upload overloads swap in HetMultipartNetwork to send a
 * file or stream, and the status and info lookups skip HTTPS and signing. Nothing is shared
 * between calls except the constant source value.
 */
package com.calsalio.c_sleep.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.io.File;
import java.io.InputStream;
import java.util.TreeMap;

/**
 * Stateless holder of static request methods; it keeps no fields besides one constant and caches
 * nothing.
 */
public class DeviceApi2 {

    /**
     * Value of the source parameter; only set sends it, so configuration writes carry it and reads
     * do not.
     */
    private static final String SOURCE_ANDROID = "4";

    /**
     * 授权绑定设备
     *
     * @param deviceId 智能设备ID
     * @param account  授权用户的账号
     */
    public static void invite(ICallback<String> iCallback, String deviceId, String account) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        rmap.put("account", account);
        // Builder chain shared by invite, del, agree, set and uploadRAW: HTTPS, id -1, params,
        // signing and callback, with no setMethod call, so the builder's default method is used
        // and only the URL differs.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/invite").commit();
    }

    /**
     * 设备删除授权用户
     *
     * @param deviceId 智能设备ID
     * @param userId   被删除的授权用户的ID
     */
    public static void del(ICallback<String> iCallback, String deviceId, String userId) {
        // Both deviceId and userId are sent, so the server knows which authorised user to delete.
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        rmap.put("userId", userId);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/del").commit();
    }

    /**
     * 用户同意认可授权
     *
     * @param deviceId 智能设备ID
     */
    public static void agree(ICallback<String> iCallback, String deviceId) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        // Takes no account or user ID, unlike invite and del; the request carries only the device
        // ID.
        rmap.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/auth/agree").commit();
    }

    /**
     * 设置设备配置
     *
     * @param deviceId 智能设备ID
     * @param json     配置内容，json结构
     */
    public static void set(ICallback<String> iCallback, String deviceId, String json) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("source", SOURCE_ANDROID);
        rmap.put("deviceId", deviceId);
        // json goes in as an already-serialised string; the map neither escapes nor validates it,
        // so the caller must supply valid JSON.
        rmap.put("json", json);
        // setTag(deviceId) labels the request with its device, as getConfig and getRun also do; no
        // other call in this class sets a tag.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/config/set").setTag(deviceId).commit();
    }

    /**
     * 获取设备设置
     *
     * @param deviceId 智能设备ID
     */
    public static void getConfig(ICallback<String> iCallback, String deviceId) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        // Unlike the write calls, this read adds setMethod(0), the same value used by getRun,
        // listByDay and listDetailByDay.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback).setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/config/get").setTag(deviceId).commit();
    }

    /**
     * 获取设备运行状态
     *
     * @param deviceId 智能设备ID
     */
    public static void getRun(ICallback<String> iCallback, String deviceId) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback).setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/get").setTag(deviceId).commit();
    }

    /**
     * 更新设备上传的数据
     *
     * @param deviceId 智能设备ID
     * @param data     数据内容
     */
    public static void updateRun(ICallback<String> iCallback, String deviceId, File data) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        // The file goes in a multipart part named "data" and deviceId as a plain parameter; this
        // chain omits setHttps, setId and setSign, unlike the HetBaseNetwork calls.
        new HetNetworkBuilder<String>(new HetMultipartNetwork("data", data)).setParams(rmap).setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/upload").commit();
    }

    /**
     * 更新设备上传的数据
     *
     * @param deviceId 智能设备ID
     * @param data     数据内容
     * @param fileName 文件名
     */
    public static void updateRun(ICallback<String> iCallback, String deviceId, InputStream data, String fileName) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        // Stream variant: fileName is passed along because a stream, unlike a File, carries no
        // name of its own for the multipart part.
        new HetNetworkBuilder<String>(new HetMultipartNetwork("data", data, fileName)).setParams(rmap).setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/upload").commit();
    }

    /**
     * 更新设备上传的数据
     *
     * @param deviceId        智能设备ID
     * @param data            数据内容
     * @param fileName        文件名
     * @param protocolVersion 协议版本号
     */
    public static void updateRun(ICallback<String> iCallback, String deviceId, InputStream data, String fileName, String protocolVersion) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        // Same upload as the stream overload plus a protocolVersion parameter; the part name and
        // path are unchanged.
        rmap.put("protocolVersion", protocolVersion);
        rmap.put("deviceId", deviceId);
        new HetNetworkBuilder<String>(new HetMultipartNetwork("data", data, fileName)).setParams(rmap).setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/upload").commit();
    }

    /**
     * 根据天数分总表获取数据
     *
     * @param deviceId  智能设备ID
     * @param startTime 开始时间：yyyy-MM-dd
     * @param endTime   结束时间：yyyy-MM-dd
     */
    public static void listByDay(ICallback<String> iCallback, String deviceId, String startTime, String endTime) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        // Both dates are passed through as strings with no format check, so anything other than
        // the yyyy-MM-dd form in the javadoc reaches the server unchanged.
        rmap.put("startTime", startTime);
        rmap.put("endTime", endTime);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback).setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/day/list").commit();
    }

    /**
     * 依据天数和主键明细表获取数据
     *
     * @param deviceId 智能设备ID
     * @param count    范围，n天之前:n>=0
     * @param date     日期
     */
    public static void listDetailByDay(ICallback<String> iCallback, String deviceId, String count, String date) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        // count travels as a String and nothing here checks it against the n>=0 rule, so a
        // negative or non-numeric value is sent as given.
        rmap.put("count", count);
        rmap.put("date", date);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback).setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/day/detail/list").commit();
    }

    /**
     * 透传数据给设备或者应用
     *
     * @param deviceId 智能设备ID
     * @param data     json字符串
     */
    public static void uploadRAW(ICallback<String> iCallback, String deviceId, String data) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        rmap.put("data", data);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/raw/upload").commit();
    }

    /**
     * 透传数据给设备或者应用
     *
     * @param deviceId        智能设备ID
     * @param data            json字符串
     * @param protocolVersion 设备协议版本号
     */
    public static void uploadRAW(ICallback<String> iCallback, String deviceId, String protocolVersion, String data) {
        // protocolVersion comes before data in this signature while the javadoc lists data first;
        // both are Strings, so swapped arguments still compile and send each value under the other
        // key.
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        rmap.put("data", data);
        rmap.put("protocolVersion", protocolVersion);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setId(-1).setParams(rmap).setSign().setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/data/raw/upload").commit();
    }

    /**
     * 查询设备在线状态
     *
     * @param deviceId 智能设备Id（deviceCode）
     */
    public static void getDeviceOnlineStatus(ICallback<String> iCallback, String deviceId) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        // Lookup without setHttps or setSign and with no method override; only the id, params,
        // callback and URL are set.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setId(-1)
                .setParams(rmap).setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/getOnlineStatus").commit();
    }

    /**
     * 根据设备Id（或者设备Code）获取设备信息
     *
     * @param deviceId 智能设备Id（deviceCode）
     */
    public static void getDeviceInfo(ICallback<String> iCallback, String deviceId) {
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("deviceId", deviceId);
        rmap.put("appType", "1");// 设备分类appType,1:硬件设备，2：软件设备（非硬件设备）
        // Same plain chain as getDeviceOnlineStatus; DeviceTmpApi.getDeviceInfo calls the same
        // path through CsleepNetworkBuilder and parses the reply into DeviceModel instead of a raw
        // String.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setId(-1)
                .setParams(rmap).setCallBack(iCallback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/getDeviceInfo").commit();
    }
}
