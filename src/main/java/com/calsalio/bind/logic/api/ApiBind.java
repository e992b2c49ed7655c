/*
 * Builds the cloud requests of the binding flow. Each method names its server path and collects
 * query or form parameters in a HetParamsMerge, along with flags for HTTPS, signing, access token
 * and timestamp. It then issues the call through the inherited api field, whose methods are
 * declared in BindService. The same path string goes into both the URL and the parameter merge,
 * and every Observable is composed with RxSchedulers.io_main before it is returned. One shared
 * instance is kept and is rebuilt once its base URL no longer starts with the current
 * AppGlobalHost host.
 */
package com.calsalio.bind.logic.api;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step2.bean.ParamValueBean;

import rx.Observable;

public class ApiBind extends BaseRetrofit<BindService> {

    private static ApiBind instance = null;

    /**
     * 初始化
     */
    public static ApiBind getInstance() {
        // Lazily creates the single shared client, checking again under the class lock so
        // concurrent first calls build only one.
        // It is made again after the cloud host has changed (an environment switch).
        if (null == instance || !onCurrentHost(instance)) {
            synchronized (ApiBind.class) {
                if (null == instance || !onCurrentHost(instance)) {
                    instance = new ApiBind();
                }
            }
        }
        return instance;
    }

    /**
     * Matches by prefix, so a base URL that extends the host string, for instance with a trailing
     * slash, still counts as current, while any other host value makes getInstance build a new
     * client.
     */
    private static boolean onCurrentHost(ApiBind api) {
        return api.mRetrofit.baseUrl().toString().startsWith(AppGlobalHost.getHost());
    }


    /**
     * 获取绑定配置信息
     */
    public Observable<ApiResult<ServerInfoBean>> getBindConfig() {
        // No request parameters of its own; the request is unsigned but carries the access token
        // and timestamp.
        final String path = "/v1/device/getBindConfig";
        return api.getBindConfig(
                path,
                new HetParamsMerge()
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<ServerInfoBean>>io_main());
    }

    /**
     * 绑定设备
     */
    public Observable<ApiResult<BindSucessBean>> bind(String mac, String productId, String deviceId) {
        // The only signed request in this class; MAC, product id and device id travel as form
        // fields with version 1.1, because BindService.bind is a form-encoded POST.
        final String path = "/v1/device/bind";
        return api.bind(
                path,
                new HetParamsMerge()
                        .add("mac", mac)
                        .add("productId", productId)
                        .add("deviceId", deviceId)
                        .add("version", "1.1")
                        .setPath(path)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BindSucessBean>>io_main());

    }


    /**
     * 获取绑定状态
     */
    public Observable<ApiResult<DeviceBean>> getBindState(String deviceId) {
        // A query on deviceId with version 1.1, unsigned but carrying the access token.
        final String path = "/v1/device/getBindState";
        return api.getBindState(
                path,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("version", "1.1")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());
    }


    public Observable<ApiResult<DeviceProductBean>> getProductByIdOrCode(String productId, String deviceCode) {
        final String path = "/v1/device/getProductByIdOrCode";
        HetParamsMerge param = new HetParamsMerge();
        // Each id is added only when non-empty, so a caller may pass either one or both; if both
        // are empty or null, neither key is sent.
        if (!TextUtils.isEmpty(productId)) {
            param.add("productId", productId);
        }
        if (!TextUtils.isEmpty(deviceCode)) {
            param.add("deviceCode", deviceCode);
        }
        param.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);

        return api.getProductByIdOrCode(
                path,
                param.getParams())
                .compose(RxSchedulers.<ApiResult<DeviceProductBean>>io_main());
    }

    public Observable<ApiResult<ParamValueBean>> getParamValue() {
        final String path = "/v1/device/getParamValue";

        // The only request here with the access token turned off; it always asks for the parameter
        // named html5.
        return api.getParamValue(
                path,
                new HetParamsMerge()
                        .add("name","html5")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<ParamValueBean>>io_main());
    }


}
