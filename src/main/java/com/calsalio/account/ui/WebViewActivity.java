/*
 * Shows a single web page under a top bar. Callers start it through one of the static helpers,
 * which put the page title and URL into the launching Intent as the "title" and "url" extras.
 * onCreate binds the views, then initParams builds the WebView through WebViewManager, adds it to
 * the container, rewrites the URL through CircleWebViewClient and loads it. The top-bar title
 * starts as the Intent's title and is replaced whenever the page reports its own. Back presses
 * walk the WebView history before closing, and every close reports RESULT_OK to a caller that used
 * the for-result helper.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.account.manager.CircleWebViewClient;
import com.calsalio.account.manager.WebViewManager;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.resource.widget.CommonTopBar;

/**
 *
 * Description : 可以用于剥离的webview
 *
 *
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private Intent mIntent;

    private String mTitle;
    private String mLinkUrl;

    //topbar
    CommonTopBar mCommonTopBar;

    //返回按钮
    View             mBack;
    //webview容器布局
    FrameLayout      mLayoutWebview;
    //加载进度条
    ProgressBar      mProgressBar;
    //webview
    private WebView mWebView;
    //webviewclient
    private CircleWebViewClient mWebViewClient;
    //webviewmanger,主要用于初始化webview并进行相关配置
    private WebViewManager mWebViewManager;

    public static final String QUESTIONS = "http://cms.app.example/mobile/app/faq/questions.html";
    public static final String ABOUT_CLIFE = "http://cms.app.example/home-online/app/about.html?from=singlemessage&isappinstalled=1";

    public static final int FQA = 1;
    public static final int ABOUT = 2;

    /**
     * 跳转WebView界面
     */
    public static void startWebViewActivity(Context ctx, String title, String linkUrl) {
        Intent toWebView = new Intent(ctx, WebViewActivity.class);
        toWebView.putExtra("title", title);
        toWebView.putExtra("url", linkUrl);
        ctx.startActivity(toWebView);
    }

    /**
     * The int argument is a string resource id that is resolved here into the title text, so an
     * int that is not a string resource makes getString throw Resources.NotFoundException.
     */
    public static void startWebViewActivity(Context ctx, int type, String url) {
        Intent toWebView = new Intent(ctx, WebViewActivity.class);
        toWebView.putExtra("title", ctx.getResources().getString(type));
        toWebView.putExtra("url", url);
        ctx.startActivity(toWebView);
    }

    /**
     * Uses request code 1, so the caller's onActivityResult sees requestCode 1. Because finish
     * always sets RESULT_OK, the resultCode is RESULT_OK however the page was left.
     */
    public static void startWebViewActivityForResult(Activity aty, String titleStr, String url){
        Intent it = new Intent(aty, WebViewActivity.class);
        it.putExtra("title", titleStr);
        it.putExtra("url", url);
        aty.startActivityForResult(it, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mBack = findViewById(R.id.left_click);
        mLayoutWebview = (FrameLayout) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);

        mCommonTopBar.setUpNavigateMode();

        initParams();

    }

    @Override
    public void finish() {
        // Set on every exit path, including back presses that fall through goBack, so a caller
        // waiting for a result gets RESULT_OK whenever finish runs.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * initWebview must run first: mWebView and mWebViewManager are created there and used by every
     * step that follows.
     */
    public void initParams() {
        mIntent = getIntent();
        initWebview();

        mWebViewClient = new CircleWebViewClient(WebViewActivity.this);

        mWebView.requestFocus();
        mWebView.setWebViewClient(mWebViewClient);
        mWebViewManager.registTitleListener(new WebViewManager.OnReceivedTitleListener() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page with a null or empty title falls back to the fixed "C-Life" text instead
                // of blanking the bar.
                if(TextUtils.isEmpty(title)) {
                    mTitle = "C-Life";
                }else{
                    mTitle = title;
                }

                if(mCommonTopBar != null) {
                    mCommonTopBar.setTitle(mTitle);
                }
            }
        });

        if(mIntent != null){
            mTitle = mIntent.getStringExtra("title");
            mLinkUrl = mIntent.getStringExtra("url");

            mCommonTopBar.setTitle(mTitle);

            // The raw Intent URL is not loaded directly; CircleWebViewClient rewrites it first,
            // and the rewritten form is what WebViewManager loads.
            String newUrl = mWebViewClient.createCLifeUrl(mLinkUrl);
            mWebViewManager.loadUrl(newUrl);

        }
    }

    private void initWebview() {
        mWebViewManager = new WebViewManager();
        // getInstance can return null, and in that case nothing is added to the container.
        mWebView = mWebViewManager.getInstance(mContext, mProgressBar);
        if(mWebView != null){
            mLayoutWebview.addView(mWebView);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * webview返回处理
     */
    private void goBack(){
        // Back steps through the pages visited inside the WebView; the activity closes only when
        // there is no earlier page.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            finish();
        }
    }
}
