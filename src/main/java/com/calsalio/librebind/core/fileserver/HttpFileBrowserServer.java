/*
 * Streams device files over HTTP as audio/mpeg, treating each request URI as a filesystem path.
 * One shared instance is created lazily by either getInstance overload; init starts listening and
 * release stops it. The path is resolved canonically and must lie under shared external storage or
 * the app's external files directory, otherwise a plain text error is returned.
 */
package com.calsalio.librebind.core.fileserver;

import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class HttpFileBrowserServer extends NanoHTTPD {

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
     * The port only matters on the first call; once an instance exists it is returned unchanged,
     * whatever port is passed.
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
     * If start throws, the error is printed and stop is called; nothing is rethrown to the caller.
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


    public HttpFileBrowserServer() {
        super(8089);
    }

    @Override
    public Response serve(String uri, Method method, Map<String, String> header, Map<String, String> parameters, Map<String, String> files) {
        Response response;
        if (!TextUtils.isEmpty(uri)) {
            FileInputStream fis = null;
            try {
                // Only the phone's music on the shared storage and the app's downloaded tracks are
                // served.
                File file = new File(uri).getCanonicalFile();
                // Canonicalizing first resolves ".." segments and symlinks, so a URI like
                // root/../x is checked as the real location x.
                if (!isInside(file, Environment.getExternalStorageDirectory())
                        && !isInside(file, AppDelegate.getAppContext().getExternalFilesDir(null))) {
                    return new Response("This is H&T remind:Access errors");
                }
                fis = new FileInputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
                return new Response("This is H&T remind:Access errors");
            }
            response = new Response(Status.OK, "audio/mpeg", fis);
        } else {
            response = new Response("This is H&T remind:Access errors");
        }
        return response;
    }

    private static boolean isInside(File file, File dir) throws IOException {
        // The added separator stops a sibling such as /storage/emulated/0x matching root
        // /storage/emulated/0 and excludes the root itself; a null root matches nothing.
        return dir != null && file.getPath().startsWith(dir.getCanonicalPath() + File.separator);
    }


    public static void main(String[] args) {
        HttpFileBrowserServer.getInstance().init();
    }
}
