/*
 * Sends HTTP requests on behalf of the H5 page through HetNetworkBuilder, with the page's
 * parameters given as a JSON object string. relProxyHttp targets a path on ComUrls.SERVER_HOST and
 * may add a signature, while absProxyHttp calls the full URL it is given. Both report through the
 * supplied ICallback.
 */
package com.calsalio.device.h5;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.device.h5.parse.AbsProxyJsonParse;
import com.calsalio.device.h5.parse.RelProxyJsonParse;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class H5HttpApi {

    /**
     * SDK扩展
     *
     * @param callback
     * @param url      请求url
     * @param data     请求参数
     * @param type     请求类型,Get 或者POST
     * @param needSign 是否需要签名 0不需要 其他需要
     */
    public static void relProxyHttp(ICallback<String> callback, String url, String data, String type, String needSign) {

        // A null or empty needSign skips both branches, so no request is sent and the callback is
        // never called. "0" in any letter case means unsigned; any other value means signed.
        if (!TextUtils.isEmpty(needSign)) {
            if (needSign.equalsIgnoreCase("0")) {
                //不签名
                Type type1 = new TypeToken<TreeMap<String, String>>() {
                }.getType();
                // Gson parses data as a flat JSON object of string values into a TreeMap, which
                // orders the parameters by key, e.g. {"b":"2","a":"1"} becomes a=1, b=2.
                TreeMap<String, String> map = new Gson().fromJson(data, type1);
                // Only a type equal to GET, ignoring case, gives a GET request; any other value,
                // such as put, is sent as POST. The path is appended directly to SERVER_HOST.
                new HetNetworkBuilder(new HetBaseNetwork())
                        .setHttps()
                        .setId(-1)
                        .setIJsonCodeParse(new RelProxyJsonParse())
                        .setParams(map)
                        .setMethod(type.equalsIgnoreCase("GET") ? Request.Method.GET : Request.Method.POST)
                        .setCallBack(callback)
                        .setUrl(ComUrls.SERVER_HOST + url)
                        .commit();
            } else {
                //签名
                Type type1 = new TypeToken<TreeMap<String, String>>() {
                }.getType();
                TreeMap<String, String> map = new Gson().fromJson(data, type1);
                // Same request as the unsigned branch except for setSign, which is applied before
                // the parameters are set.
                new HetNetworkBuilder(new HetBaseNetwork())
                        .setHttps()
                        .setId(-1)
                        .setIJsonCodeParse(new RelProxyJsonParse())
                        .setSign()
                        .setParams(map)
                        .setMethod(type.equalsIgnoreCase("GET") ? Request.Method.GET : Request.Method.POST)
                        .setCallBack(callback)
                        .setUrl(ComUrls.SERVER_HOST + url)
                        .commit();
            }
        }

    }

    /***
     * 第三方扩展
     *
     * @param url
     * @param data
     * @param type
     */
    public static void absProxyHttp(ICallback<String> callback, String url, String data, String type) {
        Type type1 = new TypeToken<TreeMap<String, String>>() {
        }.getType();
        TreeMap<String, String> map = new Gson().fromJson(data, type1);
        // The URL is used as given, without SERVER_HOST, and no signing step is added; parameter
        // parsing and the GET/POST choice match relProxyHttp.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setIJsonCodeParse(new AbsProxyJsonParse())
                .setParams(map)
                .setMethod(type.equalsIgnoreCase("GET") ? Request.Method.GET : Request.Method.POST)
                .setCallBack(callback)
                .setUrl(url)
                .commit();
    }
}
