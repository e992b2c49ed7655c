/*
 * Announces this device by UDP broadcast on port 1990 and answers search requests. The single
 * shared instance opens a multicast socket, then starts a send thread, a receive thread and a
 * SyncThread. startSearchUDP wakes the send thread, which sends one ACTIVE packet, sleeps one
 * second, then clears the send flag so it waits again. The receive thread sends a REPLY packet
 * each time a datagram reads "MSSDP:SEARCH". Both threads share mSocket, address and the two
 * payloads set by createUDP, and destroy sets the stop flags both loops check.
 */
package com.jieli.multidevice.playctrl.socket;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jieli.multidevice.playctrl.thread.SyncThread;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class UDPSocket implements IPlayersCommon {

    /**
     * The destination comes from the system property speakers.broadcast.ip, defaulting to the
     * limited broadcast address, and createUDP resolves it.
     */
    private static final String BROADCAST_IP = System.getProperty("speakers.broadcast.ip", "255.255.255.255");
    /**
     * Used both as the local bind port in createUDP and as the destination port of every packet
     * sent.
     */
    private static final int BROADCAST_PORT = 1990;
    private final String TAG = getClass().getSimpleName();
    private DatagramPacket mRcvDatagramPacket;
    /**
     * Created when the class loads, so the socket and all three threads start then; getInstance
     * rebuilds it only after destroy has set it to null.
     */
    private static UDPSocket broadCast = new UDPSocket();
    private boolean isStop = false;
    private boolean isStopRcv = false;
    private MulticastSocket mSocket = null;
    private InetAddress address = null;

    private static byte[] sendBroadcastActiveData;

    private static byte[] sendBroadcastReplyData;

    private DatagramPacket mPacket;

    private String mReceiveContent;

    private SyncThread mSyncThread;

    private boolean isSend = false;

    /**
     * createUDP runs before the threads start so they find the socket and payloads ready; a null
     * socket would make the send loop log and the receive loop retry creation.
     */
    private UDPSocket(){
        createUDP();
        //start the broadcast thread
        new Thread(UDPBroadcastRunning).start();
        //start the receive thread
        new Thread(UDPReceiveRunning).start();

        mSyncThread = new SyncThread();
        mSyncThread.start();
    }

    private byte[] combineActiveUDPData(){
        // The payload ends with a NUL byte, and the advertised ports are fixed literals.
        return "MSSDP:CMD PORT:1234,DATA PORT:5678,ACTION:ACTIVE\0".getBytes();

    }
    private byte[] combineReplyUDPData(){
        return "MSSDP:CMD PORT:1234,DATA PORT:5678,ACTION:REPLY\0".getBytes();
    }

    /**
     * Returns the instance built at class load; after destroy the next call builds a fresh one
     * with its own socket and threads.
     */
    public static UDPSocket getInstance(){
        if(broadCast == null){
            broadCast = new UDPSocket();
        }
        return broadCast;
    }

    /**
     * An empty array used only as a monitor, shared by startSearchUDP and the send thread.
     */
    private byte[] mSendLock = new byte[0];

    /**
     * Clears isStop so the send loop keeps running, sets isSend, then notifies so a send thread
     * parked in wait() sends an announcement.
     */
    public void startSearchUDP(){
        isStop = false;
        isSend = true;
        synchronized (mSendLock){
            mSendLock.notifyAll();
        }
    }

    /**
     * The send thread calls this after each announcement, so one startSearchUDP call normally
     * produces one ACTIVE packet.
     */
    public void stopSearchUDP(){
        isSend = false;
    }

    /**
     * setPause runs on a new thread so the caller never blocks inside SyncThread; the method lock
     * covers only the null check and the thread start.
     */
    public synchronized void setSyncInfo(final boolean isStop){
        if(mSyncThread != null) {

            Log.i(TAG,"setSyncInfo isStop:" + isStop);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    mSyncThread.setPause(isStop);
                }
            });
            t.start();
        }else{
            Log.e(TAG,"stopSyncInfo fail");
        }

    }

    /**
     * Drops the singleton and the shared socket, address and payloads, then asks the SyncThread to
     * stop and sets both loop stop flags.
     */
    public void destroy(){
        broadCast = null;
        mSocket = null;
        address = null;
        sendBroadcastActiveData = null;
        sendBroadcastReplyData = null;
        mPacket = null;
        if(mSyncThread != null) {
            mSyncThread.stopRunning(true);
        }
        isStop = true;
        isStopRcv = true;
    }


    /**
     * Incoming datagrams longer than 256 bytes are cut to the buffer size by DatagramPacket.
     */
    private byte[] mBuffer = new byte[256];
    private Runnable UDPBroadcastRunning = new Runnable() {
        @Override
        public void run() {

            // The whole loop runs while holding mSendLock; wait() releases it so startSearchUDP
            // can take it and notify.
            synchronized (mSendLock) {
                while (!isStop) {

                    if (mSocket != null) {
                        // The flag is tested once, so after any wake-up the loop goes straight on
                        // to send.
                        if (!isSend) {
                            try {
                                Log.d(TAG,"UDPBroadcastRunning= wait!!");
                                mSendLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        sendBroadcastData(sendBroadcastActiveData);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Clearing isSend makes the next pass wait for another startSearchUDP.
                        stopSearchUDP();
                    } else {
                        Log.e(TAG, "mSocket is null");
                    }
                }
            }
        }
    };

    private Runnable UDPReceiveRunning = new Runnable() {
        @Override
        public void run() {
            while (!isStopRcv) {
                if (mSocket != null) {
                    // A fresh packet each pass resets its length to the full buffer; receive()
                    // shrinks the length to the size of the datagram it gets.
                    mRcvDatagramPacket = new DatagramPacket(mBuffer, mBuffer.length);
                    if (mSocket == null || mRcvDatagramPacket == null) {
                        Log.e(TAG, "mSocket == null || mRcvDatagramPacket == null");
                        SystemClock.sleep(3000);
                        continue;
                    }
                    try {
                        // Blocks until a datagram arrives on port 1990.
                        mSocket.receive(mRcvDatagramPacket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (mRcvDatagramPacket.getLength() > 0) {
                        byte[] recbuffer = mRcvDatagramPacket.getData();
                        // Only the received length is decoded. trim() strips every char up to and
                        // including space, NUL among them, so "MSSDP:SEARCH\0" also matches.
                        mReceiveContent = new String(recbuffer, 0, mRcvDatagramPacket.getLength());
                        mReceiveContent = mReceiveContent.trim();  // 去除前后空格
                        if (!TextUtils.isEmpty(mReceiveContent) && mReceiveContent.equals("MSSDP:SEARCH")) {
                            sendBroadcastData(sendBroadcastReplyData);

                        }
                    }
                    // Waits 500 ms between receives.
                    SystemClock.sleep(500);
                } else {
                    Log.w(TAG, "UDPReceiveRunning=");
                    // With no socket, this loop keeps calling createUDP until one is created.
                    createUDP();
                }
            }

        }
    };

    /**
     * Binds to port 1990. TTL 1 keeps multicast packets to the local segment. If an IOException is
     * thrown, the fields not yet assigned keep their earlier values.
     */
    private void createUDP(){
        Log.i(TAG,"CreateUDP");
        try {
            mSocket = new MulticastSocket(BROADCAST_PORT);
            mSocket.setTimeToLive(1);
            address = InetAddress.getByName(BROADCAST_IP);
            sendBroadcastActiveData = combineActiveUDPData();
            sendBroadcastReplyData = combineReplyUDPData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * The method is synchronized so the send and receive threads cannot overwrite mPacket in each
     * other's middle. With no socket, the packet is dropped and a socket is created for later
     * sends.
     */
    public synchronized void sendBroadcastData(byte[] data){
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        try {
            mPacket = new DatagramPacket(data, data.length, address, BROADCAST_PORT);
            if (mPacket == null) {
                Log.e(TAG, "mPacket is null");
            } else {
                if (mSocket != null) {
                    mSocket.send(mPacket);
                } else {
                    Log.d(TAG, "mSocket is null...");
                    createUDP();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
