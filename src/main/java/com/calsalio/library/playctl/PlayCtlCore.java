/*
 * Process-wide entry point that binds MusicService, starts the HTTP file browser server and the
 * UDP data manager, and hands out one shared PlayMngWrapper. The required order is init, then
 * waiting for the asynchronous service connection, then usePlayManager to pick a player inside the
 * service, and then calls through getPlayManager. usePlayManager re-points the wrapper at the
 * service's current manager and initialises it with the caller's parameter. unInit unbinds the
 * service and releases the file server.
 */
package com.calsalio.library.playctl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.service.MusicService;
import com.calsalio.library.playctl.util.LogUtils;
import com.calsalio.librebind.core.fileserver.HttpFileBrowserServer;
import com.calsalio.udp.core.UdpDataManager;

/**
 * 音乐管理主要用于通电提供音乐控制的接口，然后通过回调来提供给外界几个状态进行处理
 */

public class PlayCtlCore {

    private static final String         TAG            = "PlayCtlCore";
    /**
     * Lazily created by core(); with the private constructor, this is the only instance handed
     * out.
     */
    static               PlayCtlCore    gCore;
    private              Context        mContext;
    /**
     * Parameter from the last enum-based selection; it is compared by reference, not by equals.
     */
    Object mParam;
    HttpFileBrowserServer mServer;
    /**
     * Null means either that no enum player has been applied yet or that the last selection was
     * made by tag.
     */
    PlayMngType    mPlayMngType   = null;
    /**
     *如果要增加音频播放器，直接在这个枚举中增加对应的音频播放器
     */
    public enum PlayMngType {
        ANDROID_PLAYER,
        DLNA_PLAYER,
        DEV27_3;
    }

    /**
     * Set only when the binding completes and cleared on disconnect or unInit; every method that
     * checks it does nothing until onServiceConnected has run.
     */
    private MusicService.MusicBinderService mService ;

    public static PlayCtlCore core() {
        if (gCore == null) {
            gCore = new PlayCtlCore();
        }
        return gCore;
    }

    private PlayCtlCore() {

    }

    /**
     * Results of bindService arrive later through these callbacks, not during init itself.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(TAG, "MusicManager onServiceDisconnected");
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(TAG, "MusicManager onServiceConnected");
            // The cast requires MusicService to return a MusicBinderService as its binder.
            mService = (MusicService.MusicBinderService) service;
        }
    };


    /**
     * 初始化,在进行音乐播放之前，必须先进行一次初始化
     *
     * @param context 上下文,用于启动服务
     */
    public void init(Context context)
    {
        // The guard is on the service rather than the context, so init keeps doing its work until
        // a connection has actually been made.
        if (mService == null) {
            mContext=context;
            Intent intent = new Intent(context, MusicService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; mService stays null until
            // mConn is called back.
            context.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
            HttpFileBrowserServer.getInstance().init();
            try {

                // A failure in UDP setup is printed and swallowed, so the service binding and file
                // server started above are kept.
                UdpDataManager.getInstance().init(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void unInit(){
        // Nothing is unbound or released unless a connection was established first.
        if (mService != null) {
            mContext.unbindService(mConn);
            mService=null;
            HttpFileBrowserServer.getInstance().release();
        }
    }

    /**
     * 设置播放管理器，必须设置一种播放器（拓展不同的播放器，需要在 MusicService 里面新增）
     * @param playMngType
     */
    public void usePlayManager(PlayMngType playMngType, Object param) {
        // The selection is re-applied only on a new type or a different param object; for example,
        // two calls with ANDROID_PLAYER and the same param object apply once, but passing a new,
        // equal param object applies again.
        if (mService != null && (mPlayMngType==null || mPlayMngType !=playMngType || mParam!=param)){
                mPlayMngType = playMngType;
                mParam = param;
                mService.usePlayManager(playMngType);
                // The wrapper is re-pointed rather than replaced, so listeners registered on it
                // stay attached across player switches.
                mPlayMngWrapper.setPlayManager(mService.getCurPlayManager());
                mPlayMngWrapper.init(mContext, param);
        }
    }



    /**
     * 获取封装的播放管理器,具体使用方法可以查看 {@link IPlayManager }
     */
    public IPlayManager getPlayManager(){
        return mPlayMngWrapper;
    }
    /**
     * One wrapper for the whole lifetime of the core; getPlayManager always returns this same
     * object.
     */
    PlayMngWrapper         mPlayMngWrapper = new PlayMngWrapper();

    /**
     * 设置播放管理器，外部可以直接实现 IPlayManager 并且这里进行重新设置
     * @param tag 播放器标识,用于标识播放器
     * @param param 播放器初始化参数
     */
    public void usePlayManager(String tag, Object param) {
        if (mService != null){
                // Clearing the type makes the next enum-based call pass its check even with the
                // same type and param.
                mPlayMngType = null;
                mService.usePlayManager(tag);
                mPlayMngWrapper.setPlayManager(mService.getCurPlayManager());
                mPlayMngWrapper.init(mContext, param);
        }
    }

    /**
     * 在客户端实现播放管理的时候动态加载新的播放管理器
     * @param tag 播放器标识,用于标识播放器
     * @param playManager 自定义的一个播放器
     */
    public void addPlayManager(String tag, IPlayManager playManager){

        if (mService != null) {
                // Like the other service calls, this is dropped silently while no service is
                // connected.
                mService.addPlayManager(tag, playManager);
        }
    }

}
