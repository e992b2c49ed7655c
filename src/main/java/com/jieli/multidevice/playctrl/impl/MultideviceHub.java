/*
 * Coordinates synchronized audio playback on several networked devices, each identified by its IP
 * string. A single hub starts a command server and a data server whose callbacks feed device
 * replies into it, while its methods write NUL-terminated "ACTION:..." text commands to each
 * device's command socket. A play request first stops every selected device. Two barrier maps then
 * count START_OK and CACHE_OK replies per IP: when either count reaches the size of the
 * selected-device table, every selected device's data thread is prepared with the file, or started
 * with PLAY. Per-device status lives in the command socket manager, while the selected table,
 * pending seek position and play info are shared state, mostly touched inside methods synchronized
 * on the hub.
 */
package com.jieli.multidevice.playctrl.impl;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import com.cyritra.debug.utils.Jlog;
import com.jieli.multidevice.playctrl.metadata.AudioInfo;
import com.jieli.multidevice.playctrl.metadata.PlayInfo;
import com.jieli.multidevice.playctrl.socket.CmdServersSocket;
import com.jieli.multidevice.playctrl.socket.CmdSocketManager;
import com.jieli.multidevice.playctrl.socket.DataServersSocket;
import com.jieli.multidevice.playctrl.socket.DataSocketManager;
import com.jieli.multidevice.playctrl.socket.UDPSocket;
import com.jieli.multidevice.playctrl.thread.CmdThread;
import com.jieli.multidevice.playctrl.thread.DataThread;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 多台设备播放管理类
 *
 */
public class MultideviceHub implements IPlayersCommon {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created lazily by getInstence; every caller shares this one hub, its servers and its state.
     */
    private static MultideviceHub mController;
    private OnConnectStatusListener mOnConnectStatusListener;
    private OnCompletionListener mOnCompletionListener;
    private OnPlayStatusListener mOnPlayStatusListener;
    private OnAudioInfoListener mOnAudioInfoListener;
    private OnPlayPositionListener mPlayPositionListener;
    private OnReceiveCmdListener mOnReceiveCmdListener;
    /**
     * Both managers map a device IP to its socket, thread and, for commands, play status; they are
     * fetched from their own singletons in the constructor.
     */
    private CmdSocketManager mCmdSocketManager;
    private DataSocketManager mDataSocketManager;

    /**
     * Used for device search and for switching sync-info broadcasting: play passes false to
     * setSyncInfo and stopSendingSyncInfo passes true.
     */
    private UDPSocket mBroadCast;
    /**
     * Many paths call getMasterIP on this without a null check (seek, pause, and master-only
     * events), so it has to be set before those run.
     */
    private PlayInfo mPlayInfo;
    /**
     * Written by the background thread of a pause or stop from the CmdThread's last position, and
     * read by getLastTimePosition.
     */
    private int mLastPosition;
    /**
     * Barrier sets keyed and valued by device IP; a HashMap holds each key once, so repeated
     * replies from one device count once.
     */
    private HashMap<String, String> mCacheOKQueue = new HashMap<String, String>();
    private HashMap<String, String> mStartOKQueue = new HashMap<String, String>();
    /**
     * -1 means no pending seek; a positive value shortens the cache size and is passed to prepare,
     * then is reset to -1 after the prepare round.
     */
    private static long mSeekPosition = -1;// 跳转的时间
    /**
     * Static table of selected devices; loops use its values as IP keys, and its size is the
     * target count for both barriers.
     */
    private static Hashtable<String, String> mSelectedDeviceIP = new Hashtable<>();

    // 指令回调监听器
    public interface OnReceiveCmdListener {
        /**
         * Called inside the hub lock on whichever thread delivers command callbacks, for requests
         * reported by any device, not only the master.
         */
        void onPrevious();

        void onNext();

        void onPlayOrPause();
    }

    /**
     * Receives every message from command connections and turns device replies into barrier
     * progress, listener calls or device removal.
     */
    private CmdServersSocket.CmdClientDataCallBack cmdCallback = new CmdServersSocket.CmdClientDataCallBack() {

        /**
         * 返回接收到的从机回调的指令和对应client的socket
         */
        // Each device's CmdThread calls in; one call at a time, so replies that arrive together all count.
        @Override
        public void getClientData(Message msg, Socket cmdSocket) {
            synchronized (MultideviceHub.this) {
            if (cmdSocket == null) {
                Jlog.e(TAG, "socket is null!");
                return;
            }
            String key;
            DataThread dataThread;
            Socket socket;
            // Here the device key travels in msg.obj instead of the socket address, so this case
            // is handled before the address lookup.
            if (msg.what == ACTION_SOCKET_IS_CLOSED) {
                key = (String) msg.obj;
                Jlog.e(TAG, "cmdClientData ACTION_SOCKET_IS_CLOSED=" + key);
                removePlayer(key);
                return;
            }
            // Every other message is keyed by the remote host address string, the same key the
            // managers and the selected table use.
            key = cmdSocket.getInetAddress().getHostAddress();
            if (key == null) {
                Jlog.e(TAG, "key is null! key=" + key);
                return;
            }
            switch (msg.what) {
                case ACTION_START_OK:
                    PlayStatus status = mCmdSocketManager.getPlayStatus(key);
                    Jlog.i(TAG, "cmdClientData ACTION_START_OK, status=" + status);
                    mStartOKQueue.put(key, key);
                    Jlog.i(TAG, "mStartOKQueue=" + mStartOKQueue.size() + ", mSelectedDeviceIP.size()=" + mSelectedDeviceIP.size());
                    // Example: with three selected devices, the first two START_OK replies give 2
                    // against 3 and nothing happens; the third gives 3 == 3, so the set is cleared
                    // and each device's data thread gets its data socket and is prepared.
                    if (mStartOKQueue.size() == mSelectedDeviceIP.size()) {
                        mStartOKQueue.clear();
                        for (Map.Entry<String, String> item : mSelectedDeviceIP.entrySet()) {
                            dataThread = (DataThread) mDataSocketManager.getThread(item.getValue());
                            socket = mDataSocketManager.getSocket(item.getValue());
                            if (dataThread != null) {
                                if (socket != null) {
                                    dataThread.setSocket(socket);
                                } else {
                                    Jlog.e(TAG, "socket is null.");
                                }
                                // Only a positive pending seek is passed on; 0 or -1 prepares from
                                // the beginning.
                                if (mSeekPosition > 0) {
                                    dataThread.prepare(mPlayInfo.getFilePath(), mSeekPosition);
                                } else {
                                    dataThread.prepare(mPlayInfo.getFilePath(), 0);
                                }
                            } else {
                                Jlog.e(TAG, "DataThread is null");
                            }
                        }
                        // Reset once the whole round is prepared, so a later play starts from zero
                        // unless another seek reply arrives.
                        mSeekPosition = -1;
                    }
                    break;
                // A missed heartbeat is handled exactly like a closed socket.
                case ACTION_HEART_BEAT_TIME_OUT:
                    Jlog.e(TAG, "cmdClientData ACTION_HEART_BEAT_TIME_OUT=" + key);
                    removePlayer(key);
                    break;
                case ACTION_CACHE_OK:
                    Jlog.i(TAG, "cmdClientData ACTION_CACHE_OK key=" + key);
                    mCacheOKQueue.put(key, key);
                    Jlog.i(TAG, "mCacheOKQueue=" + mCacheOKQueue.size() + ", mSelectedDeviceIP.size()=" + mSelectedDeviceIP.size());
                    // Same counting as START_OK: only when every selected device has reported its
                    // cache ready does PLAY go out to each of them together.
                    if (mCacheOKQueue.size() == mSelectedDeviceIP.size()) {
                        mCacheOKQueue.clear();
                        Socket subCmdSocket;
                        for (Map.Entry<String, String> item : mSelectedDeviceIP.entrySet()) {
                            subCmdSocket = mCmdSocketManager.getSocket(item.getValue());
                            if (subCmdSocket != null) {
                                play(subCmdSocket, item.getValue());
                            } else {
                                Jlog.e(TAG, "subCmdSocket is null");
                            }
                        }
                    }
                    break;
                case ACTION_PLAY_COMPLETE:
                    Jlog.i(TAG, "cmdClientData ACTION_PLAY_COMPLETE=" + key);
                    // Only the master's completion is reported, so listeners hear one completion
                    // per track rather than one per device.
                    if (mPlayInfo.getMasterIP().equals(key)) {
                        if (null != mOnCompletionListener) {
                            mOnCompletionListener.onCompletion();
                        }
                        if (mOnPlayStatusListener != null) {
                            mOnPlayStatusListener.onStop();
                        }
                    }
                    break;
                case ACTION_TIME_POSITION: // 播放位置
                    // Positions from other devices are dropped; arg1 is passed to the listener
                    // unchanged.
                    if (mPlayInfo.getMasterIP().equals(key)) {
                        if (mPlayPositionListener != null) {
                            mPlayPositionListener.onPosition(msg.arg1);
                        }
                    }
                    break;
                case ACTION_SEEK_POSITION:
                    // The master's seek reply stores the target and stops every device, so
                    // playback restarts through the usual START_OK and CACHE_OK rounds, where
                    // sendCacheSize and prepare read mSeekPosition.
                    if (mPlayInfo.getMasterIP().equals(key)) {
                        mSeekPosition = msg.arg1;
                        Jlog.d(TAG, "ACTION_SEEK_POSITION mSeekPosition=" + mSeekPosition);
                        stop();
                    }
                    break;
                case ACTION_RESTART:
                    Jlog.d(TAG, "ACTION_RESTART");
                    // A master restart notifies onStop first, then sends STOP to every selected
                    // device.
                    if (mPlayInfo.getMasterIP().equals(key)) {
                        if (mOnPlayStatusListener != null) {
                            mOnPlayStatusListener.onStop();
                        }
                        stop();
                    }
                    break;
                case ACTION_FOUND_PLAY_DEVICE: // 设备名称
                    // The string in msg.obj is stored as the device's name, which getClientName
                    // later returns.
                    String clientType = (String) msg.obj;
                    mCmdSocketManager.putClientName(key, clientType);
                    break;
                case ACTION_PLAYER_AUDIO_INFO_CHANGED: // 音量信息
                    // Volume replies come from any device; arg1 becomes the AudioInfo volume,
                    // tagged with the sender's IP.
                    if (mOnAudioInfoListener != null) {
                        AudioInfo info = new AudioInfo();
                        info.setKey(key);
                        info.setVolume(msg.arg1);
                        mOnAudioInfoListener.onGetInfo(info);
                    }
                    break;
                case ACTION_RECEIVE_PREV: // 上一曲
                    if (mOnReceiveCmdListener != null) {
                        mOnReceiveCmdListener.onPrevious();
                    }
                    break;
                case ACTION_RECEIVE_NEXT: // 下一曲
                    if (mOnReceiveCmdListener != null) {
                        mOnReceiveCmdListener.onNext();
                    }
                    break;
                case ACTION_RECEIVE_PP: // 播放或暂停
                    if (mOnReceiveCmdListener != null) {
                        mOnReceiveCmdListener.onPlayOrPause();
                    }
                    break;
            }
            }
        }
    };

    /**
     * Handles data-connection events; this callback takes no hub lock itself, but sendCacheSize is
     * synchronized.
     */
    private DataServersSocket.DataClientDataCallBack dataCallback = new DataServersSocket.DataClientDataCallBack() {

        /**
         * 返回回调的指令和对应client的socket
         */
        @Override
        public void getClientData(Message msg, Socket dataSocket) {
            if (dataSocket == null) {
                Jlog.e(TAG, "dataClientData socket is null!");
                return;
            }
            String key = dataSocket.getInetAddress().getHostAddress();
            Jlog.i(TAG, "dataClientData action=" + msg.what + " key is =" + key + " port=" + dataSocket.getPort());
            if (key == null) {
                Jlog.e(TAG, "dataClientData key is null! key=" + key);
                return;
            }
            switch (msg.what) {
                case ACTION_NEW_DATA_SOCKET: // 新的数据连接
                    PlayStatus status = mCmdSocketManager.getPlayStatus(key);
                    Jlog.i(TAG, "ACTION_NEW_DATA_SOCKET status=" + status);
                    // An Idle device gets no cache request; stopAudio marks selected devices
                    // Stoped, so their new data connections after a stop pass this check.
                    if (status == PlayStatus.Idle) {
                        Jlog.e(TAG, "ACTION_NEW_DATA_SOCKET: cause by status=" + status);
                        return;
                    }
                    sendCacheSize(key);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both servers are started with the callbacks above before the managers and UDP socket are
     * fetched.
     */
    private MultideviceHub(Context context) {
        CmdServersSocket.getInstance().startServer(cmdCallback);
        DataServersSocket.getInstance().startServer(dataCallback);
        mDataSocketManager = DataSocketManager.getInstence();
        mCmdSocketManager = CmdSocketManager.getInstence();
        mBroadCast = UDPSocket.getInstance();
    }

    /**
     * 从机连接状态的监听器，提供断开连接时的操作
     */
    public interface OnConnectStatusListener {
        /**
         * Receives the IP passed to removePlayer, after that device's sockets are closed.
         */
        void onDisconnect(String key);
    }

    /**
     * 播放完成后的监听器
     */
    public interface OnCompletionListener {
        /**
         * Fires only for the master's PLAY_COMPLETE.
         */
        void onCompletion();
    }

    /**
     * 播放状态监听器
     */
    public interface OnPlayStatusListener {
        /**
         * onStart comes from play, onPause and onPlay from playOrPlayAudio, and onStop from
         * PLAY_COMPLETE, RESTART and stopPlaying; each fires only for the master IP.
         */
        void onStart();

        void onPause();

        void onPlay();

        void onStop();
    }

    /**
     * 从机音频信息接口
     */
    public interface OnAudioInfoListener {
        /**
         * Called once per volume reply, for any device.
         */
        void onGetInfo(AudioInfo info);
    }

    /**
     * 返回播放位置
     */
    public interface OnPlayPositionListener {
        /**
         * Receives the master's TIME_POSITION arg1 as is.
         */
        void onPosition(int position);
    }

    /**
     * Listeners are plain fields read on callback threads; setting one to null silences that
     * event.
     */
    public void setOnConnectStatusListener(OnConnectStatusListener listener) {
        mOnConnectStatusListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener listener) {
        mOnPlayStatusListener = listener;
    }

    public void setOnAudioInfoListener(OnAudioInfoListener listener) {
        mOnAudioInfoListener = listener;
    }

    public void setOnPlayPositionListener(OnPlayPositionListener listener) {
        this.mPlayPositionListener = listener;
    }

    public void setOnReceiveCmdListener(OnReceiveCmdListener listener) {
        mOnReceiveCmdListener = listener;
    }

    /**
     * 创建单一实例
     */
    public static MultideviceHub getInstence(Context context) {
        // The first call builds the hub and starts both servers; later calls return the same
        // instance and ignore the context.
        if (mController == null) {
            mController = new MultideviceHub(context);
        }
        return mController;
    }

    /**
     * 获得连接数量
     *
     * @return 连接的数量
     */
    public int getClientNumber() {
        // Counts command connections held by the manager, not entries in the selected table.
        return mCmdSocketManager.getClientNum();
    }

    /**
     * 关闭资源
     */
    public void release() {
        // Closes all data clients, the command sockets and the UDP socket, then drops the
        // connection, completion, status, audio and position listeners.
        if (mDataSocketManager != null) {
            mDataSocketManager.closeAllClients();
        }
        if (mCmdSocketManager != null) {
            mCmdSocketManager.closeSocket();
        }
        if (mBroadCast != null) {
            mBroadCast.destroy();
        }

        mOnConnectStatusListener = null;
        mOnCompletionListener = null;
        mOnPlayStatusListener = null;
        mOnAudioInfoListener = null;
        mPlayPositionListener = null;
    }

    /**
     * 关闭单个client的socket资源
     *
     * @param key client的key,IP地址
     */
    synchronized public void closeClient(String key) {
        // Closes both sockets for one IP but leaves the selected table alone; removePlayer updates
        // the table.
        if (mDataSocketManager != null) {
            mDataSocketManager.closeClient(key);
        }
        if (mCmdSocketManager != null) {
            mCmdSocketManager.closeClient(key);
        }
    }

    /**
     * 清楚消息队列
     */
    synchronized private void clearQueue() {
        // Resetting the barriers on each stop keeps partial replies from an earlier round from
        // finishing the next one early.
        mCacheOKQueue.clear();
        mStartOKQueue.clear();
    }

    /**
     * 停止同步消息
     */
    synchronized private void stopSendingSyncInfo() {
        // Passing true here stops sync-info broadcasting; play passes false to resume it.
        mBroadCast.setSyncInfo(true);
    }

    /**
     * 判断退出的终端是主机、从机
     * 若是主机，则断开所有客户端
     * 若是从机，则断开从机和socket
     * 1.主机关闭，停止所有客户端的连接
     * 2.从机退出，主机断开和从机连接
     *
     */
    synchronized private void removePlayer(String key) {
        // Does nothing without play info, not even the disconnect callback. Example: with master A
        // and others B and C selected, losing A closes A, B and C and empties the table, while
        // losing B closes only B.
        if (mPlayInfo != null) {
            if (mPlayInfo.getMasterIP().equals(key)) {
                Jlog.i(TAG, "close all client");
                Hashtable<String, String> deviceSelected = getCurrentClients();
                for (Map.Entry<String, String> map : deviceSelected.entrySet()) {
                    Jlog.e(TAG, "close client=" + map.getValue());
                    closeClient(map.getValue());
                }
                // Clears the live static table, so both barrier targets drop to zero.
                getCurrentClients().clear();
            } else {
                closeClient(key);
                if (!getCurrentClients().isEmpty()) {
                    getCurrentClients().remove(key);
                }
            }
            // Broadcasting of sync info stops only once the manager holds no command clients.
            if (mCmdSocketManager.getClientNum() <= 0) {
                stopSendingSyncInfo();
            }
            if (mOnConnectStatusListener != null) {
                mOnConnectStatusListener.onDisconnect(key);
            }
        }
    }

    /**
     * 向主机发送跳转指令
     */
    synchronized public void tryToSeek(int msec) {
        // Goes to the master only; e.g. msec 15000 writes "ACTION:SEEK:15000\0", and the master's
        // SEEK_POSITION reply is what stops and restarts all devices.
        String masterIP = mPlayInfo.getMasterIP();
        if (masterIP == null) {
            Jlog.e(TAG, "Seek fail: master ip is null.");
            return;
        }
        Socket socket = mCmdSocketManager.getSocket(masterIP);
        try {
            Jlog.e(TAG, "CMD_AUDIO_PROGRESS_SEEK =ACTION:SEEK:" + msec);
            if (socket != null) {
                socket.getOutputStream().write(("ACTION:SEEK:" + msec + "\0").getBytes());
            } else {
                Jlog.e(TAG, "Seek fail:socket is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到ACTION_CACHE_OK指令后调用
     */
    synchronized private void play(Socket cmdSocket, String key) {
        // Runs per device when the CACHE_OK round completes. A NEW thread is started, and any
        // other state is unpaused instead, since a Java Thread can be started only once.
        DataThread t = (DataThread) mDataSocketManager.getThread(key);
        if (t != null) {
            if (t.getState() == Thread.State.NEW) {
                t.start();
            } else {
                t.setPause(false);
            }
            try {
                OutputStream os = cmdSocket.getOutputStream();
                if (os != null) {
                    Jlog.i(TAG, "CMD_PLAY! CMD_PLAY");
                    os.write("ACTION:PLAY\0".getBytes());
                    // Status becomes Playing only after the PLAY write succeeds; an IOException
                    // skips this and the later steps.
                    mCmdSocketManager.setPlayStatus(key, PlayStatus.Playing);
                    if (mBroadCast != null) {
                        mBroadCast.setSyncInfo(false);
                    } else {
                        Jlog.e(TAG, "ACTION_CACHE_OK! BroadCast is null");
                    }

                    // 设置播放时间
                    CmdThread cmdThread = mCmdSocketManager.getThread(key);
                    if (cmdThread != null) {
                        // Hands the track duration to the device's CmdThread; the master alone
                        // also triggers onStart.
                        long d = mPlayInfo.getFileDuration();
                        cmdThread.setCurrentFileDuration(d);
                        if (mPlayInfo.getMasterIP().equals(key)) {
                            if (null != mOnPlayStatusListener) {
                                mOnPlayStatusListener.onStart();
                            }
                        }
                    } else {
                        Jlog.e(TAG, "ACTION_CACHE_OK! cmdThread is null or File is null");
                    }
                } else {
                    Jlog.e(TAG, "ACTION_CACHE_OK! cmdSocket OutputStream is null");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Jlog.e(TAG, "ACTION_CACHE_OK! DataThread is null");
        }
    }

    /**
     * 播放音乐
     *
     * @param playInfo 播放音乐的信息、路径等
     */
    synchronized public void tryToPlay(PlayInfo playInfo) {
        // Stores the track, then only sends STOP to selected devices; playback begins later from
        // device replies handled in the two callbacks.
        mPlayInfo = playInfo;
        stop();
    }

    /**
     * 暂停或继续音乐的播放
     */
    synchronized public void tryToPlayOrPause() {

        // Toggles each selected device by its own status, so devices in different states each flip
        // independently.
        if (mSelectedDeviceIP == null || mSelectedDeviceIP.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> map : mSelectedDeviceIP.entrySet()) {
            Jlog.e(TAG, "pauseOrPlayAudio value=" + map.getValue());
            playOrPlayAudio(map.getValue());
        }
    }

    synchronized private void stop() {

        Jlog.d(TAG, "stop=");
        // Sends STOP to every selected device, which marks each one with a command socket as
        // Stoped.
        if (mSelectedDeviceIP != null && !mSelectedDeviceIP.isEmpty()) {
            for (Map.Entry<String, String> map : mSelectedDeviceIP.entrySet()) {
                Jlog.e(TAG, "stop value=" + map.getValue());
                stopAudio(map.getValue());
            }
        }
        clearQueue();
        // Blocks the caller for 100 ms while still holding the hub lock, so other hub calls wait
        // too.
        SystemClock.sleep(100);
    }

    /**
     * 获得设备播放状态(从机的优先)
     *
     * @return 设备播放状态
     */
    public PlayStatus getClientsStatus() {
        // Returns the master's status unless a selected device reports a different non-null one.
        // Example: master Playing and another device Paused gives Paused; with several differing
        // devices, Hashtable iteration order decides which is returned.
        if (mPlayInfo == null) {
            Jlog.e(TAG, "PlayInfo is null");
            return PlayStatus.Idle;
        }
        String masterIP = mPlayInfo.getMasterIP();
        PlayStatus masterStatus = mCmdSocketManager.getPlayStatus(masterIP);
        PlayStatus status;
        if (mSelectedDeviceIP == null || mSelectedDeviceIP.isEmpty()) {
            return masterStatus;
        }
        for (Map.Entry<String, String> map : mSelectedDeviceIP.entrySet()) {
            if (map.getValue() != null) {
                status = mCmdSocketManager.getPlayStatus(map.getValue());
                if (status != null && masterStatus != status) {
                    return status;
                }
            }
        }
        return masterStatus;
    }

    /**
     * 通知设备开始缓存
     */
    synchronized private void sendCacheSize(String key) {
        // Without a command socket no cache request is sent. mPlayInfo has to be set, since its
        // file size is read next.
        Socket cmdSocket = mCmdSocketManager.getSocket(key);
        if (cmdSocket == null) {
            Jlog.e(TAG, "playAudio cmdSocket is null");
            return;
        }
        // What is left of the file from a pending seek position: prepare sends no more than that.
        long fileSize = mPlayInfo.getFileSize() - (mSeekPosition > 0 ? mSeekPosition : 0);
        Jlog.i(TAG, "cmdClientData ACTION_START_CACHE=");
        // The cache size sent is the bytes left, capped at 102400 bytes (1024 * 100). For example,
        // a 50000-byte file sends 50000, and a 5 MB file sends 102400.
        if (fileSize < 1024 * 100) {
            try {
                cmdSocket.getOutputStream().write(("ACTION:START CACHE:" + fileSize + "\0").getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                cmdSocket.getOutputStream().write("ACTION:START CACHE:102400\0".getBytes());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 停止音乐播放
     *
     * @param key 要停止的从机IP
     */
    synchronized private void stopAudio(String key) {
        // Returns without changing status when there is no command socket; otherwise the status
        // becomes Stoped even if the write throws, because the exception is only printed.
        Socket cmdSocket = mCmdSocketManager.getSocket(key);
        if (cmdSocket == null) {
            Jlog.e(TAG, "stopAudio cmdSocket is null");
            return;
        }
        try {
            OutputStream os = cmdSocket.getOutputStream();
            if (os != null) {
                Jlog.e(TAG, "CMD_STOP CMD_STOP");
                os.write("ACTION:STOP\0".getBytes());
            } else {
                Jlog.e(TAG, "os is null..");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        mCmdSocketManager.setPlayStatus(key, PlayStatus.Stoped);
    }

    /**
     * Holds the position captured by the latest pause or stop, or 0 before any.
     */
    public int getLastTimePosition() {
        return mLastPosition;
    }

    /**
     * 暂停正在播放的音乐，或继续已暂停的音乐
     *
     * @param key 要操作的从机IP
     */
    synchronized private void playOrPlayAudio(final String key) {

        // Only Playing and Paused devices are toggled; Idle or Stoped devices, or ones missing a
        // command socket or data thread, are left as they are.
        if (key == null) {
            Jlog.e(TAG, "pauseAudio key=" + key);
            return;
        }
        PlayStatus status = mCmdSocketManager.getPlayStatus(key);
        Socket cmdSocket = mCmdSocketManager.getSocket(key);
        if (cmdSocket == null) {
            Jlog.e(TAG, "cmdSocket is null");
            return;
        }
        final DataThread t = (DataThread) mDataSocketManager.getThread(key);
        if (null == t) {
            Jlog.e(TAG, "pauseAudio DataThread is null");
            return;
        }
        if (status == PlayStatus.Playing) {
            try {
                cmdSocket.getOutputStream().write("ACTION:PAUSE\0".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Status changes to Paused even if the write threw, since the exception is only
            // printed.
            mCmdSocketManager.setPlayStatus(key, PlayStatus.Paused);
            // Pausing the data thread and reading the position run on a new thread, so
            // mLastPosition is updated after this method returns, outside the hub lock.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    t.setPause(true);
                    // 获得当前暂停的位置
                    CmdThread cmdThread = mCmdSocketManager.getThread(key); // 获取cmdThread
                    if (cmdThread == null) {
                        Jlog.e(TAG, "cmdThread cmdThread is null");
                        return;
                    }
                    mLastPosition = cmdThread.getLastTimePosition();
                }
            }).start();
            if (mPlayInfo.getMasterIP().equals(key)) {
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onPause();
                }
            }
        } else if (status == PlayStatus.Paused) {

            // The resume branch mirrors pause: write PLAY, mark Playing, unpause the data thread
            // on a new thread, and call onPlay for the master.
            try {
                cmdSocket.getOutputStream().write("ACTION:PLAY\0".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCmdSocketManager.setPlayStatus(key, PlayStatus.Playing);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    t.setPause(false);
                }
            }).start();
            if (mPlayInfo.getMasterIP().equals(key)) {
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onPlay();
                }
            }

        }
    }

    /**
     * Returns the live static table, not a copy, so changes made by a caller alter the selection
     * and the barrier targets.
     */
    synchronized public Hashtable<String, String> getCurrentClients() {
        return mSelectedDeviceIP;
    }

    /**
     * Replaces the static table; a barrier round already under way then compares against the new
     * table's size.
     */
    synchronized public void setCurrentClients(Hashtable<String, String> list) {
        mSelectedDeviceIP = list;
    }

    synchronized public void tryToGetVolume(String key) {
        Socket socket = mCmdSocketManager.getSocket(key);
        if (socket != null) {
            try {
                // The device answers with PLAYER_AUDIO_INFO_CHANGED, which reaches
                // OnAudioInfoListener; without a socket nothing is sent.
                socket.getOutputStream().write("ACTION:SYS_GET\0".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    synchronized public void tryToSetVolume(String key, int vol) {
        Socket socket = mCmdSocketManager.getSocket(key);
        if (socket != null) {
            try {
                // Example: vol 8 writes "ACTION:SYS_SET VOL:8\0".
                socket.getOutputStream().write(("ACTION:SYS_SET VOL:" + vol + "\0").getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 搜索设备
     */
    synchronized public void search() {
        // Starts the UDP search; found devices are named later through FOUND_PLAY_DEVICE on their
        // command connection.
        if (null != mBroadCast) {
            mBroadCast.startSearchUDP();
        } else {
            Jlog.e(TAG, "BroadCast handle is null");
        }
    }

    /**
     * 获得所有已连接设备的key
     *
     * @return 连接的设备的key
     */
    synchronized public List<String> getAllKeys() {
        // Lists IPs of command connections, which need not match the selected table.
        return mCmdSocketManager.getSocketIPList();
    }

    /**
     * 从所有的client列表中获取到对应client的名称，如：手机、板子、电脑
     *
     * @param ip client的IP地址
     * @return 设备名称
     */
    synchronized public String getClientName(String ip) {
        return mCmdSocketManager.getClientName(ip);
    }

    /**
     * 设置当前音乐信息
     *
     * @param playInfo
     */
    public void setCurrentPlayInfo(PlayInfo playInfo) {
        // Unlike tryToPlay, this only replaces the track and sends nothing to devices.
        this.mPlayInfo = playInfo;
    }

    /**
     * 获得当前播放的音乐信息
     *
     * @return playInfo
     */
    public PlayInfo getCurrentPlayInfo() {
        return mPlayInfo;
    }

    /**
     * @param key 设备IP
     * @return 获取对应设备的播放状态
     */
    public PlayStatus getClientStatus(String key) {
        // Returns Idle when there is no play info, when the key is null or when the manager has no
        // status for the key.
        if (mPlayInfo == null) {
            Jlog.e(TAG, "PlayInfo is null");
            return PlayStatus.Idle;
        }
        if (key == null) {
            Jlog.e(TAG, "key is null.");
            return PlayStatus.Idle;
        }
        PlayStatus status = mCmdSocketManager.getPlayStatus(key);
        if (status == null) {
            Jlog.e(TAG, "status is null.");
            return PlayStatus.Idle;
        }
        return status;
    }

    /**
     * 停止正在播放的音乐
     *
     * @param key 要停止的从机IP
     */
    synchronized private void stopPlaying(final String key) {

        // Acts only on a Playing device: it sends PAUSE but records Stoped, so a later toggle in
        // playOrPlayAudio ignores it, and Paused devices stay untouched.
        if (key == null) {
            Jlog.e(TAG, "stopPlaying key=" + key);
            return;
        }
        PlayStatus status = mCmdSocketManager.getPlayStatus(key);
        Socket cmdSocket = mCmdSocketManager.getSocket(key);
        if (cmdSocket == null) {
            Jlog.e(TAG, "cmdSocket is null");
            return;
        }
        final DataThread t = (DataThread) mDataSocketManager.getThread(key);
        if (null == t) {
            Jlog.e(TAG, "pauseAudio DataThread is null");
            return;
        }
        if (status == PlayStatus.Playing) {
            try {
                cmdSocket.getOutputStream().write("ACTION:PAUSE\0".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCmdSocketManager.setPlayStatus(key, PlayStatus.Stoped);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // As in pause, the data thread is paused and mLastPosition is taken on a
                    // separate thread after this method returns.
                    t.setPause(true);
                    // 获得当前暂停的位置
                    CmdThread cmdThread = mCmdSocketManager.getThread(key); // 获取cmdThread
                    if (cmdThread == null) {
                        Jlog.e(TAG, "cmdThread cmdThread is null");
                        return;
                    }
                    mLastPosition = cmdThread.getLastTimePosition();
                }
            }).start();
            if (mPlayInfo.getMasterIP().equals(key)) {
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onStop();
                }
            }
        }
    }

    public synchronized void tryToStop() {

        // Applies stopPlaying to each selected device; an empty table does nothing.
        if (mSelectedDeviceIP == null || mSelectedDeviceIP.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> map : mSelectedDeviceIP.entrySet()) {
            stopPlaying(map.getValue());
        }
    }
}
