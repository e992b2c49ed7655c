/*
 * Logs the method and URL before each request. When enabled, it then logs the status code with the
 * body for JSON or text answers, or the status alone for anything else.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request line and, for text answers, the answer body.
 */
public class HeTLoggerInterceptor implements Interceptor {
    private final String mTag;
    private final boolean mShowResponse;

    public HeTLoggerInterceptor(String tag, boolean showResponse) {
        mTag = tag;
        mShowResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(mTag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // With response logging off, the answer is returned untouched and its body is never read.
        if (!mShowResponse) return response;
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        // Matches the subtype json, such as application/json, or any main type text, such as
        // text/plain or text/html.
        if (type != null && ("json".equals(type.subtype()) || "text".equals(type.type()))) {
            // Reading the body consumes it, so the response is returned with a new body built from
            // the same text and type.
            String text = body.string();
            Log.d(mTag, response.code() + " " + text);
            return response.newBuilder().body(ResponseBody.create(type, text)).build();
        }
        Log.d(mTag, String.valueOf(response.code()));
        return response;
    }
}
