/*
 * Polls download progress every 200 ms on a three-thread scheduled pool and posts each registered
 * download's state as a Message to its Handler. The Handler then processes it on its own looper
 * thread. add and remove change a concurrent map of download id to Handler, and the constructor
 * starts polling at once. Every message carries the download id in obj and a DownloadManager
 * status in what. Only RUNNING, SUCCESSFUL and FAILED are ever posted, and an id is dropped from
 * the map after its first final message.
 */
package com.calsalio.common.business.network.file;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import com.calsalio.common.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecuteDownHandler {
    private ScheduledExecutorService mDownloadSES;
    /**
     * ConcurrentHashMap allows removal inside the polling loop and changes from other threads
     * during iteration, without ConcurrentModificationException.
     */
    private Map<Long, Handler> map = new ConcurrentHashMap<>();

    public ExecuteDownHandler(final FileDownManager fileDownManager) {
        if(mDownloadSES == null) {
            synchronized (ExecuteDownHandler.class) {
                if(mDownloadSES == null) {
                    mDownloadSES = Executors.newScheduledThreadPool(3);
                    executeDownloadExcutor(fileDownManager);
                }
            }
        }
    }


    public void shutdown() {
        mDownloadSES.shutdown();
    }


    public void add(long downloadId, Handler handler) {
        map.put(downloadId, handler);
        LogUtils.d(""+downloadId+"!!!!!!!!!!!!!!! add  handler     " + handler.toString());
    }


    public void remove(long downloadId) {
        map.remove(downloadId);
        LogUtils.d("!!!!!!!!!!!!!!! remove  downloadId     " + downloadId);
    }


    public void executeDownloadExcutor(final FileDownManager fileDownManager) {
        // The anonymous Thread is never started. The pool only calls its run method, once every
        // 200 ms.
        mDownloadSES.scheduleAtFixedRate(new Thread() {
            @Override
            public void run() {
                // 读取数据库，并读取每个下载的id进度，汇报给外边
                for(Map.Entry<Long, Handler> entry : map.entrySet()) {
                    // Index 2 is the status, and indexes 0 and 1 are byte counts.
                    int[] array = fileDownManager.getBytesAndStatus(entry.getKey());

                    // Each message is taken from the Message pool. In the default case it is left
                    // unsent.
                    Message msg = Message.obtain();
                    switch (array[2]) {
                        // PENDING is posted with what = STATUS_RUNNING, so handlers see queued and
                        // active downloads the same way, with arg1 and arg2 set to array[0] and
                        // array[1].
                        case DownloadManager.STATUS_PENDING:
                            msg.what = DownloadManager.STATUS_RUNNING;
                            msg.arg1 = array[0];
                            msg.arg2 = array[1];
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            msg.what = DownloadManager.STATUS_RUNNING;
                            msg.arg1 = array[0];
                            msg.arg2 = array[1];
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            break;

                        // 暂停按失败处理
                        case DownloadManager.STATUS_PAUSED:
                            // A pause is posted as STATUS_FAILED with the reason code in arg1 and
                            // arg2 left unset.
                            msg.what = DownloadManager.STATUS_FAILED;
                            msg.arg1 = FileDownManager.getReason(entry.getKey());
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            // Removing the id ends reporting for it. A paused download that
                            // resumes later is no longer polled unless add is called again.
                            map.remove(entry.getKey());
                            break;

                        case DownloadManager.STATUS_SUCCESSFUL:
                            msg.what = DownloadManager.STATUS_SUCCESSFUL;
                            // On success only array[0] is sent, in arg1.
                            msg.arg1 = array[0];
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            map.remove(entry.getKey());
                            break;

                        case DownloadManager.STATUS_FAILED:
                            msg.what = DownloadManager.STATUS_FAILED;
                            msg.arg1 = FileDownManager.getReason(entry.getKey());
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            map.remove(entry.getKey());
                            break;

                        default:
                            break;
                    }
                }
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }

}
