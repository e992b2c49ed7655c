/*
 * Help screen that shows a web page of binding instructions. initView sets the title and calls
 * initWebView, which configures the WebView and requests the param value from ApiBind right away.
 * A result with code 0 and a non-empty value becomes the host of the bindHelp.html page, which is
 * then loaded; a failed request shows its message as a tip. Unlike the Wi-Fi input screen, no
 * device query string is added and zoom is enabled.
 */
package com.calsalio.bind.ui.ui;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.step.step2.bean.ParamValueBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class DeviceReadmeActivity extends BaseBindActivity {

    private WebView webview;
    private WebSettings webSetting;


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_readme;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_readme));
        initWebView();

    }


    private void initWebView() {
        webview = (WebView) findViewById(R.id.bind_readme);
        webview.setWebChromeClient(new HetChromeClient());
        webview.setWebViewClient(new HetWebClient());
        webSetting = webview.getSettings();
        webSetting.setDefaultTextEncodingName("GBK");
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);//启用WebView的缓存机制
        webSetting.setDomStorageEnabled(true);

        // The request starts only after webview is assigned above, since the success callback
        // loads the page into it.
        ApiBind.getInstance().getParamValue().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // A non-zero code or an empty value leaves the page blank and shows no tip.
                ApiResult<ParamValueBean> apiResult = (ApiResult<ParamValueBean>) o;
                if (apiResult != null && apiResult.getCode() == 0) {
                    ParamValueBean paramValueBean = apiResult.getData();
                    if (paramValueBean != null && !TextUtils.isEmpty(paramValueBean.getValue())) {
                        String url = getUrl(paramValueBean.getValue() + "/manages/mobile/bindDevice/bindHelp.html");
                        webview.loadUrl(url);
                    }
                }

            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                tips(((Throwable) o).getMessage());
            }
        });

    }


    private String getUrl(String host) {
        String url = "";
        if (host.startsWith("https")) {
            url = host;
        } else if (host.startsWith("http")) {
            url = host;
        } else {
            url = "http://" + host;
        }

        Logc.i("## readme=" + url);
        return url;
    }


    /**
     * SSL errors cancel the load, so such a page is not shown; load errors and page finish keep
     * the default handling.
     */
    private class HetWebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, int erroCode, String description, String failingUrl) {
            super.onReceivedError(webView, erroCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }

    /**
     * Progress and title updates from the page are ignored.
     */
    private class HetChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
        }
    }
}
