/*
 * Static wrappers for the mattress endpoints, built like BuckleApi: a TreeMap of string parameters
 * goes to CsleepNetworkBuilder, and results come back only through the callback. The date-list
 * call reuses the wristband BuckleHaveDataModel as its element type.
 */
package com.calsalio.smallble.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.smallble.model.buckle.BuckleHaveDataModel;
import com.calsalio.smallble.model.matress.MatressDataModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class MatressApi {

    /**
     * 获取原始数据 api
     *
     * @param deviceId
     * @return void
     */
    public static void getRaw(ICallback<String> callBack, String deviceId) {
        // getRaw is the only request in these api classes built without a response Type; its
        // callback takes a String.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);

        new CsleepNetworkBuilder<>(callBack)
                .setUrl(BleUrl.Matress.GET_RAW)
                .setMethod(0)
                .setParams(params)
                .commit();
    }

    /**
     * 获取 床垫有数据的日期列表
     *
     * @param callBack
     * @param deviceId
     * @param dataTime
     * @return void
     */
    public static void getMatressListData(ICallback<List<BuckleHaveDataModel>> callBack, String deviceId, String dataTime, int paramID) {
        // Parsed into the same List<BuckleHaveDataModel> shape that the wristband date list uses.
        Type type = new TypeToken<List<BuckleHaveDataModel>>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("date", dataTime);

        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Matress.GET_HAVE_VALUE_LIST)
                .setMethod(0)
                .setParams(params)
                .commit();
    }

    /**
     * 获取详细信息
     *
     * @param callBack
     * @param deviceId
     * @param date
     * @param queryFlag
     * @param paramId
     * @return void
     */
    public static void getMatressData(ICallback<MatressDataModel> callBack, String deviceId, String date, int queryFlag, int paramId) {
        Type type = new TypeToken<MatressDataModel>() {
        }.getType();

        // Unlike the wristband detail call, this one also sends paramId, turned into text like
        // queryFlag, so a paramId of 5 becomes "5".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("date", date);
        params.put("queryFlag", "" + queryFlag);
        params.put("paramId", "" + paramId);

        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Matress.GET_MATRESS_DATA)
                .setMethod(0)
                .setParams(params)
                .commit();
    }
}
