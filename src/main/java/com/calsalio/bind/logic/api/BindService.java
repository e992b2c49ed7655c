/*
 * Retrofit declaration of the binding endpoints. Every method takes the request path as an encoded
 * {path} replacement, so the slashes in a value such as /v1/device/bind stay literal in the URL.
 * Each method also takes a parameter map: the GET methods send it as the query string and the two
 * POST methods send it as form fields. Every response is wrapped in ApiResult and delivered as an
 * RxJava Observable.
 */
package com.calsalio.bind.logic.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceAllDataBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step2.bean.ParamValueBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface BindService {


    @GET("{path}")
    Observable<ApiResult<ServerInfoBean>> getBindConfig(@Path(value = "path", encoded = true) String path,
                                                        @QueryMap Map<String, String> map);


    /**
     * FormUrlEncoded is required for FieldMap, so the parameter map is written into the request
     * body rather than the URL.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<BindSucessBean>> bind(@Path(value = "path", encoded = true) String path,
                                               @FieldMap Map<String, String> map);


    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getBindState(@Path(value = "path", encoded = true) String path,
                                               @QueryMap Map<String, String> map);

    /**
     * Unlike the other lookups, the payload is a bare Integer rather than a bean.
     */
    @GET("{path}")
    Observable<ApiResult<Integer>> isBind(@Path(value = "path", encoded = true) String path,
                                          @QueryMap Map<String, String> map);


    /**
     * Form-encoded POST like bind, returning the same BindSucessBean result type.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<BindSucessBean>> qrbind(@Path(value = "path", encoded = true) String path,
                                                 @FieldMap Map<String, String> map);


    @GET("{path}")
    Observable<ApiResult<DeviceProductBean>> getProductByIdOrCode(@Path(value = "path", encoded = true) String path,
                                               @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<DeviceAllDataBean>> getDeviceAllData(@Path(value = "path", encoded = true) String path,
                                                              @QueryMap Map<String, String> map);


    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> getParamValue(@Path(value = "path", encoded = true) String path,
                                                              @QueryMap Map<String, String> map);
}
