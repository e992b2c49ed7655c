/*
 * Wraps Retrofit's own Gson converter factory and forwards both converter lookups to it. This type
 * only adds a null check on the Gson and a place to pass the layer's own instance. The constructor
 * is private, so instances come only from create.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter of the basic layer, made with the layer's own Gson settings.
 */
public class GsonConverterFactory extends Converter.Factory {
    /**
     * Built once per factory from the Gson passed in; it does all the conversion.
     */
    private final retrofit2.converter.gson.GsonConverterFactory mDelegate;

    private GsonConverterFactory(Gson gson) {
        mDelegate = retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }

    public static GsonConverterFactory create() {
        // With no argument, a Gson with default settings is used.
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // Fails when the factory is set up rather than at the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Forwarded unchanged, so the delegate decides which types it can read.
        return mDelegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Forwarded with both annotation arrays, so the delegate decides how the body is written.
        return mDelegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
