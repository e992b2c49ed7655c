package com.calsalio.ble2.ble.commom;

/**
 * @类描述：蓝牙状态监听
 * @类名称：IBleStateListener
 */
public interface IBleStateListener {

    /**
     * @注释 ：连接成功
     */
    public void onConnectSuc();

    /**
     * @注释 ：连接失败
     */
    public void onConnectFail();

    /**
     * @注释 ：断开连接
     */
    public void onDisConnect();

    /**
     * @注释 ：接收数据
     */
    public void onRecieve(byte[] bytes);
}
