/*
 * Connects the app to a remote playback device over a framed command/status protocol. Commands are
 * built by BTCFrameAdapter, tagged in mCurrentBTCBWTag and handed to the DataHub listener.
 * Incoming bytes enter through onDataReceived, which first runs a one-shot id check when pairing
 * is enabled. The bytes are then tried as a status frame answering the last command, then as a
 * command frame sent by the device, and otherwise as the next packet of a directory listing or ID3
 * transfer, chosen by the receiving flags. Parsed device state is cached in fields, stored through
 * AppDataAdapter, and posted as numbered messages to the UI Handler.
 */
package com.jieli.transport.hub;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WifiBoxHub {
    private static final boolean DBG = false;
	private static final String TAG = WifiBoxHub.class.getSimpleName();
	private Context mContext = null;
	private Handler mMsgHandler = null;
	private AppDataAdapter mAppDataAdapter = null;
	private BTCFrameAdapter mBTCFrameAdapter = null;
	/**
	 * Tag of the most recent outbound command; a status frame is handled only when its tag equals
	 * this value.
	 */
	private int mCurrentBTCBWTag = 0;
	/**
	 * Directory whose listing is in flight; play and control commands set it to null, which
	 * changes how their status replies are parsed.
	 */
	private FilePathItem mCurrentPathItem;
	private boolean mIsReceivingDirData = false;
	/**
	 * Count of open browsers; directory packets are processed only while this is above zero.
	 */
	private int mExplorerBoundCount=0;
	/**
	 * Sequence flag of the last accepted directory packet; -1 means the next packet must be a
	 * first or single packet.
	 */
	private short mLastPackageFlagForReadDir = -1;
	private boolean mIsReceivingIDv3 = false;
	private boolean mIsNoIDv3 = false;
	private String mFileNameForId3 = null;
	private int mFileIdForId3 = -1;
	private short mLastPackageFlagForId3 = -1;
	/**
	 * True exactly when the last reported play status was 0x00.
	 */
	private boolean mIsDeviceChangingMode = false;
	
	private byte   mDevicePlayMode;
	private byte   mDevicePlayStatus;
	private byte   mDevicePlayVolume;
	private byte   mMusicCycleMode;
	private byte   mMusicEqMode;
	private byte   mMusicUsbSdMode;
	private List<Map<String, Integer>> mRadioStationInfoList;
	private short mRadioFrequencyPlaying;
	private List<PlayModeInfo> mPlayModeList;
	private RtcInfo mRtcInfo;
	private DataHub mDataHubListener;
	private ID3v2Info mCurrentID3v2Info;
	/**
	 * When true, the next incoming frame is checked against the expected version id, and the flag
	 * is then cleared.
	 */
	private boolean flag_version_id_paired = false;
	private String mIDVersion;
	int j = 0;
	int k = 0;
	
	public WifiBoxHub(Context ctx){
		mContext = ctx;
		mAppDataAdapter = new AppDataAdapter(mContext);
		mBTCFrameAdapter = new BTCFrameAdapter(mContext);
	}
	public void createBrowserBond(){
		this.mExplorerBoundCount++;
	}
	/**
	 * Keeps the count from going below zero, so unmatched releases are harmless.
	 */
	public void releaseBrowserBond(){
		if(mExplorerBoundCount>0)
			mExplorerBoundCount--;
		else
			mExplorerBoundCount=0;
	}
	
	public byte getDevicePlayMode(){
		return mDevicePlayMode;
	}
	public byte getDevicePlayStatus(){
		return mDevicePlayStatus;
	}
	//增加获取当前播放的是usb还是sdcard
	public byte getMusicUsbSdMode(){
		return mMusicUsbSdMode;
	}
	public byte getMusicEqMode(){
		return mMusicEqMode;
	}
	public byte getMusicCycleMode(){
		return mMusicCycleMode;
	}
	public boolean isDeviceChangingMode(){
		return mIsDeviceChangingMode;
	}
	public  List<Map<String, Integer>> getRadioStationInfoList(){
		return mRadioStationInfoList;
	}
    public short getRadioPlayingFrequency(){
    	return mRadioFrequencyPlaying;
    }
    public synchronized List<PlayModeInfo> getPlayModeInfoList(){
    	return mPlayModeList;
    }
	public byte getDevicePlayVolume(){
		return mDevicePlayVolume;
	}
	/**
	 * Looks up the cache by the file name and id stored when the device last asked for ID3 data.
	 */
	public  ID3v2Info getPlayingId3Info(String file_name,int file_id)
	{
		return mAppDataAdapter.getID3v2Info(mFileNameForId3,mFileIdForId3);
	}
	public  ID3v2Info getPlayingId3Info()
	{
		return mCurrentID3v2Info;
	}
	public void removePlayingId3Info(String file_name,int file_id)
	{
		mAppDataAdapter.removeID3v2Info(mFileNameForId3,mFileIdForId3);
	}
	public RtcInfo getRtcInfo() {
		return mRtcInfo;
	}
	/**
	 * Linear search of the mode list sent by the device; returns an empty string when no list has
	 * arrived or no entry has that mode.
	 */
	public String getPlayModeName(int mdoe){
		if(mPlayModeList!=null){
			for(int i=0;i<mPlayModeList.size();i++){
				PlayModeInfo info = mPlayModeList.get(i);
				if(info.mMode==mdoe)
					return info.mModeName;
			}
		}
		return "";
	}
	public String getPlayModeNameCn(int mdoe){
		if(mPlayModeList!=null){
			for(int i=0;i<mPlayModeList.size();i++){
				PlayModeInfo info = mPlayModeList.get(i);
				if(info.mMode==mdoe)
					return info.mModeNameCn;
			}
		}
		return "";
	}
	/**
	 * Returns false only when no frame can be built; the tag is stored before sending so the
	 * status reply can be matched.
	 */
	public boolean tryToSetRTC(RtcInfo info) {
		byte[] buf = mBTCFrameAdapter.getRtcSettingFrame(info);
		if(buf==null)
			return false;
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(buf);
		sendCBW(buf);
		return true;
	}

	public boolean tryToGetRtcTime() {
		byte buf[]=this.mBTCFrameAdapter.getReadRctTimeFrame();
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(buf);
		sendCBW(buf);
		return true;
	}
	public boolean tryToGetRtcAlarm() {
		byte buf[]=this.mBTCFrameAdapter.getReadRctAlarmFrame();
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(buf);
		sendCBW(buf);
		return true;
	}
	/**
	 * Returns 1 when the item was already visited and no update is forced, so cached children can
	 * be shown; 0 when a request was sent; -1 when the id is unknown or has no command path. A
	 * normal request carries the cached sub-item CRC, while a forced one sends 0.
	 */
	public int tryToGetFileNamesList(int path_id,boolean force_update){
		mCurrentPathItem = mAppDataAdapter.getFilePathItem(path_id);
		mIsReceivingDirData  =true;
		mIsReceivingIDv3 = false;
		// Resetting the packet sequence here means the first reply packet must carry flag 1 or -1.
		mLastPackageFlagForReadDir = -1;
		int read = -1;
		if(mCurrentPathItem!=null){
			if(force_update==false&&mCurrentPathItem.mIsJustVisit==true)
				read = 1;
			else{
				short crc =0;
				if(force_update==false)
					crc = mCurrentPathItem.mSubItemsCrc;
				byte[] path_buf = mAppDataAdapter.getCmdCompletePath(path_id);
				if(path_buf!=null){
					mAppDataAdapter.resetPathVisitFlag(path_id);
					if(tryToGetFileNamesListFromRemoteDevice(path_buf,crc)==true)
						read = 0;
				}
			}
		}
		return read;
	}	
	/**
	 * Refreshes the root (id 0) using its cached CRC; the root item must already exist, since it
	 * is dereferenced without a check.
	 */
	public boolean requestRemoteUpdateFileNames()
	{
		boolean b = false;
		mIsReceivingDirData  =true;
		mCurrentPathItem = mAppDataAdapter.getFilePathItem(0);
		short crc =mCurrentPathItem.mSubItemsCrc;
		byte[] path_buf = mAppDataAdapter.getCmdCompletePath(0);
		if(path_buf!=null){
			mAppDataAdapter.resetPathVisitFlag(0);
			b = tryToGetFileNamesListFromRemoteDevice(path_buf,crc);
		}
		return b;
	}
	/**
	 * Clearing mCurrentPathItem makes the status reply be parsed as a non-browse reply. Returns 1
	 * if the request was sent, else -1.
	 */
	public int tryToPlayFile(int file_id){
		int play = -1;
		mCurrentPathItem = null;
		mIsReceivingDirData = false;
		byte[] path_buf = mAppDataAdapter.getCmdCompletePath(file_id);
		if(path_buf!=null&&tryToPlayRemoteFile(path_buf)==true)
			play = 1;
		return play;
	}
	public void tryToSendControlCmd(short cmd_flag){
		// The one-argument form also stops directory packets from being consumed as listing data.
		mIsReceivingDirData = false;
		tryToSendControlCmd(cmd_flag,null);
	}
	public void tryToSendControlCmd(short cmd_flag,byte[] param){
		mCurrentPathItem=null;
		// The current play mode is passed so the frame builder can encode the command for that
		// mode.
		byte[] buf=mBTCFrameAdapter.getControlCmdFrame(cmd_flag, param,getDevicePlayMode());
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(buf);
		if(buf!=null)
			sendCBW(buf);
    }

	/**
	 * Frames are dropped when no listener is set, for example after release.
	 */
	private void sendCBW(byte[] buf){
		if(buf!=null&&mDataHubListener!=null)
			mDataHubListener.onCBWPackaged(buf);
	}
	/**
	 * Requires mDataHubListener to be non-null.
	 */
	private void sendCSW(byte[] buf){
		mDataHubListener.onCSWPackaged(buf);
	}

	/**
	 * Lets a caller feed a frame straight to the command-frame handler, bypassing id pairing and
	 * packet fallbacks.
	 */
	public boolean setBTCBWFrameReceived(byte[] buf){
		return onBTCBWFrameReceived(buf);
	}
	public boolean setBTCSWFrameReceived(byte[] buf){
		return onBTCSWFrameReceived(buf);
	}
	public void setMsgHandler(Handler handler) {
		mMsgHandler = handler;
	}
	public List<FilePathItem> getFileNamesList(int path_id){
		List<FilePathItem> list= mAppDataAdapter.getShownFilePathItemList(path_id);
		return list;
	}
    public void forceToCloseBluetoothAdapter(){
    	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	bluetoothAdapter.disable();
    }

	public FilePathItem getDefaultPathItem() {
		return mAppDataAdapter.getRootPathItem();
	}
	public FilePathItem getFilePathItem(int id) {
		return mAppDataAdapter.getFilePathItem(id);
	}
	public String getShownCompletePath(int id) {
		return mAppDataAdapter.getShownCompletePath(id);
	}
	public void setMediaChangedFlag(boolean b){
		mAppDataAdapter.setMediaChangedFlag(true);
	}
		
	/**
	 * Resets cached device state to -1 or null and drops the listener, so later sends are
	 * discarded until setOnDataHubListener is called again. The message handler, version id and
	 * pairing flag are kept.
	 */
	public void release(){

		mCurrentPathItem = null;
		
		mExplorerBoundCount=0;

		mCurrentBTCBWTag = 0;
		mLastPackageFlagForReadDir = -1;
		mLastPackageFlagForId3 = -1;
		mIsDeviceChangingMode = false;
		
		mDevicePlayMode=-1;
		mDevicePlayStatus=-1;
		mDevicePlayVolume=-1;
		mMusicCycleMode=-1;
		mMusicEqMode=-1;
		mMusicUsbSdMode=-1;
		mRadioStationInfoList=null;
	    mRadioFrequencyPlaying=-1;
	    mPlayModeList=null;
	    mDataHubListener=null;
	    clearDdData();
	}
	/**
	 * Builds a read-directory frame with the given CRC and a true flag; this and
	 * tryToPlayRemoteFile always return true.
	 */
	private boolean tryToGetFileNamesListFromRemoteDevice(byte[] buf,short crc){
		byte[] ret_buf = mBTCFrameAdapter.getReadDirCmdFrame(buf,crc,true);
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(ret_buf);
		sendCBW(ret_buf);
		return true;
    }
	private boolean tryToPlayRemoteFile(byte[] buf){
		// Playing reuses the read-directory frame, with CRC 0 and the flag false.
		byte[] ret_buf = mBTCFrameAdapter.getReadDirCmdFrame(buf,0,false);
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(ret_buf);
		sendCBW(ret_buf);
		return true;
    }

	/**
	 * Order matters: the id check comes first, then status frames, then command frames, and only
	 * if both parsers reject the bytes are they treated as packet data.
	 */
	public void onDataReceived(byte[] buf){
		// ID pairing: the next frame is checked against the expected version id
		if(flag_version_id_paired){
			// Cleared before checking, so exactly one frame is examined per enablement.
			setEnableIdPair(false);
			if(mIDVersion==null||buf==null||!isIdVersion(buf, mIDVersion)){
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12340);
					mMsgHandler.sendMessage(message);
				}
			}else{
				BTCBW device_pair_buf = mBTCFrameAdapter.getBTCBWStructFromBuf(buf);
				if(mMsgHandler!=null){
					// arg1 becomes reserve[1] when it is 0x01, 0x02 or 0x50, and 0 otherwise; arg2
					// is sent with whatever value the field holds.
					if(device_pair_buf.BTCBW_CB.reserve[1]==0x01){
						arg1 = 0x01;
					}else if(device_pair_buf.BTCBW_CB.reserve[1]==0x02){
						arg1 = 0x02;
					}else if(device_pair_buf.BTCBW_CB.reserve[1]==0x50){
						arg1 = 0x50;
					}else{
						arg1 = 0x00;
					}
					Message message = mMsgHandler.obtainMessage(12339, arg1, arg2);
					mMsgHandler.sendMessage(message);
				}
			}
		}
		if(	onBTCSWFrameReceived(buf)==false&&
			onBTCBWFrameReceived(buf)==false){
			// A pending ID3 transfer takes priority over directory data; directory packets also
			// need an open browser.
			if(mIsReceivingIDv3==true)
				onId3InfoRecieved(buf);
			else{
				if(mExplorerBoundCount>0&&mIsReceivingDirData==true)
					onReadDirDataRecieved(buf);
			}
		}
	}
	/**
	 * Handles a command frame started by the device: it updates cached state, decides whether ID3
	 * data is needed, and always acknowledges with a status frame carrying the same tag. The
	 * status byte is 1 when the ID3 buffer is already cached, which implies no ID3 transfer
	 * follows, and 0 when the hub starts expecting ID3 packets.
	 */
	private synchronized boolean onBTCBWFrameReceived(byte[] buf){
		boolean receive = true;
		BTCBW bw= mBTCFrameAdapter.getBTCBWStructFromBuf(buf);
		if(bw!=null){
			DevicePlayInfo info = mBTCFrameAdapter.getDevicePlayInfoFromBTCBW(bw);
			updateDevicePlayInfo(info, bw.BTCBW_tag);
			byte csw_status = 0;
			mIsReceivingIDv3 = false;
			if(info.mNeedId3Info==true)
			{

				mCurrentID3v2Info = mAppDataAdapter.getID3v2Info(info.mPlayingFileName,info.mPlayingFileId);
             
				if(mCurrentID3v2Info!=null&&mCurrentID3v2Info.mInfoBuf!=null)
				{
					csw_status = 1;
				}
				else
				{
					mFileNameForId3 = info.mPlayingFileName;
				    mFileIdForId3 = info.mPlayingFileId;
					mIsReceivingIDv3 = true;
					mLastPackageFlagForId3 = -1;
				}
				// A message is posted even when nothing is cached, using a placeholder with a null
				// buffer built from the stored name and id. mIsNoIDv3 stays true until the first
				// ID3 packet arrives.
				if(mMsgHandler!=null)
				{
					if(mCurrentID3v2Info==null)
						mCurrentID3v2Info = new ID3v2Info(mFileNameForId3,mFileIdForId3, null);
					Message message = mMsgHandler.obtainMessage(12313);
					message.obj = mCurrentID3v2Info;
					mMsgHandler.sendMessage(message);
					mIsNoIDv3 = true;
				}
		    }
			byte[] ret_buf = mBTCFrameAdapter.getReadDirCSWFrame(bw.BTCBW_tag,csw_status);
			sendCSW(ret_buf);
		}
		else
			receive = false;
		return receive;
	}
	/**
	 * Accepted only when the tag matches the last command sent; the second argument tells the
	 * parser whether a directory listing is in flight.
	 */
	private boolean onBTCSWFrameReceived(byte[] buf){
		boolean receive = true;
		BTCSW sw = mBTCFrameAdapter.getBTCSWStructFromBuf(buf);
		if(sw!=null&&sw.BTCSW_Tag == mCurrentBTCBWTag){
			DevicePlayInfo info = mBTCFrameAdapter.getDevicePlayInfoFromBTCSW(sw,mCurrentPathItem!=null);
			updateDevicePlayInfo(info, sw.BTCSW_Tag);
			mIsReceivingIDv3 = false;
		}
		else
			receive = false;
		return receive;
	}
	public boolean getIsReceivingIDv3(){
		return this.mIsReceivingIDv3;
	}
	public boolean getIsReceivingDirData(){
		return this.mIsReceivingDirData;
	}
	public boolean getIsNoIDv3(){
		return this.mIsNoIDv3;
	}
    /**
     * Builds an acknowledgement with status 0 for a command frame without processing it; returns
     * null when the bytes are not a command frame.
     */
    public synchronized byte[] getCSWFromCBW(byte[] buf){
		BTCBW bw= mBTCFrameAdapter.getBTCBWStructFromBuf(buf);
		byte[] ret_buf = null;
		if(bw!=null){
			ret_buf = mBTCFrameAdapter.getReadDirCSWFrame(bw.BTCBW_tag,(byte)0);
		}
		return ret_buf;
	}
	
    public void setEnableIdPair(boolean enable) {
		flag_version_id_paired = enable;
	}
	
	private byte  arg1;
	private int  arg2;
	/**
	 * data[0] is a length that counts itself, so the id is the next length-1 bytes. For data
	 * {4,'A','B','C',...} the id is "ABC". It matches when it equals either the configured version
	 * id or the fixed string, decoded with the platform default charset. A negative or zero
	 * length, or one longer than the data, yields false.
	 */
	private boolean isIdVersion(byte[] buf,String idVersion) {
		boolean flags = false;
		String str_device_versionId = "JIELIKEJI";
		if (idVersion != null) {
			BTCBW bw = mBTCFrameAdapter.getBTCBWStructFromBuf(buf);
			if (bw != null && bw.data != null) {
				int idLength = bw.data.length > 0 ? bw.data[0] : 0;
				if (idLength >= 1 && bw.data.length >= idLength) {
					byte[] idData = new byte[idLength-1];
					for (int i = 0; i < idLength-1; i++) {
						idData[i] = bw.data[i + 1];
					}
					mydebug(idData);
					mydebug(new String(idData).getBytes());
					mydebug(idVersion.getBytes());
					mydebug(str_device_versionId.getBytes());
					if (str_device_versionId.equals(new String(idData))||idVersion.equals(new String(idData))) {
						flags = true;
					}
				}
			}

		}
		return flags;
	}
	private void mydebug(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {

			sb.append(" " + buf[i]);
		}
	}
	public void setVersionIdString(String versionID) {
		this.mIDVersion = versionID;
	}
	/**
	 * Each flag is checked on its own, so one report can update several fields and post several
	 * messages. A field value of -1 means the report did not carry it, and the cached value is
	 * kept.
	 */
	private synchronized void updateDevicePlayInfo(DevicePlayInfo info,int cmdtag)
	{
		if(info!=null){
			if(info.mMediaNotReady==true){
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12321);
					mMsgHandler.sendMessage(message);
				}
			}
			if(info.mBrowserNotSupported==true){
				mAppDataAdapter.resetVisitFlags();
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12311);
					mMsgHandler.sendMessage(message);
				}
			}
			if(info.mBrowserMediaChanged==true||info.mStatus==0X06){
				mAppDataAdapter.resetVisitFlags();
				setMediaChangedFlag(true);
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12310);
					mMsgHandler.sendMessage(message);
				}
			}
			// Both read-directory branches dereference mCurrentPathItem, so they require a listing
			// to be in flight.
			if(info.mBrowserReadDirCRCEqualed==true){
				mAppDataAdapter.confirmPathCRC(mCurrentPathItem.mId,mCurrentPathItem.mSubItemsCrc);
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12306,1,mCurrentPathItem.mId,mCurrentPathItem.mShowName);
					mMsgHandler.sendMessage(message);
				}
			}
			if(info.mBrowserReadDirError==true){
				mAppDataAdapter.resetVisitFlags();
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12306,-1,mCurrentPathItem.mId,mCurrentPathItem.mShowName);
					mMsgHandler.sendMessage(message);
				}
			}
			if(info.mPlayModeInfoList!=null)
			{
				mPlayModeList = info.mPlayModeInfoList;
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12322);
					message.obj = mPlayModeList;
					mMsgHandler.sendMessage(message);
				}
			}
			// The old mode name is read before mDevicePlayMode is overwritten; leaving music mode
			// clears visit flags and the current ID3 info.
			if(info.mMode!=-1){
				byte curmode = info.mMode;
				String modename =getPlayModeName(curmode);
				String modename_last = getPlayModeName(mDevicePlayMode);
				if(!"music".equals(modename)&&"music".equals(modename_last))
				{
					mAppDataAdapter.resetVisitFlags();
					mCurrentID3v2Info =null;
				}
				mDevicePlayMode = curmode;
				
				if("network".equals(modename)){
					if(info.mApOrSp!=-1&&mMsgHandler!=null){
						Message message = mMsgHandler.obtainMessage(12342);
						message.arg1 = info.mApOrSp;
						mMsgHandler.sendMessage(message);
					}
					if(info.mNetPlayMode!=-1&&mMsgHandler!=null){
						Message message = mMsgHandler.obtainMessage(12343);
						message.arg1 = info.mNetPlayMode;
						mMsgHandler.sendMessage(message);
					}
				}else if("music".equals(modename)){
					if(info.mCycleMode!=-1){
						mMusicCycleMode = info.mCycleMode;
					}
					if(info.mEqMode!=-1){
						mMusicEqMode = info.mEqMode;
					}
					if(info.mUsbSdMode!=-1){
						mMusicUsbSdMode = info.mUsbSdMode;
					}			
			}else if("radio".equals(modename)){
					if(info.mStationFrequency!=-1){
						mRadioFrequencyPlaying = info.mStationFrequency;
					}
					// Status 0x05 with a frequency and index updates the entry with that index, or
					// adds one. Values are stored unsigned, so a short of -26536 is stored as
					// 39000 and an index byte of -56 as 200.
					if(info.mStatus==0X05){
						if(info.mStationFrequency!=-1&&info.mStationIndex!=-1){
							if(mRadioStationInfoList==null){
								mRadioStationInfoList=new ArrayList<Map<String,Integer>>();
							}
							boolean has = false;
							for(int i=0; i<mRadioStationInfoList.size();i++){
								Map<String,Integer> map=mRadioStationInfoList.get(i);
								if(map.get("station_index")==info.mStationIndex){
									map.put("station_frequency", info.mStationFrequency&0xffff);
									has=true;
									break;
								}
							}
							if(has==false){
								Map<String,Integer> map=new HashMap<String, Integer>();
								map.put("station_index",info.mStationIndex&0xff);
								map.put("station_frequency", info.mStationFrequency&0xffff);
								mRadioStationInfoList.add(map);
							}
						}
					}
				}
			}
			//播放状态
			if(info.mStatus!=-1){
				byte curstatus = info.mStatus;
				if(curstatus!=-1){
					mDevicePlayStatus = curstatus;
				}
				// Recomputed on every status report, so any status other than 0x00 clears it.
				mIsDeviceChangingMode =  mDevicePlayStatus==0X00?true:false;
			}
			//音量等级
			if(info.mVolume!=-1){
				mDevicePlayVolume = info.mVolume;
			}
			//电台播放列表
			 if(info.mStationList!=null){
				 mRadioStationInfoList=info.mStationList;
				 //notify
				 if(mMsgHandler!=null)
					 mMsgHandler.obtainMessage(12341,mRadioStationInfoList).sendToTarget();
			 }
			 
			 //播放模式有误不进行更新
			if(info.mMode!=-1){
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12312);
					//先把播放模式暴力的告诉界面
					message.arg1 = mDevicePlayMode&0xff;
					message.arg2 = mDevicePlayStatus&0xff;
					mMsgHandler.sendMessage(message);
				}
			}
			//RTC 
			if(info.mRtcInfo!=null&&mMsgHandler!=null){
				mRtcInfo = info.mRtcInfo;
				Message message = mMsgHandler.obtainMessage(12320);
				message.obj =info.mRtcInfo;
				mMsgHandler.sendMessage(message);
			}
		}
		
	}
	public boolean clearDdData(){
		mAppDataAdapter.cleanOldData();
		return true;
	}
	
	/**
	 * The first packet must carry flag 1, or -1 for a single packet, and must match the path's raw
	 * data; its CRC is stored. Later packets must carry the previous flag plus one, or -1 for the
	 * last. For example, flags 1, 2, 3, -1 are all accepted, while 1 followed by 3 is rejected.
	 */
	private boolean onReadDirDataRecieved(byte[] buf){
		boolean receive = true;
		boolean frame_currect = false;
		short curflag = mBTCFrameAdapter.getReceivePackageFlag(buf);
		short crc = mBTCFrameAdapter.getReceivePackageCRC(buf);
		if(mCurrentPathItem!=null){
			if(mLastPackageFlagForReadDir == -1){
				if(curflag == 0x01||curflag==-1){
					frame_currect = mBTCFrameAdapter.isReceiveBufCurrect(mCurrentPathItem.mRawDataBuf, buf);
					mCurrentPathItem.mSubItemsCrc = crc;
				}
			}else{
				if((curflag==(mLastPackageFlagForReadDir+1))||curflag==-1){
					frame_currect = true;
				}
			}
		}
		if(frame_currect==true){
			//Step 1 : CBW数据解析
			List<FilePathItem> list = null;
			try {
				list = mBTCFrameAdapter.getFilePathItemListFromBuf(buf);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(list!=null){
			//Step 2 : 解析之后的数据备份
				//单包时,数据报包含了路径信息
				if(mLastPackageFlagForReadDir == -1&&(curflag==0x01||curflag==-1))
					list.remove(0);
				for(int i=0;i<list.size();i++)
						list.get(i).mParentId = mCurrentPathItem.mId;
				mAppDataAdapter.addReceivedFilePathItemList(mCurrentPathItem.mId,list);
			}
			// Message 12307 is posted for each non-final packet. The final packet commits the
			// collected items, ends reception and posts 12306 with arg1 set to 1.
			if(curflag!=-1&&mMsgHandler!=null){
				Message message = mMsgHandler.obtainMessage(12307);
				mMsgHandler.sendMessage(message);
			}
			if(curflag==-1){
				mAppDataAdapter.updateReceivedData(mCurrentPathItem.mId);
				mIsReceivingDirData  =false;
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12306,frame_currect?1:-1,mCurrentPathItem.mId,mCurrentPathItem.mShowName);
					mMsgHandler.sendMessage(message);
					mCurrentPathItem = null;
				}
			}
			mLastPackageFlagForReadDir = curflag;
			// The acknowledgement uses the packet's flag as its tag.
			byte[] ret_buf = mBTCFrameAdapter.getReadDirCSWFrame(curflag,(byte)0);
			sendCSW(ret_buf);
		}else {
			// A rejected packet restarts the sequence and is not acknowledged, so only a new first
			// packet can be accepted next.
			mLastPackageFlagForReadDir = -1;
			receive = false;
		}
		return receive;
	}
	/**
	 * Uses the same flag sequence as directory packets, without a content check, and sends no
	 * acknowledgement. Packets are buffered per file; the -1 packet assembles them into ID3v2Info
	 * and posts it. A rejected packet leaves the sequence unchanged.
	 */
	private boolean onId3InfoRecieved(byte[] buf){
		boolean receive = true;
		boolean frame_currect = false;
		short curflag = mBTCFrameAdapter.getReceivePackageFlag(buf);			
		mIsNoIDv3 =false;
		if((mLastPackageFlagForId3 == -1&&(curflag==0x01||curflag==-1))||
				(mLastPackageFlagForId3!=-1&&(curflag==(mLastPackageFlagForId3+1)||curflag==-1))
				){
			frame_currect = true;
		}
		if(frame_currect==true){
			mAppDataAdapter.addId3InfoReceiveBuf(mFileNameForId3,mFileIdForId3,buf);
			if(curflag==-1){
				mAppDataAdapter.updateId3InfoBufList(mFileNameForId3,mFileIdForId3);
				mCurrentID3v2Info =mAppDataAdapter.getID3v2Info(mFileNameForId3,mFileIdForId3);
				if(mMsgHandler!=null){
					Message message = mMsgHandler.obtainMessage(12313);
					message.obj = mCurrentID3v2Info;
					mMsgHandler.sendMessage(message);
					mIsReceivingIDv3 = false;
				}
			}
			mLastPackageFlagForId3 = curflag;
		}else
			receive = false;
		return receive;
	}
	//interface
	public void setOnDataHubListener(DataHub listener){
		mDataHubListener = listener;
	}
	/**
	 * onCBWPackaged receives outbound command frames, and onCSWPackaged receives acknowledgements
	 * for frames received from the device.
	 */
	public interface DataHub{
		void onCBWPackaged(byte[] cbw);
		void onCSWPackaged(byte[] csw);
	}
}
