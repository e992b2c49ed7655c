/*
 * Sends the alarm requests to the server through CsleepNetworkBuilder, one static method per
 * endpoint path taken from HttpUrl. Each method puts its string parameters in a TreeMap, then sets
 * the parameters, HTTP method, URL and sometimes the id on a new builder, and ends with commit.
 * The server's reply goes to the given callback. The class keeps no state between calls.
 */
package com.calsalio.alarm.api;

import com.android.volley.Request;
import com.calsalio.alarm.constant.HttpUrl;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;

import java.util.TreeMap;

public class AlarmApi {
    /**
     * 获取闹钟信息
     *
     * @param callback
     */
    public static void list(ICallback<String> callback, int id) {
        // Every call in this class uses GET. The list, delete and update calls pass
        // id to the builder; addAlarm does not.
        new CsleepNetworkBuilder<String>(callback)
                .setMethod(Request.Method.GET).setUrl(HttpUrl.ALARM_LIST).setId(id).commit();
    }

    /**
     * 添加闹钟
     *
     * @param callback
     */
    public static void addAlarm(ICallback<String> callback, String list, int id) {
        // The list string is sent unchanged as the single parameter named list, so its format is
        // set entirely by the caller.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("list", list);
        new CsleepNetworkBuilder<String>(callback)
                .setParams(params)
                .setMethod(Request.Method.GET).setUrl(HttpUrl.ALARM_ADD).commit();
    }

    /**
     * 通过编号删除闹钟
     *
     * @param callback
     */
    public static void delAlarmByNumber(ICallback<String> callback, int alarmNumber, int id) {
        // The number is sent as decimal text, so alarm 3 is sent as "3".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("alarmNumber", String.valueOf(alarmNumber));
        new CsleepNetworkBuilder<String>(callback)
                .setMethod(Request.Method.GET)
                .setParams(params)
                .setUrl(HttpUrl.ALARM_DELETE).setId(id).commit();
    }

    /**
     * 通过编号更新闹钟
     *
     * @param callback
     */
    public static void updateAlarmByNumber(ICallback<String> callback, AlarmRunDataModel alarm, int id) {

        // The TreeMap holds its keys in alphabetical order, not in the order below. Each getter
        // result goes through String.valueOf, so a null reference field is sent as the text "null"
        // rather than being left out.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("alarmNumber", String.valueOf(alarm.getAlarmNumber()));
        params.put("alarmName", String.valueOf(alarm.getAlarmName()));
        params.put("alarmModel", String.valueOf(alarm.getAlarmModel()));
        params.put("alarmTime", String.valueOf(alarm.getAlarmTime()));
        params.put("snooze", String.valueOf(alarm.getSnooze()));
        params.put("ringing", String.valueOf(alarm.getRinging()));
        params.put("ringingName", String.valueOf(alarm.getRingingName()));
        params.put("repeat", String.valueOf(alarm.getRepeat()));
        params.put("chooseFlag", String.valueOf(alarm.getChooseFlag()));
        params.put("switchFlag", String.valueOf(alarm.getSwitchFlag()));
        params.put("createTime", String.valueOf(alarm.getCreateTime()));
        // This sends to ALARM_UPDATE, whose path ends in insert rather than update.
        new CsleepNetworkBuilder<String>(callback)
                .setParams(params)
                .setMethod(Request.Method.GET)
                .setUrl(HttpUrl.ALARM_UPDATE)
                .setId(id).commit();
    }
}
