/*
 * Static wrappers for the wristband endpoints. Each method puts its arguments into a TreeMap of
 * string parameters and builds a Gson Type for the expected response. It then hands the URL,
 * method code, parameters and callback to CsleepNetworkBuilder, whose commit sends the request.
 * Results arrive only through the ICallback; the methods return nothing and keep no state.
 */
package com.calsalio.smallble.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.smallble.model.buckle.BuckleDetialModel;
import com.calsalio.smallble.model.buckle.BuckleHaveDataModel;
import com.calsalio.smallble.model.buckle.BuckleHistoryModel;
import com.calsalio.smallble.model.buckle.BuckleSettingTimeModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class BuckleApi {

    /**
     * 获取表带详细数据 api
     *
     * @param callBack
     * @param deviceId
     * @return void
     */
    public static void getBuckleDetialData(ICallback<BuckleDetialModel> callBack, String deviceId, String dataTime, int queryFlag, int paramID) {
        // The anonymous TypeToken subclass keeps the full generic type, which Gson needs to parse
        // the response. The same pattern builds the List types further down, where a plain class
        // literal would lose the element type.
        Type type = new TypeToken<BuckleDetialModel>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("date", dataTime);
        // Numbers go out as strings, so a queryFlag of 3 becomes "3".
        params.put("queryFlag", "" + queryFlag);

        // setMethod(0) is used by every read call in these api classes; only setBuckleTime passes
        // 1.
        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Buckle.GET_BUCKLE_DETIAL)
                .setMethod(0)
                .setParams(params)
                .commit();
    }

    /**
     * 获取 表带有数据的日期列表
     *
     * @param callBack
     * @param deviceId
     * @param dataTime
     * @return void
     */
    public static void getBuckleListData(ICallback<List<BuckleHaveDataModel>> callBack, String deviceId, String dataTime, int paramID) {
        Type type = new TypeToken<List<BuckleHaveDataModel>>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("date", dataTime);

        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Buckle.GET_HAVE_VALUE_LIST)
                .setMethod(0)
                .setParams(params)
                .commit();
    }

    /**
     * 监测时间设置
     *
     * @param callBack
     * @param startTime
     * @param endTime
     * @param deviceId
     * @return void
     */
    public static void setBuckleTime(ICallback<String> callBack, String startTime, String endTime, String deviceId) {
        // The response of this write is parsed as a plain String.
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("deviceId", deviceId);

        // Method code 1 separates this write from the read requests, which use 0.
        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Buckle.SET_BUCKLE_TIME)
                .setMethod(1)
                .setParams(params)
                .commit();
    }

    /**
     * 获取监测时间
     *
     * @param callBack
     * @param deviceId
     * @return void
     */
    public static void getBuckleTime(ICallback<BuckleSettingTimeModel> callBack, String deviceId) {
        Type type = new TypeToken<BuckleSettingTimeModel>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);

        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Buckle.GET_BUCKLE_TIME)
                .setMethod(0)
                .setParams(params)
                .commit();
    }

    /**
     * 获取日常监测的历史记录
     *
     * @param callBack
     * @param deviceId
     * @return void
     */
    public static void getBuckleTime(ICallback<List<BuckleHistoryModel>> callBack, String startDate, String endDate, String deviceId) {
        // This overload of getBuckleTime is told apart by its four parameters. It queries the
        // week/month summary path, not the single monitoring-time setting.
        Type type = new TypeToken<List<BuckleHistoryModel>>() {
        }.getType();

        // The keys differ from the daily calls: this one sends startDate and endDate instead of
        // date.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("deviceId", deviceId);

        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Buckle.GET_WEEK_MONTH_DATA)
                .setMethod(0)
                .setParams(params)
                .commit();
    }
}
