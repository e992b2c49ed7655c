// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): authorize() asks the
// Weibo client for authorization with startActivityForResult; the client's answer comes back
// through the activity's onActivityResult, which hands it to authorizeCallBack, and that answers
// the app's WeiboAuthListener (RESULT_OK with the token extras -> onComplete, an "error" extra ->
// onWeiboException, otherwise onCancel). Without a Weibo client the listener gets an exception.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String WEIBO_SSO_ACTIVITY = "com.sina.weibo.SSOActivity";

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mAuthListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        mAuthListener = listener;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(WEIBO_PACKAGE, WEIBO_SSO_ACTIVITY));
        intent.putExtra("appKey", mAuthInfo.getAppKey());
        intent.putExtra("redirectUri", mAuthInfo.getRedirectUrl());
        intent.putExtra("scope", mAuthInfo.getScope());
        intent.putExtra("packagename", mAuthInfo.getPackageName());
        // Without a Weibo client, this stub only reports a WeiboException to the listener. The
        // Weibo SDK's authorize instead falls back to authorizing in a web page.
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            mAuthListener = null;
            listener.onWeiboException(new WeiboException("Weibo client not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mAuthListener == null) {
            return;
        }
        WeiboAuthListener listener = mAuthListener;
        mAuthListener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("error") != null) {
            listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
