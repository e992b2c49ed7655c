/*
 * Sends "ACTION:HEART" on a command socket every 3 seconds while not playing. It reports
 * ACTION_HEART_BEAT_TIME_OUT through the callback and stops when getting the stream or writing
 * fails, or when too many beats go uncounted back. While setPlaying(true) holds, the loop waits on
 * mPlayLock, and both setPlaying and stopRunning notify it. mReceiveHeartBeatTime rises by one per
 * beat sent and drops only through setHeartBeatTime, so without resets the fourth beat ends the
 * thread.
 */
package com.jieli.multidevice.playctrl.thread;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import com.cyritra.debug.utils.Jlog;
import com.jieli.multidevice.playctrl.base.BaseThread;
import com.jieli.multidevice.playctrl.socket.CmdServersSocket;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/***
 * DESC: send the heart beat
 *
 *
 **/
public class HeartBeatThread extends BaseThread implements IPlayersCommon {
    private static final int SLEEP_SECOND = 3000;
    private final String TAG = getClass().getSimpleName();
    private Socket mSocket;
    private OutputStream mOutputStream;
    private boolean mIsStop = false;
    private boolean isPlaying = false;
    private byte[] mPlayLock = new byte[0];
    private int mReceiveHeartBeatTime = 0;
    private final int HEART_BEAT_TIME_OUT = 3;
    private CmdServersSocket.CmdClientDataCallBack mCmdClientDataCallBack;

    /**
     * The Context is not stored and no callback is set here.
     */
    public HeartBeatThread(Context c,Socket socket){
        this.mSocket = socket;
    }

    public HeartBeatThread(Socket socket,CmdServersSocket.CmdClientDataCallBack cmdClientDataCallBack){
        this.mSocket = socket;
        this.mCmdClientDataCallBack = cmdClientDataCallBack;
    }

    @Override
    public void stopRunning(boolean isStop) {
        Jlog.e(TAG, "stopRunning===" + isStop);
        this.mIsStop = isStop;
        synchronized (mPlayLock) {
            // notify is enough because only the run loop waits on mPlayLock.
            mPlayLock.notify();
        }

    }
    /**
     * The method lock is the thread object itself; the wake-up goes through the separate mPlayLock
     * monitor.
     */
    public synchronized void setPlaying(boolean playing){
        this.isPlaying = playing;
        synchronized (mPlayLock) {
            mPlayLock.notify();
        }
    }

    @Override
    public int getHeartBeatTime(){
        return mReceiveHeartBeatTime;
    }

    @Override
    public void setHeartBeatTime(int time){
        mReceiveHeartBeatTime = time;
    }

    @Override
    public void run() {
        super.run();
        Jlog.i(TAG, "HeartBeatThread running..."+isPlaying);
        while (!mIsStop) {
            synchronized (mPlayLock) {
                // Tested once, so after any wake-up, resume or stop alike, the loop goes on to
                // send a beat.
                if(isPlaying) {
                    try {
                        //start to wait
                        mPlayLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Jlog.e(TAG, "HeartBeatThread error 00.");
                        Message msg = Message.obtain();
                        msg.what = ACTION_HEART_BEAT_TIME_OUT;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                        this.mIsStop = true;
                        e.printStackTrace();
                        return;
                    }
                }

                if(mSocket != null) {
                    try {
                        // The stream is fetched again on every beat; failing to get it is treated
                        // as a lost connection.
                        mOutputStream = mSocket.getOutputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Jlog.w(TAG, "Maybe socket is closed.");
                        Message msg = Message.obtain();
                        msg.what = ACTION_HEART_BEAT_TIME_OUT;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                        this.mIsStop = true;
                        return;
                    }
                    try {
                        mOutputStream.write("ACTION:HEART\0".getBytes());
                    } catch (IOException e) {
                        Jlog.w(TAG, "Maybe socket is closed.");
                        Message msg = Message.obtain();
                        msg.what = ACTION_HEART_BEAT_TIME_OUT;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                        this.mIsStop = true;
                        e.printStackTrace();
                        return;
                    }

                    // With no resets, beats one to three pass, and the fourth, about 9 s after the
                    // first, reports a timeout.
                    mReceiveHeartBeatTime ++;
                    if(mReceiveHeartBeatTime > HEART_BEAT_TIME_OUT) {
                        Message msg = Message.obtain();
                        msg.what = ACTION_HEART_BEAT_TIME_OUT;
                        mCmdClientDataCallBack.getClientData(msg, mSocket);
                        this.mIsStop = true;
                        return;
                    }
                }
                // The sleep happens while holding mPlayLock, so setPlaying and stopRunning can
                // block for up to 3 s before they can notify.
                SystemClock.sleep(SLEEP_SECOND);
            }
        }
    }
}
