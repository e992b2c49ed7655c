/*
 * Groups Bluetooth LE helpers that all delegate to the shared HetBleSupporter. One instance method
 * initializes the supporter with the context held by AppContext. Static methods report whether the
 * hardware supports Bluetooth LE and whether it is switched on, and ask the user to turn it on
 * from an Activity or a Fragment.
 */
package com.calsalio.device.biz;

import android.app.Activity;
import android.app.Fragment;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;

/**
 * 定义一个统一的蓝牙管理工作
 */

public class BluetoothManager {

    public static final String TAG = "BluetoothManager";


    /***
     * 初始化蓝牙外设
     */
    public void initBlueTooth() {
        // Unlike the static helpers, this needs a BluetoothManager instance and passes the context
        // obtained from AppContext.
        HetBleSupporter.supporter().init(AppContext.getInstance().getAppContext());
    }


    /***
     * 空实现
     */
    public void disInitBlueTooth() {
    }

    /***
     * 空实现
     */
    public static void connectDev(String devMac) {
    }

    /***
     * 空实现
     */
    public static void disConnectDev(String devMac) {
    }

    /***
     * 空实现
     */
    public static void syncData(ICallback<String> listener, String devId, String mac) {
    }

    /***
     * 空实现
     */
    public static void getRealTimeData(final ICallback<byte[]> listener, String devId, String mac) {
    }

    /***
     * 空实现
     */
    public static void deviceUpgrade() {
    }


    /**
     * 外设是否支持蓝牙
     *
     * @return
     */
    public static boolean isSupportBle() {
        return HetBleSupporter.supporter().isSupportBle();
    }

    /***
     * 蓝牙是否已开启
     * @return
     */
    public static boolean isBleEnable() {
        return HetBleSupporter.supporter().isBleEnable();
    }

    /**
     * Two overloads let the enable request start from either an Activity or a framework
     * android.app.Fragment.
     */
    public static void enableBle(Activity activity) {
        HetBleSupporter.supporter().enableBle(activity);
    }

    public static void enableBle(Fragment context) {
        HetBleSupporter.supporter().enableBle(context);
    }

    /**
     * 判断蓝牙是否为关闭（支持蓝牙但未开启）
     *
     * @return true 开关关闭，false 表示打开或不支持蓝牙
     */
    public static boolean isClose() {
        // Support is tested first, so on hardware without Bluetooth LE the && short-circuits to
        // false; false therefore means either on or unsupported, while supported and off gives
        // true && true = true.
        return isSupportBle() && !isBleEnable();
    }
}
