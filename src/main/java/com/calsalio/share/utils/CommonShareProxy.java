/*
 * Lets a host activity forward its lifecycle callbacks to the SDK objects held by the
 * CommonShareManager singleton. The host calls onCreate, onNewIntent and onActivityResult from its
 * own methods of the same names. Each callback looks up the manager again, and does nothing when
 * the manager or the SDK object it needs is missing.
 */
package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.share.manager.CommonShareManager;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * Passes an activity's results on to the share SDKs: Weibo's answer (new intent), QQ's and the
 * Weibo login's (activity result).
 */
public class CommonShareProxy {

    private final Activity mActivity;
    /**
     * Receives Weibo's parsed share result.
     */
    private final IWeiboHandler.Response mResponse;

    public CommonShareProxy(Activity activity, IWeiboHandler.Response response) {
        mActivity = activity;
        mResponse = response;
    }

    public void onCreate(Bundle savedInstanceState) {
        // an activity remade by the system may carry Weibo's answer
        if (savedInstanceState != null) {
            // Replays the intent that started the activity; on a first creation nothing is
            // forwarded.
            onNewIntent(mActivity.getIntent());
        }
    }

    public void onNewIntent(Intent intent) {
        CommonShareManager manager = CommonShareManager.getInstance();
        if (manager != null && manager.mWeibo != null) {
            manager.mWeibo.handleWeiboResponse(intent, mResponse);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonShareManager manager = CommonShareManager.getInstance();
        if (manager == null) {
            return;
        }
        // Every result goes to both the QQ object and the Weibo SSO handler when each is present,
        // with no filtering by request code here.
        if (manager.mTencent != null) {
            manager.mTencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        if (manager.getSsoHandler() != null) {
            manager.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
