/*
 * Asks the server whether a newer H5 config package exists for a device. When the check succeeds,
 * it offers the user a dialog whose confirm button opens H5DownloadActivity for that device. The
 * local version comes from H5DownManager by product id and is sent with the device id. The
 * callback and title given to the constructor are passed unchanged to the download screen.
 */
package com.calsalio.device.biz.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.download.H5DownloadActivity;

public class BaseH5DownProxy {
    Context mContext;
    DeviceModel deviceModel;
    ICallback<String> callback;
    String mTitle;

    public BaseH5DownProxy(Context mContext, DeviceModel deviceModel, ICallback<String> callback, String title) {
        this.mContext = mContext;
        this.deviceModel = deviceModel;
        this.callback = callback;
        this.mTitle = title;
    }

    public void checkH5Down() {
        H5DownManager.getLatestH5VersionServer(new ICallback<AppVersionModel2>() {

            // Every successful response shows the prompt, and the returned AppVersionModel2 is not
            // read here. Whether an update is offered therefore depends only on
            // getLatestH5VersionServer calling onSuccess.
            @Override
            public void onSuccess(AppVersionModel2 response, int type) {

                //配置页升级提示用户
                showNewVersionDialog("亲，检测到本设备有新的配置文件");


            }


            @Override
            public void onFailure(int errorCode, String message, int type) {
                //保持无事发生即可
            }
        }, deviceModel.getDeviceId(), H5DownManager.getPluginH5CurrentVer(deviceModel.getProductId()));


    }

    /**
     * mContext must be able to host a dialog, since show is called directly. Choosing the negative
     * button closes the dialog without starting a download.
     */
    private void showNewVersionDialog(String message) {

        CommPrompDialog.Builder mCommonBuilder = new CommPrompDialog.Builder(mContext);

        mCommonBuilder.setMessage(message);
        mCommonBuilder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        mCommonBuilder.setPositiveButton("去更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                H5DownloadActivity.startH5DownloadActivity(mContext,callback,deviceModel,mTitle);
            }

        });

        CommPrompDialog mPromptDialog = mCommonBuilder.create();
        mPromptDialog.show();
    }
}
