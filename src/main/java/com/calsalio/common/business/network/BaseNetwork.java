/*
 * Holds one HTTP request's settings, filled in by the setters, and sends the request on commit.
 * commit adds the scheme to the URL, makes sure the params map exists, runs the subclass hooks
 * completeOtherParams, dealUserAgent and addRequest2Queue, picks a retry policy and calls
 * execCommit, which builds a Volley StringRequest and adds it to the shared queue. Success goes to
 * dealSuccess and the IJsonCodeParse, and failure goes to dealError and the callback. Both
 * listeners read mId when the answer arrives, not when the request was sent.
 */
package com.calsalio.common.business.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request sent through the shared Volley queue (RequestManager). GET puts the params in the
 * query string, POST sends them as a form. The body goes to the IJsonCodeParse (the raw text by
 * default); a network error reaches the callback as onFailure with the HTTP status (or -1).
 */
public class BaseNetwork implements IBaseNetwork {
    protected int mMethod = Request.Method.POST;
    protected boolean mHttps;
    /**
     * Defaults to this object, so RequestQueue.cancelAll with it, or with the tag from setTag,
     * finds the request.
     */
    protected Object mTag;
    protected String mUrl;
    /**
     * A TreeMap, so the query string and the form body list params in key order: {b=2, a=1} goes
     * out as a=1&b=2.
     */
    protected TreeMap<String, String> mParams;
    protected Map<String, String> mHeader;
    protected int mId;
    protected ICallback mCallBack;
    protected IJsonCodeParse mIJsonCodeParse;
    protected RetryPolicy mRetryPolicy;
    /**
     * In milliseconds; 0 or less means NetworkQueueManager's timeout is used.
     */
    protected int mTimeOut;

    protected Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            LogUtils.d("BaseNetwork", mUrl + " -> " + response);
            dealSuccess(response, mId);
        }
    };

    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dealError(error, mId);
        }
    };

    public BaseNetwork() {
        mTag = this;
    }

    @Override
    public void setMethod(int method) {
        mMethod = method;
    }

    @Override
    public void setHttps() {
        mHttps = true;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    /**
     * A URL without a scheme gets http:// (https:// after setHttps).
     */
    @Override
    public void setUrl(String url) {
        // Stored as given; the scheme is added in commit, so setHttps may come after setUrl.
        mUrl = url;
    }

    @Override
    public void setParams(TreeMap<String, String> params) {
        mParams = params;
    }

    @Override
    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    @Override
    public void setId(int id) {
        mId = id;
    }

    @Override
    public void setCallBack(ICallback callBack) {
        mCallBack = callBack;
    }

    @Override
    public ICallback getCallBack() {
        return mCallBack;
    }

    @Override
    public void setIJsonCodeParse(IJsonCodeParse iJsonCodeParse) {
        mIJsonCodeParse = iJsonCodeParse;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    @Override
    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    /**
     * Completes the params and headers, queues the request for replay and sends it.
     */
    @Override
    public void commit() {
        if (mUrl != null && !mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            mUrl = (mHttps ? "https://" : "http://") + mUrl;
        }
        // setParams keeps the caller's map, so the fields the hooks add, and the empty strings
        // getParams puts in place of nulls, show up in that map too.
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        completeOtherParams();
        dealUserAgent();
        if (mRetryPolicy == null) {
            // A policy from setRetryPolicy wins over any timeout. Otherwise the order is mTimeOut,
            // then the manager's timeout, then Volley's DEFAULT_TIMEOUT_MS × 4 (2500 × 4 = 10000
            // ms), always with 0 retries, so each request is tried once. The policy is kept, so a
            // second commit reuses it.
            int timeOut = mTimeOut > 0 ? mTimeOut : NetworkQueueManager.getTimeOut();
            mRetryPolicy = new DefaultRetryPolicy(timeOut > 0 ? timeOut : DefaultRetryPolicy.DEFAULT_TIMEOUT_MS * 4,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        addRequest2Queue();
        execCommit();
    }

    /**
     * Builds the Volley request and adds it to the queue.
     */
    public void execCommit() {
        String url = mUrl;
        // Only GET puts params into the URL: "/list?page=1" with {size=10} becomes
        // "/list?page=1&size=10". Other methods send the params through getParams.
        if (mMethod == Request.Method.GET && mParams != null && !mParams.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + encodeParams(mParams);
        }
        // Captured here, so a later setParams or setHeader does not change this request, though
        // changes made to the same map objects still do.
        final TreeMap<String, String> params = mParams;
        final Map<String, String> header = mHeader;
        StringRequest request = new StringRequest(mMethod, url, mListener, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null value goes out empty, as in a GET's query (Volley's form encoder refuses null).
                if (params != null) {
                    // Volley calls getParams only when it builds a request body, so a GET never
                    // reaches this line.
                    params.replaceAll((k, v) -> v == null ? "" : v);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Without a header map, Volley's default headers are used; a given map replaces
                // them instead of adding to them.
                return header != null ? header : super.getHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String text;
                try {
                    // The body is read as UTF-8 whatever charset the response declares.
                    text = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    text = new String(response.data);
                }
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(mTag);
        request.setShouldCache(false);
        request.setRetryPolicy(mRetryPolicy);
        LogUtils.d("BaseNetwork", url + " params " + params);
        RequestManager.getRequestQueue().add(request);
    }

    protected static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // URLEncoder form-encodes each key and value, with a space becoming '+': {q="a b",
                // n="1"} becomes n=1&q=a+b, and a null value becomes "k=".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * The path of the URL, e.g. "/v1/account/login".
     */
    public String Url2Uri() {
        try {
            // Only the path: ".../v1/x?y=1" gives "/v1/x". A URL that URI cannot parse is returned
            // whole, and a null mUrl gives null.
            return new URI(mUrl).getPath();
        } catch (Exception e) {
            return mUrl;
        }
    }

    /**
     * Hook for subclasses that add their own fields (appId, token, sign).
     */
    protected void completeOtherParams() {
    }

    protected void dealUserAgent() {
    }

    public void addRequest2Queue() {
    }

    protected void dealSuccess(String jsonData, int id) {
        if (mIJsonCodeParse == null) {
            // Created once per object, on the first success; the return value of parse is not used
            // here.
            mIJsonCodeParse = new BaseJsonCodeParse();
        }
        mIJsonCodeParse.parse(mCallBack, jsonData, id);
    }

    protected void dealError(VolleyError volleyError, int id) {
        // -1 when no HTTP response came back, e.g. on a timeout or with no connection; the message
        // falls back to the error's toString.
        int code = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1;
        String msg = volleyError.getMessage() != null ? volleyError.getMessage() : volleyError.toString();
        LogUtils.e("BaseNetwork", mUrl + " failed: " + code + " " + msg);
        if (mCallBack != null) {
            mCallBack.onFailure(code, msg, id);
        }
    }
}
