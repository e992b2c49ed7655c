/*
 * Gives image helpers for shares. getNetBitmap downloads a bitmap on its own worker thread and
 * reports the outcome on the main thread through ILoadNetImage. savePhoto writes a bitmap to a
 * JPEG file and returns its path. The single instance holds only a main-looper Handler, which is
 * how the worker thread hands its result back to the UI thread.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.share.listener.ILoadNetImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images for shares: loads one from the network, saves one to a file.
 */
public class ShareSDKUtils {

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static ShareSDKUtils sInstance;
    /**
     * Bound to the main looper, so every post from the download thread runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ShareSDKUtils() {
    }

    /**
     * Synchronized, so two threads calling at the same time still get the same instance.
     */
    public static synchronized ShareSDKUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareSDKUtils();
        }
        return sInstance;
    }

    /**
     * Loads the image at url off the main thread and answers on the main thread (the media object
     * passed on is null: the listener sets the image where it belongs).
     */
    public void getNetBitmap(final String url, final ILoadNetImage listener) {
        // Each call starts a new thread named share-image, so calls made at the same time download
        // in parallel and may answer in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    // decodeStream gives null for data that is not an image, which ends in
                    // loadImageFailure just as a network error does.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    bitmap = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is checked only here, after the download has already
                        // run.
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.loadImageSuccess(result, null);
                        } else {
                            listener.loadImageFailure();
                        }
                    }
                });
            }
        }, "share-image").start();
    }

    /**
     * Saves the bitmap as a JPEG in the folder dir and gives its path, or null when it cannot be
     * written.
     */
    public static String savePhoto(String dir, Bitmap bitmap) {
        File folder = new File(dir);
        // An existing folder is used as it is; if the folder cannot be created, the method returns
        // null before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // Named share_ plus the current millisecond count, so two saves into the same folder in
        // the same millisecond target the same file.
        File file = new File(folder, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality of 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    // A failure to close is ignored, and the path already chosen is still
                    // returned.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
