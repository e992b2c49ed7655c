/*
 * Finds this machine's first IPv4 address and its subnet broadcast address by walking the
 * interfaces that are up and not loopback, with fixed fallbacks when nothing fits.
 */
package com.calsalio.librebind.testclass;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机(PC 测试端)的 IPv4 地址
 */
public class JavaNetWorkInfo {

    /**
     * Returns the first IPv4 address in the order the platform lists them; IPv6 addresses are
     * passed over.
     */
    public static String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isLoopback() || !nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // fall through to loopback
        }
        // Any failure, or no match, yields the loopback address.
        return "127.0.0.1";
    }

    /**
     * 本机网段的广播地址
     */
    public static String getBroadCastAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isLoopback() || !nif.isUp()) {
                    continue;
                }
                // IPv6 entries report no broadcast address, so only IPv4 subnets can match.
                for (java.net.InterfaceAddress address : nif.getInterfaceAddresses()) {
                    if (address.getBroadcast() != null) {
                        return address.getBroadcast().getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // fall through
        }
        // With no match, the limited broadcast address is used.
        return "255.255.255.255";
    }
}
