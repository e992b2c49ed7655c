/*
 * Builds Retrofit instances backed by OkHttpManager's client, with a Gson converter and an RxJava
 * call adapter, and routes an OkHttpTag to the client's loading interceptor. getRetrofit lazily
 * creates one shared static builder and builds a new Retrofit from it on each call. createRetrofit
 * and setOkHttp then search the client's application interceptors and give the tag to the first
 * HeTNetworkLoadingInterceptor. release clears the cached builder so the next getRetrofit rebuilds
 * it.
 */
package com.calsalio.basic.data.http.retrofit2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.converter.GsonConverterFactory;

import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import static java.lang.reflect.Modifier.FINAL;
import static java.lang.reflect.Modifier.STATIC;
import static java.lang.reflect.Modifier.TRANSIENT;

/**
 * <p>描述：Retrofit2.0的管理工具类</p>
 */
public class RetrofitManager {
    /**
     * Cached between calls; null until the first getRetrofit and again after release.
     */
    protected static Retrofit.Builder builder;

    private RetrofitManager() {
    }

    private static void create() {
        //构建Retrofit对象
        builder = getRetrofitBuilder(OkHttpManager.getClient());
    }


    /**
     * 获取retrofit对象
     *
     * @return retrofit
     */
    public static Retrofit getRetrofit(OkHttpTag okHttpTag) {
        // Each call builds a fresh Retrofit, but all of them share the one OkHttpClient and
        // therefore the same interceptor objects, so the tag set here reaches every Retrofit built
        // on that client.
        if (builder == null) {
            create();
        }
        //创建该Retrofit
        return createRetrofit(builder.build(), okHttpTag);
    }


    private static Retrofit.Builder getRetrofitBuilder(OkHttpClient okHttpClient) {
        // Uses the host returned by AppGlobalHost as the base URL.
        return getRetrofitBuilder(okHttpClient,AppGlobalHost.getHost());
    }

    /**
     * Builds with the given baseUrl as the base address.
     */
    public static Retrofit.Builder  getRetrofitBuilder(OkHttpClient okHttpClient, String baseUrl) {
        //指定解析的时候不序列化Modifier.FINAL、 Modifier.STATIC、 Modifier.TRANSIENT标记
        //默认serializeNulls 把null的值做成的json变量值强制转换为空的json变量
        final Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(FINAL, STATIC, TRANSIENT)
                .serializeNulls()
                .create();

        // A new builder and Gson are made on each call; the RxJava adapter lets service methods
        // return RxJava types, and the Gson configured above goes to the project's
        // GsonConverterFactory.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Bypasses the cached builder, so the result uses the supplied client and the default host.
     */
    public static Retrofit getRetrofitByOkHttp(OkHttpClient okHttpClient){
        return getRetrofitBuilder(okHttpClient).build();
    }


    /**
     * 将 okHttpTag 设置到第一个 HeTNetworkLoadingInterceptor 上，并返回原 retrofit
     */
    public static Retrofit createRetrofit(Retrofit retrofit, OkHttpTag okHttpTag) {
        // Only an OkHttpClient exposes interceptors; any other call factory leaves the tag unused.
        Call.Factory okHttpClient = retrofit.callFactory();
        if (okHttpClient instanceof OkHttpClient) {
            OkHttpClient client = (OkHttpClient) okHttpClient;
            List<Interceptor> interceptors = client.interceptors();
            if (interceptors != null) {
                // Searches only interceptors(), not networkInterceptors(), and stops at the first
                // match, so any later HeTNetworkLoadingInterceptor keeps its previous tag.
                for (Interceptor item : interceptors) {
                    if (item != null && item instanceof HeTNetworkLoadingInterceptor) {
                        HeTNetworkLoadingInterceptor netWorkInterceptor = (HeTNetworkLoadingInterceptor) item;
                        if (netWorkInterceptor != null) {
                            netWorkInterceptor.setOkHttpTag(okHttpTag);
                            return retrofit;
                        }
                    }
                }
            }
        }
        // Reached when no matching interceptor exists; the tag is dropped and the same Retrofit is
        // returned unchanged.
        return retrofit;
    }


    /**
     * 将 okHttpTag 设置到第一个 HeTNetworkLoadingInterceptor 上
     */
    public static void setOkHttp(Retrofit retrofit, OkHttpTag okHttpTag) {
        // Same search as createRetrofit, applied for its side effect only.
        Call.Factory okHttpClient = retrofit.callFactory();
        if (okHttpClient instanceof OkHttpClient) {
            OkHttpClient client = (OkHttpClient) okHttpClient;
            List<Interceptor> interceptors = client.interceptors();
            if (interceptors != null) {
                for (Interceptor item : interceptors) {
                    if (item != null && item instanceof HeTNetworkLoadingInterceptor) {
                        HeTNetworkLoadingInterceptor netWorkInterceptor = (HeTNetworkLoadingInterceptor) item;
                        if(netWorkInterceptor!=null){
                            netWorkInterceptor.setOkHttpTag(okHttpTag);
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * Only the cached builder is cleared; the OkHttpClient from OkHttpManager and any Retrofit
     * already built remain as they are.
     */
    public static void release() {
        if (builder != null) {
            builder = null;
        }
    }

}
