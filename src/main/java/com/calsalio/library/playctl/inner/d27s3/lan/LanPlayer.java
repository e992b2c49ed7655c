/*
 * Drives a speaker on the local network through a library RemotePlayer and mirrors the device's
 * state into the base player's shared fields. Construction starts UDP device discovery, and
 * connect() must succeed before commands reach a device: it checks by MAC that the device is
 * online, binds the discovered device, switches the remote player to it, then requests playlist
 * and status. Each control method sends one command with a Listener tagged by a command code; the
 * Listener only logs success and reports failure to every registered IPlayEvent. Device pushes
 * arrive in mRemotePlayer's callbacks, which update local state and forward it to the listeners.
 */
package com.calsalio.library.playctl.inner.d27s3.lan;

import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.inner.BaseRemotePlayer;
import com.calsalio.library.playctl.inner.d27s3.cloud.model.PlayListItemModel;
import com.calsalio.library.playctl.inner.d27s3.utils.Utils;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.LogUtils;
import com.calsalio.librebind.callback.IOnlineLinstener;
import com.calsalio.librebind.callback.OnTransListener;
import com.calsalio.librebind.manager.DiscoverDeviceManager;
import com.calsalio.librebind.manager.RemotePlayer;
import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

public class LanPlayer extends BaseRemotePlayer {
    private static final String TAG = "LanPlayer";

    /**
     * Command codes tag each Listener for its log and error messages; CMD_CLEAR_STOP_PLAYLIST is
     * also passed as the command number to send().
     */
    static final int CMD_PUSH = 0;
    static final int CMD_RESUME = 1;
    static final int CMD_PAUSE = 2;
    static final int CMD_STOP = 3;
    static final int CMD_NEXT = 4;
    static final int CMD_PRE = 5;
    static final int CMD_MODE = 6;
    static final int CMD_SEEK = 7;
    static final int CMD_GET_STATUS = 8;
    static final int CMD_GET_PLAYLIST = 9;
    static final int CMD_CLEAR_STOP_PLAYLIST = 23;


    public LanPlayer() {
        // The UDP observer and scanner hook are registered before scan() starts, so devices found
        // by the scan are fed back through SounderManager.receive.
        SounderManager.getInstance().init();
        DiscoverDeviceManager.getInstance().scan();
    }

    @Override
    public void connect() {
        mRemotePlayer.checkOnline(new IOnlineLinstener() {
            @Override
            public void onLine(boolean b) {
                LogUtils.d(TAG,"checkOnline : "+b);
                if(b){
                    // Connecting depends on discovery having already found the device under this
                    // player's MAC address.
                    mRemotePlayer.setDevice(DiscoverDeviceManager.bindDeviceMap.get(getDeviceModel().getMacAddress()));
                    mRemotePlayer.switchRemotePlayer(new OnTransListener() {
                        @Override
                        public void onSucessfull() {
                            LogUtils.d(TAG,"switchRemotePlayer onSuc");
                            // Playlist and status are requested only once the switch succeeds, so
                            // they are asked of the newly bound device.
                            LanPlayer.this.setOnLine(true);
                            updatePlayList();
                            updatePlayInfo();
                        }

                        @Override
                        public void onFailed(Object o) {
                            LogUtils.d(TAG,"switchRemotePlayer onFailed"+o.toString());
                            LanPlayer.this.setOnLine(false);
                        }
                    });

                }else{
                    LanPlayer.this.setOnLine(false);
                }
            }
        },getDeviceModel().getMacAddress());
    }

    @Override
    public void updatePlayInfo() {
        LogUtils.d(TAG,"updatePlayInfo");
        // Only the request is sent here; its Listener logs the outcome or reports failure, and the
        // status itself is not handled in this method.
        mRemotePlayer.getPlayer().getPlayStatus(new Listener(CMD_GET_STATUS));

    }

    @Override
    public void updatePlayList() {
        LogUtils.d(TAG,"updatePlayInfo");
        mRemotePlayer.getPlayer().getPlayList(new Listener(CMD_GET_PLAYLIST));
    }

    @Override
    public void release() {
        mRemotePlayer.release();
    }

    @Override
    public void play(PlayMediaInfo playMediaInfo) {
        // Wraps the single item in a one-element list and starts at index 0.
        List<PlayMediaInfo> s = new ArrayList<>();
        s.add(playMediaInfo);
        play(s,0);
    }

    @Override
    public void play(List<PlayMediaInfo> playMediaInfo, int playIndex) {
        LogUtils.d(TAG,"play");
        // A null list clears the device playlist and stops playback instead of pushing anything.
        if(playMediaInfo == null){
            mRemotePlayer.getPlayer().send(CMD_CLEAR_STOP_PLAYLIST,null,new Listener(CMD_CLEAR_STOP_PLAYLIST));

        }else{
            // p2ss returns null for an empty list, so an empty list is pushed as null.
            List<SongModel> list = Utils.p2ss(playMediaInfo);
            // the device accepts at most 20 songs per push
            if(list != null && list.size() > 20){
                // Drops elements until 20 remain, for example 25 converted songs become 20; lists
                // of 20 or fewer pass unchanged.
                while (list.size() > 20) {
                    list.remove(list.get(list.size() -1));
                }
            }
            mRemotePlayer.getPlayer().pushMusic(false,list, new Listener(CMD_PUSH));
        }

        // Every listener's progress is reset to 0 of 0 right after sending, without waiting for
        // the device to answer.
        for(IPlayEvent e : getListeners().values()){
            e.callProgress(0,0);
        }
    }

    @Override
    public void resume() {
        LogUtils.d(TAG,"resume");
        mRemotePlayer.getPlayer().play(new Listener(CMD_RESUME));
    }

    @Override
    public void pause() {
        LogUtils.d(TAG,"pause");
        mRemotePlayer.getPlayer().pause(new Listener(CMD_PAUSE));
    }

    @Override
    public void stop() {
        LogUtils.d(TAG,"stop");
    }

    @Override
    public void seek(long offset) {
        LogUtils.d(TAG,"seek : "+offset);
        mRemotePlayer.getPlayer().seekTo((int)offset,new Listener(CMD_SEEK));

    }

    @Override
    public void next() {
        LogUtils.d(TAG,"next");
        mRemotePlayer.getPlayer().next(new Listener(CMD_NEXT));
    }

    @Override
    public void pre() {
        LogUtils.d(TAG,"pre");
        mRemotePlayer.getPlayer().prev(new Listener(CMD_PRE));

    }

    @Override
    public void clearStop() {
        // The clear command is sent asynchronously, but local state is reset and listeners are
        // notified at once, so they see STOP before the device confirms.
        mRemotePlayer.getPlayer().send(CMD_CLEAR_STOP_PLAYLIST,null,new Listener(CMD_CLEAR_STOP_PLAYLIST));
        setPlayMediaInfo(null);
        setDuration(0);
        setCurTime(0);
        setPlayState(PlayState.STOP);

        for(IPlayEvent e : getListeners().values()){
            e.callUpdatePlayInfo(getLastSnapshoot());
        }
    }

    @Override
    public void setCurPlayMode(PlayMode mode) {
        LogUtils.d(TAG,"setCurPlayMode");

        setPlayMode(mode);
        // ORDER maps to 0, RANDOM to 1 and every other mode to 3; onUpdatePlayState reads 0 and 1
        // back the same way and any other value as ONE_LOOP. The local mode is set before sending,
        // and a failed send does not roll it back.
        int i = mode == PlayMode.ORDER ? 0 : mode == PlayMode.RANDOM ? 1 : 3;

        mRemotePlayer.getPlayer().playmode(i,new Listener(CMD_MODE));
    }

    /**
     * Created in a field initializer, so it exists before the constructor body runs and before
     * connect() uses it; its callbacks carry the device's own pushes into this player's state and
     * listeners.
     */
    RemotePlayer mRemotePlayer = new RemotePlayer() {
        @Override
        public void onUpdatePlayList(List<SongModel> songList) {
            LogUtils.d(TAG,"onUpdatePlayList");

            List<PlayMediaInfo> list = new ArrayList<>();

            // Each song passes through PlayListItemModel to become a PlayMediaInfo, and the whole
            // list goes to the listeners without being stored locally.
            for(SongModel s : songList){
                PlayListItemModel m = new PlayListItemModel();
                m.cloneFromSongModel(s);
                list.add(m.toPlayMediaInfo());
            }

            for (IPlayEvent e : getListeners().values()) {
               e.onUpdatePlayList(list);
            }

        }

        @Override
        public void onUpdatePlayState(PlayerStatusModel playerStatusModel) {
            LogUtils.d(TAG,"onUpdatePlayState");

            PlayMediaInfo p = new PlayMediaInfo();
            // A fresh media info is built from the status, so nothing is carried over from the
            // previously stored item.
            Utils.p2p(p,playerStatusModel);
            setPlayMediaInfo(p);
            setDuration(playerStatusModel.getTotal_time());
            setCurTime(playerStatusModel.getCurrent_time());
            setPlayMode(playerStatusModel.getPlay_mode() == 0 ? PlayMode.ORDER :
                    playerStatusModel.getPlay_mode() == 1 ? PlayMode.RANDOM :
                            PlayMode.ONE_LOOP);
            // Status "1" is PLAYING, "2" is PAUSE and any other value STOP; the snapshot sent
            // below is taken after all these setters have run.
            setPlayState(playerStatusModel.getP_status().equals("1") ? PlayState.PLAYING :
                            playerStatusModel.getP_status().equals("2") ? PlayState.PAUSE :
                                    PlayState.STOP );


            for (IPlayEvent e : getListeners().values()) {
                e.onUpdatePlayInfo(getLastSnapshoot());
            }
        }

        @Override
        public void onUpdateProgress(int curTime, int allTime) {
            LogUtils.d(TAG,"onUpdateProgress :"+curTime+", "+allTime);
            // Stored time and duration are updated, so later snapshots and error reports carry the
            // latest progress.
            setDuration(allTime);
            setCurTime(curTime);
            for (IPlayEvent e : getListeners().values()) {
                e.onProgress(getCurTime(),getDuration());
            }

        }

        @Override
        public void onSeekProcess(int cur, int total) {
            LogUtils.d(TAG,String.format("onSeekProcess: %d, %d",cur,total));

            // Seek progress goes to the listeners only; the stored current time is not changed.
            for (IPlayEvent e : getListeners().values()) {
                e.onProgress(cur,total);
            }
        }

        @Override
        public void onRecevie(int cmd, Object value) {

        }

        @Override
        public void onDisconnect(Object o) {
            LogUtils.d(TAG,"onDisconnect");
            // Only the online flag changes; the stored play state stays as last reported.
            LanPlayer.this.setOnLine(false);
        }

    };

    /**
     * Logs each command's result; on failure every listener gets ERR_CONTROL with a snapshot of the
     * current local state.
     */
    private class Listener extends OnTransListener {
        /**
         * Command code of the single request this instance was created for; a new Listener is made
         * for each call.
         */
        int cmd;
        public Listener(int cmd){
            this.cmd  = cmd;
        }
        @Override
        public void onSucessfull() {
           LogUtils.d(TAG,"remotePlayManager cmd :" + cmd+"-onSuc");

        }

        @Override
        public void onFailed(final Object o) {
            LogUtils.d(TAG,"remotePlayManager cmd :" + cmd+"-onFail:"+o.toString());

            for (IPlayEvent e : getListeners().values()){
                // A new snapshot is built per listener from the stored local state, not from the
                // device, so it reflects the last update received.
                PlaySnapshoot info = new PlaySnapshoot();
                info.setPlayedTime(getCurTime());
                info.setPlayState(getPlayState());
                info.setPlayMode(getPlayMode());
                info.setPlayMediaInfo(getPlayMediaInfo());
                e.callError(IPlayEvent.ERR_CONTROL, "remotePlayManager cmd :" + cmd+"onFail:"+o.toString(),info);
            }

        }
    }


}
