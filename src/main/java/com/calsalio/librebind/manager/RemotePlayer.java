/*
 * Base class for a controlled playback device: subclasses supply the callbacks, and this class
 * owns the connection wiring and reply decoding. The constructor registers with KeepAliveManager,
 * creates a Player bound to this object, asks discovery to scan, starts the TCP server and
 * subscribes to SocketManager. Replies then arrive in update, go through recevie, reach onRecevie
 * raw, and are decoded for commands 19, 20 and 24 into the Player cache and the abstract hooks.
 * DiscoverDeviceManager calls setDevice when a discovered MAC matches. connectRemoteDevice opens
 * the shared TCP client to that device's IP and port.
 */
package com.calsalio.librebind.manager;

import com.google.gson.reflect.TypeToken;
import com.calsalio.librebind.callback.IOnlineLinstener;
import com.calsalio.librebind.callback.OnSessionListener;
import com.calsalio.librebind.callback.OnTransListener;
import com.calsalio.librebind.core.observer.Observable;
import com.calsalio.librebind.core.observer.Observer;
import com.calsalio.librebind.core.udp.SocketManager;
import com.calsalio.librebind.heartbeat.KeepAliveManager;
import com.calsalio.librebind.model.BasicModel;
import com.calsalio.librebind.model.PacketBuffer;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.librebind.model.player.PlayProgressModel;
import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 设置远程播放器的共有操作
 */
public abstract class RemotePlayer implements Observer,OnSessionListener {

    /**
     * Same value as DiscoverDeviceManager.tcpport.
     */
    public static final int port = 10000;
    private BlockingQueue<PacketBuffer> dataQueue = new LinkedBlockingQueue<>();
    private DeviceModel device;

    /**
     * Reflects the single shared TCP client, not any particular device.
     */
    public boolean isChannelConnect() {
        return SocketManager.getInstance().getTcpClient().isChannelConnect();
    }

    private Player player;
    /**
     * Built once during field initialisation, before the constructor body runs.
     */
    private PacketBuffer curcentHeartBeatPacket = createHeartBeatData();
    private static final long keepaliveTimeout = 10*1000;

    public RemotePlayer() {
        //注册监听设备状态的监听器。
        KeepAliveManager.getInstnce().resgisterDeviceOnlineListener(this);
        player = new Player();
        player.setDeivceManager(this);
        //获取最新局域网下由本app控制的设备列表
        DiscoverDeviceManager.getInstance().scan();

        // A failure to start the TCP server is only logged; the object is still built and
        // subscribed.
        try {
            SocketManager.getInstance().createTcpServer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SocketManager.getInstance().addObserver(this);
        SocketManager.getInstance().setOnSessionListener(this);
    }

    /**
     * Leaves this object subscribed to SocketManager, so update can still be called. release also
     * unsubscribes.
     */
    public void close(){
        KeepAliveManager.getInstnce().unresgisterDeviceOnlineListener(this);
        SocketManager.getInstance().getTcpClient().close();
    }

    /**
     * 初始化心跳检测数据包
     * @return
     */
    public PacketBuffer createHeartBeatData(){
        BasicModel heart = new BasicModel();
        // Command 0x400F goes both into the JSON body and onto the buffer. The body uses the
        // platform default charset.
        heart.setCmd(0x400F);
        heart.setCode("0");
        String sendData = GsonUtils.pack(heart);
        PacketBuffer data = new PacketBuffer();
        data.setCommand(0x400F);
        data.setData(sendData.getBytes());
        return data;
    }

    public Player getPlayer(){
        return player;
    }

    /**
     * 保持心跳
     */
    public void keepHeartBeatAlive(){
        if(device != null){
            long alive = System.currentTimeMillis()-curcentHeartBeatPacket.getTimestamp();
        }
    }

    public DeviceModel getDevice() {
        return device;
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }

    public void connectRemoteDevice(DeviceModel deviceModel, OnTransListener listener){
        if(deviceModel != null){
            // With a null device nothing happens and the listener is never called. The port is the
            // one onDataIntegrity set on the model.
            SocketManager.getInstance().getTcpClient().open(deviceModel.getDeviceIp(), deviceModel.getPort(), listener);
        }

    }

    /**
     * 向远程设备发起连接
     */
    public void switchRemotePlayer(OnTransListener listener){
        // Fails the listener at once when no device has been bound yet, instead of trying to
        // connect.
        if(device == null){
            if(listener != null){
                listener.onFailed("no device can be connect.");
            }
            return;
        }
        connectRemoteDevice(device, listener);
    }

    /**
     * 发送数据包
     * @param packet
     */
    public void send(PacketBuffer packet){
        // Writes without checking the channel. Player.send does the reconnect before it calls
        // this.
        SocketManager.getInstance().getTcpClient().send(packet);
    }

    public void release(){
        SocketManager.getInstance().getTcpClient().close();
        KeepAliveManager.getInstnce().unresgisterDeviceOnlineListener(this);
        SocketManager.getInstance().deleteObserver(this);
    }

    /**
     * 是否只是播放状态
     * @param json
     * @return
     */
    private boolean isJustPlayStatus(String json){
        // A plain substring test on the raw JSON. For example, {"current_time":5,"total_time":200}
        // contains none of the keys, so it goes to onSeekProcess. Any text holding "p_status",
        // "volume" or "url", even inside a value, counts as a state update.
        return json.contains("p_status") || json.contains("volume") || json.contains("url");
    }



    public void recevie(int cmd,Object object){
        // Every message reaches onRecevie first, whatever its command or data type. Only String
        // data is decoded further.
        onRecevie(cmd,object);
        if(object instanceof String){
            String json = (String) object;
            if(cmd == 19){//播放状态
                Type type = new TypeToken<PlayerStatusModel>(){}.getType();
                PlayerStatusModel jsonModel = (PlayerStatusModel) GsonUtils.parse(json, type);
                // A null parse result for commands 19, 20 or 24 is dropped without any callback.
                if(jsonModel != null){

                    if(player != null){
                        // The status is cached before the hooks run, so the Player getters already
                        // show it inside onUpdatePlayState and onSeekProcess.
                        player.setPlayerStatusModel(jsonModel);
                    }
                    if(isJustPlayStatus(json)){//是否不含进度
                        onUpdatePlayState(jsonModel);
                    }else{
                        onSeekProcess(jsonModel.getCurrent_time(),jsonModel.getTotal_time());
                    }
                }
            }else if(cmd == 20){//播放列表
                Type type = new TypeToken<List<SongModel>>(){}.getType();
                List<SongModel> songlist = (List<SongModel>) GsonUtils.parse(json, type);
                if(songlist != null){
                    if(player != null){
                        player.setSongList(songlist);
                    }
                    onUpdatePlayList(songlist);
                }
            }else if(cmd == 24){//更新播放进度
                Type type = new TypeToken<PlayProgressModel>(){}.getType();
                PlayProgressModel playProgress = (PlayProgressModel) GsonUtils.parse(json, type);
                if(playProgress != null){
                    onUpdateProgress(playProgress.getCurrent_time(), playProgress.getTotal_time());
                }
            }
        }
    }

    public void checkOnline(final IOnlineLinstener linstener, final String macAddress){
        // Clearing the map forces the device to be discovered again, so an earlier sighting cannot
        // report it online.
        DiscoverDeviceManager.bindDeviceMap.clear();
        DiscoverDeviceManager.getInstance().scan();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!ByteUtils.isNull(macAddress)){
                    int times =0;
                    // Each pass scans again and looks up the upper-cased MAC. The device counts as
                    // online once its entry has an IP that ByteUtils.isNull accepts. times runs
                    // from 0 to 21, so offline is reported after 22 lookups and 21 sleeps of 100
                    // ms, about 2.1 s plus scan time.
                    while (true) {
                        DiscoverDeviceManager.getInstance().scan();
                        DeviceModel deviceModel = DiscoverDeviceManager.bindDeviceMap.get(macAddress.toUpperCase());
                        if(deviceModel!= null&&!ByteUtils.isNull(deviceModel.getDeviceIp())){
                            // The listener is called on this polling thread, not the caller's.
                            linstener.onLine(true);
                            return;
                        }else if(times>20){
                            linstener.onLine(false);
                            return;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        times++;
                    }
                }else{
                    linstener.onLine(false);
                }
            }
        }).start();
    }

    /**
     * Called from recevie with the status just cached, when the reply contains a state key.
     */
    public abstract void onUpdatePlayState(PlayerStatusModel playerstatus);

    public abstract void onUpdatePlayList(List<SongModel> songList);

    public abstract void onSeekProcess(int cur,int max);

    public abstract void onUpdateProgress(int cur,int max);

    /**
     * 设备连接断开后的事件处理。
     * @param o
     */
    public abstract void onDisconnect(Object o);

    /**
     * Receives each message raw, before recevie decodes it.
     */
    public abstract void onRecevie(int cmd,Object object);

    @Override
    public void update(Observable observable, Object data) {
        // Only BasicModel notifications are passed on; other observed data is ignored.
        if(data instanceof BasicModel){
            BasicModel basicModel = (BasicModel) data;
            recevie(basicModel.getCmd(),basicModel.getData());
        }
    }

    @Override
    public void connected() {

    }

    @Override
    public void disconnect(String error) {
        // The error string reaches subclasses unchanged, as the Object argument of onDisconnect.
        onDisconnect(error);
    }
}
