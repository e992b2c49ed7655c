/*
 * Keeps every link inside the same WebView. It can also add the app id to a page url and, while a
 * user is logged in, the current access token.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;

/**
 * 应用内网页的WebViewClient：网页在本WebView中打开，地址带上appId和登录用户的accessToken
 */
public class CircleWebViewClient extends WebViewClient {

    public CircleWebViewClient(Activity activity) {
    }

    /**
     * A null or empty url comes back unchanged. Otherwise, for example, page?x=1 becomes
     * page?x=1&appId=..&accessToken=.. when both values are present.
     */
    public String createCLifeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(AppContext.getAppId())) {
            builder.appendQueryParameter("appId", AppContext.getAppId());
        }
        if (LoginManager.isLogin()) {
            builder.appendQueryParameter("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        }
        return builder.build().toString();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
