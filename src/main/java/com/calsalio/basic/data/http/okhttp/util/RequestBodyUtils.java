/*
 * Builds a request body that streams an input stream into the connection when OkHttp writes it,
 * under the given media type.
 */
package com.calsalio.basic.data.http.okhttp.util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request bodies read from a stream.
 */
public class RequestBodyUtils {
    /**
     * A parsed application/octet-stream type that callers can pass to create.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");

    /**
     * A body that copies the stream when it is written; the stream is closed afterwards.
     */
    public static RequestBody create(final MediaType mediaType, final InputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // Length is unknown until the stream has been read; let the body be sent chunked.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Starts as null so the finally block can close whatever was opened, even when
                // Okio.source throws.
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    // writeAll copies until the stream ends. The stream is closed after the first
                    // write, so the body can be written only once.
                    sink.writeAll(source);
                } finally {
                    // Closed quietly, so a failure on close does not replace the write's own
                    // exception.
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
