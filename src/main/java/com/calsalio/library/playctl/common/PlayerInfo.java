/*
 * Pairs a player type with a display name; both are set by the only constructor and can be changed
 * through setters.
 */
package com.calsalio.library.playctl.common;

/**
 * 音频播放设备信息
 */

public class PlayerInfo {
    PlayerType mPlayerType;
    //设备类型
    String     mPlayerName;//设备名称

    public PlayerType getPlayerType() {
        return mPlayerType;
    }

    public void setPlayerType(PlayerType playerType) {
        mPlayerType = playerType;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    public PlayerInfo(PlayerType playerType, String playerName) {
        mPlayerType = playerType;
        mPlayerName = playerName;
    }

    /**
     * Possible values for mPlayerType; no default is applied, so the field stays null if the
     * constructor receives null.
     */
    public enum PlayerType {
        Player_Local,
        Player_Lan,
        Player_Cloud,
        Player_Other
    }
}
