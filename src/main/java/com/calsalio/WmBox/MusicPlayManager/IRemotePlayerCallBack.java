/*
 * Each method carries one kind of report from the box. onRecevie takes all other reports as a
 * command number and an untyped value, which the receiver has to cast according to cmd.
 */
package com.calsalio.WmBox.MusicPlayManager;

import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;

import java.util.List;

/**
 * What the box reports back while the app plays on it: progress, play list, play state, other
 * commands, and the end of the connection.
 */
public interface IRemotePlayerCallBack {
    void onSeekProcess(int cur, int total);

    void onRecevie(int cmd, Object value);

    void onDisconnect(Object o);

    void onUpdatePlayList(List<SongModel> songList);

    void onUpdatePlayState(PlayerStatusModel status);
}
