/*
 * Serves one command connection from a playback device. It reads socket bytes, splits them into
 * NUL-terminated messages and turns each message into an android Message, which it hands to the
 * callback together with the socket. Fixed "ACTION:" strings map to fixed codes. Any other string
 * is parsed as JSON and routed by its "sign" field to sync, settings, seek or device-name
 * handling. Read timeouts count as missed heartbeats: each one writes "ACTION:HEART", and four in
 * a row report a heartbeat timeout and stop the thread. Sync messages drive play-complete
 * detection against the duration from setCurrentFileDuration, or else feed SyncStatistics.
 */
package com.jieli.multidevice.playctrl.thread;

import android.os.Message;

import com.cyritra.debug.utils.Jlog;
import com.jieli.multidevice.playctrl.base.BaseThread;
import com.jieli.multidevice.playctrl.impl.SyncStatistics;
import com.jieli.multidevice.playctrl.metadata.SyncInfo;
import com.jieli.multidevice.playctrl.socket.CmdServersSocket;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * DESC: receive the data parse and sync.
 *
 *
 **/
public class CmdThread extends BaseThread implements IPlayersCommon {
    private final String TAG = getClass().getSimpleName();

    private Socket mSocket;
    private InputStream inputStream = null;
    /**
     * Each read takes at most 128 bytes, so a longer message arrives over several reads and is
     * rejoined through mPendingBytes.
     */
    private byte[] mReceiveBuffer = new byte[128];
    /**
     * Holds the bytes after the last NUL, a partial message, between reads.
     */
    private final ByteArrayOutputStream mPendingBytes = new ByteArrayOutputStream();
    private boolean isStopRunning = false;
    private String mKey;

    private JSONObject mJSONObject = null;
    private CmdServersSocket.CmdClientDataCallBack mCmdClientDataCallBack;

    /*the checkout value,in file*/
    private long mCurrentAudioDuration = -1;

    private long mCurrentAudioLength = -1;

    /**
     * The time field of the previous sync message, -1 before any arrives. mTime counts how many
     * sync messages in a row repeated the same non-zero time.
     */
    private int mLastTimePosition = -1;
    private int mTime;

    /**
     * Set when completion is reported, so the duration check fires once per file; both setters
     * below clear it.
     */
    private boolean mFileOver = false;

    /**receive heart beat*/
    private int mReceiveHeartBeatTime = 0;

    private SyncStatistics mSyncStatistics;

    /**
     * Consecutive read failures allowed; the fourth one ends the connection.
     */
    private static final int HEART_BEAT_TIME_OUT = 3;

    public CmdThread(Socket socket, CmdServersSocket.CmdClientDataCallBack cmdClientDataCallBack) {
        this.mSocket = socket;
        this.mCmdClientDataCallBack = cmdClientDataCallBack;
        this.mSyncStatistics = SyncStatistics.getInstance();
    }

    @Override
    public void stopRunning(boolean isStop) {
        Jlog.e(TAG, "stopRunning=" +isStop);
        this.isStopRunning = isStop;
    }

    /**
     * Clearing mFileOver allows completion to be reported for the new file.
     */
    public void setCurrentFileLength(long CurrentFileLength){
        this.mCurrentAudioLength = CurrentFileLength;
        mFileOver = false;
    }

    /**
     * A value of 0 or less turns off the duration check in parseSyncData, leaving only the
     * stalled-time check.
     */
    public void setCurrentFileDuration(long duration){
        this.mCurrentAudioDuration = duration;
        Jlog.e(TAG,"setCurrentFileDuration--->"+mCurrentAudioDuration);
        mFileOver = false;
    }

    /**
     * Each call does a single read and handles the complete messages it yields, so run calls it in
     * a loop.
     */
    private void onCmdSocketReceive(){
        int len = 0;
        if(inputStream != null) {
            if (mSocket != null) {
                // The remote IP string identifies the device in callback messages and in
                // SyncStatistics.
                mKey = mSocket.getInetAddress().getHostAddress();
            }
            try {
                // With a 3 s timeout, a silent peer makes read throw SocketTimeoutException, an
                // IOException, which drives the heartbeat counting below.
                mSocket.setSoTimeout(3000);
            } catch (SocketException e1) {
                Jlog.e(TAG, "Error: Socket read time out.");
                e1.printStackTrace();
            }
            try {

                // read returns -1 when the peer has closed its side, which is reported as
                // ACTION_SOCKET_IS_CLOSED.
                len = mSocket.getInputStream().read(mReceiveBuffer);
                if (len <= 0) {
                    Jlog.e(TAG, "CMD socket is closed.");
                    Message msg = Message.obtain();
                    msg.what = ACTION_SOCKET_IS_CLOSED;
                    msg.obj = mKey;
                    mCmdClientDataCallBack.getClientData(msg, mSocket);
                    this.stopRunning(true);
                    return;
                } else {
                    // Any data at all resets the missed-heartbeat count.
                    mReceiveHeartBeatTime = 0;
                }
            } catch (IOException e) {
                // Every IOException counts, timeouts included. With 3 s timeouts and a silent
                // peer, the fourth failure, about 12 s in, reports ACTION_HEART_BEAT_TIME_OUT.
                mReceiveHeartBeatTime++;
                Jlog.e(TAG, "onCmdSocketReceive read error, mReceiveHeartBeatTime=" + mReceiveHeartBeatTime);
                if(mReceiveHeartBeatTime > HEART_BEAT_TIME_OUT){
                    Message msg = Message.obtain();
                    msg.what = ACTION_HEART_BEAT_TIME_OUT;
                    mCmdClientDataCallBack.getClientData(msg, mSocket);
                    mReceiveHeartBeatTime = 0;
                    this.stopRunning(true);
                    return;
                }
                try {
                    // Probes the peer; if the write fails, the connection is reported closed and
                    // the thread stops.
                    mSocket.getOutputStream().write("ACTION:HEART\0".getBytes());
                } catch (IOException e1) {
                    Jlog.e(TAG, "Socket write error:KEEP_ALIVE");
                    Message msg = Message.obtain();
                    msg.what = ACTION_SOCKET_IS_CLOSED;
                    msg.obj = mKey;
                    mCmdClientDataCallBack.getClientData(msg, mSocket);
                    this.stopRunning(true);
                    e1.printStackTrace();
                    return;
                }

                e.printStackTrace();
            }
            // After a caught read failure len is still 0, so nothing is parsed.
            if (len > 0) {
                mPendingBytes.write(mReceiveBuffer, 0, len);
                byte[] tmpBuf = mPendingBytes.toByteArray();
                int end = tmpBuf.length;
                // Scans back to the last NUL; end is the index just past it. For "A\0B", end is 2:
                // "A" is handled and "B" is kept. With no NUL at all, end is 0 and everything is
                // kept.
                while (end > 0 && tmpBuf[end - 1] != 0) {
                    end--;
                }
                // Reset, then rewrite only the tail, so the pending buffer holds just the partial
                // message.
                mPendingBytes.reset();
                mPendingBytes.write(tmpBuf, end, tmpBuf.length - end);

                // Every complete NUL-terminated message is handled in order; a trailing partial
                // message is kept until the rest arrives.
                String[] strArray = new String(tmpBuf, 0, end).split("\0");
                // split drops trailing empty strings; empty strings from back-to-back NULs are
                // skipped below.
                for (String str : strArray) {
                    if (str.isEmpty()) {
                        continue;
                    }
                    if (str.equals("ACTION:START_OK")) {
                        Message msg = Message.obtain();
                        msg.what = ACTION_START_OK;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                    } else if (str.equals("ACTION:CACHE_OK")) {
                        Message msg = Message.obtain();
                        msg.what = ACTION_CACHE_OK;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                    } else if (str.equals("ACTION:RESTART")) {
                        Message msg = Message.obtain();
                        msg.what = ACTION_RESTART;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                    } else if (str.equals("ACTION:PRE")) {
                        Jlog.i(TAG, "CMD_RECEIVE_PRE=");
                        Message msg = Message.obtain();
                        msg.what = ACTION_RECEIVE_PREV;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                    } else if (str.equals("ACTION:NEXT")) {
                        Jlog.i(TAG, "CMD_RECEIVE_NEXT=");
                        Message msg = Message.obtain();
                        msg.what = ACTION_RECEIVE_NEXT;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                    } else if (str.equals("ACTION:PP")) {
                        Jlog.i(TAG, "CMD_RECEIVE_PP=");
                        Message msg = Message.obtain();
                        msg.what = ACTION_RECEIVE_PP;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);

                    } else {
                        try {
                            // A string that is not JSON is logged and skipped, and the rest of the
                            // batch is still handled.
                            mJSONObject = new JSONObject(str);
                        } catch (JSONException e) {
                            Jlog.e(TAG, "Receive str=" + str);
                            e.printStackTrace();
                            continue;
                        }
                        // optInt returns 0 when "sign" is missing or not a number, which falls to
                        // default and is ignored.
                        int sign = mJSONObject.optInt("sign");
                        switch (sign) {
                            case 1:
                                parseSyncData(mJSONObject);
                                break;
                            case 2:
                                parseSettingData(mJSONObject);
                                break;
                            case 3:
                                parseSeekData(mJSONObject);
                                break;
                            case 4:
                                parseDeviceName(mJSONObject);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * optString returns an empty string when "name" is missing; that empty name is still reported.
     */
    private void parseDeviceName(JSONObject JSONOString) {
        String name = JSONOString.optString("name");
        Jlog.d(TAG, "name=" + name);
        Message msg = Message.obtain();
        msg.what = ACTION_FOUND_PLAY_DEVICE;
        msg.obj = name;
        mCmdClientDataCallBack.getClientData(msg, mSocket);
    }

    /**
     * A missing "seek" gives 0 from optInt, which is still sent as a seek to 0; only an explicit
     * -1 is dropped.
     */
    private void parseSeekData(JSONObject JSONString){
        int seek = JSONString.optInt("seek");
        if(-1 != seek){
            Message msg = Message.obtain();
            msg.what = ACTION_SEEK_POSITION;
            msg.arg1 = seek;

            mCmdClientDataCallBack.getClientData(msg, mSocket);
        }
    }

    public int getLastTimePosition(){
        return mLastTimePosition;
    }

    /**
     * Always reports the time as ACTION_TIME_POSITION first. Then it either reports completion or
     * records the sync sample, never both.
     */
    public void parseSyncData(JSONObject mJsonObj) {
        int syncNumber = mJsonObj.optInt("num");
        int cnt = mJsonObj.optInt("cnt");
        int time = mJsonObj.optInt("time");
        // Time 0 never counts as a repeat. For times 10,10,10,10,10,10 mTime goes 0,1,2,3,4,5, and
        // the sixth message triggers completion.
        if(mLastTimePosition == time && time != 0){

            mTime ++;

        }else{
            mTime= 0;
        }
        mLastTimePosition = time;
        Message msg = Message.obtain();
        msg.what = ACTION_TIME_POSITION;
        msg.arg1 = time;
        mCmdClientDataCallBack.getClientData(msg, mSocket);

        // time is compared directly with the duration, so both must use the same unit. The stall
        // branch (mTime >= 5) does not check mFileOver, so a later stall can report completion
        // again.
        if((time >= mCurrentAudioDuration && mCurrentAudioDuration > 0  && !mFileOver) || mTime >= 5){
            mFileOver = true;
            mTime = 0;
            Message m = Message.obtain();
            m.what = ACTION_PLAY_COMPLETE;
            mCmdClientDataCallBack.getClientData(m, mSocket);
        }else if(SyncStatistics.gSyncNumber == syncNumber && mSocket != null){
            SyncInfo info = new SyncInfo(mSocket,syncNumber,cnt,time);
            String key = mSocket.getInetAddress().getHostAddress();
            mSyncStatistics.putSyncInfo(key,info);
            mSyncStatistics.startStatistics();
        }
    }

    /**
     * A missing "vol" or "channel" is sent as 0.
     */
    private void parseSettingData(JSONObject mJsonObj) {
        int volume = mJsonObj.optInt("vol");
        int channel = mJsonObj.optInt("channel");
        Jlog.e(TAG,"volume--->"+volume+",channel--->"+channel);
        Message msg = Message.obtain();
        msg.what = ACTION_PLAYER_AUDIO_INFO_CHANGED;
        msg.arg1 = volume;
        msg.arg2 = channel;
        mCmdClientDataCallBack.getClientData(msg, mSocket);

    }

    @Override
    public void run() {
        super.run();
        Jlog.d(TAG, "cmdThread running...isStopRunning=" + isStopRunning);
        if(mSocket != null) {
            Jlog.d(TAG, "mSocket:=" + mSocket.toString());
            try {
                // If this fails, inputStream stays null and each onCmdSocketReceive call returns
                // at once.
                inputStream = mSocket.getInputStream();
            } catch (IOException e) {
                Jlog.e(TAG, "cmdThread inputStream error!");
                e.printStackTrace();
            }
            // Ends when stopRunning(true) is called, either by this thread on close or timeout, or
            // from outside.
            while (!isStopRunning) {
                onCmdSocketReceive();
            }
        }
    }

}
