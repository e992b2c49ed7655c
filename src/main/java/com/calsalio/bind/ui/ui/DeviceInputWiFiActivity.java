/*
 * Screen where the user confirms the network for device binding: for Wi-Fi binding it takes the
 * router password, and for Bluetooth binding it only makes sure Bluetooth is on. initView reads
 * the DeviceProductBean extra, registers a listener for the "EC_html5_host" event, wires the
 * views, configures the WebView and then asks the presenter for the param value. When that event
 * carries a ParamValueBean, a help page URL is built from its value plus the device's bindType and
 * productId, and loaded. The presenter fills the SSID and password through update, onResume
 * rechecks Wi-Fi to gate the next button, and onStartBind hands both beans to DeviceScanActivity.
 */
package com.calsalio.bind.ui.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step2.InputWiFiStepContract;
import com.calsalio.bind.logic.step.step2.InputWiFiStepModel;
import com.calsalio.bind.logic.step.step2.InputWiFiStepPresenter;
import com.calsalio.bind.logic.step.step2.bean.ParamValueBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.widget.edittext.HidePwdEditText;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import rx.functions.Action1;

/**
 * 设备WiFi 输入页面
 */
public class DeviceInputWiFiActivity extends BaseBindActivity<InputWiFiStepPresenter, InputWiFiStepModel> implements InputWiFiStepContract.View {

    private TextView tv_ssid;
    private HidePwdEditText et_pass;
    private CheckBox savepas;

    private Button bind_next;
    private View bind_wifi_main;

    private WebView webview;
    private WebSettings webSetting;

    /**
     * Request code that pairs the Bluetooth-enable prompt in openBel with its answer in
     * onActivityResult; results with any other code are ignored there.
     */
    private final int OPEN_BLE = 190;


    @Override
    public int getLayoutId() {
        return R.layout.device_input_ssid_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from system settings, so the next button
        // follows the current Wi-Fi connection.
        checkWiFiStatus();
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_type_top_name));

        // The launching Intent must carry extras, otherwise getExtras() returns null and this line
        // throws.
        currentDevice = (DeviceProductBean) getIntent().getExtras().getSerializable("DeviceProductBean");

        // The listener is registered before getParamValue is called at the end of initView, so it
        // is in place when the request is made.
        initData();

        tv_ssid = (TextView) findViewById(R.id.ssid);
        et_pass = (HidePwdEditText) findViewById(R.id.pass);
        savepas = (CheckBox) findViewById(R.id.remeber);
        bind_wifi_main = findViewById(R.id.bind_wifi_main);
        bind_next = (Button) findViewById(R.id.bind_next);
        bind_next.setEnabled(true);

        // Bluetooth binding needs no Wi-Fi credentials: the form is hidden, the button stays
        // enabled, and when checkPermisson returns false the system prompt to enable Bluetooth is
        // shown. An exception from the check is shown as a tip.
        if (isBle()) {
            bind_wifi_main.setVisibility(View.GONE);
            bind_next.setEnabled(true);

            try {
                if (!mPresenter.checkPermisson()) {
                    openBel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
            }
        } else {
            // For Wi-Fi binding, any edit that leaves Chinese characters in the password disables
            // the button with a tip; any other edit re-enables it, whatever the length.
            et_pass.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (Utils.isChineseChar(s.toString())) {
                        tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                        bind_next.setEnabled(false);
                    } else {
                        bind_next.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
        // Must run before the param value arrives, since the event listener loads the page into
        // webview directly.
        initWebView();
        mPresenter.getParamValue();
    }

    /**
     * With no Wi-Fi connection the button is disabled and a dialog whose only visible button opens
     * settings is shown. In Bluetooth mode the button is always enabled.
     */
    private void checkWiFiStatus() {
        if (!isBle()) {
            if (!Utils.isWifiConnected(this)) {
                bind_next.setEnabled(false);
                showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.bind_wifi_tips),
                        getResources().getString(R.string.bind_wifi_check_wifi),
                        getResources().getString(R.string.bind_wifi_oh_yes), new BaseAbstractDialog.CommonDialogCallBack() {
                            @Override
                            public void onCancelClick() {
                                gotoWiFiSetting();
                            }

                            @Override
                            public void onConfirmClick(String... strings) {
                                gotoWiFiSetting();
                            }
                        });
            } else {
                // When connected, this branch can only disable the button; a non-empty password
                // leaves whatever state initView or the text watcher set.
                if (null != et_pass) {
                    String pass = et_pass.getText().toString();
                    if (TextUtils.isEmpty(pass)) {
                        bind_next.setEnabled(false);
                    }
                }
            }
        } else {
            bind_next.setEnabled(true);
        }

    }

    private void initData() {

        mPresenter.mRxManage.on("EC_html5_host", new Action1() {
            @Override
            public void call(Object o) {
                // Events whose payload is not a ParamValueBean, or whose value is empty, are
                // ignored and the WebView stays blank.
                if (o != null && o instanceof ParamValueBean) {
                    ParamValueBean paramValueBean = (ParamValueBean) o;
                    if (paramValueBean != null && !TextUtils.isEmpty(paramValueBean.getValue())) {
                        String url = getUrl(paramValueBean.getValue() + "/manages/mobile/bindDevice/addDevice.html");
                        webview.loadUrl(url);
                    }
                }
            }
        });
    }

    private void initWebView() {
        webview = (WebView) findViewById(R.id.bind_webview);
        webview.setWebChromeClient(new HetChromeClient());
        webview.setWebViewClient(new HetWebClient());
        webSetting = webview.getSettings();
        // Pages without their own charset are decoded as GBK; JavaScript and DOM storage are on
        // for the page, zoom is off.
        webSetting.setDefaultTextEncodingName("GBK");
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);// 启用WebView的缓存机制
        webSetting.setDomStorageEnabled(true);
    }

    private String getUrl(String host) {
        String url = "";
        if (host.startsWith("https")) {
            url = host + getParam();
        } else if (host.startsWith("http")) {
            url = host + getParam();
        } else {
            url = "http://" + host + getParam();
        }
        Logc.i("## WebHtmlUrl=" + url);
        return url;
    }


    /**
     * Returns "?bindType=<bindType>&productId=<productId>", or an empty string when no device was
     * passed, leaving the bare page URL.
     */
    private String getParam() {
        String parm = "";
        if (currentDevice != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("?");
            stringBuffer.append("bindType=").append(currentDevice.getBindType()).append("&");
            stringBuffer.append("productId=").append(currentDevice.getProductId());
            parm = stringBuffer.toString();
        }
        return parm;
    }

    private String getParam1() {
        String appId = AppConstant.APPID;
        String parm = "";
        if (currentDevice != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("?");
            stringBuffer.append("deviceBrandId=").append(currentDevice.getBrandId()).append("&");
            stringBuffer.append("deviceTypeId=").append(currentDevice.getDeviceTypeId()).append("&");
            stringBuffer.append("deviceSubtypeId=").append(currentDevice.getDeviceSubtypeId()).append("&");

            stringBuffer.append("bindType=").append(currentDevice.getBindType()).append("&");

            stringBuffer.append("appId=").append(appId).append("&");
            stringBuffer.append("productId=").append(currentDevice.getProductId());
            parm = stringBuffer.toString();
        }
        return parm;
    }

    /**
     * Takes a View so it can act as a click handler. In Bluetooth mode without permission it
     * prompts to enable Bluetooth again instead of continuing; otherwise it goes to startBind.
     */
    public void onStartBind(View view) {
        try {
            if (isBle() && !mPresenter.checkPermisson()) {
                openBel();
            } else {
                startBind();
            }
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success is only logged and cancel shows a tip, so in both cases the user must press the
        // button again to move on.
        if (OPEN_BLE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Logc.w("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                tips("蓝牙开始失败");
            }
        }
    }

    /**
     * The Chinese-character check is repeated here because this runs even when the text watcher
     * was never attached, as in Bluetooth mode.
     */
    private void startBind() {
        String pass = et_pass.getText().toString();
        if (Utils.isChineseChar(pass)) {
            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
            return;
        }
        boolean isSave = savepas.isChecked();
        // The presenter gets the password and the remember flag and returns the SSidInfoBean
        // passed on; the device bean goes on under the same key initView read.
        SSidInfoBean sSidInfoBean = mPresenter.saveWiFiPassword(pass, isSave);

        Bundle bundle = new Bundle();
        bundle.putSerializable("SSidInfoBean", sSidInfoBean);
        bundle.putSerializable("DeviceProductBean", currentDevice);
        jumpToTarget(DeviceScanActivity.class, bundle);
    }

    private void openBel() {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        //开启请求并监听返回结果
        startActivityForResult(mIntent, OPEN_BLE);
    }

    @Override
    public void update(String ssid, String pass) {
        // The first answer comes from the base onCreate (setVM starts the presenter), before initView.
        if (tv_ssid == null) {
            tv_ssid = (TextView) findViewById(R.id.ssid);
            et_pass = (HidePwdEditText) findViewById(R.id.pass);
        }
        // A null SSID or password is shown as empty text.
        tv_ssid.setText(ssid == null ? "" : ssid);
        et_pass.setText(pass == null ? "" : pass);
    }

    /**
     * Every SSL error cancels the load, so a page with a certificate problem is not shown; the
     * other overrides keep the default handling.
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

    /**
     * Above GINGERBREAD_MR1 (API 10) this opens the general settings screen, otherwise the
     * wireless settings screen.
     */
    private void gotoWiFiSetting() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        } else {
            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }


    /**
     * Same as gotoWiFiSetting, with the View parameter a click handler receives.
     */
    public void onWiFiSetting(View view) {
        gotoWiFiSetting();
    }


    /**
     * Builds a title-and-message dialog with the cancel control hidden and outside touches
     * ignored, so the confirm button, labelled with confirm, is the only button that reaches
     * dialogCallBack.
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String content, String confirm, BaseAbstractDialog.CommonDialogCallBack dialogCallBack) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setConfirmText(confirm);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancleVisiable(View.GONE);
        dialog.setCommonDialogCallBack(dialogCallBack);
        dialog.show();
    }
}
