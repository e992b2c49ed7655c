/*
 * Sends form posts to the device's access point using Retrofit with RxJava 1. Static fields
 * initialize in textual order: the logging interceptor, then the OkHttpClient that uses it, then
 * Retrofit, then the service proxy. Each must stay declared after what it uses. getInstance hands
 * out one shared manager, but the HTTP objects are static, so every instance shares them.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.http;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

/**
 * HTTP client for the device's own access point, which serves at a fixed LAN address (system property calsalio.ap.host).
 */
public class ApiApManager {
    private static final String APHOST = "http://" + System.getProperty("calsalio.ap.host", "10.10.1.1");

    private static ApiApManager instance = null;

    private static HeTLoggerInterceptor hetLoggerInterceptor = new HeTLoggerInterceptor("uuok", true);

    public static ApiApManager getInstance() {
        if (instance == null) {
            synchronized (ApiApManager.class) {
                if (instance == null) {
                    instance = new ApiApManager();
                }
            }
        }

        return instance;
    }

    /**
     * TimeUnit.MILLISECONDS makes each timeout 60000 ms, one minute, so a stalled request is cut
     * off and fails.
     */
    private static OkHttpClient client = new OkHttpClient.Builder().addInterceptor(hetLoggerInterceptor)
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .build();

    private static final Retrofit sRetrofit = new Retrofit.Builder()
            .baseUrl(APHOST)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())

            .build();

    private static final ApiApService apiManager = sRetrofit.create(ApiApService.class);


    public Observable<ResponseBody> doPostForAp(Map params) {
        String path = "/boafrm/Xiaoluo_Receive_LEO";
        return apiManager.doPostForAp(path, params)
                .compose(RxSchedulers.<ResponseBody>io_main());
    }

}
