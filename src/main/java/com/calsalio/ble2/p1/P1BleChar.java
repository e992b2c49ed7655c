/*
 * Wraps one GATT characteristic of a connected device. It turns on the characteristic's
 * notifications and hands each received byte array to every listener registered under a string
 * key.
 */
package com.calsalio.ble2.p1;

import android.util.Log;

import com.calsalio.ble2.ble.BleChar;
import com.calsalio.ble2.ble.BleDevice;
import com.calsalio.ble2.ble.commom.IBleDataReciever;
import com.calsalio.ble2.ble.util.BleUtil;

import java.util.HashMap;
import java.util.Map;

public class P1BleChar extends BleChar {
    static final String TAG = "P1BleChar";
    static final String DES_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Keys are chosen by callers. Putting a key that already exists replaces that listener, and
     * null values are skipped when data is dispatched.
     */
    Map<String, IBleDataReciever> mReadListener = new HashMap<>();

    public P1BleChar(BleDevice dev, String serviceUUID, String charUUID) {
        super(dev, serviceUUID, charUUID);

        //开启特征值和描述符的通知
        boolean bEnable =BleUtil.enableCharNotification(dev.getGatt(), serviceUUID, charUUID, true);
        Log.e(TAG, "设置Char Notification: " + bEnable);
        // Both notification steps run once, in the constructor, before the dispatching receiver is
        // installed. Notifications are therefore requested before any listener can be added.
        BleUtil.enableDescNotification(dev.getGatt(), serviceUUID, charUUID, DES_UUID, true);

        //将收到的数据分发给所有监听者
        setDataRecieve(new IBleDataReciever() {
            @Override
            public void onRecieve(byte[] datas) {
                for (IBleDataReciever r : mReadListener.values()) {
                    if (r != null) {
                        r.onRecieve(datas);
                    }
                }
            }
        });
    }

    public void addDateReciever(String key, IBleDataReciever reciever) {
        mReadListener.put(key, reciever);
    }

    public void delDataReciever(String key) {
        mReadListener.remove(key);
    }
}
