/*
 * Runs playback on the device speaker. Each command becomes a ConfigModel sent to the cloud
 * through CloudApi.setDeviceConfig, and a timer polls CloudApi.getData so that what the device
 * reports is passed on to registered listeners. A command updates listeners right away and again
 * when the cloud accepts it. fitlerData counts how many polls to skip, so a stale server reading
 * cannot undo a command that was just sent. The track list and the current music number are kept
 * in the RoomePlayQueue singleton. init must run before any command, because it sets the device
 * model and creates the timer.
 */
package com.calsalio.roome.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.common.utils.HetTimer;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.common.PlayerInfo;
import com.calsalio.library.playctl.inner.d27s3.cloud.CloudApi;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.roome.model.ConfigModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RoomePlayManager implements IPlayManager {
    private static final String TAG = "RoomePlayManager";

    static RoomePlayManager gManager;
    private Context mContext;
    /**
     * Every command reuses this object, and each successful poll replaces it entirely. So a
     * command starts from the last server values and overwrites only the fields it sends. The
     * parse result can be null, which is why every command checks it first.
     */
    private ConfigModel mConfigModel = new ConfigModel();
    private DeviceModel mDeviceModel;
    private HashMap<String, IPlayEvent> mPlayEvents = new HashMap<>();
    private HetTimer mHetTimer;
    /**
     * The last state sent to listeners. getRundata compares against it so that a PLAYING or PAUSE
     * event is not sent twice in a row.
     */
    private PlayState mPlayState = PlayState.STOP;
    /**
     * The number of polls to skip before server data is applied; getRundata only increments it
     * while it is below 3. After play sets it to 0, polls one to three raise it to 1, 2 and 3 and
     * are ignored, and the fourth poll is applied. Setting it to 3 makes the very next poll apply.
     */
    private int fitlerData = 0;

    PlayerInfo mPlayerInfo = new PlayerInfo(PlayerInfo.PlayerType.Player_Cloud, "RoomePlayer");

    public static RoomePlayManager manager() {
        if (gManager == null) {
            gManager = new RoomePlayManager();
        }
        return gManager;
    }


    @Override
    public void init(Context context, Object deviceInfo) {
        this.mDeviceModel = (DeviceModel) deviceInfo;
        mContext = context;
        // Starts at 3, so the first poll already brings listeners in line with the device.
        fitlerData = 3;
        getRundata();
        // This is the timer that drives polling. The handler reacts to HetTimer.TIMER_WHAT by
        // fetching run data, and the cloud failure path removes that message.
        mHetTimer = new HetTimer(2000, new Handler[]{this.handler});
        mHetTimer.startTimer();
    }

    @Override
    public void unInit() {

        if (this.mHetTimer != null)
            this.mHetTimer.stopTimer();
    }

    @Override
    public PlayerInfo getCurPlayerInfo() {
        return mPlayerInfo;
    }

    @Override
    public void registerEventListener(String tag, IPlayEvent iPlayEvent) {
        // Empty tags and null listeners are ignored, and the first listener registered for a tag
        // is kept.
        if (TextUtils.isEmpty(tag) || iPlayEvent == null)
            return;
        if (!mPlayEvents.containsKey(tag))
            mPlayEvents.put(tag, iPlayEvent);
    }

    @Override
    public void unRegisterEventListener(String tag) {
        if (TextUtils.isEmpty(tag))
            return;

        if (mPlayEvents.containsKey(tag))
            mPlayEvents.remove(tag);
    }

    @Override
    public List<PlayMediaInfo> getCurPlayList() {
        return RoomePlayQueue.instance().getCurrenList();
    }

    @Override
    public List<PlayMediaInfo> getRecentPlayList() {

        return null;
    }

    @Override
    public PlayMediaInfo getCurPlayInfo() {
        return RoomePlayQueue.instance().getCurrentPlayInfo();
    }

    @Override
    public int getCurPlayIndex() {
        return RoomePlayQueue.instance().getCurrentIndex();
    }

    @Override
    public PlayMode getCurPlayMode() {

        return null;
    }

    @Override
    public void setCurPlayMode(PlayMode playMode) {

    }

    @Override
    public void play(List<PlayMediaInfo> list, int startPos) {
        // Replaces the queue with the new list. The start item's id is then parsed as the device's
        // music number, so ids must be numeric strings and startPos must be a valid index;
        // otherwise this throws before any command is sent.
        clear();
        add(list, 0);
        if (mConfigModel != null) {
            int musicNumber = Integer.parseInt(RoomePlayQueue.instance().getCurrenList().get(startPos).getId());
            RoomePlayQueue.instance().setMusicNum(musicNumber);
            RoomePlayQueue.instance().setPosition(startPos);
            mConfigModel.setControlNumber(2);
            mConfigModel.setSpeakerPlayStatus(1);
            mConfigModel.setSpeakerOperate(0);
            mConfigModel.setSpeakerMode(0);
            mConfigModel.setSpeakerVolume(255);
            mConfigModel.setSpeakerSoundSource(1);
            mConfigModel.setSpeakerSoundNumber(musicNumber);

            // Polling restarts and listeners are told a new track is playing before the cloud
            // answers. setConfig tells them again when the request succeeds.
            mHetTimer.startTimer();
            dispacherListeners(PlayState.PlayState);
            // Reset so that the next three polls, which may still report the previous track, are
            // skipped.
            fitlerData = 0;
            setConfig(ModelUtils.Model2Json(mConfigModel), PlayState.PlayState, null);
        }
    }

    @Override
    public PlayState getCurPlayState() {
        return mPlayState;
    }

    @Override
    public long getCurTime() {

        return 0;
    }

    @Override
    public long getDuration() {

        return 0;
    }

    @Override
    public void add(PlayMediaInfo playMediaInfo, int pos) {


        PromptUtil.showToast(mContext, "机卡播放暂不支持该功能，请切换值蓝牙播放！");
    }

    @Override
    public void add(List<PlayMediaInfo> playMediaInfos, int pos) {

        RoomePlayQueue.instance().setPlayList(playMediaInfos, pos);
    }

    @Override
    public void remove(int pos) {

    }

    @Override
    public void remove(int pos, int count) {

    }

    @Override
    public void clear() {
        RoomePlayQueue.instance().clear();
    }

    @Override
    public boolean isEmpty() {

        return false;
    }

    @Override
    public void play(int position) {
        if (mConfigModel != null) {


            // Same as play(list, startPos), but on the queue already set. See play(List, int) for
            // the parse and range rules.
            int musicNumber = Integer.parseInt(RoomePlayQueue.instance().getCurrenList().get(position).getId());
            RoomePlayQueue.instance().setMusicNum(musicNumber);
            RoomePlayQueue.instance().setPosition(position);
            mConfigModel.setControlNumber(2);
            mConfigModel.setSpeakerPlayStatus(1);
            mConfigModel.setSpeakerOperate(0);
            mConfigModel.setSpeakerMode(0);
            mConfigModel.setSpeakerVolume(255);
            mConfigModel.setSpeakerSoundSource(1);
            mConfigModel.setSpeakerSoundNumber(musicNumber);
            mHetTimer.startTimer();
            dispacherListeners(PlayState.PlayState);
            fitlerData = 0;
            setConfig(ModelUtils.Model2Json(mConfigModel), PlayState.PlayState, null);
        }
    }

    @Override
    public void next() {
        if (mConfigModel != null) {
            mConfigModel.setControlNumber(2);
            mConfigModel.setSpeakerPlayStatus(0);
            mConfigModel.setSpeakerOperate(2);
            mConfigModel.setSpeakerMode(0);
            mConfigModel.setSpeakerVolume(255);
            mConfigModel.setSpeakerSoundSource(1);
            mConfigModel.setSpeakerSoundNumber(0);
            dispacherListeners(PlayState.PlayState);
            // The track change itself is left to the device. The command sends an operate value
            // with sound number 0, and setting fitlerData to 3 lets the next poll pick up the new
            // music number. Polling restarts only after the cloud accepts the command.
            fitlerData = 3;
            setConfig(ModelUtils.Model2Json(mConfigModel), PlayState.PlayState, new ICallback() {
                @Override
                public void onSuccess(Object o, int i) {

                    mHetTimer.startTimer();
                }

                @Override
                public void onFailure(int i, String s, int i1) {

                }
            });
        }
    }

    @Override
    public void pre() {
        if (mConfigModel != null) {
            mConfigModel.setControlNumber(2);
            mConfigModel.setSpeakerPlayStatus(0);
            // Follows the same flow as next, with operate value 1 instead of 2.
            mConfigModel.setSpeakerOperate(1);
            mConfigModel.setSpeakerMode(0);
            mConfigModel.setSpeakerVolume(255);
            mConfigModel.setSpeakerSoundSource(1);
            mConfigModel.setSpeakerSoundNumber(0);
            dispacherListeners(PlayState.PlayState);
            fitlerData = 3;
            setConfig(ModelUtils.Model2Json(mConfigModel), PlayState.PlayState, new ICallback() {
                @Override
                public void onSuccess(Object o, int i) {

                    mHetTimer.startTimer();
                }

                @Override
                public void onFailure(int i, String s, int i1) {

                }
            });
        }
    }

    @Override
    public void resume() {
        if (mConfigModel != null) {
            mConfigModel.setControlNumber(2);
            mConfigModel.setSpeakerPlayStatus(1);
            mConfigModel.setSpeakerOperate(0);
            mConfigModel.setSpeakerMode(0);
            mConfigModel.setSpeakerVolume(255);
            mConfigModel.setSpeakerSoundSource(1);
            mConfigModel.setSpeakerSoundNumber(0);
            dispacherListeners(PlayState.PLAYING);
            fitlerData = 0;
            setConfig(ModelUtils.Model2Json(mConfigModel), PlayState.PLAYING, null);
            // Unlike next and pre, polling restarts immediately instead of waiting for the cloud
            // to accept.
            mHetTimer.startTimer();
        }
    }

    @Override
    public void pause() {

        if (mConfigModel != null) {
            mConfigModel.setControlNumber(2);
            mConfigModel.setSpeakerPlayStatus(2);
            mConfigModel.setSpeakerOperate(0);
            mConfigModel.setSpeakerMode(0);
            mConfigModel.setSpeakerVolume(255);
            mConfigModel.setSpeakerSoundSource(0);
            mConfigModel.setSpeakerSoundNumber(0);
            dispacherListeners(PlayState.PAUSE);
            fitlerData = 0;
            // Polling stops only when the cloud accepts the pause. If the request fails, the timer
            // keeps running and can report the device's actual state once the skip window has
            // passed.
            setConfig(ModelUtils.Model2Json(mConfigModel), PlayState.PAUSE, new ICallback() {
                @Override
                public void onSuccess(Object o, int i) {

                    mHetTimer.stopTimer();
                }

                @Override
                public void onFailure(int i, String s, int i1) {

                }
            });
        }


    }

    @Override
    public void stop() {

    }

    @Override
    public void seek(long msec) {

    }

    public void controlVolume(final int volume) {
        if (mConfigModel != null) {
            Log.e("aaaaaa", "bbbbbbbbbbbbbbbbbbbbbbb");


            // Compared against the volume in the last polled or sent config, so repeating the same
            // value sends nothing.
            if (mConfigModel.getSpeakerVolume() != volume) {
                // The previously stored volume (50 if nothing is saved) is kept so a failed
                // request can restore it. For example, with 40 stored and volume 60, 60 is stored
                // now and 40 is written back on failure.
                final int oldVolume = Integer.parseInt(AppConfig.getIntance().getValue("roome_volume", "50"));
                AppConfig.getIntance().setValue("roome_volume", volume + "");
                mConfigModel.setControlNumber(2);
                mConfigModel.setSpeakerPlayStatus(0);
                mConfigModel.setSpeakerOperate(0);
                mConfigModel.setSpeakerMode(0);
                mConfigModel.setSpeakerVolume(volume);

                mConfigModel.setSpeakerSoundSource(0);
                mConfigModel.setSpeakerSoundNumber(0);

                // A null state matches no branch in dispacherListeners, so listeners get no
                // playback event for a volume change.
                setConfig(ModelUtils.Model2Json(mConfigModel), null, new ICallback() {
                    @Override
                    public void onSuccess(Object o, int i) {

                        AppConfig.getIntance().setValue("roome_volume", volume + "");
                    }

                    @Override
                    public void onFailure(int i, String s, int i1) {
                        AppConfig.getIntance().setValue("roome_volume", oldVolume + "");
                    }
                });
            }

        }
    }

    /**
     * 获取服务器上的控制信息
     *
     */
    public void getRundata() {
        CloudApi.getData(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // Each poll replaces the shared config, so the next command builds on these
                // values.
                mConfigModel = GsonUtil.getGsonInstance().fromJson(data, ConfigModel.class);


                if (getCurPlayInfo() != null)
                    Log.e("mConfigModel", "   musicNum = " + mConfigModel.getSpeakerSoundNumber() + "  " + getCurPlayInfo().getTitle() + " " + RoomePlayQueue.instance().getMusicNum());


                if (fitlerData < 3) {
                    fitlerData++;
                } else {
                    // A non-zero number that differs from the queue's is treated as a track change
                    // made on the device; 0 is ignored.
                    if (RoomePlayQueue.instance().getMusicNum() != mConfigModel.getSpeakerSoundNumber() && mConfigModel.getSpeakerSoundNumber() != 0) {
                        RoomePlayQueue.instance().setMusicNum(mConfigModel.getSpeakerSoundNumber());
                        dispacherListeners(PlayState.PlayState);
                    }
                    // Status 1 maps to PLAYING and 2 maps to PAUSE, and each is sent only if it
                    // changes mPlayState. Any other status leaves listeners untouched.
                    if (mConfigModel.getSpeakerPlayStatus() == 1) {
                        if (mPlayState != PlayState.PLAYING)
                            dispacherListeners(PlayState.PLAYING);
                    } else if (mConfigModel.getSpeakerPlayStatus() == 2) {
                        if (mPlayState != PlayState.PAUSE)
                            dispacherListeners(PlayState.PAUSE);
                    }

                }


            }

            @Override
            public void onFailure(int code, String message, int errorCode) {
                // Only a missing device stops polling. Any other failure keeps the timer running,
                // so the next tick tries again.
                if (code == ComErrorCode.DEVICE_NOT_EXIST) {
                    if (mHetTimer != null) {


                        // Besides stopping the timer, this removes any tick already queued, so no
                        // further fetch starts.
                        handler.removeMessages(HetTimer.TIMER_WHAT);
                        mHetTimer.stopTimer();
                    }
                }
            }
        }, mDeviceModel.getDeviceId());
    }

    /**
     * Bound to the main looper, so every timer tick starts its fetch on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HetTimer.TIMER_WHAT) {
                getRundata();
            }
        }
    };

    /**
     * 设置控制属性
     *
     */
    public void setConfig(String json, final PlayState playState, final ICallback iCallback) {

        // On success the given state is sent to listeners before the caller's callback runs. On
        // failure no state is sent and the error only goes to the callback.
        CloudApi.setDeviceConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                dispacherListeners(playState);
                if (iCallback != null)
                    iCallback.onSuccess(data, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (iCallback != null)
                    iCallback.onFailure(code, msg, id);
            }
        }, mDeviceModel.getDeviceId(), json);
    }

    /**
     * 分发Listener
     */
    private void dispacherListeners(PlayState playState) {
        // mPlayState is assigned inside this loop, so when no listeners are registered it keeps
        // its old value.
        for (String key : mPlayEvents.keySet()) {
            IPlayEvent playEvent = mPlayEvents.get(key);
            // PlayState.PlayState signals a track change. It sets the state to PLAYING and sends
            // the current track info, but only once a non-zero music number has been set.
            if (playState == PlayState.PlayState) {
                mPlayState = PlayState.PLAYING;
                if (RoomePlayQueue.instance().getMusicNum() != 0)
                    playEvent.callUpdatePlayInfo(new PlaySnapshoot().setPlayMediaInfo(getCurPlayInfo()));

            } else if (playState == PlayState.PLAYING) {
                mPlayState = PlayState.PLAYING;
                playEvent.callResume();
            } else if (playState == PlayState.PAUSE) {
                mPlayState = PlayState.PAUSE;
                playEvent.callPause();
            }
        }
    }

}
