/*
 * Lets the app play either through the phone's Android player or through the device's own speaker,
 * which RoomePlayManager drives, by switching the active manager inside PlayCtlCore. The cloud
 * device config decides which one is used. init selects the Android player at once, then
 * getRundata reads the stored sound source and switches again. setPlayType writes a new source and
 * switches only after the cloud accepts it. Every switch attaches one bridge listener to the newly
 * active manager, and the bridge passes each playback event to the listeners in mHashMap, so
 * callers register here once and keep getting events across switches. init must run first, because
 * every cloud call reads the device id from mDeviceModel.
 */
package com.calsalio.roome.business;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.inner.d27s3.cloud.CloudApi;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.roome.model.ConfigModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomePlayCore {
    public static final String TAG = "RoomePlayCore";
    private DeviceModel mDeviceModel;
    static RoomePlayCore sRoomePlayCore;
    /**
     * App-side listeners keyed by caller id. The bridge from addIPlayEvent reads this map on every
     * event, so adding or removing a listener takes effect without attaching the bridge again.
     */
    private HashMap<String, IPlayEvent> mHashMap = new HashMap<>();

    /**
     * Stays null until the first successful cloud read or switch. While it is null, init performs
     * the startup lookup and usePlayManager does not pause the current player.
     */
    private PlayType mPlayType;

    public enum PlayType {
        ANDROID, DEVICE
    }

    public static RoomePlayCore core() {
        if (sRoomePlayCore == null) {
            sRoomePlayCore = new RoomePlayCore();
        }
        return sRoomePlayCore;
    }

    /**
     * If mPlayType is already set, only the device model is replaced and the active player is left
     * as it is.
     */
    public void init(DeviceModel deviceModel) {
        this.mDeviceModel = deviceModel;
        if (mPlayType == null) {
            // The Android player is made active straight away, so a manager exists before the
            // asynchronous cloud read picks the final one.
            PlayCtlCore.core().usePlayManager(PlayCtlCore.PlayMngType.ANDROID_PLAYER, mDeviceModel);
            //未切换 则默认取后台值
            getRundata();
        }
    }

    /**
     * 设置系统音量同步到喇叭（仅在设备播放时生效）
     */
    public void controlVolume() {

        if (getPlayType() == PlayType.DEVICE) {
            AudioManager mAudioManager = (AudioManager) BaseAppContext.appContext().context().getSystemService(Context.AUDIO_SERVICE);
            // Scales the system stream volume to 0–100 using integer division before sending it to
            // the speaker. For example, max 7 and current 3 give 300 / 7 = 42.
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            int current = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            Log.e("controlVolume", "  " + max + "  " + current + "  " + current * 100 / max);
            RoomePlayManager.manager().controlVolume(current * 100 / max);
        }


    }

    /**
     * 设置喇叭音量（仅在设备播放时生效）
     */
    public void controlVolume(int volume) {

        if (getPlayType() == PlayType.DEVICE) {

            // The volume is passed on unchanged; RoomePlayManager sends it only if it differs from
            // the volume in the last config it holds.
            RoomePlayManager.manager().controlVolume(volume);
        }


    }

    /**
     * 只切换播放器
     */
    public void usePlayManager(PlayType playType) {
        usePlayManager(playType, null);
    }

    /**
     * Swaps the active PlayCtlCore manager but does not change mPlayType or write the cloud
     * config.
     */
    public void usePlayManager(PlayType playType, ICallback iCallback) {
        //暂停播放
        if (this.mPlayType != null) {
            // The outgoing player is paused before the new one is selected. This step is skipped
            // while no type is known yet.
            PlayCtlCore.core().getPlayManager().pause();
        }
        if (playType == PlayType.ANDROID) {
            PlayCtlCore.core().usePlayManager(PlayCtlCore.PlayMngType.ANDROID_PLAYER, mDeviceModel);
        } else if (playType == PlayType.DEVICE) {
            // The device manager is added under "roome_device" before it is selected, because
            // usePlayManager looks it up by that name.
            PlayCtlCore.core().addPlayManager("roome_device", RoomePlayManager.manager());
            PlayCtlCore.core().usePlayManager("roome_device", mDeviceModel);
        }
        // Attaches the bridge to whichever manager is now active, so events keep reaching
        // mHashMap.
        addIPlayEvent();

    }

    public PlayType getPlayType() {
        return mPlayType;
    }

    /**
     * Sets the field only; it neither switches the player nor writes to the cloud.
     */
    public void setPlayType(PlayType playType) {
        this.mPlayType = playType;
    }

    /**
     * 切换播放器
     */
    public void setPlayType(final PlayType playType, final ICallback iCallback) {

        // Builds a fresh config with fixed control values. Only the sound source differs: 2 for
        // ANDROID and 1 for DEVICE, the same values getRundata reads back.
        ConfigModel mConfigModel = new ConfigModel();
        mConfigModel.setControlNumber(2);
        mConfigModel.setSpeakerPlayStatus(0);
        mConfigModel.setSpeakerSoundNumber(0);
        mConfigModel.setSpeakerOperate(0);
        mConfigModel.setSpeakerVolume(255);
        if (PlayType.ANDROID == playType) {
            mConfigModel.setSpeakerSoundSource(2);
        } else if (PlayType.DEVICE == playType) {
            mConfigModel.setSpeakerSoundSource(1);
        }
        CloudApi.setDeviceConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                Log.e("setDeviceConfig", "切换成功！");

                // The type and the player change only after the cloud accepts the config. On
                // failure both stay as they were, and only the caller's callback is told.
                mPlayType = playType;
                usePlayManager(mPlayType);
                if (iCallback != null) {
                    iCallback.onSuccess(data, id);
                }
            }

            @Override
            public void onFailure(int code, String message, int id) {
                if (iCallback != null) {
                    iCallback.onFailure(code, message, id);
                }
            }
        }, mDeviceModel.getDeviceId(), ModelUtils.Model2Json(mConfigModel));

    }

    /**
     * 播放音乐，播放器不同时先切换播放器
     */
    public void playMisic(final PlayType playType, final List<PlayMediaInfo> playMediaInfos, final int position) {

        // While mPlayType is still null, any non-null type goes through a switch first.
        if (playType != mPlayType) {
            setPlayType(playType, new ICallback() {

                @Override
                public void onSuccess(Object result, int code) {
                    Log.e("setDeviceConfig", "播放命令成功！");

                    // Plays only once the switch has succeeded. If the cloud rejects the switch,
                    // nothing is played and the caller gets no callback.
                    PlayCtlCore.core().getPlayManager().play(playMediaInfos, position);
                }

                @Override
                public void onFailure(int code, String message, int errorCode) {

                }
            });
        } else {
            PlayCtlCore.core().getPlayManager().play(playMediaInfos, position);
        }
    }

    public void addIPlayEvent() {
        // Registered under the fixed tag "RoomePlayCore". RoomePlayManager keeps the first
        // listener it gets for a tag, which is enough because every bridge reads mHashMap live.
        PlayCtlCore.core().getPlayManager().registerEventListener("RoomePlayCore", new IPlayEvent() {


            @Override
            public void onUpdatePlayList(List<PlayMediaInfo> playMediaInfos) {
                Log.e("onUpdatePlayList", "onUpdatePlayList");
                for (Iterator iterator = mHashMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry element = (Map.Entry) iterator.next();
                    IPlayEvent iPlayEvent = (IPlayEvent) element.getValue();
                    iPlayEvent.callUpdatePlayList(playMediaInfos);
                }

            }

            @Override
            public void onUpdatePlayInfo(PlaySnapshoot playSnapshoot) {
                Log.e("onUpdatePlayInfo", "onUpdatePlayInfo   " + playSnapshoot.getPlayMediaInfo().getTitle());
                for (Iterator iterator = mHashMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry element = (Map.Entry) iterator.next();
                    IPlayEvent iPlayEvent = (IPlayEvent) element.getValue();
                    iPlayEvent.callUpdatePlayInfo(playSnapshoot);
                }
            }

            @Override
            public void onResume() {
                Log.e("onResume", "onResume");
                for (Iterator iterator = mHashMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry element = (Map.Entry) iterator.next();
                    IPlayEvent iPlayEvent = (IPlayEvent) element.getValue();
                    iPlayEvent.callResume();
                }
            }

            @Override
            public void onPause() {
                Log.e("onPause", "onPause");
                for (Iterator iterator = mHashMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry element = (Map.Entry) iterator.next();
                    IPlayEvent iPlayEvent = (IPlayEvent) element.getValue();
                    iPlayEvent.callPause();
                }
            }

            @Override
            public void onStop(PlaySnapshoot playSnapshoot) {
                Log.e("onStop", "onStop");
                for (Iterator iterator = mHashMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry element = (Map.Entry) iterator.next();
                    IPlayEvent iPlayEvent = (IPlayEvent) element.getValue();
                    iPlayEvent.callStop(playSnapshoot);
                }
            }

            @Override
            public void onProgress(long curProgress, long duration) {
                Log.e("onProgress", "onProgress");
                for (Iterator iterator = mHashMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry element = (Map.Entry) iterator.next();
                    IPlayEvent iPlayEvent = (IPlayEvent) element.getValue();

                    iPlayEvent.callProgress(curProgress, duration);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, PlaySnapshoot playSnapshoot) {
                Log.e("onError", "onError");
                for (Iterator iterator = mHashMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry element = (Map.Entry) iterator.next();
                    String id = (String) element.getKey();
                    IPlayEvent iPlayEvent = (IPlayEvent) element.getValue();
                    iPlayEvent.callError(errCode, errMsg, playSnapshoot);
                }
            }
        });
    }

    /**
     * The first registration wins: a second call with the same id is ignored. To replace its
     * listener, a caller must unregister first.
     */
    public void registerEventListener(String id, IPlayEvent iPlayEvent) {
        boolean containsKey = mHashMap.containsKey(id);
        if (!containsKey) {
            mHashMap.put(id, iPlayEvent);
        }

    }

    /**
     * Removing an id that was never registered does nothing.
     */
    public void ungisterEventListener(String id) {
        boolean containsKey = mHashMap.containsKey(id);
        if (containsKey) {
            mHashMap.remove(id);
        }
    }

    public void getRundata() {
        CloudApi.getData(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                final ConfigModel mConfigModel = GsonUtil.getGsonInstance().fromJson(data, ConfigModel.class);

                // If the parse gives null, or the source is anything other than 1, the Android
                // player is used.
                if (mConfigModel != null && mConfigModel.getSpeakerSoundSource() == 1) {
                    PlayCtlCore.core().addPlayManager("roome_device", RoomePlayManager.manager());
                    PlayCtlCore.core().usePlayManager("roome_device", mDeviceModel);
                    mPlayType = PlayType.DEVICE;
                } else {
                    PlayCtlCore.core().usePlayManager(PlayCtlCore.PlayMngType.ANDROID_PLAYER, mDeviceModel);
                    mPlayType = PlayType.ANDROID;
                }
                // The bridge is attached after the choice, so events come from the chosen manager.
                addIPlayEvent();
            }

            @Override
            public void onFailure(int code, String message, int errorCode) {

            }
        }, mDeviceModel.getDeviceId());

    }
}
