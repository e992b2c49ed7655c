/*
 * Holds the app-wide state for playback on a remote device and sends control commands to it.
 * getRemotePlayManager lazily creates both the manager and a static RemotePlayer, and that player
 * forwards device events to a static IRemotePlayerCallBack. The remote* methods send one command
 * each through remotePlayer.getPlayer(), and a Listener only logs whether the command succeeded.
 * initDevice scans for devices and, when it finds the given MAC, attaches the remote player and
 * switches to it. BigLooperPause instead sends a pause through the cloud API, using a device id
 * read from shared preferences.
 */
package com.calsalio.WmBox.MusicPlayManager;

import android.content.Context;

import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.librebind.callback.OnTransListener;
import com.calsalio.librebind.manager.DiscoverDeviceManager;
import com.calsalio.librebind.manager.RemotePlayer;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类RemotePlayManager实现描述：远端播放的管理控制类
 */

public class RemotePlayManager {

    private static final String TAG = "RemotePlayManager";
    /**
     * These are static and public, so one manager, one player and one callback are shared across
     * the whole process.
     */
    public static RemotePlayManager remotePlayManager;
    public static RemotePlayer remotePlayer;
    public static IRemotePlayerCallBack callBack;
    /**
     * The four flags hold only the values passed to their setters. Nothing in this class reads
     * them, apart from their getters.
     */
    private boolean isPlay = false;
    private boolean isRemoteFlag = true;
    private boolean isFirstOpration = true;
    private boolean isDownLoad = true;

    private String deviceId;

    public List<Long> getMyFavoriteTracksId() {
        return myFavoriteTracksId;
    }

    public void setMyFavoriteTracksId(List<Long> myFavoriteTracksId) {
        this.myFavoriteTracksId = myFavoriteTracksId;
    }

    public int getMyFavoriteAlbumId() {
        return myFavoriteAlbumId;
    }
    /**
     * Held only locally. remoteSetMode sends an int to the device and leaves this field as it is,
     * so the two can differ.
     */
    private MusicMode musicMode = MusicMode.ORDER;

    /**
     * These change only through their setters. The remote player's onUpdateProgress is empty and
     * never writes them.
     */
    private int curProgress = 0;
    private int maxProgress = 0;
    private int myFavoriteAlbumId;


    /**
     * Starts as an empty list, so the getter returns non-null until a caller stores another
     * reference through the setter.
     */
    private List<Long> myFavoriteTracksId = new ArrayList<>();

    public void setMyFavoriteAlbumId(int myFavoriteAlbumId) {
        LogUtils.d("setMyFavoriteAlbumId :" + myFavoriteAlbumId);
        this.myFavoriteAlbumId = myFavoriteAlbumId;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getCurProgress() {
        return curProgress;
    }

    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
    }

    public MusicMode getMusicMode() {
        return musicMode;
    }

    public void setMusicMode(MusicMode musicMode) {
        this.musicMode = musicMode;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean play) {
        isPlay = play;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(boolean downLoad) {
        isDownLoad = downLoad;
    }

    public boolean isFirstOpration() {
        return isFirstOpration;
    }

    public void setIsFirstOpration(boolean firstOpration) {
        isFirstOpration = firstOpration;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isRemoteFlag() {
        return isRemoteFlag;
    }

    public void setIsRemoteFlag(boolean remoteFlag) {
        isRemoteFlag = remoteFlag;
    }

    public IRemotePlayerCallBack getCallBack() {
        return callBack;
    }

    /**
     * Writes the static field, so setting the callback on any instance replaces it for every event
     * the shared player forwards.
     */
    public void setCallBack(IRemotePlayerCallBack callBack) {
        RemotePlayManager.callBack = callBack;
    }

    public static RemotePlayer getRemotePlayer() {
        return remotePlayer;
    }

    /**
     * Only replaces the manager. remotePlayer is created solely in getRemotePlayManager, and every
     * remote* method needs it.
     */
    public static void setRemotePlayManager(RemotePlayManager remotePlayManager) {
        RemotePlayManager.remotePlayManager = remotePlayManager;
    }

    /**
     * The manager and the player are created together, on the first call and again whenever the
     * field has been set back to null. Each recreation replaces remotePlayer with a new one.
     */
    public static RemotePlayManager getRemotePlayManager() {
        if (remotePlayManager == null) {
            synchronized (RemotePlayManager.class) {
                LogUtils.d("remotePlayManager 重新实例化");
                remotePlayManager = new RemotePlayManager();
                // Each override reads the static callBack when the event arrives, so a callback
                // set later still gets events. While callBack is null, events are dropped.
                remotePlayer = new RemotePlayer() {

                    // Progress updates from the device end here; none are passed on to callBack.
                    @Override
                    public void onUpdateProgress(int cur, int total) {
                    }

                    @Override
                    public void onSeekProcess(int cur, int total) {
                        LogUtils.d("RemotePlayManager onSeekProcess");
                        if (callBack != null) {
                            callBack.onSeekProcess(cur, total);
                        }
                    }

                    @Override
                    public void onRecevie(int cmd, Object value) {
                        LogUtils.d("RemotePlayManager onRecevie");
                        if (callBack != null) {
                            callBack.onRecevie(cmd, value);
                        }
                    }

                    @Override
                    public void onDisconnect(Object o) {
                        if (callBack != null) {
                            callBack.onDisconnect(o);
                        }
                    }

                    @Override
                    public void onUpdatePlayList(List<SongModel> songList) {
                        LogUtils.d("RemotePlayManager onUpdatePlayList");
                        if (callBack != null) {
                            callBack.onUpdatePlayList(songList);
                        }
                    }

                    @Override
                    public void onUpdatePlayState(PlayerStatusModel status) {
                        LogUtils.d("RemotePlayManager onUpdatePlayState");
                        if (callBack != null) {
                            callBack.onUpdatePlayState(status);
                        }
                    }
                };

            }
        }
        return remotePlayManager;
    }


    /**
     * Each remote* method returns right away. Its outcome shows up only in the log, tagged with
     * the command code given to Listener.
     */
    public void remotePushList(List<SongModel> list) {
        LogUtils.d("vincent smallLooper remotePushList");
        remotePlayer.getPlayer().pushMusic(false, list, new Listener(WifiMusicRemoteCmd.ADD_SONG));
    }

    public void remoteNext() {
        LogUtils.d("vincent smallLooper remoteNext");
        remotePlayer.getPlayer().next(new Listener(WifiMusicRemoteCmd.NEXT));
    }

    public void remotePause() {
        LogUtils.d("vincent smallLooper remotePause");
        remotePlayer.getPlayer().pause(new Listener(WifiMusicRemoteCmd.PAUSE));
    }

    public void remotePrev() {
        LogUtils.d("vincent smallLooper remotePrev");
        remotePlayer.getPlayer().prev(new Listener(WifiMusicRemoteCmd.LAST));
    }


    public void remotePlay() {
        LogUtils.d("vincent smallLooper remotePlay");
        remotePlayer.getPlayer().play(new Listener(WifiMusicRemoteCmd.PLAY));
    }

    public void remoteGetStatus() {
        LogUtils.d("vincent smallLooper remoteGetStatus");
        // Uses 0 as the code, so the log line for this request shows cmd 0.
        remotePlayer.getPlayer().getPlayStatus(new Listener(0));
    }

    public void remoteSetMode(int mode) {
        LogUtils.d("vincent smallLooper remoteSetMode: mode:" + mode);
        // Passes the mode value itself as the Listener code, so the logs show the mode number in
        // place of a command constant.
        remotePlayer.getPlayer().playmode(mode, new Listener(mode));
    }

    public void remoteVolDown() {
        LogUtils.d("vincent smallLooper remoteVolDown");
        remotePlayer.getPlayer().vol_down(new Listener(WifiMusicRemoteCmd.VOL_SUB));
    }

    public void remoteVolUp() {
        LogUtils.d("vincent smallLooper remoteVolUp");
        remotePlayer.getPlayer().vol_up(new Listener(WifiMusicRemoteCmd.VOL_ADD));
    }

    public void remoteSetVol(int value) {
        LogUtils.d("vincent smallLooper remoteSetVol");
        remotePlayer.getPlayer().setVolume(value, new Listener(WifiMusicRemoteCmd.SET_VOL));
    }

    public void remoteShutdownDelay(int minutes) {
        LogUtils.d("vincent smallLooper remoteShutdownDelay: minutes:" + minutes);
        remotePlayer.getPlayer().shutdownDelay(minutes, new Listener(WifiMusicRemoteCmd.POWEROFF));
    }


    /**
     * 远端播放的回调对象
     */
    private class Listener extends OnTransListener {
        int cmd;

        public Listener(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public void onSucessfull() {
            LogUtils.d("remotePlayManager cmd :" + cmd + "onSucessfull");
        }

        @Override
        public void onFailed(Object o) {
            LogUtils.d("remotePlayManager cmd :" + cmd + "onFailed:" + o.toString());
        }
    }

    /**
     * The switch result is only logged; callers get no signal of success or failure.
     */
    public void switchRemotePlayer() {
        remotePlayer.switchRemotePlayer(new OnTransListener() {

            @Override
            public void onSucessfull() {
                LogUtils.d(" initDevice switchRemotePlayer onSucessfull");
            }

            @Override
            public void onFailed(Object o) {
                LogUtils.d(" initDevice switchRemotePlayer onFailed" + o.toString());
            }
        });
    }

    // 初始化远端播放的设备
    public void initDevice(final String mac) {
        LogUtils.d("initDevice:" + mac);
        try {
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SounderManager.getInstance().init();
        DiscoverDeviceManager.getInstance().scan();
        DiscoverDeviceManager.getInstance().register(new DiscoverDeviceManager.IDiscoverEvents() {
            @Override
            public void onDiscover(final DeviceModel dInfo) {
                // The MAC match ignores case, so a discovered "AA:BB" matches a requested "aa:bb".
                if (dInfo.getDeviceMac().equalsIgnoreCase(mac)) {
                    LogUtils.d(TAG,"onDiscover:" +mac);
                    DiscoverDeviceManager.getInstance().setRemotePlayer(RemotePlayManager.getRemotePlayer());
                    DiscoverDeviceManager.getInstance().setCurrentDeviceMacAddr(mac);
                    // Uses the static singleton rather than this, which is the same object when
                    // initDevice was called on the singleton.
                    remotePlayManager.switchRemotePlayer();
                }
            }

        });
    }


    // 通过云端接口向设备发送暂停指令
    public void BigLooperPause(Context context) {
        // The id comes from shared preferences, not from the deviceId field. The pause command is
        // built as JSON with no extra argument.
        String deviceId = SharePreferencesUtil.getString(context, "swifimusic.constant.play.device.model.id");
        String cmd = WmBoxUtil.remoteCmdJson(WifiMusicRemoteCmd.PAUSE, null);

        // The request runs asynchronously, and its outcome is only logged through the callback.
        WifiMusicApi.setWifiBoxDeviceConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                LogUtils.d("解除绑定 bigLooper cmd 12: :onSuccess :" + s + "i:" + i);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.d("解除绑定 bigLooper cmd 12: :onFailure :" + s + "i:" + i);
            }
        }, deviceId, cmd);

    }

}
