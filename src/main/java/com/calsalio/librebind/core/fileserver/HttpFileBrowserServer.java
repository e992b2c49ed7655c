/*
 * Serves local files over HTTP on top of NanoHTTPD: the request URI is opened as a file path and
 * streamed back with an audio/mpeg content type. One process-wide instance is created lazily by
 * getInstance, init starts listening and release stops it. An empty URI or a path that cannot be
 * opened gets a fixed plain text error response, not an HTTP error status.
 */
package com.calsalio.librebind.core.fileserver;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class HttpFileBrowserServer extends NanoHTTPD {

    /**
     * Shared by both getInstance overloads; whichever runs first fixes the port, and later calls
     * get the same object whatever they pass.
     */
    private static HttpFileBrowserServer instance = null;

    public static HttpFileBrowserServer getInstance() {
        if (instance == null) {
            synchronized (HttpFileBrowserServer.class) {
                if (instance == null) {
                    instance = new HttpFileBrowserServer();
                }
            }
        }
        return instance;
    }

    /**
     * The port argument only takes effect when no instance exists yet.
     */
    public static HttpFileBrowserServer getInstance(int post) {
        if (instance == null) {
            synchronized (HttpFileBrowserServer.class) {
                if (instance == null) {
                    instance = new HttpFileBrowserServer(post);
                }
            }
        }
        return instance;
    }

    /**
     * A failed start is only logged and stop is called, so the caller gets no exception and must
     * not assume the server is listening.
     */
    public void init() {
        try {
            this.start();
            System.out.println("server start sucess");
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("server start failed :" + e.getMessage());
            this.stop();
        }
    }

    public void release() {
        this.stop();
    }

    public HttpFileBrowserServer(int port) {
        super(port);
    }


    /**
     * Default port 8089, used by the no-argument getInstance.
     */
    public HttpFileBrowserServer() {
        super(8089);
    }

    @Override
    public Response serve(String uri, Method method, Map<String, String> header, Map<String, String> parameters, Map<String, String> files) {
        Response response;
        if (!TextUtils.isEmpty(uri)) {
            FileInputStream fis = null;
            try {
                // The URI string is opened as a file path exactly as received; the open stream is
                // handed to the response, which reads it when sending.
                fis = new FileInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return new Response("This is H&T remind:Access errors");
            }
            response = new Response(Status.OK, "audio/mpeg", fis);
        } else {
            response = new Response("This is H&T remind:Access errors");
        }
        return response;
    }


    public static void main(String[] args) {
        HttpFileBrowserServer.getInstance().init();
    }
}
