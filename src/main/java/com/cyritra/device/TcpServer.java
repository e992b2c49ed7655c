/*
 * Keeps one TCP client connection to a configured server, reads incoming packets on its own
 * thread, and passes them through Android handlers to a packet analyser. The analyser's result
 * code decides whether to confirm the packet, forward it to the device-status handler, or refresh
 * heartbeat state. Outgoing commands go through ServerSend, which writes at once when connected or
 * starts a connRun thread that connects first and then writes. Sends whose sid top byte is 3 or 19
 * are kept and resent by a timer until a heartbeat cancels it. Nname, Npwd, Nversion and SRcmd are
 * shared state copied into every forwarded DDevices.
 */
package com.cyritra.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.cyritra.data.DeviceData;
import com.cyritra.data.UpToUI;
import com.cyritra.db.OrmLiteDbOP;
import com.cyritra.db.bean.DDevices;
import com.cyritra.db.bean.DbDevices;
import com.cyritra.db.data.PackageAnlays;
import com.cyritra.tools.BufChangeHex;
import com.cyritra.tools.RcvPro;
import com.cyritra.tools.SendPro;
import com.cyritra.tools.UtilsNet;
import com.cyritra.tools.UtilsWlan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

public class TcpServer extends Thread{
	private String TAG = "TcpServer"; 
	private int CONNECT_SOCKET = 5;
    private int DISCONN_SOCKET = 6;
	
	private boolean DBG = false;
    /**
     * Static, so every instance shares them; connSocket overwrites them after each successful
     * connect, and the last connect wins.
     */
    public static InetAddress slocal_ip;
    public static int slocal_port;
	private String Nname, Npwd;
	private int Nversion;
	
	private UpToUI toUI;
	private SendPro sendpro;
	private PackageAnlays anlysSrConstruct;
	
	public Socket dSocket;
	private OutputStream out;
	private InputStream ins;
	public SocketAddress local_socket;
	private InetSocketAddress localAddr, socketAddr,slocalAddr;
	/**
	 * existSrSendPkg counts sends whose sid top byte is 4 or 5; it goes back to 0 on analyser code
	 * 5 or a heartbeat refresh.
	 */
	private int lens, comfirmSid, existSrSendPkg;
	private short SRcmd;
	public int thread_connect,thread_status;
	
	private String NET_SERVER_IP;
	private int NET_SERVER_PORT;
	private Timer timer;
	private MyTask myTaskWait;
	private byte sendTheBaos[];
	private Handler netDevicesStatus;
	private int sSrid,sendSid;
	private RcvPro rc;
	private connRun mConnRun;
	private OrmLiteDbOP  operate;
	
	
	/**
	 * Opens no socket; connecting happens when the thread runs or on the first ServerSend. The
	 * handler fields are initialised before this body runs, so srDataHandler already exists when
	 * it is passed to PackageAnlays.
	 */
	public TcpServer(Handler put2Diagram,Handler devicesHandler,Context context,String ip, int port){ 
		toUI = new UpToUI(put2Diagram,context);
		sendpro = new SendPro();
		NET_SERVER_IP =ip;
        NET_SERVER_PORT = port;
        netDevicesStatus = devicesHandler;
        operate = new OrmLiteDbOP(context);
        toUI.setMsgArg(8192, 13000);

        anlysSrConstruct = new PackageAnlays(srDataHandler,srRcvHandler);
    }  


	
	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that constructs
	 * TcpServer; analysis then runs there rather than on the reader thread.
	 */
	public Handler srDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				anlysSrConstruct.comparePkg((byte[]) msg.obj);
				break;
			}
		}
	};
	public Handler srRcvHandler = new Handler() {
		public void handleMessage(Message msg) {
			int tmpAnly = msg.what;
			byte baoData[] = (byte[]) msg.obj;
			// Codes 92, 3 and 4 are confirmed back to the server; 3 and 0 are forwarded as what 26
			// with a DDevices carrying the login fields and the last sent cmd. Codes not listed
			// are ignored.
			if(-15 == tmpAnly) {
				toUI.setMsgArg(UtilsNet.CONN_ERROR, -1, "Package error");
			}else if(92 == tmpAnly) {
				sendSrconfirmBaos(baoData);
				toUI.setMsgArg(UtilsNet.CONN_ERROR, -2, "send error");
			}else if(3 == tmpAnly) {
				sendSrconfirmBaos(baoData);
				DDevices devNetDevice = new DDevices(Nversion,Nname, Npwd,SRcmd,baoData,TcpServer.this);
				sendMsgToHandler(netDevicesStatus,26,0,devNetDevice);
			}else if(2 == tmpAnly) { // heartbeat rcv
				sendToRefreshHeartBeatTime(baoData);
				// A heartbeat stops the pending resend task, so a stored package is not resent
				// after one arrives.
				cancleTimerSchudle();
			}else if(0 == tmpAnly) {
				DDevices devNetDevice = new DDevices(Nversion,Nname,Npwd,SRcmd,baoData,TcpServer.this);
				sendMsgToHandler(netDevicesStatus,26,0,devNetDevice);
			}else if(5 == tmpAnly) {
				existSrSendPkg = 0;
			}else if(4 == tmpAnly) {
				sendSrconfirmBaos(baoData);
			}
				
		}
	};
	/**
	 * Looks up the stored device by version, name and the packet's srid; a zero srid or no row
	 * reports error 23 instead of sending what 24.
	 */
	private void sendToRefreshHeartBeatTime(byte[] baoData) {
		existSrSendPkg = 0;
		RcvPro pro = new RcvPro();
		pro = pro.createRcvSrPro(baoData);
		DbDevices dev = operate.queryDevice(Nversion, Nname, pro.SrSrid);
		if(dev != null && pro.SrSrid!= 0) {
			String refresh_net_uuid = dev.getDBuuid();
			DDevices tmpDevice = new DDevices(pro.SrVersion,Nname,refresh_net_uuid,pro.SrDrid,pro.SrSrid);
			sendMsgToHandler(netDevicesStatus,24,0,tmpDevice);
		}else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 23, "bind error !");
		}
	}
	
	
	/**
	 * Connecting runs on a separate thread while this one enters the read loop straight away; the
	 * loop skips reads until connSocket has set dSocket and ins.
	 */
	public void run() {
		if(dSocket == null || !dSocket.isConnected()) {
			new connRun().start();
		}
		revSrData();
	}
	
	private synchronized void revSrData() {
		// Each read takes at most 1500 bytes and is handled as one package.
		byte[] revData = new byte[1500];
		while(true) {
			try {
				if(null== dSocket || !isSocketConnected() || null == ins) {
				}else {
					lens = ins.read(revData); 
					// A -1 from read, at end of stream, is skipped and the loop goes on.
					if (lens >= 0) {  
						byte[] new_revData = new byte[lens];
						System.arraycopy(revData, 0, new_revData, 0, lens);
						toUI.setMsgArg(UtilsWlan.DEBUG, UtilsWlan.DEBUG_NET_RCV, BufChangeHex.encodeHexStr(new_revData));
						// Only data whose first two bytes are 74 and 76 goes to the analyser; a
						// trimmed copy is sent so the next read can reuse the buffer.
						if (new_revData[0] ==74 && new_revData[1] == 76) {
							if(anlysSrConstruct != null){
								sendMsgToHandler(srDataHandler, 1, 0, new_revData);
							}
						}else {
							toUI.setMsgArg(UtilsNet.CONN_ERROR, -2, "rcv error msg ! please send again");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * The no-argument form only connects; the two-argument form also sends its package once
	  * connected, which is how ServerSend defers a write.
	  */
	 private class connRun extends Thread{
		 private byte[] data;
		 private short  datacmd;
		 public connRun(byte[] bs, short cmd) {
			 this.data = bs;
			 this.datacmd = cmd;
		 }

		 public connRun() {
			}

		public void run() {
			connSocket();
			if (data != null && isSocketConnected()) {
				sendSrData(data, datacmd);
			}
		 }
	 }

	 
	 private void  calcuTimerSchudle() {
		 timer = new Timer();  
		 myTaskWait = new MyTask();
		 // Fires once, three seconds later.
		 timer.schedule(myTaskWait, 3*1000);
	 }

	 /**
	  * Each resend goes back through sendSrData, where a top byte of 3 or 19 stores a new task in
	  * myTaskWait; copying the count into it bounds the chain. Trace: task A sends, count 1 goes
	  * to B; B sends, 2 goes to C; C sends, 3 goes to D; D does nothing.
	  */
	 public class MyTask extends TimerTask {
		 private int sendTimes = 0;
		public void run() {
			 if(sendTimes < 3) {
				 ServerSend(sendTheBaos, (short)6);
				 SystemClock.sleep(1000);
				 sendTimes += 1;
				 myTaskWait.sendTimes = sendTimes; // the resend stored a new task; it keeps the count
				 byte[] mSid = new byte[4];
				 // Reads bytes 16 to 19 of the stored package, so it needs at least 20 bytes.
				 System.arraycopy(sendTheBaos, 16, mSid, 0, 4);
				 Log.v(TAG, "net rcv data=====mSid==========> " + BufChangeHex.encodeHexStr(mSid));
			 }
		}
		private byte[] addSidBao(byte[] sendTheBaos) {
			byte allData[] = null;
			// Null or packages shorter than 24 bytes give null; otherwise the parsed fields are
			// rebuilt through DeviceData.addSidBaos.
			if(null != sendTheBaos && sendTheBaos.length >= 24) {
				RcvPro rcvPr = new RcvPro();
				rcvPr = rcvPr.createRcvSrPro(sendTheBaos);
				allData = new DeviceData().addSidBaos(true, rcvPr.SrVersion,rcvPr.SrSrid,rcvPr.SrDrid,rcvPr.SrSid,rcvPr.SrCharterBuf);
			}
			return allData;
		}
	 }
	 public void cancleTimerSchudle() {  
	        // Cancels only the task now in myTaskWait; a run already in progress completes.
	        if (myTaskWait != null) {
	        	myTaskWait.cancel();
	        }
	    } 
	 
	 /**
	  * Needs a non-null address and a positive port. A failed connect reports DISCONN_SOCKET with
	  * the exception and returns before the streams are fetched; on success it reports what 20,
	  * arg1 5 to the devices handler and CONNECT_SOCKET to the UI.
	  */
	 private void connSocket() {
		 if (null != NET_SERVER_IP && NET_SERVER_PORT > 0) {
				if(dSocket == null || !dSocket.isConnected()){
					dSocket = new Socket();
					try {
						dSocket.setReuseAddress(true);
						socketAddr = new InetSocketAddress(NET_SERVER_IP, NET_SERVER_PORT);
						try {
							dSocket.connect(socketAddr);
						} catch (IOException e) {
							e.printStackTrace();
							toUI.setMsgArg2(UtilsWlan.CONN_STATUS_MSG, DISCONN_SOCKET,e);
							return;
						}
					} catch (SocketException e) {
						e.printStackTrace();
					}
					
					local_socket = dSocket.getLocalSocketAddress(); 
					slocal_ip = dSocket.getLocalAddress();   // local address
					slocal_port = dSocket.getLocalPort();   // local port 
					sendMsgToHandler(netDevicesStatus, 20, 5, null);
					toUI.setMsgArg(UtilsWlan.CONN_STATUS_MSG, CONNECT_SOCKET);
				}
				// Runs even when already connected, so the stream fields are refreshed on every
				// call.
				try {
					ins = dSocket.getInputStream();
					out = dSocket.getOutputStream();
				} catch (IOException e) {
					toUI.setMsgArg2(UtilsWlan.CONN_STATUS_MSG, DISCONN_SOCKET,e);
					e.printStackTrace();
				}
			}else {
				toUI.setMsgArg(UtilsWlan.CONN_STATUS_MSG, DISCONN_SOCKET);
			}
		}
	 
	 /**
	  * Socket.isConnected stays true once a connection was made, even after the peer goes away;
	  * only close, by nulling dSocket, makes this false.
	  */
	 public boolean isSocketConnected() {
		 if(dSocket != null) {
			 return dSocket.isConnected();
		 }
		 return false;
	 }
	
	/* refresh heartbeat state and send a confirmation for the received package */
	private void sendSrconfirmBaos(byte[] new_revData) {
		// The confirmation echoes the received package's version, drid, srid and sid and is sent
		// with cmd 6.
		sendToRefreshHeartBeatTime(new_revData);
		RcvPro pro = new RcvPro();
		pro = pro.createRcvSrPro(new_revData);
		byte[] revConfirm = new DeviceData().confirmBaos(true, pro.SrVersion,pro.SrDrid,pro.SrSrid,pro.SrSid);
		ServerSend(revConfirm,(short)6);
	}
	
    /**
     * Returns true only when already connected and sendSrData accepts; when not connected it
     * returns false at once, though connRun may still send later.
     */
    public boolean ServerSend(byte[] bs, short cmd){
		if (dSocket != null && dSocket.isConnected()) {
			return sendSrData(bs,cmd);
		} else {
			if(mConnRun != null) {
				mConnRun = null;
			}
			mConnRun = new connRun(bs,cmd);
			mConnRun.start();
		}
		return false;
    }
	
	private boolean sendSrData(byte[] bs, short cmd) {
		if (dSocket != null) {
			// SRcmd is copied into every DDevices forwarded afterwards.
			SRcmd =cmd;
			Log.i(TAG, "send ==" + bs.length);
			try {
				out.write(bs);
				out.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
			RcvPro pro = new RcvPro();
			rc = pro.createRcvSrPro(bs);
			// Arithmetic shift: a sid of 0x03000010 gives 3 and is stored for resend, with sendSid
			// 0x000010; a top byte of 0x80 or more gives a negative value and falls to the last
			// branch.
			comfirmSid = rc.SrSid >> 24;
			if (3 == comfirmSid || 19 == comfirmSid) {
				storeLastBaos(bs);
			}else if(2 == comfirmSid ){
				
			}else if(4 == comfirmSid || 5 == comfirmSid) {
				existSrSendPkg+=1;
				// The third and later 4 or 5 sends return false, though the bytes were already
				// written.
				if(existSrSendPkg >= 3) {
					return false;
				}
			}else if(rc.SrSrid == rc.SrDrid && -1 == rc.SrSrid){
				
			}else {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Nulling dSocket makes ServerSend reconnect next time; an exception skips the remaining
	 * steps, so dSocket may stay set.
	 */
	public void close() {
		try {
			if (dSocket != null) {
				toUI.setMsgArg(UtilsWlan.CONN_STATUS_MSG, DISCONN_SOCKET);
				thread_status = 0;
				out.flush();
				ins.close();
				out.close();
				dSocket.close();
				dSocket = null;
				if(DBG) Log.v(TAG, "close in");
			}
		} catch (Exception e) {
			if(DBG) Log.i(TAG, "close err");
			e.printStackTrace();
		}
	}
	
	
	private void storeLastBaos(byte[] value) {
		sendTheBaos = new byte[value.length];
		System.arraycopy(value, 0, sendTheBaos, 0, value.length);
		sendSid = 0x00ffffff & (rc.SrSid);
		calcuTimerSchudle();
	}
	
	/**
	 * The message is dropped when the handler is null.
	 */
	public void sendMsgToHandler(Handler hand, int w, int arg1, Object o) {
		Message ipMsg = new Message();
		ipMsg.what = w;
		ipMsg.arg1 = arg1;
		ipMsg.obj = o;
		if (null != hand)
			hand.sendMessage(ipMsg);
	}
	
	public void setNetName(String username) {
		Nname = username;
	};
	public String getNetName() {
		return Nname;
	};

	public void setNetPwd(String pwd) {
		Npwd = pwd;
	}
	public String getNetPwd() {
		return Npwd;
	};
	public void setUserVersion(int version) {
		Nversion = version;
	}
	public int getUserVersion() {
		return Nversion;
	}
	public void setTmpSrid(int srid) {
		sSrid = srid;
	}
	public int getTmpSrid() {
		return sSrid;
	}
	
	
	/**
	 * These fields feed every forwarded DDevices and the heartbeat device lookup.
	 */
	public void setDataFromUI(int version,String username, String pwd) {  
		setNetName(username);
		setNetPwd(pwd);
		setUserVersion(version);
	}
	
	/**
	 * Only the package and cmd are passed on.
	 */
	public void sendtoSr(int version, byte[] allData, short cmd) {
		ServerSend(allData,cmd);
	}
	
	/**
	 * Unlike login, registering does not store the credentials.
	 */
	public void sendRegisterCmd(int version, String username, String pwd) {
		byte[] allData = sendpro.sendRegisterLoginCmd(version, UtilsNet.USERNAME, username,UtilsNet.PWD,pwd,UtilsNet.REGISTER);
		sendtoSr(version,allData,UtilsNet.REGISTER);
	}
	
	public void sendLoginCmd(int version, String username,String pwd) {
		setDataFromUI(version,username,pwd);
		byte[] allData = sendpro.sendRegisterLoginCmd(version, UtilsNet.USERNAME, username, UtilsNet.PWD ,pwd,UtilsNet.LOGIN);
		sendtoSr(version,allData,UtilsNet.LOGIN);
	}
	
	public void sendBindDelCmd(int version, String username,String uuid) {  
		byte[] allData = sendpro.sendBindOne(version,UtilsNet.UUID,uuid,UtilsNet.DELETEBIND);
		sendtoSr(version,allData,UtilsNet.DELETEBIND);
	}
	
	public void sendBindKeyCmd(int version,String uuid, String keyDevice) {
		byte[] allData = sendpro.sendBindOneKey(version,UtilsNet.UUID,uuid,UtilsNet.PWD,keyDevice,UtilsNet.BIND_DEV);
		sendtoSr(version,allData,UtilsNet.BIND_DEV);
	}
	
	public void sendBindUpdateKeyCmd(int version,String uuid, String keyDevice) {
		byte[] allData = sendpro.sendBindOneKey(version,UtilsNet.UUID,uuid,UtilsNet.PWD,keyDevice,UtilsNet.UPDATEBIND);
		sendtoSr(version,allData,UtilsNet.UPDATEBIND);
	}
	
	public void sendDownloadCmd(int version,String username,String pwd) {
		byte[] allData = sendpro.sendDownloadCmd(version,UtilsNet.DOWNFILE);
		sendtoSr(version,allData,UtilsNet.DOWNFILE);
	}
	
}
