/*
 * Wraps a WebView so native code can push data into a loaded page. The constructor checks its
 * arguments and configures the view, registering an AppJavaScriptsBridge under the script name
 * bindJavaScript. Every later call goes through that bridge. The update methods wrap a value in a
 * DataModel, serialize it in repaint, and pass the JSON text to the bridge's repaint. loadUrl and
 * the update methods share the instance lock, so calls from different threads run one at a time.
 */
package com.calsalio.device.h5.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.device.h5.AppJavaScriptsBridge;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.model.DataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5管理员
 */
public class HtmlFiveManager {
    private static final String TAG = "HtmlFiveManager";
    private WebView mWebView;
    private Activity activity;
    private WebSettings webSetting;
    // 定义进行java、js交互的对象
    protected AppJavaScriptsBridge appJavaScriptsBridge;
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    private Gson gson;

    /**
     * 构造器
     *
     * @param activity
     * @param wv
     * @param appJavaScriptsInterface
     */
    public HtmlFiveManager(Activity activity, WebView wv, IAppJavaScriptsInterface appJavaScriptsInterface) {

        // All three arguments are required. A null one throws before any WebView setting is
        // changed.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;

        if (wv == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.mWebView = wv;

        if (appJavaScriptsInterface == null) {
            throw new IllegalArgumentException("appJavaScriptsInterface is null...");
        }
        this.appJavaScriptsInterface = appJavaScriptsInterface;

        // This must run last, because the bridge it builds needs the stored activity, view and
        // interface.
        initWebView();
    }

    /**
     * 初始化WebView，相关配置
     */
    private void initWebView() {
        webSetting = mWebView.getSettings();
        mWebView.setWebChromeClient(new WebChromeClient());
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        // 设置网页内容编码
        webSetting.setDefaultTextEncodingName("GBK");
        // 实例化JavaScriptsInterface
        appJavaScriptsBridge = new AppJavaScriptsBridge(appJavaScriptsInterface, activity, mWebView);
        // 绑定到webview上,定义对象名称调用
        mWebView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");

        //控件长按事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as consumed, so the WebView's own long-press
                // handling does not run.
                return true;//默认返回true
            }
        });

        // Together these let the page use a wide viewport and start zoomed out, so its full width
        // fits the view.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
    }

    /**
     * 设置扩展方法
     *
     * @param methodName 方法名称
     * @param extData    扩展数据
     */
    public void setExtensionMethods(String methodName, String extData) {

        // Empty strings are rejected like null, so both the method name and its data must carry
        // text.
        if (methodName == null || methodName.equals("") || extData == null || extData.equals(""))
            throw new IllegalArgumentException("args is null");

        if (appJavaScriptsBridge == null)
            throw new IllegalArgumentException("please call repaint after init webview...");

        appJavaScriptsBridge.setExtensionMethods(methodName, extData);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        if (title == null || title.equals(""))
            throw new IllegalArgumentException("title is null");

        if (appJavaScriptsBridge == null)
            throw new IllegalArgumentException("please call repaint after init webview...");

        appJavaScriptsBridge.setTitle(title);
    }

    /**
     * 加载path
     *
     * @param path
     */
    public synchronized void loadUrl(String path) {

        // An empty path throws. mWebView is set non-null by the constructor, so any valid path is
        // always loaded.
        if (path == null || path.equals(""))
            throw new IllegalArgumentException("path is null");

        if (null != mWebView) {
            Log.i(TAG, "webview load it=" + path);

            mWebView.loadUrl(path);
        }
    }

    /**
     * 更新实时数据
     *
     * @param run
     */
    public synchronized <T> void updateRunData(T run) {

        if (run == null)
            throw new IllegalArgumentException("run is null");

        DataModel<T> obj = new DataModel<T>();
        obj.setData(run);
        // Run data is sent with type 1. Error data below uses the same value, so the type field
        // alone does not tell them apart.
        obj.setType(1);
        repaint(obj);
    }

    /**
     * 更新配置信息
     *
     * @param config
     */
    public synchronized <T> void updateConfigData(T config) {

        if (config == null)
            throw new IllegalArgumentException("config is null");

        DataModel<T> obj = new DataModel<T>();
        // Unlike the other two update methods, no type is set here, so the payload carries
        // whatever type a new DataModel holds.
        obj.setData(config);

        repaint(obj);
    }

    /**
     * 更新错误数据
     *
     * @param error
     */
    public synchronized <T> void updateErrorData(T error) {

        if (error == null)
            throw new IllegalArgumentException("error is null");

        DataModel<T> obj = new DataModel<T>();
        obj.setData(error);
        obj.setType(1);

        repaint(obj);
    }


    private void repaint(DataModel obj) {

        String json;
        // String data may already be JSON. It goes through org.json so that an object string is
        // embedded as an object rather than as quoted text. For example, run data "{\"speed\":3}"
        // is sent with data as the object {"speed":3} and type 1.
        if (null != obj.getData() && obj.getData() instanceof String) {
            Object object = isStringNotObject(obj.getData());
            obj.setData(object);
            json = packageJson(obj);
        } else {

            if (null == gson) {
                // Gson is built once and then reused. IDENTITY keeps Java field names unchanged as
                // JSON keys. Only synchronized callers reach this point, so the lazy creation
                // cannot race.
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            }
            json = gson.toJson(obj);
        }

        if (null != appJavaScriptsBridge) {
            appJavaScriptsBridge.repaint(json);
        } else {
            throw new IllegalStateException("please call repaint after init webview...");
        }
    }

    private Object isStringNotObject(Object string) {

        // Returns a JSONObject when the text parses as one. Any other text, including a JSON array
        // or plain words, is returned unchanged and is sent as a string.
        if (string instanceof String) {
            String jsonStr = (String) string;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonStr);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return string;
    }

    private String packageJson(DataModel model) {
        JSONObject jsonObject;
        // If building the object fails, the method returns null, and repaint passes that null on
        // to the bridge.
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("data", model.getData());
            jsonObject.put("type", model.getType());
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
