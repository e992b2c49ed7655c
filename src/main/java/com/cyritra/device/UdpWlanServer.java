/*
 * Runs a UDP discovery client bound to a fixed local port, with two threads started by the
 * constructor. One thread receives datagrams and posts those with the expected header bytes to
 * srDataHandler for PackageAnlays. The analyser reports kinds 6 and 7 to srRcvHandler, which
 * passes them on as broadcast UI messages. The other thread sends an ask frame to the configured
 * address about every 100 ms while unpaused; startSearchThread and stopSearchThread toggle it
 * through mSendLock, and udpClose ends both loops.
 */
package com.cyritra.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.cyritra.data.DepartPlaintext;
import com.cyritra.data.UpToUI;
import com.cyritra.db.data.PackageAnlays;
import com.cyritra.debug.utils.Jlog;
import com.cyritra.tools.BufChangeHex;
import com.cyritra.tools.NetworkEnable;
import com.cyritra.tools.SendPro;
import com.cyritra.tools.UtilsNet;
import com.cyritra.tools.UtilsWlan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UdpWlanServer 为 udp 接收线程 和 发送repeat
 */
public class UdpWlanServer {
    private boolean D = false;
    private final String TAG = getClass().getSimpleName();
    private DatagramSocket mDatagramSocket;
    private SendPro sendpro;
    private boolean mRcvRunning = true;
    private UpToUI toUI;
    private DatagramPacket askDewInfoPack;
    private DatagramPacket mRcvDatagramPacket;
    /**
     * Static, so the address and port are shared by every instance and the last constructor call
     * wins.
     */
    private static InetAddress sBroadcastAddress;
    private static int sPort;
    private byte[] message;
    private DepartPlaintext departMsg;
    private PackageAnlays anlysSrConstruct;
    private NetworkEnable mNetworkEnable;

    /**
     * If the host cannot be resolved, the address keeps its previous static value, which is null
     * for the first instance.
     */
    public UdpWlanServer(Context c, Handler iHandler,String ip,int port) {
        mNetworkEnable=new NetworkEnable(c);
        try {
            sBroadcastAddress = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        sPort = port;
        sendpro = new SendPro();
        toUI = new UpToUI(iHandler, c);
        departMsg = new DepartPlaintext(c, iHandler);
        anlysSrConstruct = new PackageAnlays(srDataHandler, srRcvHandler);
        initUDP();
        Thread thread = new Thread(RcvMsgRun);
        thread.start();
        Thread sendThread = new Thread(askRun);
        sendThread.start();
    }

    private void initUDP() {
        try {
            if (mDatagramSocket == null) {
                // Created unbound so SO_REUSEADDR can be set before binding, which lets the port
                // be bound again while an earlier socket still holds it.
                mDatagramSocket = new DatagramSocket(null);
                mDatagramSocket.setReuseAddress(true);
                mDatagramSocket.bind(new InetSocketAddress(sPort));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        message = new byte[1024];
    }


    /**
     * 进行数据接收
     */
    public Runnable RcvMsgRun = new Runnable() {
        @Override
        public void run() {
            dataRcvRun();
        }
    };

    private void dataRcvRun() {
        Jlog.d(TAG, "==RcvMsgRun=mRcvRunning..." + mRcvRunning);
        while (mRcvRunning) {
            // Every packet reuses the single 1024-byte buffer, so longer datagrams are truncated
            // and each payload is copied out to its own array before being posted.
            mRcvDatagramPacket = new DatagramPacket(message, message.length);
            if (mDatagramSocket == null || mRcvDatagramPacket == null) {
                if (mDatagramSocket == null) {
                    Jlog.e(TAG, "mDatagramSocket is null");
                } else {
                    Jlog.e(TAG, "==mRcvDatagramPacket==null");
                }
                SystemClock.sleep(500);
                continue;
            }
            try {
                mDatagramSocket.receive(mRcvDatagramPacket);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Jlog.i(TAG, "==receive-----------------");
            int msgLen = mRcvDatagramPacket.getLength();
            byte[] recbuffer = new byte[msgLen];
            System.arraycopy(mRcvDatagramPacket.getData(), 0, recbuffer, 0,
                    msgLen);
            toUI.setMsgArg(UtilsWlan.DEBUG,
                    UtilsWlan.DEBUG_UDP_RCV, BufChangeHex.encodeHexStr(recbuffer));
            // Only frames whose first two bytes equal the fixed header go to the analyser; any
            // other datagram becomes a UI error with code -2.
            if (recbuffer.length >= 2 && recbuffer[0] == 0x4a && recbuffer[1] == 0x4c) {
                if (anlysSrConstruct != null) {
                    toUI.sendMsgToHandler(srDataHandler, 1, 0, recbuffer);
                    // After posting, the loop pauses 200 ms before the next receive; a missing
                    // analyser ends the loop for good.
                    mRcvDatagramPacket = null;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Jlog.w(TAG, "anlysSrConstruct is null");
                    break;
                }
            } else {
                toUI.setMsgArg(UtilsNet.CONN_ERROR, -2, "rcv " +
                        "error msg ! please send again");
            }
        }
    }

    /**
     * Created on the constructor's thread, so comparePkg runs on that thread's Looper rather than
     * on the receive thread.
     */
    public Handler srDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                anlysSrConstruct.comparePkg((byte[]) msg.obj);
            }
        }
    };

    public Handler srRcvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tmpAnly = msg.what;
            byte[] new_revData = (byte[]) msg.obj;
            if (-15 == tmpAnly) {
                toUI.setMsgArg(UtilsNet.CONN_ERROR,
                        -1, "Package error");
            } else if (6 == tmpAnly) {
                departMsg.sendBroadcastUIMessage(false, new_revData);
            } else if (7 == tmpAnly) {
                departMsg.sendBroadcastUIMessage(true, new_revData);
            }
        }
    };
    private byte[] mSendLock = new byte[0];
    private boolean mSendRunning = true;
    private boolean isSendPaused = true;
    /**
     * Holds mSendLock for the whole loop, which Object.wait releases, so startSearchThread and
     * udpClose can still enter it. When paused it waits for a notify. Otherwise it sends one ask
     * and waits 100 ms, so a stop takes effect after at most the send in progress.
     */
    public Runnable askRun = new Runnable() {

        @Override
        public void run() {
            Jlog.i(TAG, "===mSendRunning=");
            // The network check runs once at thread start; a disabled network is reported to the
            // UI with code -6, but the loop still starts.
            if(!mNetworkEnable.isNetWorkEnable()){
                String ErrorStr= "Please and open your device  wifi !";
                toUI.setMsgArg(UtilsNet.CONN_ERROR, -6, ErrorStr);
            }
            synchronized (mSendLock) {
                while (mSendRunning) {
                    if (isSendPaused) {
                        try {
                            mSendLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Jlog.v(TAG, "--sending.............");
                        sendUdpMessage(sendpro
                                .proUdpASK(UtilsNet.CODE_BROADCAST_UDP));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mSendLock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * external 手动控制 发送
     */
    public void sendUdp() {
        try {
            sendUdpMessage(sendpro
                    .proUdpASK(UtilsNet.CODE_BROADCAST_UDP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before notifying, so the woken thread sends at once instead of waiting
     * again.
     */
    public void startSearchThread() {
        isSendPaused = false;
        synchronized (mSendLock) {
            mSendLock.notify();
        }
    }

    /**
     * Does not notify; the sender sees the flag after its current 100 ms wait and blocks again.
     */
    public void stopSearchThread() {
        isSendPaused = true;
    }

    /**
     * The packet always targets the stored address and the same port the socket is bound to; if
     * the socket is null nothing is sent.
     */
    private void sendUdpMessage(byte[] askUdp) {
        askDewInfoPack = new DatagramPacket(askUdp, askUdp.length,
                sBroadcastAddress, sPort);
        if (D) {
            Jlog.d(TAG, "UDP SEND \n"
                    + BufChangeHex.encodeHexStr(sendpro
                    .proUdpASK(UtilsNet.CODE_BROADCAST_UDP)));
        }
        if (askDewInfoPack != null) {
            try {
                if (mDatagramSocket != null) {
                    mDatagramSocket.send(askDewInfoPack);
                }
            } catch (IOException e) {
                // A send failure is logged and the socket stays open; the next pass
                // tries again.
                Jlog.e(TAG, "UDP send failed");
                e.printStackTrace();
            }
        }
    }

    /** Udp Close */
    public void udpClose() {
        // Closing the socket makes a receive call blocked on it throw, which lets the receive
        // thread reach its loop check once mRcvRunning is false.
        if (mDatagramSocket != null) {
            try {
                mDatagramSocket.setReuseAddress(false);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            mDatagramSocket.close();
            mDatagramSocket = null;
        }
        mRcvRunning = false;
        mSendRunning = false;
        // The notify wakes a paused sender so it can see mSendRunning false and leave its loop
        // instead of waiting forever.
        synchronized (mSendLock) {
            mSendLock.notify();
        }
    }
}
