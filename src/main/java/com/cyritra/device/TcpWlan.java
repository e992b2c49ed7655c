/*
 * Manages one device's TCP link. When the connect thread reports a socket, its streams go to the
 * receive and send threads. Received frames with the expected two header bytes are posted to a
 * Handler that feeds PackageAnlays. The analyser reports each frame's kind back through
 * mRcvHandler, which confirms data frames, forwards them to the device object and cancels the
 * pending resend when a matching acknowledgement arrives. Outgoing frames are queued through
 * sendWlanData, which uses the top byte of the frame SID to decide whether RepeatLastPkg should
 * keep the frame for resending; releaseThreads tears all of this down.
 */
package com.cyritra.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyritra.data.DeviceData;
import com.cyritra.data.UpToUI;
import com.cyritra.db.OrmLiteDbOP;
import com.cyritra.db.data.PackageAnlays;
import com.cyritra.db.data.StorePkg;
import com.cyritra.debug.utils.Jlog;
import com.cyritra.device.threads.ConnectSocketThread;
import com.cyritra.device.threads.RcvSocket;
import com.cyritra.device.threads.RepeatLastPkg;
import com.cyritra.device.threads.SendSocket;
import com.cyritra.tools.BufChangeHex;
import com.cyritra.tools.RcvPro;
import com.cyritra.tools.SendPro;
import com.cyritra.tools.UtilsNet;
import com.cyritra.tools.UtilsWlan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 与单个设备之间的 TCP 连接：收发数据、应答确认以及最后一包的重发
 */
public class TcpWlan implements ConnectSocketThread.SocketListener, SendSocket.onDataListener,
        RcvSocket.onDataListener, RepeatLastPkg.onStorePkgListener {

    /**
     * Holds the top byte of the last parsed send SID, not the full SID; for SrSid 0x03000012 it is
     * 3.
     */
    private int comfirmSid;//app 上次发送的 包的SID head
    private int CONNECT_SOCKET = 3;
    private int DISCONN_SOCKET = 4;
    private DeviceFoo mJDevice;
    private Socket dSocket;
    private boolean DBG = false;
    private String TAG = TcpWlan.class.getSimpleName();
    private OutputStream outs;
    private InputStream ins;
    private int lens;
    private String d_ip;
    private int d_port;
    private String d_uuid;
    private String d_name;
    private int d_version;
    private boolean isConnected;//表示是否与设备连接上
    private ConnectSocketThread mConnectSocketThread;
    private SendSocket mSendBufSo;
    private RcvSocket mRcvBufSo;
    private RepeatLastPkg mRepeatLastPkg;
    private UpToUI toUI;
    private OrmLiteDbOP operate;//数据库存储操作
    private RcvPro rc;
    private SendPro sendpro;
    private PackageAnlays anlys;//一个设备 有一个包解释
    private StorePkg mStorePkg;
    private ArrayList<StorePkg> storePkglist;
    private Handler devConnectedHandler;//接收设备连接状态的 handler
    /**
     * Counts outgoing kind-4/5 frames since the last confirm or kind-5 reply; sendWlanData reports
     * failure once it reaches 3.
     */
    private int existSendPkg = 0;
    private rcvSendThread recSend;

    /**
     * The analyser is built before initDevice runs, so its two Handlers exist before any socket
     * thread can deliver data; the connect thread is created with the device's IP and port, which
     * initDevice must copy first.
     */
    public TcpWlan(DeviceFoo jlDevice, Context mJCtx, Handler h, Handler
            devStatusHandler) {
        mJDevice = jlDevice;
        toUI = new UpToUI(h, mJCtx);
        sendpro = new SendPro();
        anlys = new PackageAnlays(mRcvAllHanlder, mRcvHandler);
        operate = new OrmLiteDbOP(mJCtx);
        devConnectedHandler = devStatusHandler;
        initDevice();
        initThreads();
        setThreadsListener();
    }

    private void initDevice() {
        d_ip = mJDevice.getDip();
        d_port = mJDevice.getDport();
        d_uuid = mJDevice.getDuuid();
        d_name = mJDevice.getDname();
        d_version = mJDevice.getDversion();
    }

    private void initThreads() {
        mConnectSocketThread = new ConnectSocketThread(d_ip, d_port);
        mSendBufSo = new SendSocket();
        mRcvBufSo = new RcvSocket();
    }

    private void setThreadsListener() {
        mConnectSocketThread.setSocketListener(this);
        mSendBufSo.setDataSendListener(this);
        mRcvBufSo.setDataRcvListener(this);
    }

    /**
     * Only frames of at least two bytes whose first two bytes equal the fixed header values are
     * accepted, and only while a socket is set and connected; anything else is dropped silently.
     */
    private void rcvWlanData(byte[] revData) {
        if (dSocket != null && isConnected && // socket is connected
                revData != null && revData.length >= 2 && revData[0] == 74 && revData[1] == 76) {
            if (recSend != null) {
                recSend = null;
            }
            // Each accepted frame gets its own thread, and the field keeps only the newest one, so
            // earlier threads run on unreferenced.
            recSend = new rcvSendThread(1, revData);
            recSend.start();
        }
    }

    /**
     * Queues the frame first and then classifies it by the SID's top byte: kinds 3 and 19 are
     * stored for resending with a zero failure count, 9, 25 and 2 just succeed, and 4 or 5 succeed
     * only while fewer than three are unconfirmed. Any other top byte returns false even though
     * the frame was already queued.
     */
    public boolean sendWlanData(byte[] value) {
        boolean resault = false;
        if ((isConnected || dSocket != null) && mSendBufSo != null) {
            mSendBufSo.addBuf(value);
            rc = new RcvPro();
            rc = rc.createRcvSrPro(value);
            // The shift is arithmetic, so a SID whose top bit is set gives a negative value that
            // matches no branch; the low 24 bits are what acknowledgements are compared against.
            comfirmSid = rc.SrSid >> 24;
            if (comfirmSid == 3 || comfirmSid == 19) { //3或0x13,保存该包以便重发
                storeLastBaos(value, rc.SrSid & 0xFFFFFF, 0);
                resault = true;
            } else if (comfirmSid == 9 || comfirmSid == 0x19) { // 9||0x19,不需要存；直接返回
                resault = true;
            } else if (comfirmSid == 2) {
                resault = true;
            } else if (comfirmSid == 4 || comfirmSid == 5) {
                // Worked count: from 0 the first kind-4 send makes 1 and returns true, the second
                // makes 2 and returns true, the third makes 3 and returns false until a confirm
                // resets the counter.
                existSendPkg++;
                if (existSendPkg < 3) {
                    resault = true;
                }
            }
        }
        return resault;
    }

    /**
     * Resend path used by storeRepeatTimes: unlike the one-argument form it recreates the send
     * worker if it is missing, and it stores the frame with the given failure count so the next
     * failure continues from it.
     */
    public boolean sendWlanData(byte[] value, int failedTimes) {
        boolean resault = false;
        if (isConnected || dSocket != null) {
            if (mSendBufSo == null) {
                mSendBufSo = new SendSocket();
            }
            mSendBufSo.addBuf(value);
            rc = new RcvPro();
            rc = rc.createRcvSrPro(value);
            comfirmSid = rc.SrSid >> 24;
            if (comfirmSid == 3 || comfirmSid == 19) { //3或0x13,保存该包以便重发
                storeLastBaos(value, rc.SrSid & 0xFFFFFF, failedTimes);
                resault = true;
            } else if (comfirmSid == 9 || comfirmSid == 0x19) { // 9||0x19,不需要存；直接返回
                resault = true;
            } else if (comfirmSid == 2) {
                resault = true;
            } else if (comfirmSid == 4 || comfirmSid == 5) {
                existSendPkg++;
                if (existSendPkg < 3) {
                    resault = true;
                }
            }
        }
        return resault;
    }

    /**
     * The what value is stored but run always posts message 1, which is the only code
     * mRcvAllHanlder acts on.
     */
    private class rcvSendThread extends Thread {
        private int what;
        private byte[] revData;

        public rcvSendThread(int what, byte[] data) {
            this.what = what;
            revData = data;
        }

        @Override
        public void run() {
            // Parsing is handed to mRcvAllHanlder, whose no-argument Handler runs on the Looper of
            // the thread that built this object, so analysis leaves the worker thread.
            sendMsgToHandler(mRcvAllHanlder, 1, 0, revData);
            toUI.setMsgArg(UtilsWlan.DEBUG, UtilsWlan.DEBUG_WLAN_RCV, BufChangeHex.encodeHexStr(revData));
        }
    }

    //应答
    protected void cancleSendLastBuf(byte[] buf) {
        rc = new RcvPro();
        rc = rc.createRcvSrPro(buf);
        // An acknowledgement cancels the resend only if its low 24 SID bits equal the stored
        // packet's SID; the UI message below is sent whether or not they match.
        int comfirmSid = rc.SrSid & 0xFFFFFF;
        if (mStorePkg != null && mStorePkg.getPkgSid() == comfirmSid) { // cancle
            if (mRepeatLastPkg != null) {
                mRepeatLastPkg.setRepeatClass(null);
            }
        }
        toUI.setMsgArg(UtilsWlan.DEV_CMD_MSG, 100);
    }

    /**
     * The repeat worker, the StorePkg and the list are created lazily, but only one StorePkg
     * exists, so each stored send overwrites the frame still pending resend.
     */
    private void storeLastBaos(byte[] value, int otherSid, int times) {
        if (mRepeatLastPkg == null) {
            mRepeatLastPkg = new RepeatLastPkg(3000);
            mRepeatLastPkg.setOnRepeatPkgListener(this);
        }
        if (mStorePkg == null) {
            mStorePkg = new StorePkg();
        }
        if (storePkglist == null) {
            storePkglist = new ArrayList<>();
        }
        mStorePkg.setRepeatTime(times);
        mStorePkg.setRefreshTime(System.currentTimeMillis());
        mStorePkg.setPkg(value, otherSid
        );
        mRepeatLastPkg.setRepeatClass(mStorePkg);
    }

    /**
     * Reads bytes 16 to 19 as the SID, so the frame must be at least 20 bytes long or arraycopy
     * throws.
     */
    private void debugSid(byte[] value, boolean isSend) {
        byte[] mSid = new byte[4];
        System.arraycopy(value, 16, mSid, 0, 4);
        if (isSend) {
            Jlog.i(TAG, "wlan==mSid====send======> " + BufChangeHex.encodeHexStr
                    (mSid));
        } else {
            Jlog.e(TAG, "wlan==mSid====rcv======> " + BufChangeHex
                    .encodeHexStr(mSid));
        }
    }

    /**
     * Resets the unconfirmed-send counter and refreshes the heartbeat, then builds the
     * confirmation from the received frame's version, ids and SID and sends it through the normal
     * send path.
     */
    private void sendComfirmBaos(byte[] new_revData) {
        existSendPkg = 0;
        //回复设备接收成功;
        if (mJDevice != null) {
            mJDevice.setHeartExistTime(System.currentTimeMillis());
            RcvPro rcvData = new RcvPro();
            rcvData = rcvData.createRcvSrPro(new_revData);
            sendWlanData(new DeviceData().confirmBaos(false, rcvData
                    .SrVersion, rcvData.SrDrid, rcvData.SrSrid, rcvData.SrSid
            ));
        }
    }

    /**
     * Bound to the constructing thread's Looper; it passes frames to the analyser, which answers
     * on mRcvHandler.
     */
    public Handler mRcvAllHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (anlys != null) {
                    anlys.comparePkg((byte[]) msg.obj);
                }
            }
        }
    };
    /**
     * Dispatches on the frame kind reported by the analyser: 3 and 103 are confirmed and
     * forwarded, 9 and 25 are forwarded without a confirmation, 4 is only confirmed, 92 is
     * confirmed and reported as a send error, 2 cancels the pending resend, and 5 only clears the
     * send counter. The boolean passed to receiveJData is true for 103 and 25 and false for 3 and
     * 9.
     */
    public Handler mRcvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tmpAnly = msg.what;
            byte[] new_revData = (byte[]) msg.obj;
            if (-15 == tmpAnly) {
                toUI.setMsgArg(UtilsNet.CONN_ERROR, -1, "Packets  error");
            } else if (2 == tmpAnly) {
                cancleSendLastBuf(new_revData);
            } else if (92 == tmpAnly) {
                sendComfirmBaos(new_revData);
                Jlog.i("error", BufChangeHex.encodeHexStr(new_revData));
                toUI.setMsgArg(UtilsNet.CONN_ERROR, -2, "send error");
            } else if (3 == tmpAnly) {
                sendComfirmBaos(new_revData);
                if (mJDevice != null) {
                    mJDevice.receiveJData(new_revData, d_uuid, false);
                }
            } else if (103 == tmpAnly) {
                sendComfirmBaos(new_revData);
                if (mJDevice != null) {
                    mJDevice.receiveJData(new_revData, d_uuid, true);
                }
            } else if (9 == tmpAnly) {
                if (mJDevice != null) {
                    mJDevice.receiveJData(new_revData, d_uuid, false);
                }
            } else if (25 == tmpAnly) {
                if (mJDevice != null) {
                    mJDevice.receiveJData(new_revData, d_uuid, true);
                }
            } else if (5 == tmpAnly) {
                existSendPkg = 0;
            } else if (4 == tmpAnly) {
                sendComfirmBaos(new_revData);
            }
        }
    };

    /**
     * Disconnect listeners are notified before the streams are closed. The socket itself is never
     * closed here, only its streams. Any exception is printed and releaseThreads() still runs.
     */
    public void close(String uuid) {
        try {
            if (dSocket != null) {
                if (DBG) {
                    Jlog.e(TAG, "close in" + d_uuid);
                }
                mJDevice.setDconned(false);
                sendMsgToHandler(devConnectedHandler, 0, DISCONN_SOCKET,
                        mJDevice);
                outs.flush();
                ins.close();
                outs.close();
                releaseThreads();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseThreads();
        }
    }

    /**
     * isConnected is cleared first so rcvWlanData stops accepting frames; dropping dSocket makes
     * both sendWlanData checks fail. The device reference is cleared only when a socket had been
     * set.
     */
    public void releaseThreads() {
        isConnected = false;
        if (dSocket != null) {
            dSocket = null;
            mJDevice = null;
        }
        if (mConnectSocketThread != null) {
            mConnectSocketThread.releaseConnThread();
            mConnectSocketThread = null;
        }
        if (recSend != null) {
            recSend = null;
        }
        if (mSendBufSo != null) {
            mSendBufSo.releaseSendSocket();
            mSendBufSo = null;
        }
        if (mRcvBufSo != null) {
            mRcvBufSo.releaseRcvThread();
            mRcvBufSo = null;
        }
        if (mRepeatLastPkg != null) {
            mRepeatLastPkg.releaseRepeatThread();
            mRepeatLastPkg = null;
        }
    }

    /**
     * A fresh Message is built on each call; with a null Handler it is dropped without error.
     */
    public void sendMsgToHandler(Handler hand, int w, int arg1, Object o) {
        Message ipMsg = new Message();
        ipMsg.what = w;
        ipMsg.arg1 = arg1;
        ipMsg.obj = o;
        if (hand != null) {
            hand.sendMessage(ipMsg);
        }
    }

    /**
     * The heartbeat is refreshed for every received buffer, before rcvWlanData decides whether the
     * header is valid.
     */
    @Override
    public void onDataReceived(boolean isRcv, byte[] buf) {
        if (isRcv) { //接收
            mJDevice.setHeartExistTime(System.currentTimeMillis());
            int length = buf.length;
            rcvWlanData(buf);
        }
    }

    /**
     * State and notifications come first: the device-status handler receives what 10 with
     * CONNECT_SOCKET. The streams are then handed to the receive and send workers; if getting a
     * stream throws, that worker is not given a stream.
     */
    @Override
    public void onSocketConnected(Socket mSocket) {
        isConnected = true;
        dSocket = mSocket;
        mConnectSocketThread = null;
        mJDevice.setHeartExistTime(System.currentTimeMillis());
        toUI.setMsgArg(UtilsWlan.CONN_STATUS_MSG, CONNECT_SOCKET,
                d_uuid);
        // 连接成功，通知设备状态 handler
        sendMsgToHandler(devConnectedHandler, 10, CONNECT_SOCKET, mJDevice);
        //connect successful
        if (isConnected) {
            try {
                ins = mSocket.getInputStream();
                outs = mSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (dSocket != null && ins != null) {
            mRcvBufSo.addIns(ins);
        }
        if (dSocket != null && outs != null) {
            mSendBufSo.addOuts(outs);
        }
    }

    /**
     * Only the flag and the UI are updated; dSocket stays set, so sendWlanData's "connected or
     * socket set" check still passes until releaseThreads runs.
     */
    @Override
    public void onSocketDisconnected(Socket mSocket, IOException error) {
        isConnected = false;
        toUI.setMsgArg2(UtilsWlan.CONN_STATUS_MSG, DISCONN_SOCKET, error);
    }

    @Override
    public void onDataSended(boolean isSend, byte[] buf) {
        if (isSend) {
            int length = buf.length;
        }
    }

    @Override
    public void onRepeatFailed(StorePkg lastPkg, int failedTimes) {
        storeRepeatTimes(lastPkg, failedTimes);
    }

    @Override
    public void onRepeatSuccessed(StorePkg lastPkg, int success) {
    }

    /**
     * Up to three failures the stored frame is resent with its count; at 4 or more the repeat
     * worker's packet is cleared so resending stops.
     */
    private void storeRepeatTimes(StorePkg lastPkg, int failedTimes) {
        if (failedTimes > 3) {
            mRepeatLastPkg.setRepeatClass(null);
        } else {
            sendWlanData(lastPkg.getPkg(), failedTimes);
        }
    }

    int bigData = 0;

}
