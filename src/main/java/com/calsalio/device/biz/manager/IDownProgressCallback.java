package com.calsalio.device.biz.manager;

import com.calsalio.common.callback.ICallback;

/**
 * 下载进度回调
 */
public interface IDownProgressCallback<T> extends ICallback<T> {
    void onStart();

    /**
     * @param progress 0-100
     */
    void onProgress(int progress);
}
