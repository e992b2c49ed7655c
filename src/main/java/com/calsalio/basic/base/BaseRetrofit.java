/*
 * Creates a Retrofit service for the interface given as type argument T. It uses a Retrofit built
 * by RetrofitManager and tagged with the subclass's class name.
 */
package com.calsalio.basic.base;

import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import java.lang.reflect.ParameterizedType;

import retrofit2.Retrofit;
import java.lang.reflect.Type;

/**
 * Holds a Retrofit service of the type argument T, made on the current host.
 */
public class BaseRetrofit<T> {
    protected T api;
    protected Retrofit mRetrofit;

    @SuppressWarnings("unchecked")
    public BaseRetrofit() {
        Type type = getClass().getGenericSuperclass();
        Class<?> k = getClass();
        // Climbs the superclass chain to the first parameterized type, so an indirect subclass
        // still finds T. If none is found, or T is not a plain class, the constructor throws.
        while (!(type instanceof ParameterizedType) && k.getSuperclass() != null) {
            k = k.getSuperclass();
            type = k.getGenericSuperclass();
        }
        Class<T> service = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        mRetrofit = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()));
        api = mRetrofit.create(service);
    }

    /**
     * Requests to the path show no loading dialog.
     */
    protected void noProgressBar(String path) {
        // The tag here is keyed by the path, unlike the class-name tag used in the constructor.
        OkHttpTag tag = new OkHttpTag(path);
        tag.setNeedProgressBar(false);
        RetrofitManager.setOkHttp(mRetrofit, tag);
    }
}
