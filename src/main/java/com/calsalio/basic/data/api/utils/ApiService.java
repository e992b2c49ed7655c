/*
 * Declares the Retrofit methods for the general API calls; five of the six take the endpoint as a
 * {path} placeholder filled in at run time. Form-encoded POSTs send the map as fields and the GET
 * sends it as query parameters. Observable and Call return types let callers choose Rx-driven or
 * caller-run execution.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * apiService接口
 */
public interface ApiService {

    /**
     * Returns AuthModel directly rather than wrapped in ApiResult.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<AuthModel> post(@Path("path") String path,
                               @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult> get(@Path("path") String path,
                              @QueryMap Map<String, String> params);

    /**
     * Uses a fixed relative path, with the model serialized as the request body by the configured
     * converter.
     */
    @POST("set")
    Observable<Object> set(@Body AuthModel authModel);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> refreshToken(@Path("path") String path,
                                                  @FieldMap Map<String, String> params);

    /**
     * 同步调用获取刷新token的方法,主要用于同步去刷新
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> refreshTokenSync(@Path("path") String path,
                                                @FieldMap Map<String, String> params);

    /**
     * Returns an unexecuted Call, so the caller controls when and on which thread the login runs.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> login(@Path("path") String path,
                                     @FieldMap Map<String, String> params);


}
