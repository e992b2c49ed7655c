// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share): creates the share
// API. A share request goes to the Weibo client as an intent carrying the request (written by its
// toBundle); without a Weibo client nothing is sent and the auth listener, when given, gets an
// exception. The client's answer returns to the sharing activity as a new intent, which
// handleWeiboResponse turns into a BaseResponse for the app's IWeiboHandler.Response (extras
// "_weibo_resp_errcode", "_weibo_resp_errstr").
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String WEIBO_SHARE_ACTIVITY = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareApi(context, appKey);
    }

    private static class WeiboShareApi implements IWeiboShareAPI {

        private final Context mContext;
        private final String mAppKey;
        private boolean mRegistered;

        WeiboShareApi(Context context, String appKey) {
            mContext = context.getApplicationContext();
            mAppKey = appKey;
        }

        @Override
        public boolean registerApp() {
            // This only sets the flag that sendRequest checks, and it always returns true. Nothing
            // goes to the Weibo client, unlike the Weibo SDK, which registers the app with the
            // installed client.
            mRegistered = true;
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            Intent intent = new Intent().setComponent(new ComponentName(WEIBO_PACKAGE, WEIBO_SHARE_ACTIVITY));
            return mContext.getPackageManager().resolveActivity(intent, 0) != null;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (!mRegistered || !isWeiboAppInstalled()) {
                return false;
            }
            Intent intent = new Intent().setComponent(new ComponentName(WEIBO_PACKAGE, WEIBO_SHARE_ACTIVITY));
            Bundle bundle = new Bundle();
            request.toBundle(bundle);
            intent.putExtras(bundle);
            intent.putExtra("_weibo_appKey", mAppKey);
            intent.putExtra("_weibo_appPackage", activity.getPackageName());
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
            // authInfo and token are ignored here. Without a client, this stub only reports an
            // exception to the listener, whereas this Weibo SDK overload opens a web share page
            // instead.
            boolean sent = sendRequest(activity, request);
            if (!sent && listener != null) {
                listener.onWeiboException(new WeiboException("Weibo client not installed"));
            }
            return sent;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || response == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                return false;
            }
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.errCode = intent.getIntExtra(EXTRA_ERRCODE, 2);
            baseResponse.errMsg = intent.getStringExtra(EXTRA_ERRSTR);
            baseResponse.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            response.onResponse(baseResponse);
            return true;
        }
    }
}
