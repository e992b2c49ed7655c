// Stand-in for the QQ SDK's Tencent (com.tencent.tauth). A share goes to the QQ client
// (package com.tencent.mobileqq) with startActivityForResult; the client's answer comes back
// through the activity's onActivityResult, which hands it to onActivityResultData, and that
// answers the listener (RESULT_OK -> onComplete with the "response" extra, an "error" extra ->
// onError, otherwise onCancel). Without a QQ client the listener gets onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_SHARE_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";

    private final String mAppId;
    private IUiListener mPendingListener;
    private int mPendingRequest;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return mAppId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != mPendingRequest || mPendingListener == null) {
            return false;
        }
        IUiListener target = listener != null ? listener : mPendingListener;
        mPendingListener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("error") != null) {
            target.onError(new UiError(data.getIntExtra("errorCode", -1), data.getStringExtra("error"), null));
        } else if (resultCode == Activity.RESULT_OK) {
            target.onComplete(data == null ? null : data.getStringExtra("response"));
        } else {
            target.onCancel();
        }
        return true;
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        Intent intent = new Intent().setComponent(new ComponentName(QQ_PACKAGE, QQ_SHARE_ACTIVITY));
        intent.putExtras(params);
        intent.putExtra("appId", mAppId);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new UiError(-1, "QQ client not installed", null));
            return;
        }
        mPendingListener = listener;
        mPendingRequest = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }
}
