/*
 * Keeps one WebView per manager instance, built on the first getInstance call. That view is set up
 * with JavaScript, DOM and database storage, a cache-first load mode and an app cache directory.
 * The inner chrome client shows page progress on the progress bar captured at creation and
 * forwards page titles to a registered listener. The view client only lets pages on
 * ComUrls.SERVER_HOST load inside the view. loadUrl and webViewGoBack rely on getInstance having
 * run first.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.common.constant.ComUrls;

/**
 * @desc WebView缓存类
 */
public class WebViewManager {
    private ProgressBar mProgressBar;
    private OnReceivedTitleListener mTitleListener;
    private WebView webView;

    /**
     * Builds the WebView only on the first call; later calls return it and ignore both arguments,
     * so the progress bar stays the first one passed.
     */
    public WebView getInstance(Context context, ProgressBar progressBar) {
        if (null == webView) {
            synchronized (WebViewManager.class) {
                if (null == webView) {
                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());//设置网页在本WebView加载内容
                    webView.setWebChromeClient(new WebChromeClient());

                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET); //滚动条风格
                    // 进行WebView设置
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // Cached pages are used whenever available, even if expired, and the network
                    // only on a cache miss.
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存
                    // 开启DOM storage功能
                    settings.setDomStorageEnabled(true);
                    // 开启database storage API功能
                    settings.setDatabaseEnabled(true);

                    // 开启application Cache功能
                    String cacheDirPath = context.getFilesDir().getAbsolutePath() + "c_life_webview_cache";
                    // App cache files go under the files directory path with the given name
                    // appended.
                    settings.setAppCachePath(cacheDirPath);
                    settings.setAppCacheEnabled(true);

                    mProgressBar = progressBar;
                }
            }
        }
        return webView;
    }


    public void loadUrl(String url) {
        // Requires getInstance to have run first, since webView is only created there.
        webView.loadUrl(url);
    }

    /**
     * Steps back through page history; with none left it finishes the activity and applies the
     * enter and exit transition animations.
     */
    public void webViewGoBack(Activity mContext, int enter, int exit) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            mContext.finish();
            mContext.overridePendingTransition(enter, exit);
        }
    }


    /**
     * Only one listener is held; a new registration replaces the previous one, and null turns
     * forwarding off.
     */
    public void registTitleListener(OnReceivedTitleListener titleListener) {
        mTitleListener = titleListener;
    }

     /**
      * Inner class so it can reach this manager's progress bar and title listener.
      */
     public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; for any other value, e.g. 40, the bar is shown again if it was
            // hidden and set to 40.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完毕进度条消失
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);//设置进度值
                mProgressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (null != mTitleListener) {
                mTitleListener.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }


  public static class HetWebViewClient extends WebViewClient {
        // 设置请求拦截
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating by itself: a URL on SERVER_HOST is
            // loaded explicitly, while any other host, or a URL with no host, is not loaded at
            // all.
            if (ComUrls.SERVER_HOST.equals(Uri.parse(url).getHost())) {
                // 只在本WebView中加载本服务器的页面
                view.loadUrl(url);
            }
            return true;
        }

        // 网页开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // 网页加载结束
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * 调用HetWebViewClient#onReceivedError， 显示系统的WebView无法加载网页时显示的“无网络连接界面”。
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public interface OnReceivedTitleListener {
        void onReceivedTitle(WebView view, String title);
    }
}
