/*
 * Wraps the scene endpoints of the sleep backend: starting and stopping a user scene, paging its
 * execution log in two response formats, and reading its main info. Each method fills a TreeMap of
 * string parameters and passes it, with the callback and a Gson TypeToken type, to
 * CsleepNetworkBuilder, then commits, so results arrive only through the callback. Start and stop
 * also call setSign() and use setMethod(1), while the read calls use setMethod(0).
 */
package com.calsalio.c_sleep.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.c_sleep.model.ScenesLogListModel;
import com.calsalio.c_sleep.model.ScenesLogListModelV12;
import com.calsalio.c_sleep.model.ScenesMainInfoModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class ScenesApi {

    public static void startScenes(ICallback<String> callback, String userSceneId, String sceneKey) {
        // The anonymous TypeToken subclass captures the generic type at runtime, which the builder
        // needs to produce the callback's type; here that type is a plain String.
        Type type = new TypeToken<String>() {
        }.getType();
        // TreeMap iterates in key order, so sceneKey always comes before userSceneId whatever the
        // order of the put calls.
        TreeMap<String, String> paramsTree = new TreeMap<>();
        paramsTree.put("sceneKey", sceneKey);
        // userSceneId is optional and left out when null; sceneKey is put unconditionally, even
        // when null.
        if (userSceneId != null) {
            paramsTree.put("userSceneId", userSceneId);

        }
        new CsleepNetworkBuilder<>(callback, type)
                .setParams(paramsTree)
                .setMethod(1)
                .setUrl("v1/app/expert/userScene/start")
                .setSign()
                .commit();
    }

    public static void stopScenes(ICallback<String> callback, String userSceneId, String sceneKey) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> paramsTree = new TreeMap<>();
        paramsTree.put("sceneKey", sceneKey);
        if (userSceneId != null) {
            paramsTree.put("userSceneId", userSceneId);

        }
        new CsleepNetworkBuilder<>(callback, type)
                .setParams(paramsTree)
                .setMethod(1)
                .setUrl("v1/app/expert/userScene/stop")
                .setSign()
                .commit();
    }

    public static void getScenesLogs(ICallback<ScenesLogListModel> callback, String paged, String offsetTimestamp, String userSceneId, String sceneKey, String pageIndex, String pageRows) {
        Type type = new TypeToken<ScenesLogListModel>() {
        }.getType();
        TreeMap<String, String> paramsTree = new TreeMap<>();
        // paged and offsetTimestamp are always added, while pageIndex, pageRows and userSceneId
        // are added only when non-null; e.g. pageIndex "1" with null pageRows and userSceneId
        // yields the keys offsetTimestamp, pageIndex, paged, sceneKey in that order.
        paramsTree.put("sceneKey", sceneKey);
        paramsTree.put("paged", paged);
        if (pageIndex != null) {
            paramsTree.put("pageIndex", pageIndex);
        }
        if (pageRows != null) {

            paramsTree.put("pageRows", pageRows);
        }
        paramsTree.put("offsetTimestamp", offsetTimestamp);

        if (userSceneId != null) {
            paramsTree.put("userSceneId", userSceneId);
        }
        new CsleepNetworkBuilder<ScenesLogListModel>(callback, type)
                .setParams(paramsTree)
                .setMethod(0)
                .setUrl("v1/app/expert/userScene/getExecutionLog/v1.1")
                .commit();
    }
    /**
     * Takes the same parameters as getScenesLogs; only the v1.2 path and the ScenesLogListModelV12
     * result type differ, so any change to the parameter rules belongs in both methods.
     */
    public static void getScenesLogsV12(ICallback<ScenesLogListModelV12> callback, String paged, String offsetTimestamp, String userSceneId, String sceneKey, String pageIndex, String pageRows) {
        Type type = new TypeToken<ScenesLogListModelV12>() {
        }.getType();
        TreeMap<String, String> paramsTree = new TreeMap<>();
        paramsTree.put("sceneKey", sceneKey);
        paramsTree.put("paged", paged);
        if (pageIndex != null) {
            paramsTree.put("pageIndex", pageIndex);
        }
        if (pageRows != null) {

            paramsTree.put("pageRows", pageRows);
        }
        paramsTree.put("offsetTimestamp", offsetTimestamp);

        if (userSceneId != null) {
            paramsTree.put("userSceneId", userSceneId);
        }
        new CsleepNetworkBuilder<ScenesLogListModelV12>(callback, type)
                .setParams(paramsTree)
                .setMethod(0)
                .setUrl("v1/app/expert/userScene/getExecutionLog/v1.2")
                .commit();
    }

    public static void getScenesMainInfo(ICallback<ScenesMainInfoModel> callback, String userSceneId, String sceneKey) {
        Type type = new TypeToken<ScenesMainInfoModel>() {
        }.getType();
        TreeMap<String, String> paramsTree = new TreeMap<>();
        paramsTree.put("sceneKey", sceneKey);

        if (userSceneId != null) {
            paramsTree.put("userSceneId", userSceneId);
        }
        new CsleepNetworkBuilder<>(callback, type)
                .setParams(paramsTree)
                .setMethod(0)
                .setUrl("v1/app/expert/userScene/getMainInfo")
                .commit();
    }

}
