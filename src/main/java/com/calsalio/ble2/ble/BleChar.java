/*
 * Binds one GATT characteristic to a BleDevice for writes, notification switching and receiving
 * data: the device routes each notification by characteristic UUID to the registered BleChar,
 * which hands it to the IBleDataReciever set by setDataRecieve.
 */
package com.calsalio.ble2.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;
import com.calsalio.ble2.ble.commom.IBleDataReciever;
import com.calsalio.ble2.ble.util.BleUtil;

@SuppressLint("NewApi")
public class BleChar {

    private static final String TAG = "BleChar";
    // 独占的设备
    protected BleDevice mDev;
    // 独占的特征
    protected BluetoothGattCharacteristic mChara;
    // 数据回调
    protected IBleDataReciever mReciever = null;

    /**
     * This constructor does not register with the device, so notifications for this characteristic
     * are not routed to onRecieve unless it is registered elsewhere.
     */
    public BleChar(BleDevice dev, BluetoothGattCharacteristic chara) {
        this.mDev = dev;
        this.mChara = chara;
    }

    public BleChar(BleDevice dev, String serviceUUID, String charUUID) {
        this.mDev = dev;
        this.mChara = BleUtil.getCharacteristic(dev.getGatt(), serviceUUID, charUUID);
        // Registering under the characteristic's UUID string replaces any BleChar already
        // registered for that UUID on this device.
        mDev.addCharReadListener(mChara, this);
    }

    public BluetoothGattCharacteristic getChara() {
        return mChara;
    }

    public BleDevice getDev() {
        return mDev;
    }

    public void setDataRecieve(IBleDataReciever reciever) {
        this.mReciever = reciever;
    }

    public boolean write(byte[] datas) {
        Log.i(TAG, "write : " + StringUtils.byteArrayToHexString(datas));
        mChara.setValue(datas);
        // Requires a live gatt, since getGatt() is null after a disconnect or a failed service
        // discovery. The result only says whether the write was started.
        return mDev.getGatt().writeCharacteristic(mChara);
    }

    public boolean write(String desUUID, byte[] datas) {
        // setValue runs first, and a false result from it skips the device write.
        BluetoothGattDescriptor des = BleUtil.getDescriptor(mChara, desUUID);
        // Sets the local descriptor value and writes it to the device.
        return des != null ? des.setValue(datas) && mDev.getGatt().writeDescriptor(des) : false;
    }

    public boolean enableNotification(boolean enable) {
        return BleUtil.enableCharNotification(mDev.getGatt(), mChara, enable);
    }

    public boolean enableDesNotification(String desUUID, boolean enable) {
        BluetoothGattDescriptor des = BleUtil.getDescriptor(mChara, desUUID);
        if (des != null) {
            BleUtil.enableDescNotification(mDev.getGatt(), des, enable);
        }
        return false;
    }

    protected void onRecieve(byte[] datas) {
        if (mReciever != null) {
            mReciever.onRecieve(datas);
        }
    }
}
