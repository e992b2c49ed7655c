/*
 * Checks the active network through ConnectivityManager; isNetWorkEnable performs the same test as
 * hasConnectivity.
 */
package com.cyritra.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone has a network (Wi-Fi) to reach the speakers.
 */
public class NetworkEnable {
	private Context mContext;

	public NetworkEnable(Context context) {
		mContext = context;
	}

	public boolean hasConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Any connected network type counts, not only Wi-Fi. No active network, or one that is not
		// connected, gives false.
		return info != null && info.isConnected();
	}

	public boolean isNetWorkEnable() {
		return hasConnectivity();
	}
}
