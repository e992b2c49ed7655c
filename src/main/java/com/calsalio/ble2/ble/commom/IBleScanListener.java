package com.calsalio.ble2.ble.commom;

import com.calsalio.ble2.ble.BleModel;

import java.util.List;

/**
 * Listener for one scan: onFound filters each hit, onFinnish gets the accepted hits sorted from
 * strongest to weakest signal.
 */
public interface IBleScanListener {

    /**
     * @注释 ：扫描到设备
     * @return 是否筛选出放入结果集
     */
    public boolean onFound(BleModel dev);

    /**
     * @注释 ：扫描完成
     */
    public void onFinnish(List<BleModel> devs);
}
