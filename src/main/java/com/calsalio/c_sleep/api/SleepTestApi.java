/*
 * Drives the sleep self-test. Remote calls fetch the question list, turn answers into a report,
 * return the newest report and sync answers and reports kept on the device. Static helpers store
 * and read those answers and reports through LitePal, as LocalParameterModel and
 * LocalSleepTestReport rows. The find methods convert the rows back into GetReportParameterModel
 * and SleepTestReportModel, so they can be serialized into the sync requests. The local helpers
 * catch exceptions and only log them, so a failed save or query looks like success or an empty
 * result.
 */
package com.calsalio.c_sleep.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.GetReportParameterModel;
import com.calsalio.c_sleep.model.LocalParameterModel;
import com.calsalio.c_sleep.model.LocalSleepTestReport;
import com.calsalio.c_sleep.model.SleepQuestion;
import com.calsalio.c_sleep.model.SleepTestReportModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class SleepTestApi {
    //获取问题列表
    public static void getQuestion(ICallback<List<SleepQuestion>> callback) {
        // The question list is requested with an empty parameter map.
        Type type = new TypeToken<List<SleepQuestion>>() {
        }.getType();
        TreeMap<String, String> paramsTree = new TreeMap<>();
        new CsleepNetworkBuilder<>(callback, type)
                .setParams(paramsTree)
                .setMethod(0)
                .setUrl("v1/app/csleep/question/getQuestion")
                .commit();
    }

    //根据答题参数获取测试报告
    public static void getTestReport(ICallback<SleepTestReportModel> callback, GetReportParameterModel reqParam) {
        Type type = new TypeToken<SleepTestReportModel>() {
        }.getType();
        TreeMap<String, String> paramsTree = new TreeMap<>();
        // Each field of reqParam is copied under a key with the same name, so reqParam must be
        // non-null or the first getter throws NullPointerException.
        paramsTree.put("selfTestId", reqParam.getSelfTestId());
        paramsTree.put("questionId", reqParam.getQuestionId());
        paramsTree.put("questionContent", reqParam.getQuestionContent());
        paramsTree.put("typeId", reqParam.getTypeId());
        paramsTree.put("typeName", reqParam.getTypeName());
        paramsTree.put("subTypeId", reqParam.getSubTypeId());
        paramsTree.put("subTypeName", reqParam.getSubTypeName());
        paramsTree.put("answerId", reqParam.getAnswerId());
        paramsTree.put("answerContent", reqParam.getAnswerContent());
        paramsTree.put("reply", reqParam.getReply());
        paramsTree.put("score", reqParam.getScore());
        paramsTree.put("sort", reqParam.getSort());
        paramsTree.put("lastFlag", reqParam.getLastFlag());
        paramsTree.put("createTime", reqParam.getCreateTime());
        paramsTree.put("questionsTypeId", reqParam.getQuestionsTypeId());
        paramsTree.put("replyTypeId", reqParam.getReplyTypeId());
        new CsleepNetworkBuilder<>(callback, type)
                .setParams(paramsTree)
                .setMethod(1)
                .setUrl("v1/app/csleep/question/getTestReport")
                .commit();
    }


    /**
     * 获取最新的报告数据
     */
    public static void getLastTestReport(ICallback<SleepTestReportModel> callback) {
        Type type = new TypeToken<SleepTestReportModel>() {
        }.getType();
        // Unlike the other remote calls, no parameter map is set before committing.
        new CsleepNetworkBuilder<>(callback, type)
                .setMethod(1)
                .setUrl("v1/app/csleep/question/getReport")
                .commit();
    }


    /**
     * 请求同步问题数据，返回对应历史报告
     */
    public static void getSynchReport(ICallback<SleepTestReportModel> callback, List<GetReportParameterModel> reqParams) {
        Type type = new TypeToken<SleepTestReportModel>() {
        }.getType();
        TreeMap<String, String> paramsTree = new TreeMap<>();
        // The whole list is serialized to one JSON string and sent as the single questionList
        // parameter.
        String questionList = GsonUtil.getGsonInstance().toJson(reqParams);
        LogUtils.i("sleepTest", " questionList -----------" + questionList);

        paramsTree.put("questionList", questionList);
        new CsleepNetworkBuilder<>(callback, type)
                .setParams(paramsTree)
                .setMethod(1)
                .setUrl("v1/app/csleep/question/getSynchReport")
                .commit();
    }


    /**
     * 同步问题和报告数据
     */
    public static void synchQuestionReport(ICallback<String> callback, List<GetReportParameterModel>
            reportParameterModels, List<SleepTestReportModel> testReportModels) {
        TreeMap<String, String> paramsTree = new TreeMap<>();
        // Both lists travel as JSON strings in one request, and this builder is created without a
        // Type, unlike the other calls.
        String questionList = GsonUtil.getGsonInstance().toJson(reportParameterModels);
        String reportList = GsonUtil.getGsonInstance().toJson(testReportModels);
        paramsTree.put("questionList", questionList);
        paramsTree.put("reportList", reportList);
        new CsleepNetworkBuilder<>(callback)
                .setParams(paramsTree)
                .setMethod(1)
                .setUrl("v1/app/csleep/question/synchQuestionReport")
                .commit();
    }


    /**
     * 保存问题到数据库
     */
    public static void saveReportParam(LocalParameterModel localParameterModel) {
        try {

            // A failure is only logged, so the caller cannot tell whether the row was written.
            localParameterModel.save();
        } catch (Exception e) {
            LogUtils.i("  saveReportParam   :" + e.getMessage());
        }

    }

    /**
     * 保存一组问题到数据库
     */
    public static void saveReportParams(List<LocalParameterModel> parameterModels) {
        try {

            // saveAll is wrapped the same way: the exception message is logged and then dropped.
            LocalParameterModel.saveAll(parameterModels);
        } catch (Exception e) {
            LogUtils.i("  saveReportParams   :" + e.getMessage());
        }
    }

    /**
     * 从数据库中查询保存的数据列表
     */
    public static List<GetReportParameterModel> findAllReportParam() {
        // The list is created before the try, so a failed query still returns an empty list rather
        // than null.
        List<GetReportParameterModel> reportParameterModels = new ArrayList<>();
        try {
            List<LocalParameterModel> localParameterModels = LocalParameterModel.findAll(LocalParameterModel.class);
            if (localParameterModels != null && localParameterModels.size() > 0) {
                for (LocalParameterModel localParameterModel : localParameterModels) {
                    GetReportParameterModel reportParameterModel = localParameterModel.buildGetModel();
                    reportParameterModels.add(reportParameterModel);
                }
            }
        } catch (Exception e) {
            LogUtils.i("  findAllReportParam  :" + e.getMessage());
        }
        return reportParameterModels;
    }


    /**
     * 保存本地问题报告数据
     */
    public static void saveTestReport(LocalSleepTestReport localSleepTestReport) {
        try {
            localSleepTestReport.save();

        } catch (Exception e) {
            LogUtils.i("  saveTestReport :" + e.getMessage());
        }
    }

    public static List<SleepTestReportModel> findAllTestReport() {
        List<SleepTestReportModel> testReportModels = new ArrayList<>();
        try {
            // Ordering by createTime ascending puts the oldest report first, and getLastTestReport
            // relies on this to pick the newest.
            List<LocalSleepTestReport> localSleepTestReports = LocalSleepTestReport
                    .order("createTime")
                    .find(LocalSleepTestReport.class);
            if (localSleepTestReports != null && localSleepTestReports.size() > 0) {
                for (LocalSleepTestReport localSleepTestReport : localSleepTestReports) {
                    SleepTestReportModel testReportModel = localSleepTestReport.buildReport();
                    testReportModels.add(testReportModel);
                }
            }
        } catch (Exception e) {
            LogUtils.i("  findAllTestReport  :" + e.getMessage());
        }

        return testReportModels;
    }

    /**
     * Returns the report with the latest createTime, or null when nothing is stored or the query
     * failed; e.g. with three stored reports it takes index 2.
     */
    public static SleepTestReportModel getLastTestReport() {
        SleepTestReportModel lastTestReport = null;
        List<SleepTestReportModel> reportModels = findAllTestReport();
        if (reportModels != null && reportModels.size() > 0) {
            lastTestReport = reportModels.get(reportModels.size() - 1);
        }
        return lastTestReport;
    }

    public static void clearTestData() {
        try {
            // Both deletes share one try, so if the first throws, the report table is left
            // untouched.
            LocalParameterModel.deleteAll(LocalParameterModel.class);
            LocalSleepTestReport.deleteAll(LocalSleepTestReport.class);
        } catch (Exception e) {
            LogUtils.i("  clearTestReport :" + e.getMessage());
        }
    }

    /**
     * Type 0 gives the province_item array, type 1 gives the beijin_province_item array, and any
     * other value returns null; the list from Arrays.asList is fixed-size, so calling add or
     * remove on it throws UnsupportedOperationException.
     */
    public static List<String> getAreaData(int type, Context mContext) {
        List<String> datas = null;
        if (type == 0) {
            String[] data = mContext.getResources().getStringArray(R.array.province_item);
            datas = Arrays.asList(data);
        } else if (type == 1) {
            String[] data = mContext.getResources().getStringArray(R.array.beijin_province_item);
            datas = Arrays.asList(data);
        }
        return datas;
    }


}
