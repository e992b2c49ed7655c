/*
 * Static wrappers for the pillow server calls. Each one puts its string parameters into a TreeMap,
 * so they are ordered by key, and takes the path from PillowUrl.Pillow. It then commits a
 * CsleepNetworkBuilder request with method 0 and the given callback. Calls that expect parsed
 * models also pass a Gson TypeToken type. getIsLink and isLinkage pass no type and use an
 * ICallback<String>.
 */
package com.calsalio.anti_snore.pillow.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.anti_snore.pillow.model.PillowCollectDataModle;
import com.calsalio.anti_snore.pillow.model.PillowMonthDataModle;
import com.calsalio.anti_snore.pillow.model.PillowSleepModle;
import com.calsalio.anti_snore.pillow.model.PillowSleepQAModle;
import com.calsalio.anti_snore.pillow.model.PillowSleepStutasModle;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class PillowApi {
    /**
     * 获取某一天睡眠数据
     *
     * @param callback
     * @param id
     */
    public static void getPillowDayData(ICallback<List<PillowSleepModle>> callback, String deviceid, String milliSecond, int id) {
        // The anonymous TypeToken subclass captures the generic List<PillowSleepModle> type, which
        // a class literal cannot express because of erasure.
        Type listType = new TypeToken<List<PillowSleepModle>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceid);
        // The milliSecond string is sent as given, with no conversion here.
        map.put("dataTime", milliSecond);
        new CsleepNetworkBuilder<>(callback, listType)
                .setUrl(PillowUrl.Pillow.GET_DAY_LIST)
                .setMethod(0)
                .setParams(map)
                .commit();
    }


    /**
     * 睡眠状态记录
     *
     * @param callback
     * @param deviceid
     * @param milliSecond
     * @param id
     */
    public static void getPillowStutasDayData(ICallback<List<PillowSleepStutasModle>> callback, String deviceid, String milliSecond, int id) {
        // Same parameters as getPillowDayData, but it targets GET_STATUS_LIST and parses status
        // records.
        Type listType = new TypeToken<List<PillowSleepStutasModle>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceid);
        map.put("dataTime", milliSecond);
        new CsleepNetworkBuilder<>(callback, listType)
                .setUrl(PillowUrl.Pillow.GET_STATUS_LIST)
                .setMethod(0)
                .setParams(map)
                .commit();
    }

    /**
     * 获取周、月汇总数据
     *
     * @param callback
     * @param id
     */
    public static void getPillowWeekMonthCollect(ICallback<PillowCollectDataModle> callback, String deviceid, String startDate, String endDate, int id) {
        Type listType = new TypeToken<PillowCollectDataModle>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceid);
        // The date strings are passed through unchanged, so the caller sets their format.
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        new CsleepNetworkBuilder<>(callback, listType)
                .setUrl(PillowUrl.Pillow.GET_WEEKMONTH_COLLECT)
                .setMethod(0)
                .setParams(map)
                .commit();
    }


    /**
     * 获取周、月详细数据
     *
     * @param callback
     * @param id
     */
    public static void getPillowWeekMonthDetail(ICallback<PillowMonthDataModle> callback, String deviceid, String startDate, String endDate, int id) {
        // Same parameters as the collect call; only the URL and the reply type differ.
        Type listType = new TypeToken<PillowMonthDataModle>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceid);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        new CsleepNetworkBuilder<>(callback, listType)
                .setUrl(PillowUrl.Pillow.GET_WEEKMONTH_DETAIL)
                .setMethod(0)
                .setParams(map)
                .commit();
    }


    /**
     * 睡眠质量
     *
     * @param callback
     * @param deviceid
     * @param startDate
     * @param endDate
     * @param id
     */
    public static void getPillowSleepQA(ICallback<List<PillowSleepQAModle>> callback, String deviceid, String startDate, String endDate, int id) {
        // Parses a list of quality records for the start to end range.
        Type listType = new TypeToken<List<PillowSleepQAModle>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceid);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        new CsleepNetworkBuilder<>(callback, listType)
                .setUrl(PillowUrl.Pillow.GET_SLEEP_QUALITY)
                .setMethod(0)
                .setParams(map)
                .commit();
    }



    /**
     * 获取是否启用联动
     * @param callback
     * @param deviceid
     * @param id
     */
    public static void getIsLink(ICallback<String> callback,String deviceid,int id){
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceid);
        // No type is passed, matching the ICallback<String> reply that StopSnoreSettingActivity
        // compares with "1".
        new CsleepNetworkBuilder<>(callback)
                .setUrl(PillowUrl.Pillow.GET_ISLINK)
                .setMethod(0)
                .setParams(map)
                .commit();
    }


    /**
     * 设备启用、关闭联动
     * @param callback
     * @param deviceid
     * @param isLink
     * @param id
     */
    public static void isLinkage(ICallback<String> callback,String deviceid,String isLink,int id){
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceid);
        // StopSnoreSettingActivity passes "1" to enable linkage and "0" to disable it.
        map.put("isLink", isLink);
        new CsleepNetworkBuilder<>(callback)
                .setUrl(PillowUrl.Pillow.ISLINKAGE)
                .setMethod(0)
                .setParams(map)
                .commit();
    }



    /**
     * 获取结构化的数据！
     *
     * @param callback
     */
    public static void getPillowDayData(ICallback<List<PillowSleepModle>> callback, String deviceid, String milliSecond) {
        // Compared with the four-argument overload, this one has no id parameter, adds fixed
        // dataInterval and timeZone values, and uses the structured endpoint.
        Type listType = new TypeToken<List<PillowSleepModle>>() {
        }.getType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceid);
        map.put("dataTime", milliSecond);
        // These two values are fixed here, and the caller cannot change them.
        map.put("dataInterval", "1");
        map.put("timeZone", "480");
        new CsleepNetworkBuilder<>(callback, listType)
                .setUrl(PillowUrl.Pillow.GET_DAY_LIST1)
                .setMethod(0)
                .setParams(map)
                .commit();
    }

}
