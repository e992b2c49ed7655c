/*
 * Creates a local-mode DeviceFoo and connects it to the given address. Each call replaces the
 * stored session, and getNewDeviceThread returns the latest one, or null before the first call.
 */
package com.cyritra.device;

import android.content.Context;
import android.os.Handler;

import com.cyritra.debug.utils.Jlog;

public class MergeFun {
	private Context ctx;
	private DeviceFoo deviceThread;
	private Handler tHandler;
	public MergeFun(Context ctx){
		this.ctx=ctx;
	}
	
	public void setNewDeviceThread(int Dversion,String Dname,String Duuid,String Dip,int Dport,
			Handler allHandler,Handler hand){
		deviceThread=new DeviceFoo(ctx,allHandler);
		Jlog.d("XVXVXV", "  active--> 009  uuid: "+Duuid);
		// If connect rejects its arguments, the session is still kept, but without a TcpWlan its
		// sends return false.
		deviceThread.connect(Dversion, Dname, Duuid, Dip, Dport, allHandler, hand);
	}
	
	public DeviceFoo getNewDeviceThread(){
		return deviceThread;
	}
}
