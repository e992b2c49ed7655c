/*
 * Provisions a device through its own Wi-Fi hotspot from the phone side. It scans for hotspots
 * whose SSID contains a filter, joins the chosen one, sends the home router's settings to the
 * device, and then rejoins the router. init() must run first: it creates the WifiUtils helper and
 * registers WifiReceiver, which calls scan() on every Wi-Fi broadcast while bindStep is 0. bind()
 * sets bindStep to 1 to stop rescans and starts a retrying connect thread; when the receiver sees
 * the hotspot connected, it stops that thread and sends doPost three seconds later. Both outcomes
 * of doPost call backMainSSID(), which reconnects with the router credentials from the setters and
 * resets bindStep to 0.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.http.ApiApManager;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

public class WiFiTools {
    private Context context;
    private String mRouterSsid;
    private String mRouterPassword;
    private String mDeviceApWiFi;
    private ApCallBack<DeviceProductBean> apCallBack;
    /**
     * Case-insensitive substring that marks a device hotspot SSID; a null filter makes every
     * scanned network count as a device hotspot.
     */
    private String filter = "LSConfigure_";
    private WifiUtils mWifiUtils;// Wifi工具类
    /**
     * Registered by init() and unregistered by release() or by itself once the device hotspot is
     * connected.
     */
    private WifiReceiver receiverWifi = new WifiReceiver();// 注册监听
    /**
     * Guards unregisterWifiListener so a second unregister, such as release() after the receiver
     * already removed itself, skips a call that Android would reject with
     * IllegalArgumentException.
     */
    private boolean wifireceiverRegiter = false;// 注册标识，注册后为true，注销后为false
    /**
     * Scan entry whose SSID equals mRouterSsid ignoring case; its SSID and capabilities feed the
     * router fields of the POST, and it stays null until a scan finds the router.
     */
    private ScanResult mRouterScanResult;
    /**
     * Device hotspot found by the latest scan; the open-network connect path uses it instead of
     * the SSID passed to connectWiFi.
     */
    private ScanResult mDeviceApScanResult;
    private DeviceProductBean device;
    /**
     * Replaced by every scan and later handed to AddWifiConfig when a password network is added.
     */
    private List<ScanResult> list = new ArrayList<>();
    /**
     * Only the newest connect thread is kept, so release() and the receiver interrupt just that
     * one.
     */
    private Thread connThread = null;
    private int bindStep = 0;//绑定阶段：0扫描,1连接设备热点

    public WiFiTools(Context context) {
        this.context = context;
    }

    /**
     * scan(), bind() and connect() all dereference mWifiUtils, so this must be called before any
     * of them.
     */
    public void init() {//开启扫描
        bindStep = 0;
        mWifiUtils = new WifiUtils(context); // 初始化
        registerWifiListener(context); // 注册监听
        scan();
    }

    public void setDevice(DeviceProductBean device) {
        this.device = device;
    }

    /**
     * 注册监听，加入wifi广播以接收更多的消息
     */
    private void registerWifiListener(Context context) {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentfilter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        intentfilter.addAction("android.net.conn.STATE_CHANGE");
        intentfilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentfilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiverWifi, intentfilter);
        wifireceiverRegiter = true;
    }

    /**
     * 注销广播
     */
    private void unregisterWifiListener(Context context) {
        if (receiverWifi != null && context != null && wifireceiverRegiter) {
            context.unregisterReceiver(receiverWifi);
            wifireceiverRegiter = false;
        }
    }

    public void release() {
        unregisterWifiListener(context);
        if (connThread != null) {
            connThread.interrupt();
        }
    }

    public void scan() {
        // While bindStep is 1 (joining the device hotspot), the scans triggered by receiver
        // broadcasts are skipped.
        if (bindStep <= 0) {

            Logc.i("==== start scan...");

            new Thread(new Runnable() {

                @Override
                public void run() {
                    mWifiUtils.WifiOpen();
                    mWifiUtils.WifiStartScan();
                    try {
                        // Results are read after a fixed three-second wait rather than on
                        // SCAN_RESULTS_AVAILABLE, so they are whatever the system holds at that
                        // moment.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    list = mWifiUtils.getScanResults(); // 获得周围无线信号
                    mWifiUtils.getConfiguration();
                    if (list != null) {
                        // Iterates from the end, so with several matching hotspots
                        // mDeviceApScanResult ends as the lowest-index one, while the callback
                        // still fires once per match.
                        for (int i = list.size() - 1; i >= 0; i--) {// 遍历所有
                            ScanResult scanResult = list.get(i);
                            if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {

                                if (!TextUtils.isEmpty(mRouterSsid) && mRouterSsid.equalsIgnoreCase(scanResult.SSID)) {
                                    mRouterScanResult = scanResult;
                                }

                                String targetSsidd = scanResult.SSID;
                                // With the default filter, an SSID "lsconfigure_AB12" matches
                                // because both sides are upper-cased before contains().
                                if (filter == null || targetSsidd.toUpperCase().contains(filter.toUpperCase())) {
                                    mDeviceApScanResult = scanResult;
                                    if (apCallBack != null && device != null) {
                                        // Each match gets its own clone of the template device,
                                        // and onScanResult runs on this background thread.
                                        DeviceProductBean cloneBean = device.clone();
                                        cloneBean.setScanResult(scanResult);

                                        // A BSSID "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff",
                                        // which also serves as the product code.
                                        cloneBean.setDeviceMacAddr(scanResult.BSSID.replaceAll(":", ""));
                                        cloneBean.setProductName(scanResult.SSID);
                                        cloneBean.setProductCode(cloneBean.getDeviceMacAddr());

                                        apCallBack.onScanResult(cloneBean);
                                    }
                                }

                            }
                        }
                    }
                }
            }).start();
        }

    }

    private void backMainSSID() {
        Logc.i("======切换回路由器 " + mRouterSsid);
        connect(mRouterSsid, mRouterPassword);
        // bindStep drops to 0 as soon as the reconnect thread starts, so the next broadcast
        // resumes scanning even before the router link is up.
        bindStep = 0;
    }

    public void bind(String ssid) {
        mDeviceApWiFi = ssid;
        Logc.i("======开始连接设备热点 " + ssid);
        // Device hotspots are joined as open networks, with an empty password.
        connect(ssid, "");
        bindStep = 1;
    }

    public void connect(final String ssid, final String password) {
        // An empty SSID starts nothing and leaves connThread unchanged.
        if (TextUtils.isEmpty(ssid)) return;

        connThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Retries every five seconds until connectWiFi returns true. The open-network
                    // path always returns false, so that loop ends only when the thread is
                    // interrupted; an interrupt during the sleep throws and exits.
                    while (!connectWiFi(ssid, password)) {
                        Thread.sleep(5000);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        connThread.setName("connectWiFi");
        connThread.start();
    }

    private boolean connectWiFi(String ssid, String password) {
        boolean result = false;

        Logc.i("====当前WIFI信息,SSID:" + ssid);
        // Configured networks store their SSID wrapped in double quotes, so the lookup adds them;
        // -1 means not configured.
        int wifiItemId = mWifiUtils.IsConfiguration("\"" + ssid + "\"");
        if (TextUtils.isEmpty(password)) {// 无密码

            if (wifiItemId != -1) {// 判断以前是否配置过
                if (mWifiUtils.ConnectWifi(wifiItemId)) {// 判断是否连接成功
                    Logc.i("=====正在连接指定WIFI:" + ssid);
                } else {
                    Logc.i("=====else 正在连接指定WIFI失败...:" + ssid);
                }
            } else {
                if (mWifiUtils.isConnectNoPass(mDeviceApScanResult)) {// 判断是否连接成功
                    Logc.i("=====经判断,已经连接WIFI:" + ssid);

                } else {
                    Logc.i("=====else 正在连接指定WIFI失..wifiItemId.:" + ssid);
                }

            }
        } else
            // 有密码的wifi
        {
            if (!TextUtils.isEmpty(password)) {
                // A -1 from AddWifiConfig returns false, so the caller's loop retries five seconds
                // later.
                int netId = mWifiUtils.AddWifiConfig(list, ssid, password);
                if (netId == -1) {
                    Logc.i("====有密码WIFI连接失败:" + ssid);
                    return result;
                }

                // 更新配置
                mWifiUtils.getConfiguration();

                if (mWifiUtils.ConnectWifi(netId)) {
                    Logc.i("====正在连接有密码WIFI:" + ssid);
                }

            }
            else
            {
                Logc.i("====WIFI密码不能为空:" + ssid + " " + password);

            }

            // True means a connect attempt was issued, not that the link is up; it ends the retry
            // loop.
            result = true;
        }

        return result;
    }

    /**
     * Maps capability text to 0 open, 1 WEP, 2 WPA or 4. "[WEP][ESS]" gives 1, "[WPA-PSK-TKIP]"
     * gives 2, "[WPA2-PSK-CCMP]" contains both WPA and WPA2 so it stays 4, "[ESS]" gives 0, and
     * null gives 0.
     */
    public int getSecurity(String cap) {
        int ret = 4;

        if (cap != null) {

            if (cap.toUpperCase().contains("WEP"))
                ret = 1;
            else if (cap.toUpperCase().contains("WPA")) {
                if (!cap.toUpperCase().contains("WPA2")) {
                    ret = 2;
                }
            } else {
                if (!cap.toUpperCase().contains("WPA2")) {
                    ret = 0;
                }
            }

        } else
            ret = 0;
        return ret;
    }

    /**
     * Sends router settings as a URL-encoded form POST over HttpURLConnection with Setting_value
     * 2. A non-200 reply is reported through onFailed, and it always switches back to the router
     * afterwards.
     */
    private void doPost1() {

        if (mRouterScanResult == null) {
            Logc.w("====== mRouterScanResult is null");
            return;
        }

        final int security = getSecurity(mRouterScanResult.capabilities);
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String curSsid = WifiUtils.getSSid(context);
                // The device host can be overridden with the system property calsalio.ap.host.
                String mURLLink = "http://" + System.getProperty("calsalio.ap.host", "10.10.1.1") + "/boafrm/Xiaoluo_Receive_LEO";

                try {
                    Logc.i("=======开始HTTP POST请求 security:" + security + " 当前WIFI:" + curSsid);

                    URL url = new URL(mURLLink);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(60000);

                    // 使用LinkedHashMap 使数据插入时的顺序不变
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("Setting_value", "2");
                    params.put("WifiRepeater_WANAcceesType", "1");
                    params.put("WifiRepeater_ssid", mRouterScanResult.SSID);
                    // An empty router password forces method 0 whatever the capabilities say, and
                    // doParams then adds no key.
                    params.put("WifiRepeater_Encryptionmethod", (TextUtils.isEmpty(mRouterPassword) ? "0" : String.valueOf(security)));

                    doParams(params, mRouterPassword, security);

                    StringBuilder postData = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (postData.length() != 0) postData.append('&');
                        postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    String urlParameters = postData.toString();

                    Logc.w(curSsid + "=====请求参数:" + params.keySet() + urlParameters.length());

                    conn.setDoOutput(true);
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(urlParameters);
                    writer.flush();
                    writer.close();
                    // getResponseCode sends the buffered body and blocks until the reply or the
                    // 60-second read timeout.
                    int responseCode = conn.getResponseCode();

                    if (apCallBack != null && responseCode != 200) {
                        apCallBack.onFailed("======请求返回失败,返回码:" + responseCode);
                    }

                    Logc.w("======HTTP POST 请求参数: " + params.keySet());
                    Logc.w("======HTTP POST请求返回码:" + responseCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logc.w("======HTTP POST 请求异常:" + e.getMessage());
                } finally {
                    // Runs on success, on an error code and on an exception alike, so the phone
                    // never stays on the device hotspot.
                    backMainSSID();
                }
            }
        });
        mThread.start();

    }

    /**
     * Appends key fields after the encryption method, keeping LinkedHashMap order. Method 1 and
     * method 0 add nothing; for 2 or 4 with a non-empty password it adds cipher suite 2, format 0
     * and the password as the key.
     */
    private void doParams(Map<String, String> params, String pass, int security) {//加密方式：0不加密、1WEP、2WPA、4WPA2或其他
        if (security == 1) {
            return;
        } else if (security == 2 || security == 4) {
            if (!TextUtils.isEmpty(pass)) {
                params.put("WifiRepeater_ciphersuite", "2");
                params.put("WifiRepeater_format", "0");
                params.put("WifiRepeater_key", pass);
            }
        }

    }

    private void doPost(final String ap) {
        if (mRouterScanResult == null) {
            Logc.w("====== mRouterScanResult is null");
            // Without a scanned router there is nothing to send, so it returns to the router at
            // once.
            backMainSSID();
            return;
        }
        final int security = getSecurity(mRouterScanResult.capabilities);
        // 使用LinkedHashMap 使数据插入时的顺序不变
        Map<String, String> params = new LinkedHashMap<>();

        params.put("Setting_value", "4");
        params.put("password_ssid", ap);//设备热点SSID
        // Describes the device hotspot as open: empty pre-shared key and encryption method 0.
        params.put("password_pskValue", "");
        params.put("password_ciphersuite", "2");
        params.put("password_Encryptionmethod", "0");

        params.put("WifiRepeater_WANAcceesType", "1");
        params.put("WifiRepeater_ssid", mRouterScanResult.SSID);//路由器SSID
        params.put("WifiRepeater_Encryptionmethod", (TextUtils.isEmpty(mRouterPassword) ? "0" : String.valueOf(security)));

        doParams(params, mRouterPassword, security);


        Logc.w("======-----开始doPost: " + params.keySet());

        // The request is made by ApiApManager; the success and error lambdas both end with
        // backMainSSID().
        Observable<ResponseBody> observable = ApiApManager.getInstance().doPostForAp(params);

        observable
                .subscribe(
                        body -> {

                            try {
                                // body.string() reads and consumes the whole response body for
                                // logging.
                                Logc.w("======HTTP POST 请求成功: " + (body.string()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            backMainSSID();
                        },
                        throwable -> {

                            Logc.w("======-----请求返回失败,返回码:" + throwable.getMessage());
                            backMainSSID();
                        });

    }


    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast triggers scan(), which itself does nothing while bindStep is 1.
            scan();
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                NetworkInfo mobNetInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (mobNetInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    String current = WifiUtils.getSSid(WiFiTools.this.context);

                    Logc.i("======当前连接WiFi:" + current + " 目标WIFI:" + mDeviceApWiFi);
                    // Compares case-insensitively against the hotspot SSID recorded by bind().
                    if (!TextUtils.isEmpty(mDeviceApWiFi) && !TextUtils.isEmpty(current) && mDeviceApWiFi.equalsIgnoreCase(current)) {
                        final String apWiFi = mDeviceApWiFi;
                        Logc.e("======成功连接热点 " + mDeviceApWiFi);
                        // Cleared before posting so later CONNECTED broadcasts cannot send the
                        // settings a second time.
                        mDeviceApWiFi = null;

                        unregisterWifiListener(WiFiTools.this.context);
                        // Ends the open-network retry loop, which would otherwise keep
                        // reconnecting.
                        connThread.interrupt();
                        connThread = null;
                        // Receivers registered without a handler run on the main thread, so this
                        // Handler posts to the main looper; the three-second delay lets the new
                        // link settle before doPost.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doPost(apWiFi);
                            }
                        }, 3000);

                    }
                }
            }
        }
    }

    public void setmRouterSsid(String mRouterSsid) {
        this.mRouterSsid = mRouterSsid;
    }

    /**
     * An empty password makes the router treated as open in both POST variants.
     */
    public void setMainSsisPassword(String ssidpasswrod) {
        mRouterPassword = ssidpasswrod;
    }

    public void setApCallBack(ApCallBack<DeviceProductBean> apCallBack) {
        this.apCallBack = apCallBack;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
