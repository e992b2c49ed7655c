package com.calsalio.ble2.ble.commom;

/**
 * @类描述：蓝牙连接状态监听
 * @类名称：IBleConnectListener
 */
public interface IBleConnectListener {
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
}
