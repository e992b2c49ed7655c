/*
 * Runs access-point discovery and binding for DeviceProductBean devices by driving a WiFiTools
 * helper and translating its callbacks. init must come first: it builds the helper, filters it by
 * the device's radio-cast name, gives it the router SSID and password, and registers this object
 * as its callback. startConfig starts a scan. Each result that has a MAC is merged into a table,
 * and the whole table is pushed to the discovery callback. switchRouter then binds to the chosen
 * device's SSID, and from then on failures go to the bind callback.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.callback.IBindTypeCallBack;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WiFiTools;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.log.Logc;

import java.util.Hashtable;

public class ApModuleImpl implements ApModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean> {

    protected WiFiTools apTool;
    private Context context;
    private SSidInfoBean sSidInfoBean;
    private DeviceProductBean device;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    private IBindTypeCallBack<DeviceProductBean> bindTypeCallBack;

    /**
     * Keys are MACs in upper case, so a device seen again in any letter case replaces its entry:
     * aa:bb and AA:BB make one entry.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<String, DeviceProductBean>();

    /**
     * Builds a new instance on every call; it is not a singleton.
     */
    public static ApModuleImpl initialize(Context context) {
        return new ApModuleImpl();
    }

    @Override
    public boolean init(DeviceProductBean device, IDeviceDiscover<DeviceProductBean> onDiscovercallback, Context context, SSidInfoBean sSidInfoBean) throws Exception {
        this.context = context;
        this.device = device;
        this.onDiscovercallback = onDiscovercallback;
        this.sSidInfoBean = sSidInfoBean;

        String filter = device.getRadioCastName();

        // init builds a new WiFiTools each time. Every other method uses apTool, so calling one of
        // them before init throws NullPointerException.
        this.apTool = new WiFiTools(context);
        this.apTool.setFilter(filter);

        this.apTool.setDevice(this.device);
        this.apTool.setApCallBack(this);
        //设置主web密码
        this.apTool.setMainSsisPassword(sSidInfoBean.getPass());
        this.apTool.setmRouterSsid(sSidInfoBean.getSsid());

        this.apTool.init();

        return false;
    }

    @Override
    public void switchRouter(IBindTypeCallBack<DeviceProductBean> bindTypeCallBack, DeviceProductBean device) {
        // Stored before bind, so a failure the tool reports during binding finds bindTypeCallBack
        // set.
        this.bindTypeCallBack = bindTypeCallBack;
        // Uses the SSID of the device passed here, which need not be the one given to init.
        this.apTool.bind(device.getScanResult().SSID);
    }

    @Override
    public void release() {
        this.apTool.release();
    }

    @Override
    public void startConfig() throws Exception {
        // If scan throws, the exception leaves startConfig and onStartScan is not sent.
        this.apTool.scan();
        if (this.onDiscovercallback != null) {
            this.onDiscovercallback.onStartScan();
        }
    }

    @Override
    public void stopConfig() {

    }

    /**
     * Sends a snapshot array of every device found so far, not just the newest. It does nothing
     * while the table is empty.
     */
    private void notifyDevice() {

        if (discoverHashtable != null && discoverHashtable.size() > 0) {
            DeviceProductBean[] devices = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(devices);

            if (devices.length > 0 && onDiscovercallback != null) {
                System.out.println("BleDevice.scanSucess:" + discoverHashtable.toString());
                onDiscovercallback.onDiscover(devices);

            } else {
                notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
            }
        }

    }

    private void notifyBleScanFailed(Throwable throwable) {

        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(throwable);

        }

    }

    @Override
    public void onConnecting(MessgeModel tips) {
    }

    @Override
    public void onScanResult(DeviceProductBean object) {

        // A result with no MAC is dropped, because the MAC is the table key.
        if (object != null && !TextUtils.isEmpty(object.getDeviceMacAddr())) {
            discoverHashtable.put(object.getDeviceMacAddr().toUpperCase(), object);
            //刷新设备
            notifyDevice();
        }

    }

    @Override
    public void onFailed(String tips) {
        Logc.e("======ApModuleImpl  onFailed " + tips);
        // Once the router switch is asked for, a failure is the bind's, not the scan's.
        if (bindTypeCallBack != null) {
            bindTypeCallBack.onApBind().onFailed(new Exception(tips));
        } else {
            notifyBleScanFailed(new Exception(tips));
        }
    }

    @Override
    public void onComplete() {
    }

}
