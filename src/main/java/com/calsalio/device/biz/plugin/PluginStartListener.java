/*
 * Reports download progress as a start time and a percent, then success with an end time.
 */
package com.calsalio.device.biz.plugin;

/**
 * 插件下载进度
 */
public interface PluginStartListener {
    void downloading(long startTime, int percent);

    void downSuccess(long endTime);
}
