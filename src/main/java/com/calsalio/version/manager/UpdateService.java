/*
 * Runs at most one download at a time on a background thread and streams the response to the
 * target file in 8 KB chunks. Each step is reported on the default EventBus, so any subscriber can
 * follow progress without binding to the service. The download thread calls stopSelf when it
 * finishes, whether the download succeeded or failed.
 */
package com.calsalio.version.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;

/**
 * Downloads the new app version (extra "downUrl") into the file named by extra "fileName",
 * posting an ApkUpdateEvent with the progress as it goes, then one with downloadSuccess or with the
 * error. A finished download is remembered under "downloadOver", its file under "apkUri".
 */
public class UpdateService extends Service {

    private Thread mDownload;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a request that arrives while a download is still running, is dropped
        // even if it names a different URL or file.
        if (intent == null || (mDownload != null && mDownload.isAlive())) {
            return START_NOT_STICKY;
        }
        final String downUrl = intent.getStringExtra("downUrl");
        final String fileName = intent.getStringExtra("fileName");
        mDownload = new Thread(new Runnable() {
            @Override
            public void run() {
                download(downUrl, fileName);
                stopSelf();
            }
        }, "apk-download");
        mDownload.start();
        return START_NOT_STICKY;
    }

    private void download(String downUrl, String fileName) {
        // Cleared before anything is fetched, so a download that fails or stops midway never
        // leaves the flag true for a partial file.
        SharePreferencesUtil.putBoolean(this, "downloadOver", false);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downUrl).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpException(conn.getResponseCode(), conn.getResponseMessage());
            }
            // This is -1 when the server sends no length; the progress events below then report a
            // total equal to the bytes done, e.g. 16384 of 16384.
            int total = conn.getContentLength();
            post(0, total, false, null, null);
            File file = new File(fileName);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    post(done, total > 0 ? total : done, false, null, null);
                }
            } finally {
                out.close();
                in.close();
            }
            SharePreferencesUtil.putString(this, "apkUri", fileName);
            SharePreferencesUtil.putBoolean(this, "downloadOver", true);
            // The final event carries the header length, so with no length header it reads -1 of
            // -1 even on success.
            post(total, total, true, null, "ok");
        } catch (HttpException e) {
            post(-1, -1, false, e, e.getMessage());
        } catch (IOException e) {
            // I/O failures are wrapped so subscribers only ever receive an HttpException on the
            // error event; both error paths post -1 for progress and total.
            post(-1, -1, false, new HttpException(e), e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(int progress, int total, boolean success, HttpException error, String msg) {
        ApkUpdateEvent event = new ApkUpdateEvent();
        event.progress = progress;
        event.total = total;
        event.downloadSuccess = success;
        event.httpException = error;
        event.msg = msg;
        EventBus.getDefault().post(event);
    }
}
