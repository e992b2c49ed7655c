/*
 * Wraps another request body and counts the bytes that pass into the connection's sink while it is
 * written. After each chunk it reports the running total and the full length to the listener. The
 * content type and length come from the wrapped body unchanged.
 */
package com.calsalio.basic.data.http.okhttp.body;

import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Request body that reports to the listener how much of it has been written.
 */
public class UploadProgressRequestBody extends RequestBody {
    private final RequestBody mBody;
    private final UploadProgressListener mListener;

    public UploadProgressRequestBody(RequestBody body, UploadProgressListener listener) {
        mBody = body;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing, so every callback gets the same total. It is whatever the
        // wrapped body reports, which may be -1 when the length is unknown.
        final long length = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted only after the underlying write returns, so bytes from a write that
                // throws are never reported.
                written += byteCount;
                if (mListener != null) mListener.onRequestProgress(written, length);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        mBody.writeTo(buffered);
        // Flushing pushes the last buffered bytes through the counting sink, so the final callback
        // covers every byte written.
        buffered.flush();
    }
}
