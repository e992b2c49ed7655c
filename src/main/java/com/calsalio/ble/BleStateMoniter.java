/*
 * Keeps, per device MAC, a set of state listeners keyed by caller-chosen keys, and fans connect
 * and disconnect events out to them. Adds and removes are posted to the handler, while the notify
 * methods read the maps right away on the calling thread, so a notify sees only changes the
 * handler has already run. Both a failed connect and a disconnect reach listeners as onDisConnect.
 */
package com.calsalio.ble;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class BleStateMoniter {

    /**
     * STATUS_DISCONNECT_FAIL and STATUS_DISCONNECTED are separate codes but lead to the same
     * listener call.
     */
    static final int STATUS_CONNECTED = 1;
    static final int STATUS_CONNECTING = 2;
    static final int STATUS_DISCONNECTED = 4;
    static final int STATUS_DISCONNECT_FAIL = 3;

    /**
     * Outer key is the MAC, inner key the caller's key; outer entries are removed once their inner
     * map is empty.
     */
    Map<String, Map<String, BleStateListener>> stateListeners = new HashMap<String, Map<String, BleStateListener>>();
    Handler mHandler;

    BleStateMoniter(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * The MAC is stored as given, but notifyStateChange looks up a lowercased, colon-free form, so
     * a listener is only found if registered that way, as BleModel.getMac produces.
     */
    public void addStateListener(final String key, final String mac,
                                 final BleStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListeners.containsKey(mac)) {
                    Map<String, BleStateListener> s = stateListeners.get(mac);
                    // A second registration under an existing key is ignored; the first listener
                    // stays.
                    if (!s.containsKey(key)) {
                        s.put(key, listener);
                    }
                } else {
                    Map<String, BleStateListener> s = new HashMap<String, BleStateListener>();
                    s.put(key, listener);
                    stateListeners.put(mac, s);
                }
            }
        });
    }

    public void removeStateListener(final String key, final String mac) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListeners.containsKey(mac)) {
                    Map<String, BleStateListener> s = stateListeners.get(mac);
                    if (s.containsKey(key)) {
                        s.remove(key);
                    }
                    // Removing the emptied inner map keeps containsKey(mac) true only while
                    // listeners remain.
                    if (s.size() == 0) {
                        stateListeners.remove(mac);
                    }
                }
            }
        });
    }

    public void notifyConnected(String mac) {
        notifyStateChange(mac, STATUS_CONNECTED);
    }

    public void notifyConnecting(String mac) {
        notifyStateChange(mac, STATUS_CONNECTING);
    }

    public void notifyConnectFail(String mac) {
        notifyStateChange(mac, STATUS_DISCONNECT_FAIL);
    }

    public void notifyDisConnect(String mac) {
        notifyStateChange(mac, STATUS_DISCONNECTED);
    }

    private void notifyStateChange(String mac, int state) {
        // A null MAC becomes "" and so matches only listeners registered under the empty string.
        String macStr = "";
        if (null != mac) {
            // "AA:BB:CC:DD:EE:FF" is looked up as "aabbccddeeff".
            macStr = mac.replace(":", "").toLowerCase();
        }
        if (stateListeners.containsKey(macStr)) {
            Map<String, BleStateListener> s = stateListeners.get(macStr);
            // A listener that unregisters from its callback only posts the removal, so this map is
            // not changed during the loop.
            for (BleStateListener l : s.values()) {
                switch (state) {
                    case STATUS_CONNECTED:
                        l.onConnected();
                        break;

                    case STATUS_CONNECTING:
                        l.onConnecting();
                        break;

                    case STATUS_DISCONNECT_FAIL:
                        l.onDisConnect();
                        break;

                    case STATUS_DISCONNECTED:
                        l.onDisConnect();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
