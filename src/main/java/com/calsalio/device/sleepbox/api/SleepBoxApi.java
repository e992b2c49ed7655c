/*
 * Wraps the sleep box's cloud calls as static methods; each builds its own parameter map, picks an
 * endpoint and hands the caller's callback to a network builder, and no state is shared between
 * calls. Most go through CsleepNetworkBuilder with setId(-1) and setHttps, passing a Gson
 * TypeToken when the reply should be parsed into a model or list. Two methods take another path:
 * bindIRDevice uses HetNetworkBuilder with a signed request against ComUrls.SERVER_HOST, and
 * requestIRCode sends a JSON config through DeviceApi.set instead of calling a wisdomBox endpoint.
 */
package com.calsalio.device.sleepbox.api;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.sleepbox.model.DayDataDetailModel;
import com.calsalio.device.sleepbox.model.DayDataPageListModel;
import com.calsalio.device.sleepbox.model.DeviceLocationModel;
import com.calsalio.device.sleepbox.model.IRBindInfoModel;
import com.calsalio.device.sleepbox.model.IRBrandModel;
import com.calsalio.device.sleepbox.model.IRCodeModel;
import com.calsalio.device.sleepbox.model.IRDeviceModel;
import com.calsalio.device.sleepbox.model.IRTypeMode;
import com.calsalio.device.sleepbox.model.LinkedDeviceModel;
import com.calsalio.device.sleepbox.model.ScoreLevelModel;
import com.calsalio.device.sleepbox.model.SleepBoxConfigModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class SleepBoxApi {
    /**
     * 设置设备位置
     */
    public static void addLocation(final ICallback<String> callback, String deviceId, String code) {
        // TreeMap keeps keys in sorted order, so the params are held as code then deviceId
        // regardless of insertion order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        map.put("code", code);
        // No TypeToken is given here: the one-argument builder is used and the callback is typed
        // to String.
        new CsleepNetworkBuilder(callback).setParams(map)
                .setUrl("v1/app/clife/wisdomBox/addLocation")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 获取历史数据
     */
    public static void getDataPageList(ICallback<DayDataPageListModel> callback, String deviceId, Integer pageIndex,
                                       Integer pageRows, Number timestamp) {
        // An anonymous TypeToken subclass keeps the full generic type at runtime, which a plain
        // class literal would lose through erasure.
        Type type = new TypeToken<DayDataPageListModel>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        // Integer and Number values become text by string concatenation, so pageIndex 2 is sent as
        // 2 and a null pageIndex, pageRows or timestamp is sent as the text null.
        map.put("pageIndex", pageIndex + "");
        map.put("pageRows", pageRows + "");
        map.put("timestamp", timestamp + "");
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/dayDataPageList")
                .setMethod(Request.Method.GET)
                .setId(-1).setHttps()
                .commit();
    }

    /**
     * 历史详情
     */
    public static void getListCountryData(ICallback<List<DayDataDetailModel>> callback, String dataTime, Integer pageIndex,
                                          Integer pageRows, Number timestamp) {
        // The list type is captured the same way so each element can become a DayDataDetailModel;
        // unlike getDataPageList, this query is keyed by dataTime and sends no deviceId.
        Type type = new TypeToken<List<DayDataDetailModel>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("dataTime", dataTime);
        map.put("pageIndex", pageIndex + "");
        map.put("pageRows", pageRows + "");
        map.put("timestamp", timestamp + "");
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/dayListCountryData")
                .setMethod(Request.Method.GET)
                .setId(-1).setHttps()
                .commit();
    }

    /**
     * 更新连接设备状态
     */
    public static void updateMacStatus(ICallback<String> callback, String deviceId, String Mac, Integer status) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        // The Java parameter Mac is sent under the lowercase key mac, and status goes out as its
        // decimal text.
        map.put("mac", Mac);
        map.put("status", status + "");
        new CsleepNetworkBuilder(callback).setParams(map)
                .setUrl("v1/app/clife/wisdomBox/updateMacstatus")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 获取连接绑定设备列表
     */
    public static void getLinkmacList(ICallback<List<LinkedDeviceModel>> callback, String deviceId) {
        // Only deviceId is sent, and the reply is parsed as a list of LinkedDeviceModel.
        Type type = new TypeToken<List<LinkedDeviceModel>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/getLinkmacList")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 关闭或开启所有设备
     */
    public static void updateAllStatus(ICallback<String> callback, String deviceId, Integer status) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        // Unlike updateMacStatus this takes no mac, so only deviceId and status are sent.
        map.put("status", status + "");
        new CsleepNetworkBuilder(callback).setParams(map)
                .setUrl("v1/app/clife/wisdomBox/updateAllstatus")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 根据智能睡眠仪获取绑定列表
     */
    public static void getBindInfraredList(ICallback<List<IRBindInfoModel>> callback, String deviceId) {
        // Same shape as getLinkmacList: only deviceId is sent, and the reply is parsed into a list
        // of IRBindInfoModel.
        Type type = new TypeToken<List<IRBindInfoModel>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/getBindInfraredList")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 根据品牌获取型号
     */
    public static void getIRMode(ICallback<List<IRDeviceModel>> callback, String brandId) {
        Type type = new TypeToken<List<IRDeviceModel>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        // The key here is brandid in lower case, while relevanceIR sends a brand id under brand;
        // keys differ between calls and must be kept exactly as written.
        map.put("brandid", brandId);
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/device/codelib/getDeviceModel")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 获取热门机型
     */
    public static void getHotIRMode(ICallback<List<IRDeviceModel>> callback) {
        Type type = new TypeToken<List<IRDeviceModel>>() {
        }.getType();
        // Takes no parameters, so setParams is skipped and only the URL, method and flags are set.
        new CsleepNetworkBuilder(callback, type)
                .setUrl("v1/device/codelib/getHotDeviceList")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 获取红外设备类型
     */
    public static void getIRType(ICallback<List<IRTypeMode>> callback) {
        // Like getHotIRMode, no parameters are sent; the reply is parsed as a list of IRTypeMode.
        Type type = new TypeToken<List<IRTypeMode>>() {
        }.getType();
        new CsleepNetworkBuilder(callback, type)
                .setUrl("v1/device/codelib/getEletype")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 根据设备类型id获取品牌
     */
    public static void getIRBrand(ICallback<List<IRBrandModel>> callback, String id) {
        Type type = new TypeToken<List<IRBrandModel>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        // The id goes out under the plain key id, the same key getIRCodeList uses for its own id.
        map.put("id", id);
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/device/codelib/getDeviceBrand")
                .setMethod(Request.Method.GET).setId(-1).setHttps().commit();
    }

    /**
     * 绑定IR设备
     */
    public static void relevanceIR(ICallback<String> callback, String deviceId, String minorId, String IRTypeId,
                                   String IRBrandId, String IRModeId, String type, String brand, String model, String fuzzyType, String fuzzyBrand) {
        // Ids and display names travel under separate keys: IRTypeId, IRBrandId and IRModeId go to
        // type, brand and model, while the type, brand and model strings go to typeName, brandName
        // and modelName.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        map.put("minorDeviceId", minorId);
        map.put("type", IRTypeId);
        map.put("brand", IRBrandId);
        map.put("model", IRModeId);
        map.put("typeName", type);
        map.put("brandName", brand);
        map.put("modelName", model);
        map.put("fuzzyType", fuzzyType);
        map.put("fuzzyBrand", fuzzyBrand);
        // This is the only request in this class built with Request.Method.POST; every other one
        // uses Request.Method.GET.
        new CsleepNetworkBuilder(callback).setParams(map)
                .setUrl("v1/app/clife/wisdomBox/bindInfrared")
                .setMethod(Request.Method.POST).setId(-1).setHttps().commit();
    }


    public static void bindIRDevice(ICallback<String> callback) {
        // All bind values are fixed in code; only the timeZone entry, taken from
        // TimeUtils.getTimeDifference, can vary between calls.
        String mac = "000000000000";
        String brandId = "1";
        String typeId = "43";
        String subType = "1";
        String Type = "5";

        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("timeZone", TimeUtils.getTimeDifference());
        paramsMap.put("mac", mac);
        paramsMap.put("deviceBrandId", brandId);
        paramsMap.put("deviceTypeId", typeId);
        paramsMap.put("deviceSubtypeId", subType);
        paramsMap.put("bindType", Type);

        // A HetNetworkBuilder over a new HetBaseNetwork is used instead of CsleepNetworkBuilder,
        // so the full URL is formed here by prefixing ComUrls.SERVER_HOST and the callback is
        // attached through setCallBack.
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());

        // setSign is called after setParams, and only this method calls it; no setMethod call is
        // made, so the request uses whatever method HetNetworkBuilder applies by default.
        builder.setHttps()
                .setId(-1)
                .setParams(paramsMap)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/bind")
                .commit();
    }

    /**
     * 查询单个数据
     */
    public static void getDayDataDetail(ICallback<DayDataDetailModel> callback, String deviceId, String dataTime,
                                        Number timestamp) {
        Type type = new TypeToken<DayDataDetailModel>() {
        }.getType();
        // Three keys are sent, deviceId, dataTime and timestamp, which TreeMap keeps in that
        // sorted order; a null timestamp goes out as the text null.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        map.put("dataTime", dataTime);
        map.put("timestamp", timestamp + "");
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/dayDataDetail")
                .setMethod(Request.Method.GET)
                .setId(-1).setHttps()
                .commit();
    }

    /**
     * 获取设备位置信息
     */
    public static void getLocation(ICallback<DeviceLocationModel> callback, String deviceId, Number timestamp) {
        // The reply is parsed into a single DeviceLocationModel; the timestamp is concatenated
        // into text, so a Long of 42 is sent as 42.
        Type type = new TypeToken<DeviceLocationModel>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        map.put("timestamp", timestamp + "");
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/getLocation")
                .setMethod(Request.Method.GET)
                .setId(-1).setHttps()
                .commit();
    }

    /**
     * 获取温度湿度区间
     */
    public static void getScoreLevel(ICallback<ScoreLevelModel> callback, String deviceId) {
        // Only deviceId is sent, and the reply is parsed into one ScoreLevelModel rather than a
        // list.
        Type type = new TypeToken<ScoreLevelModel>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/getScoreLevel")
                .setMethod(Request.Method.GET)
                .setId(-1).setHttps()
                .commit();
    }

    /**
     * 获取已绑定IR的信息
     */
    public static void getRelevanceIRInfo(ICallback<IRBindInfoModel> callback, String IRId) {
        Type type = new TypeToken<IRBindInfoModel>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        // The IR id is sent under minorDeviceId, the same key relevanceIR uses for its minorId
        // argument.
        map.put("minorDeviceId", IRId);
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/getBindInfrared")
                .setMethod(Request.Method.GET)
                .setId(-1).setHttps()
                .commit();
    }

    /**
     * 获取IR码库
     */
    public static void getIRCodeList(String id, ICallback<List<IRCodeModel>> callback) {
        // Unlike the other methods, the id comes before the callback in the parameter list, so
        // callers must keep that order.
        Type type = new TypeToken<List<IRCodeModel>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", id);
        new CsleepNetworkBuilder(callback, type)
                .setParams(map)
                .setUrl("v1/device/codelib/getKeyVal")
                .setMethod(Request.Method.GET)
                .setId(-1).setHttps()
                .commit();
    }

    /**
     * 发送获取红外品牌
     */
    public static void requestIRCode(ICallback<String> callback, String deviceId, String brandId) {
        // Builds a config with an empty boxswitch, updateFlag 4 and the given brand id, serializes
        // it with ModelUtils.Model2Json and passes the JSON to DeviceApi.set for this device; no
        // wisdomBox endpoint is called.
        SleepBoxConfigModel model = new SleepBoxConfigModel();
        model.setBoxswitch("");
        model.setUpdateFlag(4);
        model.setBrandId(brandId);
        String jsonStr = ModelUtils.Model2Json(model);
        DeviceApi.set(callback, deviceId, jsonStr);
    }

    /**
     * 从服务器获取学习码库
     */
    public static void getLearnCodeLib(ICallback<String> callback, String deviceId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        // The timestamp is read from the clock at call time in milliseconds, rather than taken
        // from a caller argument as in the other queries.
        map.put("timestamp", System.currentTimeMillis() + "");
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setUrl("v1/app/clife/wisdomBox/getLearnCodeLib")
                .setMethod(Request.Method.GET)
                .setId(-1).setHttps()
                .commit();
    }
}
