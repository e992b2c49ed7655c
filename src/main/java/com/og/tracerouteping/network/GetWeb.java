/*
 * Downloads a URL on its own thread and reports the body text, a timeout or another exception to
 * the listener. The listener methods run on this background thread, not on the UI thread.
 */
package com.og.tracerouteping.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Fetches a web page on its own thread and hands its text to the listener.
 */
public class GetWeb extends Thread {
    private static final int TIMEOUT = 5000;
    private String mUrl;
    private GetWebListener mListener;

    public interface GetWebListener {
        void onWebGet(String web);

        void onTimeOut();

        void onError(Exception e);
    }

    public GetWeb(String url, GetWebListener listener) {
        mUrl = url;
        mListener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // NO_PROXY forces a direct connection, ignoring any system proxy.
            conn = (HttpURLConnection) new URL(mUrl).openConnection(java.net.Proxy.NO_PROXY);
            // Connecting and reading are each limited to 5 s, and either limit running out ends in
            // onTimeOut.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            mListener.onWebGet(out.toString("UTF-8"));
        } catch (SocketTimeoutException e) {
            mListener.onTimeOut();
        } catch (Exception e) {
            // Any other failure, including an HTTP error status that makes getInputStream throw,
            // goes to onError.
            mListener.onError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
