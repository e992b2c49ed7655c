/*
 * Lets the request go through the rest of the chain, then swaps the answer's body for one that
 * counts bytes as the caller reads them. Each read tells the listener the running total, the
 * expected length and whether the end was reached. Nothing is read here; progress only arrives as
 * the consumer pulls from the body's source.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports to the listener how much of the answer body has been read.
 */
public class DownloadProgressInterceptor implements Interceptor {
    private final DownloadProgressListener mListener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The original body is wrapped, not read, so nothing is buffered in this interceptor.
        return response.newBuilder().body(new ProgressBody(response.body(), mListener)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody mBody;
        private final DownloadProgressListener mListener;
        /**
         * Built on the first call and then reused, so repeated source() calls share one counter
         * instead of each starting again from zero.
         */
        private BufferedSource mSource;

        ProgressBody(ResponseBody body, DownloadProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(source(mBody.source()));
            }
            return mSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long total = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream returns -1, which must not be added. For example, reads of
                    // 8192, 1808 and then -1 give totals of 8192, 10000 and 10000, and only the
                    // last is flagged as done.
                    total += read != -1 ? read : 0;
                    if (mListener != null) {
                        // The wrapped body's contentLength may be -1 when the answer carries no
                        // length.
                        mListener.update(total, mBody.contentLength(), read == -1);
                    }
                    return read;
                }
            };
        }
    }
}
