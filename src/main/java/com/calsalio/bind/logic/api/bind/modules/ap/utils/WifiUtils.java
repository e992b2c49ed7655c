/*
 * Wraps the system WifiManager for joining a network. The steps are: turn wifi on, scan, read the
 * results, then either find a saved network by its quoted SSID or add one, and finally enable it
 * by id. getConfiguration must run before IsConfiguration, which searches only the list it last
 * loaded.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi 操作:打开、扫描、已保存配置的查找、添加和连接
 */
public class WifiUtils {
    private final WifiManager mWifiManager;
    /**
     * Starts empty, so IsConfiguration returns -1 until getConfiguration has run.
     */
    private List<WifiConfiguration> mConfigurations = new ArrayList<>();

    public WifiUtils(Context context) {
        // The application context is used, so the caller's activity is not held.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的 wifi 名称
     */
    public static String getSSid(Context context) {
        return com.calsalio.bind.logic.utils.Utils.getSSid(context);
    }

    public void WifiOpen() {
        if (!mWifiManager.isWifiEnabled()) {
            // Only ever turns wifi on, never off. The system switches the radio on asynchronously,
            // so it may not be up when this returns.
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void WifiStartScan() {
        // Only starts a scan; the results are read later through getScanResults.
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    /**
     * 重新读取已保存的 wifi 配置
     */
    public void getConfiguration() {
        List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
        // A null list from the system is stored as empty, so lookups never see null.
        mConfigurations = list == null ? new ArrayList<>() : list;
    }

    /**
     * @param ssid 带引号的 SSID
     * @return 已保存配置的 networkId,没有则 -1
     */
    public int IsConfiguration(String ssid) {
        for (WifiConfiguration configuration : mConfigurations) {
            // Saved SSIDs carry quotes, so a bare name must be passed already wrapped in double
            // quotes.
            if (configuration.SSID != null && configuration.SSID.equals(ssid)) {
                return configuration.networkId;
            }
        }
        return -1;
    }

    public boolean ConnectWifi(int netId) {
        // -1 is the failure id from addNetwork and IsConfiguration, so it is refused before
        // enableNetwork. Passing true asks the system to disable other networks.
        return netId != -1 && mWifiManager.enableNetwork(netId, true);
    }

    /**
     * 为扫描列表中的 ssid 加一个 WPA 配置
     *
     * @return networkId,失败 -1
     */
    public int AddWifiConfig(List<ScanResult> list, String ssid, String password) {
        if (list == null) {
            return -1;
        }
        for (ScanResult result : list) {
            // Scan results carry the bare name, so ssid is matched unquoted here and quoted below.
            if (result.SSID != null && result.SSID.equals(ssid)) {
                WifiConfiguration configuration = new WifiConfiguration();
                configuration.SSID = "\"" + ssid + "\"";
                configuration.preSharedKey = "\"" + password + "\"";
                configuration.hiddenSSID = true;
                configuration.status = WifiConfiguration.Status.ENABLED;
                // Returns addNetwork's id, or -1 when the system refuses. The network is added but
                // not enabled; ConnectWifi does that.
                return mWifiManager.addNetwork(configuration);
            }
        }
        return -1;
    }

    /**
     * 连接一个无密码热点
     */
    public boolean isConnectNoPass(ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        }
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + scanResult.SSID + "\"";
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // An open network with no key management. The new id goes straight to ConnectWifi, which
        // returns false for -1.
        int netId = mWifiManager.addNetwork(configuration);
        return ConnectWifi(netId);
    }
}
