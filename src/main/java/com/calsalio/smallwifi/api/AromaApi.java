/*
 * Sends three server requests about linking a device with the aroma item: set the link state,
 * query the link state, and list the current user's devices. Each method fills a sorted parameter
 * map, hands it with a WifiUrl.Aroma path to CsleepNetworkBuilder and commits it, so results
 * arrive through the passed callback rather than as a return value.
 */
package com.calsalio.smallwifi.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallwifi.api.WifiUrl.Aroma;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class AromaApi {

    /**
     * Description: 绑定清香皂
     */
    public static void isLinkage(ICallback<String> iCallback, String deviceId, String isLink, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("isLink", isLink);
        new CsleepNetworkBuilder<String>(iCallback).setUrl(Aroma.ISLINKAGE).setMethod(0).setParams(params).commit();

    }

    /**
     * Description: 查询设备是否绑定了清香皂
     */
    public static void getIsLink(ICallback<String> iCallback, String deviceId, int requestId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new CsleepNetworkBuilder<String>(iCallback).setUrl(Aroma.GET_ISLINK).setMethod(0).setParams(params).commit();
    }

    /**
     * Description: 获取当前用户下设备列表
     */
    public static void getLinkBuckle(ICallback<List<DeviceModel>> iCallback, int requestId) {
        // The anonymous TypeToken subclass keeps the full generic List<DeviceModel> type at
        // runtime, so the builder receives it instead of the erased List; the two string methods
        // pass no type.
        Type type = new TypeToken<List<DeviceModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appType", "1");
        new CsleepNetworkBuilder<List<DeviceModel>>(iCallback, type).setUrl(Aroma.GET_LINK_BUCKLE).setMethod(0).setParams(params).commit();
    }
}
