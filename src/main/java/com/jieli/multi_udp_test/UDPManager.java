/*
 * Wraps a MulticastSocket bound to a local port for sending datagrams, and queries Wi-Fi state
 * through the platform services. The socket is created once in the constructor and shared by every
 * send.
 */
package com.jieli.multi_udp_test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class UDPManager {
	private Context mContext;
	private MulticastSocket mSocket;
	private WifiManager mWifi;
	
	public UDPManager(Context context, int PORT) {
		mContext = context;
		creatSocket(PORT);
		mWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	private InetAddress getBroadcastAddress() throws IOException {
		DhcpInfo dhcp = mWifi.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		return InetAddress.getByAddress(quads);
	}

	private void creatSocket(int PORT) {
		try {
			mSocket = new MulticastSocket(PORT);
		} catch (IOException e1) {
			// On failure mSocket stays null and every later sendMulticast returns -1.
			e1.printStackTrace();
		}
	}

	public int sendMulticast(byte[] data, String dst_addr, int dst_port) {
		try {
			// Returns 0 on success and -1 on a send error or missing socket; a dotted numeric
			// address is parsed without a name lookup.
			DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(dst_addr), dst_port);
			if (mSocket != null) {
				mSocket.send(packet);
				return 0;
			} else {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // True only when the Wi-Fi network reports connected; other network types are not
	    // considered.
	    if (wifi.isConnected()) {
	    	return true;
	    } else  {
	        return false;
	    }
	}
	
	public String getSSID(){
		return mWifi.getConnectionInfo().getSSID();
	}
}
