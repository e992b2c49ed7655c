/*
 * Runs one daemon thread that calls keepHeartBeatAlive on every registered player and then sleeps
 * 5 s, for as long as any player is registered.
 */
package com.calsalio.librebind.heartbeat;

import com.calsalio.librebind.manager.RemotePlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 心跳:每 5 秒让已注册的播放器检查/保持与音箱的连接
 */
public class KeepAliveManager {
    private static final long INTERVAL = 5 * 1000;
    private static KeepAliveManager instance;
    private final CopyOnWriteArrayList<RemotePlayer> mPlayers = new CopyOnWriteArrayList<>();
    private Thread mThread;

    public static synchronized KeepAliveManager getInstnce() {
        if (instance == null) {
            instance = new KeepAliveManager();
        }
        return instance;
    }

    public synchronized void resgisterDeviceOnlineListener(RemotePlayer player) {
        mPlayers.addIfAbsent(player);
        // The thread starts lazily on the first registration, and starts again after it has
        // exited.
        if (mThread == null) {
            mThread = new Thread(() -> {
                // Once the last player is removed, the loop ends after its current sleep.
                while (!mPlayers.isEmpty()) {
                    for (RemotePlayer p : mPlayers) {
                        p.keepHeartBeatAlive();
                    }
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Cleared under the same lock as registration, so the next register call starts a
                // fresh thread.
                synchronized (KeepAliveManager.this) {
                    mThread = null;
                }
            }, "KeepAlive");
            mThread.setDaemon(true);
            mThread.start();
        }
    }

    public synchronized void unresgisterDeviceOnlineListener(RemotePlayer player) {
        mPlayers.remove(player);
    }
}
