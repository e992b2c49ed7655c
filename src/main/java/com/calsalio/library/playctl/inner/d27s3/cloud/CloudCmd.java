/*
 * Encodes player commands as JSON envelopes and sends them through CloudApi, and reads device
 * replies back. Every outgoing command passes through remoteCmdJson, which wraps a numeric command
 * code and its payload, and is then posted with CloudApi.setDeviceConfig. Replies are decoded into
 * the same envelope type and accepted only when their command code matches the expected one:
 * status reads want CMD_ACCEPT_PROGRESS and playlist reads want CMD_PUSH_LIST. Reading the
 * playlist takes two requests in order: first a CMD_QUERY_LIST command, then a config read once
 * that command's request has succeeded.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.library.playctl.inner.d27s3.cloud.model.DevDataModel;
import com.calsalio.library.playctl.inner.d27s3.cloud.model.PlayListItemModel;
import com.calsalio.library.playctl.inner.d27s3.cloud.model.PlayStatusModel;
import com.calsalio.librebind.model.player.SongModel;
import com.calsalio.librebind.utils.GsonUtils;

import java.util.List;

public class CloudCmd {
    /**
     * 添加歌曲id
     */
    public static final int CMD_ADD_SONG = 1;

    /**
     * 查询播放列表
     */
    public static final int CMD_QUERY_LIST = 2;

    /**
     * 开始播放
     */
    public static final int CMD_PLAY = 4;

    /**
     * 关机
     */
    public static final int CMD_POWEROFF = 5;

    /**
     * 静音
     */
    public static final int CMD_MUTE = 6;

    /**
     * 增加音量
     */
    public static final int CMD_VOL_ADD = 7;


    /**
     * 减低音量
     */
    public static final int CMD_VOL_SUB = 8;

    /**
     * 下一首
     */
    public static final int CMD_NEXT = 10;

    /**
     * 上一首
     */
    public static final int CMD_PRE = 11;


    /**
     * 暂停
     */
    public static final int CMD_PAUSE = 12;

    /**
     * 查询播放状态
     */
    public static final int CMD_QUERY_PLAY_STATE = 13;

    /**
     * 设置播放模式
     */
    public static final int CMD_PLAY_MODE = 17;

    /**
     * 设置音量
     */
    public static final int CMD_SET_VOL = 18;

    /**
     * Of the codes from here down, 19 and 20 are used in this class only as the codes a reply must
     * carry, checked by getStatusCmd and getConfigData; 23 is sent by clearStopCmd.
     */
    public static final int CMD_ACCEPT_PROGRESS = 19; // 当前进度
    public static final int CMD_PUSH_LIST = 20;
    public static final int CMD_DRAG_PROGRESS = 21;//进度条拖曳
    public static final int CMD_CLEAR_STOP = 23;//清除暂停
    private static final String TAG = "CloudCmd";

    /**
     * Builds the envelope for one command: cmd holds the code, data holds the payload (a song
     * list, a mode number or null), and code is always the string "0". The return value is
     * GsonUtils' serialization of that model, logged before it is returned; resumeCmd, for
     * example, passes CMD_PLAY with null data.
     */
    static String remoteCmdJson(int cmd, Object data) {
        DevDataModel<Object> dev = new DevDataModel<Object>();

        dev.setCmd(cmd);
        dev.setData(data);
        dev.setCode("0");

        String str = GsonUtils.pack(dev);
        LogUtils.d(TAG, "sendRemoteCmd:" + str);

        return str;
    }


    /**
     * Both overloads send CMD_ADD_SONG with the given list as data and differ only in the list's
     * element type; the callback receives the raw reply string of the POST.
     */
    public static void addSongCmd(ICallback<String> callback,String deviceId, List<SongModel> songlist) {
        String json = remoteCmdJson(CMD_ADD_SONG, songlist);

        CloudApi.setDeviceConfig(callback,deviceId, json);
    }

    public static void addSongCmd1(ICallback<String> callback,String deviceId, List<PlayListItemModel> songlist) {
        String json = remoteCmdJson(CMD_ADD_SONG, songlist);

        CloudApi.setDeviceConfig(callback,deviceId, json);
    }

    public static void resumeCmd(ICallback<String> callback,String devId) {
        String json = remoteCmdJson(CMD_PLAY, null);

        CloudApi.setDeviceConfig(callback,devId, json);
    }

    public static void pauseCmd(ICallback<String> callback,String devId) {
        String json = remoteCmdJson(CMD_PAUSE, null);

        CloudApi.setDeviceConfig(callback,devId, json);
    }

    public static void clearStopCmd(ICallback<String> callback, String devId) {
        String json = remoteCmdJson(CMD_CLEAR_STOP, null);
        CloudApi.setDeviceConfig(callback,devId, json);
    }


    public static void stopCmd(ICallback<String> callback,String devId) {
        String json = remoteCmdJson(CMD_PAUSE, null);
        CloudApi.setDeviceConfig(callback,devId, json);
    }

    public static void preCmd(ICallback<String> callback,String devId) {
        String json = remoteCmdJson(CMD_PRE, null);
        CloudApi.setDeviceConfig(callback,devId, json);
    }

    public static void nextCmd(ICallback<String> callback,String devId) {
        String json = remoteCmdJson(CMD_NEXT, null);
        CloudApi.setDeviceConfig(callback,devId, json);
    }

    /**
     * 设置播放模式0-	顺序; 1-	随机
     * 2-	列表循环 3-	单曲循环
     */

    public static void playModeCmd(ICallback<String> callback,String devId, int mode) {
        // The int is boxed and travels as the envelope's data; CloudPlayer passes only 0, 1 or 3
        // here.
        String json = remoteCmdJson(CMD_PLAY_MODE, mode);

        CloudApi.setDeviceConfig(callback,devId, json);
    }

    /**
     * 查询播放状态
     */
    public static void getStatusCmd(final ICallback<PlayStatusModel> callback,String deviceId) {
        // No command is posted first, unlike getListCmd; this goes straight to CloudApi.getData
        // and adapts its string reply into a PlayStatusModel.
        ICallback<String> stringCallback =new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                DevDataModel<PlayStatusModel> dev = null;
                // A null body and the literal text "null" are both treated as no data and end in
                // the failure callback below.
                if(s != null && !s.equals("null")) {
                    Gson gson = new Gson();
                    try
                    {
                        dev = gson.fromJson(s,
                                new TypeToken<DevDataModel<PlayStatusModel>>() {}.getType());
                        // A reply that parses but carries any other cmd, for example 13, is not
                        // accepted and falls through to onFailure(-1, ...). On success the id
                        // handed on is 0, not the id this callback received.
                        if (dev != null && dev.getCmd() == CMD_ACCEPT_PROGRESS) {
                            if(callback != null) {
                                callback.onSuccess(dev.getData(), 0);
                            }
                            return;
                        }
                    }catch (JsonSyntaxException ex)
                    {
                    }
                } else {
                    LogUtils.d("getStatusCmd null.");
                }

                // Reached for null bodies, wrong command codes and JSON syntax errors alike,
                // because the catch above swallows the exception; the caller cannot tell these
                // cases apart.
                if(callback != null) {
                    callback.onFailure(-1, "getStatusCmd: parser model fail.", -1);
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {
                if(callback != null) {
                    // Transport failures are forwarded with the original code, message and id.
                    callback.onFailure(i, s, id);
                }
            }
        };

        CloudApi.getData(stringCallback,deviceId);
    }


    /**
     * 查询播放列表
     */
    public static void getListCmd(final ICallback<List<PlayListItemModel>> callback,final String devId) {
        // The reply body of this POST is ignored in onSuccess; the list itself comes from the
        // config read that follows.
        String json = remoteCmdJson(CMD_QUERY_LIST, null);

        ICallback<String> stringCallback =new ICallback<String>() {
            @Override
            public void onSuccess(String s , int id) {
                // The config read starts only after the query command's request succeeds; if the
                // POST fails, the read is never issued and the caller gets that failure instead.
                getConfigData(callback,devId);
            }

            @Override
            public void onFailure(int i, String s, int id) {
                if(callback != null) {
                    callback.onFailure(i, s, id);
                }
            }
        };

        CloudApi.setDeviceConfig(stringCallback,devId, json);
    }

    /**
     * Reads the device config and expects an envelope whose data is a playlist; the parsing and
     * failure rules match those in getStatusCmd.
     */
    private static void getConfigData(final ICallback<List<PlayListItemModel>> callback,String devId) {
        ICallback<String> stringCallback = new ICallback<String>() {
            @Override
            public void onSuccess(String json, int id) {
                LogUtils.d("getDeviceConfig suc====> " + json);
                DevDataModel<List<PlayListItemModel>> dev = null;
                if (json != null && !json.equals("null")) {


                    Gson gson = new Gson();
                    try {
                        dev = gson.fromJson(json,
                                new TypeToken<DevDataModel<List<PlayListItemModel>>>() {
                                }.getType());
                        // Success needs cmd 20, but the list inside may still be null; in that
                        // case the log shows -1 and the caller receives null as a success.
                        if (dev != null && dev.getCmd() == CMD_PUSH_LIST) {
                            LogUtils.d("gson.fromJson ====> " + (dev.getData() != null ? "" + dev.getData().size() : "-1"));
                            if (callback != null) {
                                callback.onSuccess(dev.getData(), 0);
                            }
                            return;
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    LogUtils.d("getListCmd null.");
                }

                if (callback != null) {
                    callback.onFailure(-1, "getListCmd: parser model fail.", -1);
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {
                LogUtils.d("getDeviceConfig fail====> " + String.format("code: %d, err: %s", i, s));
                if (callback != null) {
                    callback.onFailure(i, s, id);
                }
            }
        };

        CloudApi.getDeviceConfig(stringCallback, devId);
    }



    /**
     * 查询在线状态
     */
    public static void checkOnlineCmd(ICallback<String> callback,String devId) {
        // Passes the raw reply straight through without parsing, so any request that succeeds
        // reaches the caller as a success, whatever its body says.
        CloudApi.getWifiBoxOnlineStatus(callback,devId);
    }

}
