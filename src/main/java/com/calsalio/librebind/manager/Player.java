/*
 * Turns player commands into packets for the device held by a RemotePlayer, and keeps the last
 * status and song list that the RemotePlayer decodes from replies. Each command method calls send
 * with a numeric command code and an optional value. send reconnects through the RemotePlayer when
 * its channel is down. packageData wraps the code, the value and code "0" in a BasicModel, packs
 * it to JSON, encodes it as UTF-8, frames it with GenerateOpenPacket and passes it to
 * RemotePlayer.send. The status getters only read the cached PlayerStatusModel, so they show the
 * latest decoded reply, not a fresh query.
 */
package com.calsalio.librebind.manager;

import com.calsalio.librebind.callback.OnTransListener;
import com.calsalio.librebind.core.packet.factory.vopen.GenerateOpenPacket;
import com.calsalio.librebind.model.BasicModel;
import com.calsalio.librebind.model.PacketBuffer;
import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;
import com.calsalio.librebind.utils.GsonUtils;
import com.calsalio.librebind.utils.Logc;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 播放器的命令封装
 */
public class Player {
    private List<SongModel> songList;
    private PlayerStatusModel playerStatusModel;
    /**
     * The RemotePlayer that created this Player. It supplies the channel state, the target device
     * and the actual send.
     */
    private RemotePlayer deivceManager;

    enum PlayerMode{
        ORDER_MODEL,
        RANDOM_MODE,
        LIST_CIRCLE_MODE,
        SINGLE_MODE
    }



    public void setDeivceManager(RemotePlayer deivceManager) {
        this.deivceManager = deivceManager;
    }

    public void setSongList(List<SongModel> songList) {
        this.songList = songList;
    }

    public void setPlayerStatusModel(PlayerStatusModel playerStatusModel) {
        this.playerStatusModel = playerStatusModel;
    }

    public void send(final int cmd, final Object value, final OnTransListener listener){
        // When the channel is down the command is sent only after a successful reconnect; a failed
        // reconnect, or no known device, reports the failure to the listener.
        if(deivceManager != null && !deivceManager.isChannelConnect()){
            if(deivceManager.getDevice() != null){
                Logc.e("##########player.send"+deivceManager.getDevice().toString());
                deivceManager.connectRemoteDevice(deivceManager.getDevice(), new OnTransListener() {
                    @Override
                    public void onSucessfull() {
                        packageData(cmd,value,listener);
                    }

                    @Override
                    public void onFailed(Object error) {
                        if(listener != null){
                            listener.onFailed(error);
                        }
                    }
                });
            }else if(listener != null){
                listener.onFailed("device not found");
            }
            // Without this return the command would also go out at once on the closed channel, on
            // top of being sent after the reconnect.
            return;
        }
        packageData(cmd,value,listener);
    }

    private void packageData(final int cmd, final Object value, final OnTransListener listener){
        BasicModel data = new BasicModel();
        data.setCmd(cmd);
        data.setData(value);
        data.setCode("0");
        String sendData = GsonUtils.pack(data);
        PacketBuffer packet = new PacketBuffer();
        // The platform-default bytes are only a fallback for when the UTF-8 encoding call fails.
        byte[] body =sendData.getBytes();
        try {
            body = sendData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        packet.setData(GenerateOpenPacket.generateSendConfigPacket(body));
        if(listener.getOnDataTransforListener()!=null && packet.getData()!=null){
            Logc.e("$$$$$$.size:" + packet.getData().length);
            // The size reported is the length after framing, not the length of the JSON body.
            listener.getOnDataTransforListener().onSendBefore(packet.getData().length);
        }
        // The caller's listener is carried inside the packet passed to RemotePlayer.send.
        packet.setOnTransListener(listener);
        deivceManager.send(packet);
    }

    public void seekTo(int msec,OnTransListener listener){
        // The position is sent unchanged as the data value of command 21.
        send(21, msec, listener);
    }

    public boolean isPreparePlay(){
        // p_status is a string code, tested by these five methods: "0" preparing, "1" playing, "2"
        // paused, "3" stopped, "4" play over. With no status yet, or a null code, each of them
        // returns false.
        return playerStatusModel!= null &&playerStatusModel.getP_status()!=null && playerStatusModel.getP_status().equals("0");
    }

    public boolean isPlaying(){
        return playerStatusModel!= null &&playerStatusModel.getP_status()!=null && playerStatusModel.getP_status().equals("1");
    }

    public boolean isPause(){
        return playerStatusModel!= null &&playerStatusModel.getP_status()!=null && playerStatusModel.getP_status().equals("2");
    }

    public boolean isStop(){
        return playerStatusModel!= null &&playerStatusModel.getP_status()!=null && playerStatusModel.getP_status().equals("3");
    }

    public boolean isPlayOver(){
        return playerStatusModel!= null &&playerStatusModel.getP_status()!=null && playerStatusModel.getP_status().equals("4");
    }

    public int getCurrentPosition(){
        return playerStatusModel!= null ? playerStatusModel.getCurrent_time():0;
    }

    public int getTotal(){
        // Before any status arrives this returns 100 while getCurrentPosition returns 0. A
        // progress bar computed as position/total therefore starts at 0 of 100 instead of dividing
        // by zero.
        return playerStatusModel!= null ? playerStatusModel.getTotal_time() : 100;
    }

    public void play(OnTransListener listener){
        send(4, null, listener);
    }

    public void shutdownDelay(Object delay,OnTransListener listener){
        send(5, delay, listener);
    }

    public void mute(String value,OnTransListener listener){
        send(6, value, listener);
    }

    public void vol_up(OnTransListener listener){
        send(7, null, listener);
    }

    public void vol_down(OnTransListener listener){
        send(8, null, listener);
    }

    public void setVolume(int vol,OnTransListener listener){
        send(18, vol, listener);
    }

    public void aux(OnTransListener listener){
        send(9, null, listener);
    }

    public void next(OnTransListener listener){
        send(10, null, listener);
    }

    public void prev(OnTransListener listener){
        send(11, null, listener);
    }

    public void pause(OnTransListener listener){
        send(12, null, listener);
    }

    public void playmode(int value,OnTransListener listener){
        send(17, value, listener);
    }

    public void getPlayStatus(OnTransListener listener){
        // Command 13 only asks for status. The getters change only when RemotePlayer.recevie
        // caches a command 19 reply.
        send(13, null, listener);
    }

    /**
     * 获取播放列表
     */
    public void getPlayList(OnTransListener listener){
        // Command 2 asks for the list. The cached songList is replaced only when a command 20
        // reply is decoded in RemotePlayer.recevie.
        send(2, null, listener);
    }

    public void pushMusic(boolean islocalplayer,List<SongModel> list,OnTransListener listener){
        // 如果是本地播放，关闭当前TCP连接
        if(!islocalplayer) {
            if (list != null) {
                send(1, list, listener);
            }
        }else{
            deivceManager.close();
        }
    }
    public void pushMusic(String json,OnTransListener listener){
        // A null string sends nothing and the listener is not called. Otherwise the string itself
        // becomes the data value of command 1.
        if(json != null){
            send(1, json, listener);
        }
    }



}
