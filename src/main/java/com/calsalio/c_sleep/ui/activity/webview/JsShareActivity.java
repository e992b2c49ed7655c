/*
 * Shows a web page in a WebView and exposes this activity to the page's script as "het". The
 * script can call share, complete and setTitle on it. When the page calls share with JSON, the
 * payload is parsed into ShareDataModel and a share dialog is opened on the UI thread. When the
 * user picks a platform in that dialog, the listener builds a webpage share from the stored
 * payload. On success the page is told through window.shareStatus(1). complete decides what back
 * does: it steps through web history until the page reports it is filled, and after that back
 * opens the main activity and closes this one.
 */
package com.calsalio.c_sleep.ui.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calsalio.c_sleep.Installation;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.widget.MyCommonShareDialog;
import com.calsalio.c_sleep.utils.WebViewClient;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareManager;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.model.CommonShareWebpage;
import com.sina.weibo.sdk.api.share.BaseResponse;

public class JsShareActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Set only by the page through complete. When true, back leaves the page even if there is web
     * history.
     */
    private boolean mIsFill = false;
    private CommonShareManager mCommonShareManager;
    private ShareDataModel mShareDataModel;
    private MyCommonShareDialog mShareDialog;
    /**
     * 启动到详情页面
     *
     * @param context
     */
    public static void startJsWebActivity(Context context, String title, String linkUrl) {
        Intent targetIntent = new Intent(context, JsShareActivity.class);
        targetIntent.putExtra("title", title);
        targetIntent.putExtra("url", linkUrl);
        context.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_web);
    }

    @Override
    protected void attachWidget() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);
        // Registers the share platforms that mCommonShareManager uses later in onStartShare.
        mCommonShareManager = new CommonShareManager.Builder(this).registerAll("YOUR_WX_APP_ID",
                "YOUR_QQ_APP_ID", "YOUR_SINA_APP_ID", "http://www.sleepnest.example/").create();

    }

    @Override
    protected void initWidgetEvent() {
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String linkUrl = intent.getStringExtra("url");
        if (linkUrl == null) finish();
        String title = intent.getStringExtra("title");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));
        mCustomTitle.setTilte(title + "");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes the page come from the network on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient(JsShareActivity.this));
        mWebView.setWebChromeClient(new WebChromeClient());
        // The installation id is sent as the phoneIndex query parameter, so a url "u" is loaded as
        // "u?phoneIndex=<id>".
        mWebView.loadUrl(linkUrl + "?phoneIndex=" + Installation.id(this));
        // Only methods marked @JavascriptInterface are callable from the page through this name.
        mWebView.addJavascriptInterface(this, "het");
    }

    /**
     * 接收微博回调
     *
     * @param baseResponse
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {

        // Weibo share responses are forwarded to the dialog's static handler.
        MyCommonShareDialog.sinaOnResp(baseResponse);
    }
    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String shareJson) {
        // Bridge calls arrive off the UI thread, so the dialog is built in runOnUiThread. The
        // payload is stored first because onStartShare reads it later. A new dialog is created on
        // every call.
        mShareDataModel = GsonUtil.getGsonInstance().fromJson(shareJson, ShareDataModel.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDialog = new MyCommonShareDialog(JsShareActivity.this, iCommonShareLinstener);
                mShareDialog.showSina();
                if (!mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }
        });

    }
    /**
     * 完成当前页面
     */
    @JavascriptInterface
    public void complete(boolean isFill) {
        // Called from page script. A true value changes onBackPressed to leave instead of going
        // back in history.
        mIsFill = isFill;
    }

    /**
     * 设置页面标题
     *
     * @param title
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        // A null title is ignored. The title view is changed on the UI thread because bridge calls
        // arrive on another thread.
        if (title != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCustomTitle.setTilte(title);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack() && !mIsFill) {
            mWebView.goBack();
        } else {
            MainActivity.startMainActivity(this);
            finish();
        }
    }

    private class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden. Any lower value shows it again and updates the progress,
            // so a new navigation brings the bar back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress(newProgress);
                mProgressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 开放平台回调接口
     */
    private ICommonShareListener iCommonShareLinstener = new ICommonShareListener() {
        @Override
        public void onStartShare(CommonSharePlatform shareMedia) {
            // If the page has not sent a payload yet, picking a platform does nothing. The payload
            // title becomes the description, its url fills both the target and webpage url, and
            // smallPic is the image url; no bitmap is passed.
            if (mShareDataModel != null) {
                CommonShareWebpage commonShareMusic = new CommonShareWebpage();
                commonShareMusic.setUiListener(iCommonShareLinstener);
                commonShareMusic.setTitle("SleepNest睡眠");
                commonShareMusic.setDescription(mShareDataModel.title);
                commonShareMusic.setAppName("SleepNest睡眠");
                commonShareMusic.setTargetUrl(mShareDataModel.url);
                commonShareMusic.setWebpageUrl(mShareDataModel.url);
                commonShareMusic.setImgUrl(mShareDataModel.smallPic);
                commonShareMusic.setBm(null);
                commonShareMusic.setSharePlatform(shareMedia);
                mCommonShareManager.shareWebpage(commonShareMusic);
            }
        }

        @Override
        public void onShareSuccess(CommonSharePlatform shareMedia, String code) {
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }

            // Only success is reported back to the page, by calling its global shareStatus with 1.
            // Failure shows a toast, and cancel only closes the dialog.
            mWebView.loadUrl("javascript:window.shareStatus(1)");
        }

        @Override
        public void onShareFialure(CommonSharePlatform shareMedia, String code) {

            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }

            PromptUtil.showShortToast(JsShareActivity.this, "分享失败");
        }

        @Override
        public void onShareCancel(CommonSharePlatform shareMedia, String code) {

            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        }
    };

    /**
     * Gson fills these fields by their names from the share JSON keys activityId, smallPic, title
     * and url. activityId is not read here.
     */
    private class ShareDataModel {
        String activityId;
        String smallPic;
        String title;
        String url;

    }
}
