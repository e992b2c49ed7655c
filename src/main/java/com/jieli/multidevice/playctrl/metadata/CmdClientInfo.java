/*
 * Groups a command client's socket, the thread serving it and its current play status in one
 * object.
 */
package com.jieli.multidevice.playctrl.metadata;

import com.jieli.multidevice.playctrl.thread.CmdThread;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.net.Socket;

/**
 * 控制Cmd客户端信息
 * 
 */
public class CmdClientInfo{
	private Socket socket;
	private CmdThread cmdThread;
	private IPlayersCommon.PlayStatus playStatus;
}
