/*
 * Keeps a shared registry of BLE device types and starts the BLE binding screen. A lazily created
 * singleton holds a list and a map keyed by device type id; BleModulesImpl reads the map through
 * getDevice to fill in the product name and icon for scanned devices. Static helpers check whether
 * a module id is a BLE module and launch the bind activity. On Android 6.0 and later, they first
 * request coarse-location and Bluetooth-admin permissions.
 */
package com.calsalio.bind.logic.api.bind.modules.ble;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleModuleManager {
    /**
     * These are the only module ids that isBle accepts. BLE_NEW_MODULE_ID also decides whether
     * onDeviceFound passes the raw scan record to the filter.
     */
    public static final int BLE_OLD_MODULE_ID = 1;
    public static final int BLE_NEW_MODULE_ID = 16;
    public static final int BLE2_0_MODULE_ID = 26;

    private List<DeviceTypeIdBean> devices = new ArrayList<>();

    private static BleModuleManager instance = null;

    /**
     * Checks instance both before and inside the class lock, so concurrent first calls share one
     * object and later calls skip synchronization.
     */
    public static BleModuleManager getInstance() {
        if (instance == null) {
            synchronized (BleModuleManager.class) {
                if (instance == null) {
                    instance = new BleModuleManager();
                }
            }
        }
        return instance;
    }

    public static boolean isBle(int moduleId) {
        switch (moduleId) {
            case BLE_OLD_MODULE_ID:
            case BLE_NEW_MODULE_ID:
            case BLE2_0_MODULE_ID:
                return true;
        }
        return false;
    }

    /**
     * Builds a DeviceProductBean with module id 1 (BLE_OLD_MODULE_ID), BLE bind mode and bind type
     * 2. It stores the bean under key in the intent extras and starts clasz. On Android 6.0 and
     * later this happens only when grant is true; a denial is only logged and no screen opens.
     */
    public static void startBleBind(final Context context, final Class clasz, final String key) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(context).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN).subscribe(grant -> {
                if (grant) {
                    Logc.w("@@@@@@@@@@@@@蓝牙权限:申请成功");
                    DeviceProductBean productBean = new DeviceProductBean();
                    productBean.setModuleId(1);
                    productBean.setBindMode(BindMode.BLE);
                    productBean.setBindType(2);
                    Intent intent = new Intent(context, clasz);
                    Bundle b = new Bundle();
                    b.putSerializable(key, productBean);
                    intent.putExtras(b);
                    context.startActivity(intent);
                } else {
                    Logc.w("@@@@@@@@@@@@@蓝牙权限:申请失败");
                }
            });
        } else {
            DeviceProductBean productBean = new DeviceProductBean();
            productBean.setModuleId(1);
            productBean.setBindMode(BindMode.BLE);
            productBean.setBindType(2);
            Intent intent = new Intent(context, clasz);
            Bundle b = new Bundle();
            b.putSerializable(key, productBean);
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }

    public List<DeviceTypeIdBean> getDevices() {
        return devices;
    }

    /**
     * Replaces the list reference only; deviceMap, which getDevice reads, is not touched.
     */
    public void setDevices(List<DeviceTypeIdBean> devices) {
        this.devices = devices;
    }

    private HashMap<Integer, DeviceTypeIdBean> deviceMap = new HashMap<>();

    /**
     * A second call with the same deviceType replaces the earlier bean. Types never added make
     * getDevice return null, which leads scanSucess to skip those devices.
     */
    public void addMap(int deviceType, DeviceTypeIdBean deviceTypeIdBean) {
        deviceMap.put(deviceType, deviceTypeIdBean);
    }

    public DeviceTypeIdBean getDevice(int deviceType) {
        return deviceMap.get(deviceType);
    }


    public Map getMap() {
        return deviceMap;
    }
}
