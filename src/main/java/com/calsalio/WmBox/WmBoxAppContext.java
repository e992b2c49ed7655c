/*
 * A lazily created singleton that hands out the two player managers. Each getter calls the
 * manager's own accessor on every call instead of caching it, and the phone player's manager gets
 * its context from BaseAppContext.
 */
package com.calsalio.WmBox;

import com.calsalio.WmBox.MusicPlayManager.RemotePlayManager;
import com.calsalio.WmBox.MusicPlayManager.WifiMusicManager;
import com.calsalio.csleepbase.BaseAppContext;

/**
 * The music box's players for the whole app: the box on the LAN (RemotePlayManager) and the
 * phone's own player (WifiMusicManager).
 */
public class WmBoxAppContext {
    private static WmBoxAppContext sInstance;

    public static synchronized WmBoxAppContext getInstance() {
        if (sInstance == null) {
            sInstance = new WmBoxAppContext();
        }
        return sInstance;
    }

    public RemotePlayManager getRemotePlayManager() {
        return RemotePlayManager.getRemotePlayManager();
    }

    public WifiMusicManager getWifiMusicManager() {
        return WifiMusicManager.getInstance(BaseAppContext.appContext().context());
    }
}
