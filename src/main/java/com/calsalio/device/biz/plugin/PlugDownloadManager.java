/*
 * Starts plugin file downloads through FileDownManager and turns the handler messages it gets back
 * into progress and completion calls on a PluginStartListener. The public downloadFile overload
 * stores the listener before the download starts. mStableHandler routes each message to
 * mMessageListener.
 */
package com.calsalio.device.biz.plugin;

import android.app.DownloadManager;
import android.os.Message;

import com.calsalio.common.business.network.file.FileDownManager;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.device.model.DeviceModel;

public class PlugDownloadManager {
    private FileDownManager mFileDownloadManager;
    private PluginStartListener mPluginStartListener;
    private static PlugDownloadManager mPlugDownloadManager;

    private PlugDownloadManager() {

    }

    public static PlugDownloadManager getInstance() {
        // Each call builds a new instance and replaces the static field, so a listener set on an
        // earlier instance is not seen through later ones.
        mPlugDownloadManager = new PlugDownloadManager();
        mPlugDownloadManager.mFileDownloadManager = FileDownManager.getInstance();
        return mPlugDownloadManager;
    }

    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message message) {
            // Messages that arrive while no listener is set are dropped.
            if (mPluginStartListener == null) return;
            switch (message.what) {
                // 下载进度
                case DownloadManager.STATUS_RUNNING:
                    // For a running download, message.obj carries a long passed on as the start
                    // time, and arg1/arg2 carry the downloaded and total amounts used for the
                    // percentage.
                    long startTime = (long) message.obj;
                    mPluginStartListener.downloading(startTime, getCurPercent(message.arg1, message.arg2));
                    break;
                // 下载成功
                case DownloadManager.STATUS_SUCCESSFUL:
                    // On success only the long in message.obj is forwarded; no percentage is
                    // computed.
                    long endTime = (long) message.obj;
                    mPluginStartListener.downSuccess(endTime);
                    break;
                default:
                    break;
            }
        }
    };

    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);

    private void savePluginApkModel(DeviceModel deviceModel, PlugInfoModel plugInfo) {
        PlugApkModel plugApkModel = new PlugApkModel();
        plugApkModel.setDeviceTypeId(deviceModel.getDeviceTypeId());
        plugApkModel.setDeviceSubtypeId(deviceModel.getDeviceSubtypeId());
        plugApkModel.setAppExternalVersion(plugInfo.getAppExternalVersion());
        plugApkModel.setAppMainVersion(plugInfo.getAppMainVersion());
        plugApkModel.setPackageName(plugInfo.getPackageName());
        plugApkModel.setHasNew(0);
        plugApkModel.setIsForceUpdate(0);
        plugApkModel.setIsIgnore(0);
        PlugApkFactory.getInstance().setPlugApkModel(plugApkModel);
    }

    public long downloadFile(String linkUrl, String dirName, PluginStartListener pluginStartListener) {
        // The listener is stored before the download is started so that messages from it find a
        // receiver; the returned long is whatever FileDownManager.downloadFile returns.
        this.mPluginStartListener = pluginStartListener;
        return downloadFile(linkUrl, dirName);
    }

    /**
     * Download from http link buffer.
     *
     * @param linkUrl the link url
     */
    private long downloadFile(String linkUrl, String plugin_dir) {
        return mFileDownloadManager.downloadFile(linkUrl, plugin_dir, mStableHandler);
    }

    /**
     * 计算当前下载百分比
     *
     * @param curDown
     * @param total
     * @return
     */
    private int getCurPercent(int curDown, int total) {
        // Multiplies before dividing so that integer division keeps precision: 512 of 2048 gives
        // 51200 / 2048 = 25.
        return (curDown * 100) / total;
    }
}
