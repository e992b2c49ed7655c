/*
 * Drives a cloud-connected player by turning each playback operation into a CloudCmd request for
 * the device id from getDeviceModel(). Results arrive asynchronously through callbacks, which
 * convert replies into PlayMediaInfo lists or PlaySnapshoot objects and pass them to every
 * listener in getListeners(). connect() checks the online status first and loads the playlist only
 * when that request succeeds. Listeners hear of pause, resume and stop only after the cloud
 * request succeeds, and next, pre, clearStop and setCurPlayMode ignore their outcome entirely.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud;

import com.calsalio.common.callback.ICallback;
import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.inner.BaseRemotePlayer;
import com.calsalio.library.playctl.inner.d27s3.cloud.model.PlayListItemModel;
import com.calsalio.library.playctl.inner.d27s3.cloud.model.PlayStatusModel;
import com.calsalio.library.playctl.inner.d27s3.utils.Utils;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.LogUtils;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

public class CloudPlayer extends BaseRemotePlayer {

    final static String TAG = "CloudPlayer";

    @Override
    public void connect() {
        LogUtils.e(TAG, "connect=====>");

        CloudCmd.checkOnlineCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // The reply body is not examined: a successful request alone sets online to true,
                // and any failed request sets it to false.
                setOnLine(true);

                // The playlist is fetched only on this online branch, so a failed status check
                // never triggers the list request.
                updatePlayList();
            }

            @Override
            public void onFailure(int i, String s, int id) {
                setOnLine(false);
            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void updatePlayInfo() {
        CloudCmd.getStatusCmd(new ICallback<PlayStatusModel>() {
            @Override
            public void onSuccess(PlayStatusModel data, int id) {
                if (data != null) {
                    LogUtils.e(TAG, "updatePlayInfo=====>" + "state:" + data.getP_status());
                    PlayMediaInfo mediaInfo = data.toPlayMediaInfo();
                    PlaySnapshoot snapshoot = new PlaySnapshoot();
                    snapshoot.setPlayMediaInfo(mediaInfo);
                    snapshoot.setPlayedTime(data.getCurrent_time());
                    // Mode codes map 0 to ORDER, 1 to RANDOM and every other value to ONE_LOOP, so
                    // 2 and 3 both become ONE_LOOP; setCurPlayMode sends 3 for ONE_LOOP, which
                    // therefore reads back unchanged.
                    snapshoot.setPlayMode(data.getPlay_mode() == 0 ? PlayMode.ORDER : (
                            data.getPlay_mode() == 1 ? PlayMode.RANDOM : PlayMode.ONE_LOOP
                    ));
                    // Status 1 is PLAYING, 2 is PAUSE, and any other value, 0 included, becomes
                    // STOP.
                    snapshoot.setPlayState(data.getP_status() == 1 ? PlayState.PLAYING : (
                            data.getP_status() == 2 ? PlayState.PAUSE : PlayState.STOP
                    ));
                    for (IPlayEvent listener : getListeners().values()) {
                        listener.onUpdatePlayInfo(snapshoot);
                    }
                } else {
                    // getStatusCmd can report success with null data when the envelope has cmd 19
                    // but no payload; here that produces only a log line.
                    LogUtils.e(TAG, "updatePlayInfo fail : null");
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {
                LogUtils.e(TAG, "updatePlayInfo fail : " + i + ", " + s);
            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void updatePlayList() {
        LogUtils.e(TAG, "updatePlayList=====>");
        CloudCmd.getListCmd(new ICallback<List<PlayListItemModel>>() {
            @Override
            public void onSuccess(List<PlayListItemModel> playlist, int id) {
                // A null or empty list notifies no listener, exactly as a failed request does.
                if (playlist != null && playlist.size() > 0) {
                    List<PlayMediaInfo> ret = new ArrayList<>();
                    for (PlayListItemModel item : playlist) {
                        PlayMediaInfo mediaInfo = item.toPlayMediaInfo();
                        ret.add(mediaInfo);
                    }
                    for (IPlayEvent listener : getListeners().values()) {
                        listener.callUpdatePlayList(ret);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {
                LogUtils.e(TAG, "getListCmd fail : " + i + ", " + s);
            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void release() {
        LogUtils.e(TAG, "release.");
        // Only the local play state changes here; no cloud command is sent.
        setPlayState(PlayState.STOP);
    }

    @Override
    public void play(PlayMediaInfo playMediaInfo) {
        LogUtils.e(TAG, "play=====>" + playMediaInfo.getTitle() + "," + playMediaInfo.getUrl());
        List<PlayMediaInfo> mediaList = new ArrayList<>();
        mediaList.add(playMediaInfo);
        // A single item is sent as a one-element list starting at index 0.
        play(mediaList,0);
    }

    @Override
    public void play(List<PlayMediaInfo> list, int playIndex) {
        // The loop below trims the caller's own list in place, from the end, until at most 20
        // items remain; a 25-item list loses its last 5 entries, and a null list is left
        // untouched.
        LogUtils.e(TAG, "play ："+playIndex);
        //数据最多传20个
        while (list != null && list.size() > 20) {
            list.remove(list.size() -1);
        }

        List<SongModel> songs =  Utils.p2ss(list);
        // A null result from Utils.p2ss becomes an empty list, so CMD_ADD_SONG is still sent,
        // carrying no songs.
        if (songs == null) {
            songs = new ArrayList<>();
        }
        CloudCmd.addSongCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {

            }

            @Override
            public void onFailure(int i, String s, int id) {
                // Every non-null listener gets callError with -1 and a fixed message, whatever
                // code the request failed with; a success notifies no one.
                for (IPlayEvent listener : getListeners().values()) {
                    if (listener != null) {
                        listener.callError(-1, "CloudCmd play error.", null);
                    }
                }
            }
        }, this.getDeviceModel().getDeviceId(), songs);
    }

    @Override
    public void resume() {
        LogUtils.e(TAG, "resume=====>");
        CloudCmd.resumeCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // Listeners hear of the resume only after the POST succeeds; a failed request
                // produces no listener call.
                for (IPlayEvent listener : getListeners().values()) {
                    if (listener != null) {
                        listener.callResume();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {

            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void pause() {
        LogUtils.e(TAG, "pause=====>");
        CloudCmd.pauseCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                for (IPlayEvent listener: getListeners().values()) {
                    if (listener != null) {
                        // Same rule as resume: callPause runs only on a successful request.
                        listener.callPause();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {

            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void stop() {
        LogUtils.e(TAG, "stop=====>");
        CloudCmd.stopCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                for (IPlayEvent listener: getListeners().values()) {
                    if (listener != null) {
                        // callStop receives null, and only after the request succeeds.
                        listener.callStop(null);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {

            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void seek(long offset) {
        LogUtils.e(TAG, "seek=====>");
    }

    @Override
    public void next() {
        LogUtils.e(TAG, "next=====>");
        // Both outcomes are ignored here, as in pre and clearStop, so nothing in this class tells
        // listeners about the track change.
        CloudCmd.nextCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {

            }

            @Override
            public void onFailure(int i, String s, int id) {

            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void pre() {
        LogUtils.e(TAG, "pre=====>");
        CloudCmd.preCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {

            }

            @Override
            public void onFailure(int i, String s, int id) {

            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void clearStop() {
        LogUtils.e(TAG, "clearStop=====>");
        CloudCmd.clearStopCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {

            }

            @Override
            public void onFailure(int i, String s, int id) {

            }
        }, this.getDeviceModel().getDeviceId());
    }

    @Override
    public void setCurPlayMode(PlayMode mode) {
        LogUtils.e(TAG, "setCurPlayMode=====>" + mode);
        // ORDER maps to 0, RANDOM to 1, and any other mode, null included, to 3, so code 2 is
        // never sent.
        int playModeValue = (mode == PlayMode.ORDER ? 0 :
                (mode == PlayMode.RANDOM ? 1 : 3)
        );
        CloudCmd.playModeCmd(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {

            }

            @Override
            public void onFailure(int i, String s, int id) {

            }
        }, this.getDeviceModel().getDeviceId(), playModeValue);
    }
}
