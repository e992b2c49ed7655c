/*
 * Turns a MultipartRequestParams into one multipart/form-data POST and queues it on
 * RequestManager's shared queue. submit builds the whole body in memory when it creates the
 * request, reading and closing every file stream. One fixed boundary marks both the parts and the
 * Content-Type header. Timeout and retry policy are set builder-style before submit, and the
 * server's reply reaches the listener as a UTF-8 string.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Sends a MultipartRequestParams as a multipart/form-data POST through the shared Volley queue.
 */
public class MutiBaseApi {
    /**
     * buildBody uses this one constant to separate the parts and getBodyContentType announces it,
     * so the two always agree.
     */
    private static final String BOUNDARY = "----HetMultipartBoundary7MA4YWxkTrZu0gW";
    private final MultipartRequestParams mParams;
    private final String mUrl;
    /**
     * The initial timeout in milliseconds; zero or less keeps Volley's default retry policy.
     */
    private int mTimeOut;
    private RetryPolicy mRetryPolicy;

    public MutiBaseApi(MultipartRequestParams params, String url) {
        mParams = params;
        mUrl = url;
    }

    public MutiBaseApi setTimeOut(int timeOut) {
        mTimeOut = timeOut;
        return this;
    }

    public MutiBaseApi setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public void submit(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        MultipartRequest request = new MultipartRequest(mUrl, mParams, listener, errorListener);
        // An explicit policy wins over setTimeOut, so with both set only mRetryPolicy is used. A
        // timeout alone gives a single try of that length with no retries.
        if (mRetryPolicy != null) {
            request.setRetryPolicy(mRetryPolicy);
        } else if (mTimeOut > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(mTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        request.setShouldCache(false);
        // Throws IllegalStateException if RequestManager.init has not run, and by then the body is
        // already built and its file streams consumed.
        RequestManager.getRequestQueue().add(request);
    }

    private static class MultipartRequest extends Request<String> {
        private final Response.Listener<String> mListener;
        private final byte[] mBody;

        MultipartRequest(String url, MultipartRequestParams params, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            mListener = listener;
            // The body is built once, here on the caller's thread, and getBody returns the same
            // array on every retry.
            mBody = buildBody(params);
        }

        private static byte[] buildBody(MultipartRequestParams params) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Each text field is written as a boundary line, a Content-Disposition header, a
                // blank line and then the value.
                for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                    write(out, "--" + BOUNDARY + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                    write(out, e.getValue() + "\r\n");
                }
                for (Map.Entry<String, List<MultipartRequestParams.FilePart>> e : params.getFileParams().entrySet()) {
                    for (MultipartRequestParams.FilePart part : e.getValue()) {
                        write(out, "--" + BOUNDARY + "\r\n");
                        write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                                + part.fileName + "\"\r\n");
                        write(out, "Content-Type: application/octet-stream\r\n\r\n");
                        copy(part.input, out);
                        write(out, "\r\n");
                    }
                }
                // The closing boundary carries the trailing "--" that ends the multipart body.
                write(out, "--" + BOUNDARY + "--\r\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String s) throws IOException {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }

        private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The stream is closed even when a read throws, so each FilePart stream is
                // released after its one copy.
                in.close();
            }
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return mBody;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                // The reply is decoded as UTF-8 whatever charset the server declares.
                text = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            mListener.onResponse(response);
        }
    }
}
