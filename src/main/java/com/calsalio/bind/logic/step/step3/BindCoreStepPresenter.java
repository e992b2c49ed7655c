/*
 * Drives the scan-and-bind step on top of BaseBindLogicPresenter. Scan callbacks arrive through
 * onDiscover, onScanFinish and onScanFailed and become device lists, the WAIT step or a scan
 * failure. bind records the chosen device in targetDevice and asks ModuleManager to bind it.
 * ModuleManager calls back one of three factories, each returning a status callback that routes
 * success to the Wi-Fi, BLE or AP business step and failure to bindFailed. The bound check posts
 * its answer as an event instead of calling the view.
 */
package com.calsalio.bind.logic.step.step3;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IBindTypeCallBack;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.log.Logc;

public class BindCoreStepPresenter extends BaseBindLogicPresenter {

    @Override
    public void onStartScan() {
        // Creating the countdown thread is the only work done here when a scan starts.
        createCountDownThread();
    }

    @Override
    public void stopScan() {
        stopAll();
    }

    /**
     * 选择设备，并进行绑定
     */
    @Override
    public void bind(DeviceProductBean selectDevice) throws Exception {
        // The target is stored, and the countdown and bind step are set up, before
        // ModuleManager.bind is called. This way they are in place even if a callback arrives
        // during that call.
        targetDevice = selectDevice;
        createCountDownThread();
        switchToBindStep();
        ModuleManager.getInstance().bind(selectDevice, new IBindTypeCallBack<DeviceProductBean>() {

            @Override
            public IBindStatusCallback<DeviceProductBean> onWiFiBind() {
                return new IBindStatusCallback<DeviceProductBean>() {
                    @Override
                    public void onSucess(DeviceProductBean deviceSubTypeBean) {
                        wifiBindBiz(deviceSubTypeBean);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Each failure message is prefixed with the callback that produced it,
                        // e.g. "bind.onWiFiBind:" followed by the exception message.
                        bindFailed("bind.onWiFiBind:" + e.getMessage());
                    }
                };
            }

            @Override
            public IBindStatusCallback<DeviceProductBean> onBleBind() {
                return new IBindStatusCallback<DeviceProductBean>() {
                    @Override
                    public void onSucess(DeviceProductBean deviceSubTypeBean) {
                        Logc.i("################# onBleBind..");
                        bleBindBiz(deviceSubTypeBean);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        bindFailed("bind.onBleBind:" + e.getMessage());
                    }
                };
            }

            @Override
            public IBindStatusCallback<DeviceProductBean> onApBind() {
                return new IBindStatusCallback<DeviceProductBean>() {
                    @Override
                    public void onSucess(DeviceProductBean deviceSubTypeBean) {
                        apBindBiz(deviceSubTypeBean);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        bindFailed("bind.onApBind:" + e.getMessage());
                    }
                };
            }
        });
    }

    @Override
    public void isBind(int productId, final String mac) {
        mRxManage.add(mModel.isBind(productId, mac)
                .subscribe(
                        result -> {
                            // Only code 0 with data 1 counts as bound, and it is posted as the
                            // EC_isBind event carrying the MAC. Any other code or data produces no
                            // event, and errors are only printed.
                            if (result.getCode() == 0 && result.getData() == 1) {
                                mRxManage.post("EC_isBind", mac);
                            }
                        },
                        throwable -> throwable.printStackTrace()));
    }

    @Override
    public void onDiscover(DeviceProductBean... device) {
        // Null or empty arrays are dropped silently. Null elements are skipped when logging but
        // still passed on inside the array to onFindDevice.
        if (device != null && device.length > 0) {
            for (DeviceProductBean bean : device) {
                if (bean != null)
                    Logc.e("发现设备 Mac[" + bean.getDeviceMacAddr() + "] mode[" + bean.getBindMode() + "] 模组ID[" + bean.getModuleId() + "] 大类[" + bean.getDeviceTypeId() + "] 小类[" + bean.getDeviceSubtypeId() + "] " + bean.getRadioCastName());
            }
            onFindDevice(device);
        }
    }

    @Override
    public void onScanFinish() {
        Logc.i("=======================** onScanFinish");
        // A scan that ends without failure moves the step to WAIT.
        switchStep(Step.WAIT);
    }

    @Override
    public void onScanFailed(Throwable e) {
        Logc.e("=======================** no device found" + e.getMessage());
        // Only the exception message, which may be null, reaches scanFailed.
        scanFailed(e.getMessage());
    }
}
