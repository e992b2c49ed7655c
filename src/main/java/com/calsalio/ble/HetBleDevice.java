/*
 * Serializes commands to one BLE device through a Handler running on the superclass's mThread
 * looper. Callers enqueue BaseCmd objects with sendCmd; the handler keeps them in a FIFO queue
 * whose head is the only active command. It feeds that head every received data packet and arms a
 * ten-second timeout after each step that leaves it unfinished. A command leaves the queue when
 * send or recieve returns false, when isComplete is true, or when its timeout fires, and then the
 * next command starts. State changes other than received data go to listeners registered by key,
 * and disConnect flushes the queue on the handler thread before the base disconnect runs.
 */
package com.calsalio.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.HetBleHead;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 蓝牙数据接收发送管理类
 *
 */
public class HetBleDevice extends BleDevice {

	/**
	 * These codes share one handler with the ACTION_ codes below, so all six values must stay
	 * distinct.
	 */
	static final int MSG_SEND_DATA = 11;
	static final int MSG_REC_DATA = 12;
	/**
	 * Milliseconds, as passed to sendMessageDelayed: a command step that gets no progress for ten
	 * seconds is timed out.
	 */
	static final int DEAL_DATA_TIMEOUT = 10000;
	static final int CONNECT_TIMEOUT = 10000;

	static final int ACTION_SEND_DATA = 1;
	static final int ACTION_UPGRADE_FIRMWARE = 2;
	static final int ACTION_DEAL_DATA_TIMEOUT = 3;
	static final int ACTION_DISCONNECT = 4;

	HetBleHead.DataHead mDataHead;
	String mVersion;
	/**
	 * Touched only inside handleMessage, so only on the handler thread; only the head is ever sent
	 * to or given received data.
	 */
	Queue<BaseCmd> mSendDataList = new LinkedList<>();
	/**
	 * Keyed by name, so putting an existing key replaces that listener instead of adding a second
	 * one.
	 */
	Map<String,BleStateCallback> mUserListener = new HashMap<String,BleStateCallback>();
	BleStateCallback mStateChangeCb = new BleStateCallback() {
		@Override
		public void onStateChange(String mac, int newState, byte[] data) {
			
			// 24: data received from the device
			if(newState == BLE_STATE_REC_DATA){
				// Received bytes are posted to the handler thread rather than processed here,
				// keeping all queue work on that one thread.
				if(HetBleDevice.this.mActionHandler != null){
					Message msg = Message.obtain(mActionHandler, MSG_REC_DATA);
					msg.obj = data;
					mActionHandler.sendMessage(msg);
				}
			}else{				
				Log.d("BleDevice","设备断开 ==== : "+mac);
				// Every state except received data reaches all registered user listeners; null
				// entries are skipped.
				for(BleStateCallback cb : mUserListener.values()){
					if(cb != null){
						cb.onStateChange(mac, newState, data);
					}
				}
			}
		}
	};
	
	Handler mActionHandler;

	public HetBleDevice(BleModel dev,Context context) {
		super(dev,context);
		super.setStateListener(mStateChangeCb);
		// mThread comes from BleDevice, and running every action on its looper is what serializes
		// access to the queue.
		mActionHandler = new Handler(mThread.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				HetBleDevice.this.handleMessage(msg);
			}
		};
	}
	
	public void addUserListener(String key,BleStateCallback stateListener){
		mUserListener.put(key, stateListener);
	}
	public void removeUserListener(String key){
		mUserListener.remove(key);
	}
	
	@Override
	public void disConnect() {
		// Posted so the flush runs on the handler thread, after any messages already queued ahead
		// of it.
		mActionHandler.sendEmptyMessage(ACTION_DISCONNECT);
	}
	
	public String getVersion() {
		return mVersion;
	}

	void setVersion(HetBleHead.DataHead dataHead) {
		if (dataHead != null) {
			// terminalVersion packs three 5-bit fields (bits 14-10, 9-5, 4-0): 0x0C43 (3139) gives
			// 3, 2 and 3, so mVersion becomes "3.2.3"; bit 15 is masked off.
			int mainVersion = (dataHead.terminalVersion >> 10) & 0x1F;
			int midVersion = (dataHead.terminalVersion >> 5) & 0x1F;
			int miniVersion = dataHead.terminalVersion & 0x1F;
			StringBuilder ret = new StringBuilder();
			ret.append(mainVersion).append(".").append(midVersion).append(".")
					.append(miniVersion);
			mVersion = ret.toString();
		}
		// The head is stored even when null, while mVersion keeps its previous value in that case.
		mDataHead = dataHead;
	}

	public HetBleHead.DataHead getLastRecHead() {
		return mDataHead;
	}

	public void sendCmd(BaseCmd cmd) {
		if (mActionHandler != null) {
			Message msg = Message.obtain(mActionHandler, ACTION_SEND_DATA);
			msg.obj = cmd;
			mActionHandler.sendMessage(msg);
		}
	}

	/**
	 * 升级固件
	 * 
	 * @throws Exception 
	 */
	public void upgradeFirmware(File file, ICallback<byte[]> userCallback) throws Exception {
		// Type id "26" gets ButtonUpgradeCmd and any other id, including null, gets
		// HetUpgradeFirmwareCmd; both run through the same queue.
		if ("26".equals(super.getBleModle().getDevTypeId())) {
			sendCmd(new ButtonUpgradeCmd(this, file, userCallback));
		} else {
			sendCmd(new HetUpgradeFirmwareCmd(this, file, userCallback));
		}

	}
	
	/**
	 * 升级固件
	 * 
	 * @throws Exception 
	 */
	public void upgradeTiFirmware(File file, ICallback<byte[]> userCallback) throws Exception {
			sendCmd(new ButtonUpgradeCmd(this, file, userCallback));

	}
	
	public void preUpgrade(final ICallback<byte[]> listener, String newVer) {
		if ("26".equals(super.getBleModle().getDevTypeId())) {
			 // Reacts to any state change that carries a mac and reports success with the one-byte
			 // payload {0}.
			 final BleStateCallback disListener = new BleStateCallback(){
					@Override
					public void onStateChange(String mac, int newState,
							byte[] data) {
						if(mac != null){
							Log.i("BleDevice", "==== 扣子设备断开！");
							listener.onSuccess(new byte[]{0}, -1);
						}
					}
			 };
			 HetPubCmd preUpgradeCMD =  HetPubCmd.createPreUpgradeFirmwareCmd(this ,new ICallback<byte[]>() {

				@Override
				public void onSuccess(byte[] t, int id) {
					Log.i("BleDevice", "==== 升级握手成功，等待设备断开！");
					// The key is built from the mac, so a repeated preUpgrade replaces this
					// listener rather than adding another; disConnect then flushes the queue and
					// disconnects.
					addUserListener("preUpgrader_"+getBleModle().getMac(),disListener);
					disConnect();
				}

				@Override
				public void onFailure(int code, String msg, int id) {
					listener.onFailure(code, msg, id);
				}

			},true,newVer);
			 
			sendCmd(preUpgradeCMD);
		}else{
			// Other types get the caller's listener directly and no disconnect is requested here.
			sendCmd(HetPubCmd.createPreUpgradeFirmwareCmd(this,listener,true,newVer));
		}
	}


	public void syncData(ICallback<byte[]> userCallback) {
		sendCmd(HetPubCmd.createSyncDataCmd(this, userCallback, true));
	}

	public void clearData(ICallback<byte[]> userCallback) {
		sendCmd(HetPubCmd.createClearDataCmd(this, userCallback, true));
	}

	public void getRealTimeData(ICallback<byte[]> userCallback) {
		sendCmd(HetPubCmd.createGetRunningDataCmd(this, userCallback, true));
	}
	
	public void getRealTimeData(byte[] sendDatas,ICallback<byte[]> userCallback) {
		sendCmd(HetPubCmd.createGetRunningDataCmd(this, userCallback, true,sendDatas));
	}

	/**
	 * Lets subclasses post to the same handler, and so the same thread, that owns the queue.
	 */
	protected Handler getHandler() {
		return mActionHandler;
	}

	private void handleMessage(Message msg){
		switch (msg.what) {
		case ACTION_SEND_DATA:
			if(msg.obj != null){
				BaseCmd data = (BaseCmd)msg.obj;
				mSendDataList.offer(data);
				// A size of 1 means the queue was empty and nothing is in flight, so sending
				// starts now; otherwise the new command waits for the commands ahead of it.
				if(mSendDataList.size() == 1){
					mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
				}
			}
			break;
		case MSG_SEND_DATA:{
			
			if(!mSendDataList.isEmpty()){
				// Cancels the timeout armed for the previous step before the head is driven again.
				mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);
				BaseCmd temp = mSendDataList.peek();
				// A false send or an already complete command retires the head; otherwise it stays
				// there waiting for data, bounded by the timeout.
				if(!temp.send() || temp.isComplete()){
					mSendDataList.poll();
					temp.freeResource();
					if(!mSendDataList.isEmpty()){
						mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
					}
				}else{
					mActionHandler.sendEmptyMessageDelayed(ACTION_DEAL_DATA_TIMEOUT, DEAL_DATA_TIMEOUT);
				}
			}
		}break;
			
		case MSG_REC_DATA:{
			// Data that arrives while the queue is empty is dropped.
			if(!mSendDataList.isEmpty()){
				mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);
				BaseCmd temp = mSendDataList.peek();
				byte[] recDatas = (byte[]) msg.obj;
				// Same rule as sending: a false recieve or completion retires the head and starts
				// the next command; otherwise the ten-second timer restarts for the next packet.
				if(!temp.recieve(recDatas) || temp.isComplete()){
					mSendDataList.poll();
					temp.freeResource();
					if(!mSendDataList.isEmpty()){
						mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
					}
				}else{
					mActionHandler.sendEmptyMessageDelayed(ACTION_DEAL_DATA_TIMEOUT, DEAL_DATA_TIMEOUT);
				}
			}
		}
			break;
		case ACTION_DEAL_DATA_TIMEOUT:
			if(!mSendDataList.isEmpty()){
				Log.e("BleDevice", "数据接收发送超时！！");
				BaseCmd temp = mSendDataList.poll();
				temp.dealTimeOut();
				temp.freeResource();
				if(!mSendDataList.isEmpty()){
					mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
				}
			}
			break;
		case ACTION_DISCONNECT:		
			// Every queued command, including the one in flight, gets dealTimeOut. The removals
			// below also drop commands posted with sendCmd but not yet enqueued, along with any
			// queued send, receive or timeout step.
			while(!mSendDataList.isEmpty()){
				BaseCmd temp = mSendDataList.poll();
				temp.dealTimeOut();
			}
			mSendDataList.clear();
			mActionHandler.removeMessages(ACTION_SEND_DATA);
			mActionHandler.removeMessages(MSG_SEND_DATA);
			mActionHandler.removeMessages(MSG_REC_DATA);
			mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);
			super.disConnect();
			break;
		default:
			break;
		}
	}

}
