/*
 * Groups the sleep app's server reads and writes as static calls: questionnaire count, articles
 * and share text, messages, sleep reports, mood and food records, music tools and online status.
 * Each call builds a Gson Type from an anonymous TypeToken, fills a sorted TreeMap of string
 * parameters and commits a CsleepNetworkBuilder with a relative path. The callback is handed to
 * the builder along with the Type. Ints are turned into strings before they enter the map, and
 * several calls add the current time in milliseconds as a timestamp. The class holds no state, so
 * calls are independent and can be made in any order.
 */
package com.calsalio.c_sleep.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.c_sleep.model.AppShareModel;
import com.calsalio.c_sleep.model.BedTimeModel;
import com.calsalio.c_sleep.model.DataAnalysisModel;
import com.calsalio.c_sleep.model.DayReportDataModel;
import com.calsalio.c_sleep.model.DayReportTotalModel;
import com.calsalio.c_sleep.model.FoodDataModel;
import com.calsalio.c_sleep.model.HistoryGradeModel;
import com.calsalio.c_sleep.model.MessageListModel;
import com.calsalio.c_sleep.model.MonthSleepModel;
import com.calsalio.c_sleep.model.MoodDataModel;
import com.calsalio.c_sleep.model.OnlineStatuModel;
import com.calsalio.c_sleep.model.OperateDataModel;
import com.calsalio.c_sleep.model.SummaryDataModel;
import com.calsalio.c_sleep.model.TestFlagModel;
import com.calsalio.c_sleep.model.TuiMusicModel;
import com.calsalio.c_sleep.model.WeekMonthDataModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.smallble.model.buckle.BuckleHaveDataModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class MainApi {

    /**
     * 答题数量接口
     */
    public static void getTestCount(ICallback<TestFlagModel> iCallback) {
        // The only call without a parameter map: just the response type, method and path.
        Type type = new TypeToken<TestFlagModel>() {
        }.getType();
        new CsleepNetworkBuilder<TestFlagModel>(iCallback, type).setMethod(0).setUrl("v1/app/csleep/question/getTotal").commit();
    }

    /**
     * 语音和推荐列表
     */
    public static void getRunList(ICallback<List<OperateDataModel>> iCallback, String channel) {
        // TypeToken is needed for List<OperateDataModel> because a plain class literal loses the
        // element type to erasure, and Gson would then fill the list with generic maps instead of
        // models.
        Type type = new TypeToken<List<OperateDataModel>>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        // A fresh millisecond timestamp makes each request's parameters differ from the previous
        // one's.
        rmap.put("timestamp", "" + System.currentTimeMillis());
        rmap.put("applyType", "1");//0未绑定手环前,1绑定手环后
        rmap.put("channel", channel); //分为R.string.chinese_version;和R.string.international_version;

        new CsleepNetworkBuilder<List<OperateDataModel>>(iCallback, type).setParams(rmap).setMethod(0).setUrl("v1/app/cms/article/getRunList").commit();
    }

    /**
     * 获取消息列表
     *
     * @param pageRows  每页条数
     * @param messageId 消息ID
     */
    public static void getMsgList(ICallback<MessageListModel> iCallback, String pageRows, String messageId, int id) {
        Type type = new TypeToken<MessageListModel>() {}.getType();
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("pageRows", pageRows);
        // messageId is optional: with null the key is left out entirely rather than sent empty, so
        // the request carries pageRows alone.
        if(messageId != null){
            rmap.put("messageId", messageId);
        }
        // The caller's id goes to setId here and in deleteMsg and updateMsg, whereas the report
        // calls below always use -1.
        new CsleepNetworkBuilder<MessageListModel>(iCallback, type).setParams(rmap).setMethod(0).setId(id)
                .setUrl("v1/app/cms/message/getListByPage").commit();
    }

    /**
     * 删除消息
     *
     * @param messageId 消息的ID
     */
    public static void deleteMsg(ICallback<String> iCallback, String messageId, int id){
        Type type = new TypeToken<String>() {}.getType();
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("messageId", messageId);
        new CsleepNetworkBuilder<String>(iCallback, type).setParams(rmap).setMethod(0).setId(id)
                .setUrl("v1/app/cms/message/delete").commit();
    }

    /**
     * 更新消息为已读状态
     *
     * @param messageId 消息的ID
     */
    public static void updateMsg(ICallback<String> iCallback, String messageId, int id){
        Type type = new TypeToken<String>() {}.getType();
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("messageId", messageId);
        // Sends the same single messageId as deleteMsg; only the path differs.
        new CsleepNetworkBuilder<String>(iCallback, type).setParams(rmap).setMethod(0).setId(id)
                .setUrl("v1/app/cms/message/update").commit();
    }

    /**
     * 获取日报的获取接口
     *
     * @param relateDeviceIds 智能设备或应用的id串（设备的code关联类型）
     * @param dataTime        数据时间，yyyyMMdd 比如20161014
     */
    public static void getSummaryDayData(ICallback<SummaryDataModel> iCallback, String relateDeviceIds, String dataTime) {
        Type type = new TypeToken<SummaryDataModel>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("relateDeviceIds", relateDeviceIds);
        rmap.put("dataTime", dataTime);
        // timeZone is fixed at "480" for every caller; this method takes no zone argument and
        // reads none from the device.
        rmap.put("timeZone", "480");

        // Chain repeated by most calls below: params, path, setMethod(0), id -1 and setHttps.
        // getTestCount, getRunList, getMsgList, deleteMsg, updateMsg and getMonthDateList leave
        // out setHttps.
        new CsleepNetworkBuilder<SummaryDataModel>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/summary/getSummaryDayData").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 获取推拿工具
     *
     * @param relateDeviceIds 智能设备或应用的code
     */
    public static void getMusicTools(ICallback<List<TuiMusicModel>> iCallback, String relateDeviceIds) {
        Type type = new TypeToken<List<TuiMusicModel>>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        // relateDeviceIds carries device or app codes as one string; nothing here joins or splits
        // a list.
        rmap.put("relateDeviceIds", relateDeviceIds);
        rmap.put("timestamp", "" + System.currentTimeMillis());

        new CsleepNetworkBuilder<List<TuiMusicModel>>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/tool/getMusicTools").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 获取数据分析
     *
     * @param relateDeviceIds 智能设备或应用的code
     * @param dataTime        日期yyyy-MM-dd
     */
    public static void getDataAnalysis(ICallback<DataAnalysisModel> iCallback, String relateDeviceIds, String dataTime) {
        Type type = new TypeToken<DataAnalysisModel>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("relateDeviceIds", relateDeviceIds);
        // dataTime is yyyy-MM-dd here, while getSummaryDayData takes yyyyMMdd without dashes;
        // passing the wrong form is not caught on the client.
        rmap.put("dataTime", dataTime);

        new CsleepNetworkBuilder<DataAnalysisModel>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/summary/getDataAnalysis").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 历史打分图表获取接口
     *
     * @param relateDeviceIds 智能设备或应用的code
     * @param pageIndex       页数
     * @param pageRows        行数
     */
    public static void getHistoryScore(ICallback<HistoryGradeModel> iCallback, String relateDeviceIds, int pageIndex, int pageRows) {
        Type type = new TypeToken<HistoryGradeModel>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("relateDeviceIds", relateDeviceIds);
        // Paging ints become strings by concatenation, e.g. pageIndex 2 and pageRows 10 send "2"
        // and "10"; no bounds are checked, so 0 or negative values go through unchanged.
        rmap.put("pageIndex", pageIndex + "");
        rmap.put("pageRows", pageRows + "");

        new CsleepNetworkBuilder<HistoryGradeModel>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/summary/getHistoryScore").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 心情记录接口
     *
     * @param dataTime  心情记录日期 yyyyMMddHHmmss
     * @param userMoods 心情记录内容
     */
    public static void addUserMood(ICallback<String> iCallback, String dataTime, String userMoods) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("timestamp", "" + System.currentTimeMillis());
        rmap.put("dataTime", dataTime);
        // userMoods is sent as one pre-built string; its inner structure is the caller's to
        // produce.
        rmap.put("userMoods", userMoods);

        new CsleepNetworkBuilder<String>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/userMood/addUserMood").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 饮食记录接口
     *
     * @param dataTime  饮食记录日期 yyyyMMddHHmmss
     * @param userFoods 记录饮食内容 0早餐，1午餐，2晚餐，3宵夜，4零食
     */
    public static void addUserFood(ICallback<String> iCallback, String dataTime, String userFoods) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("timestamp", "" + System.currentTimeMillis());
        rmap.put("dataTime", dataTime);
        // The meal codes 0 to 4 from the javadoc live inside userFoods; this method neither checks
        // nor converts them.
        rmap.put("userFoods", userFoods);

        new CsleepNetworkBuilder<String>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/userFood/addUserFood").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 心情月报表
     *
     * @param dataTime  yyyyMM
     */
    public static void getMonthMoodData(ICallback<List<MoodDataModel>> iCallback, String dataTime) {
        Type type = new TypeToken<List<MoodDataModel>>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("timestamp", "" + System.currentTimeMillis());
        // dataTime here is a month in yyyyMM form, unlike the yyyy-MM-dd day strings used by the
        // report calls.
        rmap.put("dataTime", dataTime);

        new CsleepNetworkBuilder<List<MoodDataModel>>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/userMood/getMonthData").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 饮食月报
     *
     * @param dataTime  yyyyMM
     */
    public static void getMonthFoodData(ICallback<List<FoodDataModel>> iCallback, String dataTime) {
        Type type = new TypeToken<List<FoodDataModel>>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("timestamp", "" + System.currentTimeMillis());
        // Mirrors getMonthMoodData; only the path and list element type differ.
        rmap.put("dataTime", dataTime);

        new CsleepNetworkBuilder<List<FoodDataModel>>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/userFood/getMonthData").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 按天查询得分
     *
     * @param relateDeviceIds 智能设备或应用的code
     * @param dataTime        查询开始日期 yyyy-MM
     * @param queryFlag       1.得分2.睡眠时间
     */
    public static void getMonthSleepData(ICallback<List<MonthSleepModel>> iCallback, String relateDeviceIds, String dataTime, int queryFlag) {
        Type type = new TypeToken<List<MonthSleepModel>>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("timestamp", "" + System.currentTimeMillis());
        rmap.put("relateDeviceIds", relateDeviceIds);
        rmap.put("dataTime", dataTime);
        // queryFlag 1 asks for scores and 2 for sleep time per the javadoc, sent as "1" or "2";
        // any other int is passed through as its decimal string.
        rmap.put("queryFlag", "" + queryFlag);

        new CsleepNetworkBuilder<List<MonthSleepModel>>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/summary/getMonthData").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 新版日报接口
     *
     * @param relateDeviceIds 智能设备或应用的id串（设备的code关联类型）
     * @param dataTime        日期(yyyy-MM-dd)
     * @param queryFlag       1:夜间2:日间
     */
    public static void getDayReportData(ICallback<DayReportDataModel> iCallback, String relateDeviceIds, String dataTime, int queryFlag) {
        // A non-generic model still goes through TypeToken, matching the builder constructor that
        // takes a Type.
        Type type = new TypeToken<DayReportDataModel>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("relateDeviceIds", relateDeviceIds);
        rmap.put("dataTime", dataTime);
        // queryFlag 1 requests the night report and 2 the daytime one; the int is sent as its
        // decimal string.
        rmap.put("queryFlag", "" + queryFlag);

        new CsleepNetworkBuilder<DayReportDataModel>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/summary/getDayReportData").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 总分时间等信息
     *
     * @param relateDeviceIds 智能设备或应用的id串（设备的code关联类型）
     * @param dataTime        日期(yyyy-MM-dd)
     * @param queryFlag       1:夜间2:日间
     */
    public static void getDayReportTotal(ICallback<DayReportTotalModel> iCallback, String relateDeviceIds, String dataTime, int queryFlag) {
        Type type = new TypeToken<DayReportTotalModel>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("relateDeviceIds", relateDeviceIds);
        rmap.put("dataTime", dataTime);
        // Parameters are identical to getDayReportData; only the path and response model differ.
        rmap.put("queryFlag", "" + queryFlag);

        new CsleepNetworkBuilder<DayReportTotalModel>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/summary/getDayReportTotal").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 获取周或者月数据,主要是得分和睡眠时间
     *
     * @param relateDeviceIds 智能设备或应用的code
     * @param startDate       查询开始日期 yyyy-MM-dd
     * @param endDate         查询结束日期 yyyy-MM-dd
     * @param dataType        1:周, 2:月
     * @param queryFlag       1：得分 2:睡眠时间
     */
    public static void getWeekMonthData(ICallback<WeekMonthDataModel> iCallback, String relateDeviceIds, String startDate, String endDate, int dataType, int queryFlag) {
        Type type = new TypeToken<WeekMonthDataModel>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("relateDeviceIds", relateDeviceIds);
        rmap.put("startDate", startDate);
        rmap.put("endDate", endDate);
        // dataType (1 week, 2 month) and queryFlag (1 score, 2 sleep time) are independent, giving
        // four combinations; e.g. dataType 2 with queryFlag 1 asks for a month of scores.
        rmap.put("dataType", dataType + "");
        rmap.put("queryFlag", queryFlag + "");

        new CsleepNetworkBuilder<WeekMonthDataModel>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/summary/getWeekMonthData").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 获取周或者月数据,主要是上床时间,入睡时间,起床时间
     *
     * @param relateDeviceIds 智能设备或应用的code
     * @param startDate       查询开始日期 yyyy-MM-dd
     * @param endDate         查询结束日期 yyyy-MM-dd
     * @param status          健康状态（0正常，1偏差，2异常）
     */
    public static void getWeekMonthTimeReport(ICallback<List<BedTimeModel>> iCallback, String relateDeviceIds, String startDate, String endDate, int status) {
        Type type = new TypeToken<List<BedTimeModel>>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("relateDeviceIds", relateDeviceIds);
        rmap.put("startDate", startDate);
        rmap.put("endDate", endDate);
        // status filters by health state (0 normal, 1 deviation, 2 abnormal) and is sent as its
        // decimal string.
        rmap.put("status", status + "");

        new CsleepNetworkBuilder<List<BedTimeModel>>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/summary/getWeekMonthTimeReport").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 获取分享文本
     *
     * @param channel 渠道
     */
    public static void getAppShare(ICallback<AppShareModel> iCallback, String channel) {
        Type type = new TypeToken<AppShareModel>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        rmap.put("timestamp", System.currentTimeMillis() + "");
        // channel goes in unchanged beside a fresh timestamp.
        rmap.put("channel", channel);

        new CsleepNetworkBuilder<AppShareModel>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/cms/article/getAppShare").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 带离线时间的设备在线状态
     *
     * @param deviceIds 智能设备或应用的code(多个以逗号隔开)
     */
    public static void getOnlineStatus(ICallback<List<OnlineStatuModel>> iCallback, String deviceIds) {
        Type type = new TypeToken<List<OnlineStatuModel>>() {
        }.getType();

        TreeMap<String, String> rmap = new TreeMap<String, String>();
        // deviceIds takes several codes joined by commas in one string, e.g. "a,b"; the caller
        // does the joining, and the key is deviceIds, not relateDeviceIds.
        rmap.put("deviceIds", deviceIds);
        rmap.put("timestamp", System.currentTimeMillis() + "");

        new CsleepNetworkBuilder<List<OnlineStatuModel>>(iCallback, type).
                setParams(rmap).
                setUrl("v1/app/csleep/sleepDevice/getOnlineStatus").
                setMethod(0).setId(-1).setHttps().commit();
    }

    /**
     * 查询每月有报告的日期
     *
     * @param deviceId 设备ID
     */
    public static void getMonthDateList(ICallback<List<BuckleHaveDataModel>> iCallback, String deviceId, String dataTime, int id) {
        Type type = new TypeToken<List<BuckleHaveDataModel>>() {}.getType();
        TreeMap<String, String> rmap = new TreeMap<String, String>();
        // The single deviceId is sent under the relateDeviceIds key used by the summary calls.
        rmap.put("relateDeviceIds", deviceId);
        rmap.put("dataTime", dataTime);
        // This chain sets only path, method and params, with neither setId nor setHttps.
        new CsleepNetworkBuilder<List<BuckleHaveDataModel>>(iCallback, type)
                .setUrl("/v1/app/csleep/summary/getMonthDateList").setMethod(0)
                .setParams(rmap).commit();
    }
}
