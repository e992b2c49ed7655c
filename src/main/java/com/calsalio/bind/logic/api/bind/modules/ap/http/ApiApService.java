/*
 * Retrofit interface for a single form-encoded POST whose path is supplied on each call.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.http;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * encoded = true inserts the path as given, so its slashes are not percent-escaped. The map
 * becomes an x-www-form-urlencoded body.
 */
public  interface ApiApService {
    /**
     * post请求表单格式参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> doPostForAp(@Path(value = "path", encoded = true) String pinUrl,
                                         @FieldMap Map<String, String> params);
}
