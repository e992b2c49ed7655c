/*
 * Builds requests on a new HetBaseNetwork and wraps the caller's callback in a String callback, so
 * every response text is converted before the caller sees it. The text is passed through as is
 * when no type or String is asked for; otherwise it is parsed with the shared Gson instance.
 * setUrl completes relative paths against the server host before the base builder stores them.
 */
package com.calsalio.csleepbase.business;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;

/**
 * Het request whose "data" is handed to the callback as T: parsed with Gson into the given type,
 * or the raw text when no type is given. A relative URL is taken against ComUrls.SERVER_HOST.
 */
public class CsleepNetworkBuilder<T> extends HetNetworkBuilder<T> {

    public CsleepNetworkBuilder(ICallback<T> callback) {
        this(callback, null);
    }

    public CsleepNetworkBuilder(final ICallback<T> callback, final Type type) {
        super(new HetBaseNetwork());
        setCallBack(new ICallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String s, int id) {
                // A null callback is allowed, in which case results and failures are dropped.
                if (callback == null) return;
                if (type == null || type == String.class) {
                    // This cast is unchecked. When no type is given, T must be String, or the
                    // caller gets a ClassCastException where it uses the value.
                    callback.onSuccess((T) s, id);
                    return;
                }
                T data;
                try {
                    data = GsonUtil.getGsonInstance().fromJson(s, type);
                } catch (RuntimeException e) {
                    callback.onFailure(ComErrorCode.BASE_JSON_PARSE_ERROR, e.getMessage(), id);
                    return;
                }
                callback.onSuccess(data, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) callback.onFailure(code, msg, id);
            }
        });
    }

    @Override
    public HetNetworkBuilder setUrl(String url) {
        // For example, "api/x" and "/api/x" both become SERVER_HOST followed by "api/x". Null and
        // full http or https URLs pass through unchanged.
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            // The host ends with '/', so a path given with a leading '/' is joined without doubling it.
            url = ComUrls.SERVER_HOST + (url.startsWith("/") ? url.substring(1) : url);
        }
        return super.setUrl(url);
    }
}
