/*
 * Static wrappers for the sleep-device endpoints, built like MatressApi. Each call sends string
 * parameters through CsleepNetworkBuilder with setMethod(0) and reports the parsed result to the
 * callback. Responses reuse BuckleHaveDataModel for the date list and MatressDataModel for the
 * details.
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

public class PillowApi {

    /**
     * 返回时间段内有数据的日期
     *
     * @param callBack
     * @param deviceId
     * @param dataTime
     * @return void
     */
    public static void getPillowListData(ICallback<List<BuckleHaveDataModel>> callBack, String deviceId, String dataTime, int paramID) {
        Type type = new TypeToken<List<BuckleHaveDataModel>>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("date", dataTime);

        // Only the URL differs from MatressApi.getMatressListData; the parameters and the response
        // type match.
        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Pillow.GET_HAVE_VALUE_LIST)
                .setMethod(0)
                .setParams(params)
                .commit();
    }

    /**
     * 查询睡眠设备详细数据
     *
     * @param callBack
     * @param deviceId
     * @param date
     * @param queryFlag
     * @param paramId
     * @return void
     */
    public static void getPillowData(ICallback<MatressDataModel> callBack, String deviceId, String date, int queryFlag, int paramId) {
        Type type = new TypeToken<MatressDataModel>() {
        }.getType();

        // The same four keys as the mattress detail request: deviceId, date, queryFlag and
        // paramId.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("date", date);
        params.put("queryFlag", "" + queryFlag);
        params.put("paramId", "" + paramId);

        new CsleepNetworkBuilder<>(callBack, type)
                .setUrl(BleUrl.Pillow.GET_PILLOW_DATA)
                .setMethod(0)
                .setParams(params)
                .commit();
    }
}
