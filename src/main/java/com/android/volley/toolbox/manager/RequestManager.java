/*
 * Builds and holds one process-wide Volley RequestQueue, which callers such as MutiBaseApi fetch
 * through getRequestQueue. init stops any earlier queue, then starts a fresh one over HurlStack
 * with no cache. init must run before any call to getRequestQueue, which otherwise throws.
 */
package com.android.volley.toolbox.manager;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the app's one Volley request queue, made by init with the given number of network
 * threads; requests without their own User-Agent header get the one given to init.
 */
public class RequestManager {
    private static RequestQueue sRequestQueue;
    private static String sUserAgent;

    public static synchronized void init(Context context, String userAgent, int threadPoolSize) {
        // Stopping the old queue first ends its dispatcher threads before the new queue replaces
        // it.
        if (sRequestQueue != null) {
            sRequestQueue.stop();
        }
        sUserAgent = userAgent;
        HurlStack stack = new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                // The agent is read from the static field on every new connection, so a later init
                // also changes it for connections made after it; null or empty sets no header
                // here.
                if (sUserAgent != null && sUserAgent.length() > 0) {
                    connection.setRequestProperty("User-Agent", sUserAgent);
                }
                return connection;
            }
        };
        Network network = new BasicNetwork(stack);
        // A size of zero or less falls back to 4 network threads, e.g. init(context, userAgent, 0)
        // starts 4.
        sRequestQueue = new RequestQueue(new NoCache(), network, threadPoolSize > 0 ? threadPoolSize : 4);
        sRequestQueue.start();
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            throw new IllegalStateException("RequestManager.init has not been called");
        }
        return sRequestQueue;
    }
}
