/*
 * Polls download progress every 200 ms on a three-thread scheduled pool and passes each registered
 * download's state to its IFileDownCallBack. The constructor creates the pool and starts polling
 * at once. add and remove change a concurrent map of download id to callback, which the polling
 * task reads on every tick. shutdown stops the pool.
 */
package com.calsalio.common.business.network.file;

import android.app.DownloadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Deprecated
public class ExecuteDownExcutor {
    private ScheduledExecutorService mDownloadSES;
    /**
     * ConcurrentHashMap lets callers add or remove ids while the polling task is iterating over
     * the entries.
     */
    private Map<Long, IFileDownCallBack> map = new ConcurrentHashMap<>();

    public ExecuteDownExcutor(final FileDownManager fileDownManager) {
        if(mDownloadSES == null) {
            synchronized (ExecuteDownExcutor.class) {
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


    public void add(long downloadId, IFileDownCallBack callBack) {
        map.put(downloadId, callBack);
    }


    public void remove(long downloadId) {
        map.remove(downloadId);
    }


    /**
     * Runs with no initial delay and a 200 ms period. Each call adds another polling task to the
     * pool.
     */
    public void executeDownloadExcutor(final FileDownManager fileDownManager) {
        mDownloadSES.scheduleAtFixedRate(new Thread() {
            @Override
            public void run() {
                // 读取数据库，并读取每个下载的id进度，汇报给外边
                for(Map.Entry<Long, IFileDownCallBack> entry : map.entrySet()) {
                    // Index 2 holds a DownloadManager status code. Indexes 0 and 1 are passed on
                    // as the downloaded and total counts.
                    int[] array = fileDownManager.getBytesAndStatus(entry.getKey());

                    // Entries are never removed here, so a finished or failed id reports again on
                    // every tick until remove is called.
                    switch (array[2]) {
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            entry.getValue().onDownloading(array[0], array[1]);
                            break;

                        // 暂停按失败处理
                        case DownloadManager.STATUS_PAUSED:
                            entry.getValue().onDownError(FileDownManager.getReason(entry.getKey()));
                            break;

                        // Only array[1] is passed to onDownSuccess as the count.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            entry.getValue().onDownSuccess(array[1]);
                            break;

                        case DownloadManager.STATUS_FAILED:
                            entry.getValue().onDownError(FileDownManager.getReason(entry.getKey()));
                            break;

                        default:
                            break;
                    }
                }
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }

}
