/*
 * Streams an audio file over one data connection. setSocket provides the output stream. prepare
 * opens the file, seeks to a byte offset and writes a first chunk of up to 100 KB; run then keeps
 * copying 1460-byte blocks until stopped. Pausing parks run on mReadLock, and setPause(false) or
 * stopRunning wake it. End of file or a write failure pauses sending rather than ending the
 * thread, and run closes the file when it exits. setSocket must come before prepare, or the first
 * chunk is not written.
 */
package com.jieli.multidevice.playctrl.thread;

import com.cyritra.debug.utils.Jlog;
import com.jieli.multidevice.playctrl.base.BaseThread;
import com.jieli.multidevice.playctrl.socket.DataServersSocket;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

/***
 * DESC: send audio data
 *
 **/
public class DataThread extends BaseThread implements IPlayersCommon {
    private final String TAG = getClass().getSimpleName();

    private Socket mSocket;
    private File mFile;
    private OutputStream mOutputStream;
    private RandomAccessFile mRandomAccessFile = null;
    private boolean isStopSendAudioData = false;
    /**
     * An empty array used only as the pause monitor between run and the pause and stop calls.
     */
    private byte[] mReadLock = new byte[0];
    private boolean isPause = false;
    private boolean isSeek = false;
    private long mSeekPosition;
    private DataServersSocket.DataClientDataCallBack mDataClientDataCallBack;

    public DataThread(Socket socket, DataServersSocket.DataClientDataCallBack datapClientDataCallBack) {
        this.mSocket = socket;
        mDataClientDataCallBack = datapClientDataCallBack;
    }

    /**
     * If getOutputStream throws, mOutputStream keeps its earlier value; run copies nothing while
     * it is null.
     */
    public void setSocket(Socket socket){
        this.mSocket = socket;
        try {
            mOutputStream = mSocket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void stopRunning(boolean isStop) {
        Jlog.e(TAG, "stopRunning  isStop=" +isStop);
        this.isStopSendAudioData = isStop;
        synchronized (mReadLock) {
            mReadLock.notifyAll();
        }
    }

    /**
     * Resuming notifies mReadLock. run holds the lock only around its pause check and wait().
     */
    public void setPause(boolean pause){
        // Pausing only sets the flag, which run checks on its next pass; resuming also wakes a
        // waiting run.
        isPause = pause;
        if(!isPause) {
            synchronized (mReadLock) {
                mReadLock.notifyAll();
            }
        }
    }

    public void seekPosition(long position){
        isSeek = true;
        mSeekPosition = position;
        Jlog.e(TAG, "seekPosition  position=" + position);
    }

    /**
     * Closes the current file if one is open; prepare opens the next one.
     */
    public void closeFile(){
        Jlog.e(TAG, "closeFile");
        try {
            if(mRandomAccessFile != null) {
                mRandomAccessFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file, skips to position, then writes up to a 100 KB first chunk so the client can buffer
     * before streaming.
     */
    public void prepare(String filePath,long position){
        Jlog.e(TAG, "prepare File  exist=" );
        mFile = new File(filePath);
        // Clears any earlier stop request so an active run loop keeps going for the new file.
        isStopSendAudioData = false;
        if(mFile.exists()){
            try {
                // Opened read-only. On failure, mRandomAccessFile keeps whatever file it held
                // before.
                mRandomAccessFile = new RandomAccessFile(mFile, "r");//读方式打开
                Jlog.d(TAG, "mRandomAccessFile file size==" +mFile.length());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 100 * 1024 = 102400 bytes. read may return fewer, or -1 when position is at or past
            // the end.
            byte[]cache = new byte[100 * 1024];
            int readLen = 0;
            // position is a byte offset; 0 or less starts from the beginning of the file.
            if(position > 0){
                try {
                    Jlog.d(TAG, "DataThread seek--position->"+position);
                    mRandomAccessFile.seek(position);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                readLen = mRandomAccessFile.read(cache);
                Jlog.d(TAG,"readLen="+readLen);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(mOutputStream != null) {
                    // Writes only the bytes the read returned.
                    mOutputStream.write(cache, 0, Math.max(readLen, 0));
                    mOutputStream.flush();
                }else{
                    Jlog.e(TAG,"mOutputStream is null=");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            Jlog.e(TAG, "File not exist=");
        }

    }

    @Override
    public void run() {
        super.run();
        if (mSocket != null) {
            // Each pass moves at most 1460 bytes, the TCP payload that fits a 1500-byte Ethernet
            // frame.
            byte[] buffer = new byte[1460];
            int length = 0;
            Jlog.i(TAG,"DataThread running..." + mSocket.toString());
                while (!isStopSendAudioData) {

                    // Until both the stream and the file are set, the loop passes without reading
                    // or waiting.
                    if (mOutputStream != null &&
                            mRandomAccessFile != null) {

                        synchronized (mReadLock) {
                            // Waits at most once per pass, after which it reads again.
                            if (isPause && !isStopSendAudioData) {
                                try {
                                    mReadLock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    Jlog.e(TAG, "mReadLock wait error.");
                                    // An interrupt leaves the loop, and the file is closed below.
                                    break;
                                }
                            }
                        }

                        try {
                            length = mRandomAccessFile.read(buffer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // read returns -1 at end of file. Pausing keeps the thread alive, waiting
                        // for setPause(false) or stopRunning.
                        if (length < 0) {
                            Jlog.d(TAG, "File sending finished");
                            // Pausing does not notify, so the next pass then waits.
                            setPause(true);
                        } else {
                            try {
                                mOutputStream.write(buffer, 0, length);

                            } catch (IOException e) {
                                Jlog.e(TAG, "Data thread write error. IP="+mSocket.toString());
                                // A write failure also pauses rather than stops, so the thread
                                // waits for a resume or a stop.
                                setPause(true);
                                e.printStackTrace();
                            }
                        }

                    }
                }
            // Also marks the thread stopped when the loop was left through break.
            isStopSendAudioData = true;
            try {
                if (mRandomAccessFile != null) {
                    mRandomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }

}
