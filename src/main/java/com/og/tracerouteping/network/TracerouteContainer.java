/*
 * Immutable result of one traceroute hop. ip may be null when no responding address was found, and
 * TracerouteWithPing stores Float.MAX_VALUE in ms for a failed trace.
 */
package com.og.tracerouteping.network;

/**
 * One hop of a traceroute: the host asked for, the address that answered and the time it took.
 */
public class TracerouteContainer {
    private String url;
    private String ip;
    private float ms;
    private boolean isSuccessful;

    public TracerouteContainer(String url, String ip, float ms, boolean isSuccessful) {
        this.url = url;
        this.ip = ip;
        this.ms = ms;
        this.isSuccessful = isSuccessful;
    }

    public String getURL() {
        return url;
    }

    public String getIp() {
        return ip;
    }

    public float getMs() {
        return ms;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
