/*
 * Sends two GET requests, both built with setNoAccessToken and neither with setHttps: one looks up
 * a current city from the value passed in, the other fetches the city list and hands the reply to
 * the caller as raw String text.
 */
package com.calsalio.device.sleepbox.api;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.device.sleepbox.model.CityLocationModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 城市定位及城市列表获取
 */
public class CityLocationApi {
    //获取用户当前城市
    public void location(ICallback<CityLocationModel> callBack, String ip) {

        Type type = new TypeToken<CityLocationModel>() {
        }.getType();
        // The ip argument is sent under the key city, so the server sees it only by that name.
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("city", ip);
        new CsleepNetworkBuilder(callBack, type)
                .setParams(paramMap)
                .setMethod(Request.Method.GET)
                .setUrl("v1/web/env/location/get")
                .setId(-1).setNoAccessToken()
                .commit();
    }

    //获取用户当前城市
    public void location(ICallback<CityLocationModel> callBack) {

        // The one-argument form sends the literal text ip as that city value.
        location(callBack,"ip");
    }

    //获取城市列表
    public void getCityList(final ICallback<String> callBack) {

        Type type = new TypeToken<String>() {
        }.getType();
        new CsleepNetworkBuilder(callBack, type)
                .setMethod(Request.Method.GET)
                .setUrl("v1/web/env/weather/city/getCityList")
                .setId(-1)
                .setNoAccessToken()
                .commit();
    }

}
