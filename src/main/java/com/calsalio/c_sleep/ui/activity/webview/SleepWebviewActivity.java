/*
 * Shows a web page inside an activity whose title and URL arrive as Intent extras from the static
 * starter. The page title is set on the custom title bar. A share button shares the original link.
 * The WebView is built through WebViewManager, placed into a FrameLayout and loaded with a URL
 * rewritten by createCLifeUrl. Lifecycle pause and resume are forwarded to the WebView, and back
 * steps through web history before closing.
 */
package com.calsalio.c_sleep.ui.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.account.manager.WebViewManager;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.utils.WebViewClient;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.csleepbase.ui.base.BaseActivity;

public class SleepWebviewActivity extends BaseActivity implements View.OnClickListener {

    FrameLayout mLayoutWebview;
    ProgressBar mProgressBar;

    private WebView mWebView;
    private String mTitle;
    private String mLinkUrl;
    private WebViewClient mWebViewClient;
    private WebViewManager mWebViewManager;

    /**
     * The extra keys "title" and "url" must match the keys read back in initData.
     */
    public static void startWebViewActivity(Context context, String title, String linkUrl) {
        Intent targetIntent = new Intent(context, SleepWebviewActivity.class);
        targetIntent.putExtra("title", title);
        targetIntent.putExtra("url", linkUrl);
        context.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_webview);
    }

    @Override
    protected void attachWidget() {
        mLayoutWebview = (FrameLayout) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));
        // One ShareManager is created on the first tap and reused, sharing the original link
        // rather than the rewritten one.
        mCustomTitle.setRightImage(R.drawable.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (shareManager == null) {
                    shareManager = new ShareManager(SleepWebviewActivity.this);
                }
                shareManager.shareWebPager(mTitle, mLinkUrl);
            }
        });

        initWebview(); //它要替代mWebView的初始化

        mWebView.requestFocus();
        mWebViewClient = new WebViewClient(this);
        mWebView.setWebViewClient(mWebViewClient);
        // The no-cache mode makes each load fetch the page from the network instead of the local
        // cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mLinkUrl = intent.getStringExtra("url");
            mCustomTitle.setTilte(mTitle);
            // Only the rewritten URL is loaded, while mLinkUrl keeps the original for sharing.
            String newUrl = mWebViewClient.createCLifeUrl(mLinkUrl);
            mWebViewManager.loadUrl(newUrl);
        }

    }

    /**
     * Relies on mProgressBar and mLayoutWebview already being found by attachWidget, and adds the
     * WebView to the layout only when the manager returned one.
     */
    private void initWebview() {
        mWebViewManager = new WebViewManager();
        mWebView = mWebViewManager.getInstance(this, mProgressBar);

        if (mWebView != null) {
            mLayoutWebview.addView(mWebView); // 添加到布局中
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Back walks the WebView's history first and closes the activity only when there is no earlier
     * page.
     */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();

        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every close, including one from back, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }
}
