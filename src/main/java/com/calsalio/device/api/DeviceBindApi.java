/*
 * Wraps the device binding, listing and update HTTP endpoints as static calls that each send one
 * request and return nothing; results arrive only through the supplied ICallback. Each method
 * fills a TreeMap of parameters keyed by DeviceParamContant names, then runs one HetNetworkBuilder
 * chain: request id -1, the parameters, setSign, a callback, and a URL made of ComUrls.SERVER_HOST
 * plus a Urls path, ending in commit. getBind and listDeivce parse the JSON string reply into
 * model lists with Gson before handing it on, while the other calls deliver a String.
 */
package com.calsalio.device.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.model.DeviceInfo;
import com.calsalio.device.model.DeviceModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * 设备绑定相关接口
 */
public class DeviceBindApi {

    /**
     * 获取绑定配置
     *
     * @param callback
     */
    public static void getBindConfig(final ICallback<String> callback) {
        // A TreeMap keeps its keys in ascending string order, so the parameters passed to
        // setParams and setSign are sorted by name whatever order they were put in; here the map
        // stays empty.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // Sends a request with no parameters apart from what setSign adds, using GET, as
        // getBind does; the other calls here leave the method to the builder's default.
        new HetNetworkBuilder(new HetBaseNetwork()).setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setMethod(Request.Method.GET).setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_BIND_CONFIG).commit();
    }

    /**
     * 获取设备绑定状态
     *
     * @param callback
     * @param deviceId 设备id
     */
    public static void getBindState(ICallback<String> callback, String deviceId) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // TreeMap rejects only null keys, not null values, so a null deviceId is still placed in
        // the map under its key.
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        // Asks for version 1.1 of this endpoint; getBind sends 1.2, and unbind, update, listType,
        // listSubType, setBluVersion and listDeivce send no version key at all.
        paramsMap.put("version", "1.1");
        // No setHttps in this chain, unlike bind and unbind; getBindConfig, update, listType and
        // listSubType also omit it.
        new HetNetworkBuilder(new HetBaseNetwork()).setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_BIND_STATE).commit();
    }


    /**
     * 设备绑定
     *
     * @param callback 回调
     * @param timeZone 时区
     * @param mac      mac
     */
    public static void bind(ICallback<String> callback, String timeZone, String mac, String productId, String deviceId) {
        // Five keys go out, and the map sorts them as deviceId, mac, productId, timeZone, version
        // regardless of the order of the put calls below.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put(DeviceParamContant.Device.TIME_ZONE, timeZone);
        paramsMap.put(DeviceParamContant.Device.MAC, mac);
        paramsMap.put(DeviceParamContant.Device.PRODUCT_ID, productId);
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        paramsMap.put("version", "1.1");
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.DEVICE_BIND).commit();
    }

    /**
     * 解绑设备
     *
     * @param callback 绑定回调
     * @param deviceId 设备id
     */
    public static void unbind(ICallback<String> callback, String deviceId) {
        // Only deviceId is sent, with no version key, over HTTPS.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.DEVICE_UNBIND).commit();
    }

    /**
     * 获取绑定设备列表
     *
     * @param callback
     * @param familyId 家庭id 【可为空】
     * @param houseId  房屋id 【可为空】
     * @param roomId   房间id 【可为空】
     */
    public static void getBind(final ICallback<List<DeviceModel>> callback, String familyId, String houseId, String roomId) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // Only the first non-null scope id is sent, checked family, then house, then room. For
        // example, familyId null, houseId "5" and roomId "7" puts only houseId=5. An empty string
        // counts as non-null here, unlike the isEmpty checks in update, so a familyId of "" is
        // still sent and hides the other two.
        if (familyId != null) {
            paramsMap.put(DeviceParamContant.Device.FAMILY_ID, familyId);
        } else if (houseId != null) {
            paramsMap.put(DeviceParamContant.Device.HOUSE_ID, houseId);
        } else if (roomId != null) {
            paramsMap.put(DeviceParamContant.Device.ROOM_ID, roomId);
        }
        // With all three ids null, the request carries only appType=1 and version=1.2.
        paramsMap.put(DeviceParamContant.Device.APP_TYPE, "1");
        paramsMap.put("version", "1.2");
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(paramsMap)
                .setSign().setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                // The anonymous TypeToken subclass keeps the full List<DeviceModel> type that
                // erasure would otherwise drop, so Gson builds DeviceModel elements rather than
                // generic maps.
                Type type = new TypeToken<List<DeviceModel>>() {
                }.getType();
                // A reply that is not valid JSON for this type makes Gson throw here, before
                // either method of the caller's callback runs.
                List<DeviceModel> mDevice = GsonUtil.getGsonInstance().fromJson(response, type);
                // The null check lets a caller pass no callback and still send the request; the
                // parsed list is then discarded.
                if (callback != null) {
                    callback.onSuccess(mDevice, id);
                }
            }

            @Override
            public void onFailure(int code, String message, int id) {
                if (callback != null) {
                    // Failures are forwarded with the same code, message and id, and nothing is
                    // parsed.
                    callback.onFailure(code, message, id);
                }
            }
        }).setMethod(Request.Method.GET).setUrl(ComUrls.SERVER_HOST + Urls.Device.GET_BIND).commit();
    }

    /**
     * 修改设备数据
     *
     * @param callback   回调
     * @param deviceId   设备id
     * @param deviceName 设备名称
     * @param roomId     房间id
     */
    public static void update(ICallback<String> callback, String deviceId, String deviceName, String roomId) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the field out of
        // the request instead of sending a blank value; deviceId gets no such check.
        if (!TextUtils.isEmpty(deviceName)) {
            paramsMap.put(DeviceParamContant.Device.DEVICE_NAME, deviceName);
        }
        if (!TextUtils.isEmpty(roomId)) {
            paramsMap.put(DeviceParamContant.Device.ROOM_ID, roomId);
        }

        new HetNetworkBuilder(new HetBaseNetwork()).setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.UPDATE).commit();
    }

    /**
     * 获取产品类型列表
     *
     * @param callback
     */
    public static void listType(final ICallback<String> callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // The wrapper only forwards the string reply and skips a null callback, so the reply
        // reaches the caller unparsed.
        new HetNetworkBuilder(new HetBaseNetwork()).setId(-1).setParams(paramsMap)
                .setSign().setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                if (callback != null) {
                    callback.onSuccess(response, id);
                }
            }

            @Override
            public void onFailure(int code, String message, int id) {
                if (callback != null) {
                    callback.onFailure(code, message, id);
                }
            }
        }).setUrl(ComUrls.SERVER_HOST + Urls.Device.LIST_TYPE).commit();
    }

    /**
     * 获取产品列表
     *
     * @param callback
     */
    public static void listSubType(final ICallback<String> callback, String deviceTypeId) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // deviceTypeId is stored even when it is null, and appType=1 matches the value sent by
        // getBind and listDeivce.
        paramsMap.put(DeviceParamContant.Device.DEVICE_TYPE, deviceTypeId);
        paramsMap.put(DeviceParamContant.Device.APP_TYPE, "1");
        new HetNetworkBuilder(new HetBaseNetwork()).setId(-1).setParams(paramsMap)
                .setSign().setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                if (callback != null) {
                    callback.onSuccess(response, id);
                }
            }

            @Override
            public void onFailure(int code, String message, int id) {
                if (callback != null) {
                    callback.onFailure(code, message, id);
                }
            }
        }).setUrl(ComUrls.SERVER_HOST + Urls.Device.LIST_SUBTYPE).commit();
    }

    /**
     * 蓝牙版本上报
     *
     * @param callback
     */
    public static void setBluVersion(ICallback<String> callback, String deviceId, String extVersion, String mainVersion, String deviceBrandId) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put(DeviceParamContant.Device.DEVICE_ID, deviceId);
        paramsMap.put(DeviceParamContant.Device.DEVICE_EXT_VERSION, extVersion);
        paramsMap.put(DeviceParamContant.Device.DEVICE_MAIN_VERSION, mainVersion);
        paramsMap.put(DeviceParamContant.Device.DEVICE_BRAND_ID, deviceBrandId);
        // The Bluetooth version report sends four keys over HTTPS, sorted as deviceBrandId,
        // deviceId, extVersion, mainVersion.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(paramsMap)
                .setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + Urls.Device.SET_BLU_VERSION).commit();
    }

    /**
     * 获取相关设备
     *
     * @param callback
     */
    public static void listDeivce(final ICallback<List<DeviceInfo>> callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put(DeviceParamContant.Device.APP_TYPE, "1");
        // Follows the same parsing path as getBind, but into DeviceInfo elements. It sends no
        // version key and does not call setMethod, so it uses the builder's default method instead
        // of GET.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(paramsMap)
                .setSign().setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                Type type = new TypeToken<List<DeviceInfo>>() {
                }.getType();
                List<DeviceInfo> mDevice = GsonUtil.getGsonInstance().fromJson(response, type);
                if (callback != null) {
                    callback.onSuccess(mDevice, id);
                }
            }

            @Override
            public void onFailure(int code, String message, int id) {
                if (callback != null) {
                    callback.onFailure(code, message, id);
                }
            }
        }).setUrl(ComUrls.SERVER_HOST + Urls.Device.LIST_SUPPORT_DEVICE).commit();
    }

}
