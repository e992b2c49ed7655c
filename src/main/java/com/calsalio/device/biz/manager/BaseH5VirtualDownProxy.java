/*
 * Checks the H5 config of a virtual device identified by virtualAppSign. When the check reports
 * type 0, it starts H5DownloadVirtualActivity, either at once if forceUpdateFlag was set or after
 * the user confirms in a dialog. The callback, title and appSign are only forwarded to that
 * activity, and a failed check is ignored.
 */
package com.calsalio.device.biz.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.ui.download.H5DownloadVirtualActivity;

/**
 * 虚拟设备
 */

public class BaseH5VirtualDownProxy {
    Context mContext;
    String virtualAppSign;
    ICallback<String> callback;
    String mTitle;
    String appSign;
    boolean forceUpdateFlag=false;

    public BaseH5VirtualDownProxy(Context mContext, ICallback<String> callback, String virtualAppSign, String title,String appSign, boolean forceUpdateFlag) {
        this.mContext = mContext;
        this.virtualAppSign = virtualAppSign;
        this.callback = callback;
        this.mTitle = title;
        this.appSign = appSign;
        this.forceUpdateFlag = forceUpdateFlag;
    }

    public void checkH5Down() {
        H5DownManager.checkVirtualH5Version(new ICallback<String>() {
            @Override
            public void onSuccess(String config, int type) {
                //需要升级 更新配置
                if (type == 0) {
                    // Only a result type of 0 leads to an update; other types and the config
                    // string are not used. With forceUpdateFlag set, the prompt is skipped and the
                    // download screen opens at once.
                    if (forceUpdateFlag){
                        H5DownloadVirtualActivity.startH5DownloadVirtualActivity(mContext, callback, virtualAppSign, mTitle, appSign);
                    } else {
                        showNewVersionDialog("亲，检测到本设备有新的配置文件");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, int type) {

            }
        }, virtualAppSign);
    }

    /**
     * Same prompt and button labels as BaseH5DownProxy, but confirming opens the virtual-device
     * download screen with virtualAppSign and appSign.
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
                H5DownloadVirtualActivity.startH5DownloadVirtualActivity(mContext, callback, virtualAppSign, mTitle, appSign);
            }
        });

        CommPrompDialog mPromptDialog = mCommonBuilder.create();
        mPromptDialog.show();
    }
}
