/*
 * Exposes Java methods to a WebView page and calls back into the page's webInterface object. Page
 * calls arrive through @JavascriptInterface methods, which Android runs off the UI thread, so each
 * piece of UI or WebView work is posted with activity.runOnUiThread. HTTP requests go through
 * H5HttpApi and device commands go through IAppJavaScriptsInterface.send. Results come back to the
 * page as webInterface.name('arg') or webInterface.name('arg','callbackId') calls, and
 * toJsStringContent escapes every argument so it stays inside its single-quoted literal.
 */
package com.calsalio.device.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;

public class AppJavaScriptsBridge {

    /**
     * Names of the page functions called when a send result succeeds or fails.
     */
    final static String sucessCallback = "success";
    final static String errorCallback = "error";
    private final String TAG = getClass().getSimpleName();

    private Activity activity;
    private WebView webView;

    private IAppJavaScriptsInterface appJavaScriptsInterface;

    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView webView) {
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * SDK扩展
     *
     * @param url                 请求url
     * @param data                请求参数
     * @param type                请求类型,Get POST
     * @param sucessCallbackId
     * @param errorCallbackId
     * @param needSign            是否需要签名 0不需要 其他需要
     */
    @JavascriptInterface
    public void relProxyHttp(final String url, final String data, final String type, final String sucessCallbackId, final String errorCallbackId, String needSign) {
        LogUtils.i("AppJavaScriptsBridge", "relProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId + " needSign" + needSign);
        // Success passes the response body to webInterface.httpResponseSuccess with the page's
        // success id. Failure passes only the message text, not the error code, to
        // httpResponseError with the error id.
        H5HttpApi.relProxyHttp(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int method) {
                invokeJsCallbackMethod("httpResponseSuccess", response, sucessCallbackId);
            }

            @Override
            public void onFailure(int errorCode, String msg, int method) {
                invokeJsCallbackMethod("httpResponseError", msg, errorCallbackId);
            }
        }, url, data, type, needSign);
    }

    /***
     * 第三方扩展
     *
     * @param url
     * @param data
     * @param type
     * @param sucessCallbackId
     * @param errorCallbackId
     */
    @JavascriptInterface
    public void absProxyHttp(final String url, final String data, final String type, final String sucessCallbackId, final String errorCallbackId) {

        LogUtils.i("AppJavaScriptsBridge", "absProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);

        // Same callback mapping as relProxyHttp, but the URL is passed on as given and there is no
        // signing choice.
        H5HttpApi.absProxyHttp(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int method) {
                invokeJsCallbackMethod("httpResponseSuccess", response, sucessCallbackId);
            }

            @Override
            public void onFailure(int errorCode, String msg, int method) {
                invokeJsCallbackMethod("httpResponseError", msg, errorCallbackId);
            }
        }, url, data, type);
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        // Without an activity there is no thread to post to, and the title is dropped. A null
        // title or a missing interface is checked again on the UI thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (title != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.setTitle(title);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void tips(final String tip) {
        // Same posting pattern as setTitle; a null tip or a missing interface is skipped on the UI
        // thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tip != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.tips(tip);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void config(final String data) {
        // Called from the page's thread. ready is queued with the mode JSON first and
        // onWebViewCreate is queued after it, so the page's ready call runs before the native side
        // is told the WebView exists.
        ready(appJavaScriptsInterface.getModeJson());
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.onWebViewCreate();
                }
            });
        }
    }

    @JavascriptInterface
    public void send(final String data, final String sucCallbackId, final String errorCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // send runs on the UI thread and its result is mapped by code. Code 0 goes to
                    // success; any other code, or onFailed, goes to error. A non-String result is
                    // replaced by the code as text, e.g. onSucess(3, null) calls
                    // webInterface.error('3', errorCallbackId).
                    appJavaScriptsInterface.send(data, new IMethodCallBack() {
                        @Override
                        public void onSucess(int resultCode, Object result) {
                            if (resultCode == 0) {
                                if (result != null && result instanceof String) {
                                    String args = (String) result;
                                    invokeJsCallbackMethod(sucessCallback, args, sucCallbackId);
                                } else {
                                    invokeJsCallbackMethod(sucessCallback, String.valueOf(resultCode), sucCallbackId);
                                }
                            } else {
                                if (result != null && result instanceof String) {
                                    String args = (String) result;
                                    invokeJsCallbackMethod(errorCallback, args, errorCallbackId);
                                } else {
                                    invokeJsCallbackMethod(errorCallback, String.valueOf(resultCode), errorCallbackId);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int resultCode, Object result) {
                            if (result != null && result instanceof String) {
                                String args = (String) result;
                                invokeJsCallbackMethod(errorCallback, args, errorCallbackId);
                            } else {
                                invokeJsCallbackMethod(errorCallback, String.valueOf(resultCode), errorCallbackId);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 外扩的方法
     *
     * @param methodName
     * @param data
     */
    public void setExtensionMethods(String methodName, String data) {
        // Lets native code call any page function by name with one string argument; an empty name
        // shows a tip instead.
        invokeJsMethod(methodName, data);
    }

    /********************************************
     * 内部回调
     **********************************************/

    public void ready(String data) {
        invokeJsMethod("ready", data);
    }

    public void repaint(String data) {
        invokeJsMethod("repaint", data);
    }

    /**
     * 调用无回调方法
     *
     * @param methodName
     * @param agrs
     */
    private void invokeJsMethod(final String methodName, final String agrs) {
        // An empty name is reported through tips, so no call without a function name is ever
        // built.
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
        } else {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            // loadUrl with a javascript: URL runs the script in the current page.
                            // WebView calls must be made on the UI thread, hence the runOnUiThread
                            // wrapper.
                            webView.loadUrl("javascript:webInterface." + methodName + "('" + toJsStringContent(agrs) + "')");
                        }
                    }
                });
            }
        }
    }

    /**
     * 调用有回调方法
     *
     * @param methodName
     * @param agrs1
     * @param args2
     */
    private void invokeJsCallbackMethod(final String methodName, final String agrs1, final String args2) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
        } else {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            // Builds webInterface.name('arg','id'); e.g. name success, arg ok and
                            // id 7 give javascript:webInterface.success('ok','7').
                            webView.loadUrl("javascript:webInterface." + methodName + "('" + toJsStringContent(agrs1) + "','" + toJsStringContent(args2) + "')");
                        }
                    }
                });
            }
        }
    }

    /**
     * 转为JS单引号字符串内容（非字母数字字符使用 \\uXXXX 表示）
     *
     * @param value
     * @return
     */
    private static String toJsStringContent(String value) {
        // A null value becomes the four letters null, so the page receives the string 'null', not
        // a JavaScript null.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',' || c == ':') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

}
