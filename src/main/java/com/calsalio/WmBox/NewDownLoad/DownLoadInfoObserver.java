/*
 * Callbacks an observer implements for the loading state, a success, and allFinishState.
 */
package com.calsalio.WmBox.NewDownLoad;

/**
 * function: 下载进度状态观察者
 */
public interface DownLoadInfoObserver {
    /**
     * 加载中
     */
    public void stateLoading();

    /**
     * 下载成功
     */
    public void StateSuccess();

    public void allFinishState();
}
