package com.calsalio.ble2.ble.commom;

/**
 * @类描述：蓝牙接收数据
 * @包名：com.calsalio.ble2.ble.commom
 * @类名称：IBleDataReciever
 */
public interface IBleDataReciever {
    // 接收数据
    public void onRecieve(byte[] data);
}
