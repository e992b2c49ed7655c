/*
 * The three checks and the label all read the active network through activeInfo, which returns
 * null for a null context or missing service. A network that exists but is not connected counts as
 * none. getLocalIpAddress needs no Context and scans the network interfaces instead.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Connectivity checks.
 */
public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // Only the Wi-Fi and mobile types pass; Ethernet or other types are false for both checks.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Label of the active network: "Wi-Fi网络", "移动网络", or "无网络" when there is none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) return "无网络";
        // Any connected type other than Wi-Fi, such as Ethernet, gets the mobile label.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi网络" : "移动网络";
    }

    /**
     * First non-loopback IPv4 address of this device, or null.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces.
            while (en != null && en.hasMoreElements()) {
                Enumeration<InetAddress> addresses = en.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A socket error falls through to null, the same as no address.
            e.printStackTrace();
        }
        return null;
    }
}
