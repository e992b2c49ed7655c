/*
 * Static helpers for the binding flow: string checks, plus reading the current Wi-Fi name, BSSID
 * and connection state from system services. They return null or false when a service or its
 * connection info is missing.
 */
package com.calsalio.bind.logic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * 绑定流程用到的工具
 */
public class Utils {

    public static boolean isNum(String str) {
        // Accepts an optional leading minus followed by digits only: "-12" passes, while "+3",
        // "1.5" and "" fail. The length is not limited, so a passing string may not fit in an int.
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+");
    }

    public static boolean isEquals(String a, String b) {
        // A null first argument gives false even when b is also null.
        return a != null && a.equals(b);
    }

    /**
     * 是否含有中文字符
     */
    public static boolean isChineseChar(String str) {
        if (str == null) {
            return false;
        }
        for (char c : str.toCharArray()) {
            // Checks each UTF-16 unit separately, so Han characters outside the Basic Multilingual
            // Plane, which are stored as surrogate pairs, are not found.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * 当前连接的 wifi 名称,去掉系统加的引号
     */
    public static String getSSid(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // Strips one pair of surrounding quotes, so Home wrapped in quotes becomes Home. The
        // length check keeps a lone quote from reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getSSidMacAddr(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getBSSID();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
