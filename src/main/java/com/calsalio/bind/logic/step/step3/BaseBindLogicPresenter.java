/*
 * Runs a device provisioning flow in two phases: discovery (scan), then network configuration and
 * registration (bind). A background tick thread counts each phase against ModuleManager timeouts.
 * startScan gets runtime permissions, then build starts module discovery and, if that succeeds,
 * the tick thread; subclasses report finds via onFindDevice and move on with switchToBindStep and
 * a *BindBiz method. Binding registers the device over HTTP to get a deviceId, then keeps pushing
 * config and polls bind state on a second thread. Every finish path goes through
 * closeCountDownThread, and view callbacks are posted to the main looper.
 */
package com.calsalio.bind.logic.step.step3;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.wifi.utils.ByteUtils;

/**
 * 绑定核心控制
 */
public abstract class BaseBindLogicPresenter extends BindCoreStepContract.Presenter implements IDeviceDiscover<DeviceProductBean> {


    /**
     * Only wifiBindBiz assigns this, and basicBind copies the user key into it; while it is null,
     * startConfigDevice does nothing.
     */
    private ServerInfoBean serverInfoBean;

    /**
     * 目标设备数据
     */
    protected DeviceProductBean targetDevice;

    /**
     * Loop flag for the tick thread; posted progress callbacks also check it, so progress queued
     * just before a close is dropped.
     */
    private boolean running = true;
    /**
     * Monitor the tick thread waits on; switchStep and closeCountDownThread notify it to wake the
     * thread before its timed wait ends.
     */
    private byte[] lock = new byte[0];
    /**
     * Selects the tick loop branch; WAIT parks the thread until a notify.
     */
    private Step step = Step.SCAN;
    private Thread bindThread = null;
    /**
     * Tick counts for the current phase, compared against ModuleManager timeouts, so those
     * timeouts are measured in ticks rather than seconds.
     */
    private int scanTimeCount = 0;
    private int bindTimeCount = 0;
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * Set by basicBind after a successful HTTP bind; bindding pushes config and polls only while
     * it is non-empty.
     */
    private String deviceId = null;
    private Thread checkBindThread = null;
    private byte[] checkLock = new byte[0];
    /**
     * Scan tick interval in ms: 100 for BLE and 1000 otherwise, so a BLE scan timeout of 50 ticks
     * lasts about 5 seconds instead of 50.
     */
    private int bindingsleeptime = 1000;
    /**
     * Set by onFindDevice; a non-BLE scan that times out after something was found ends without
     * reporting failure.
     */
    private boolean hasDiscover = false;

    /**
     * Bracket one bind-state request so each poll cycle can be padded to at least one second.
     */
    private long start = System.currentTimeMillis(), end = System.currentTimeMillis();

    enum Step {
        SCAN,  /*扫描(发现)状态*/
        BIND,  /*配网状态*/
        WAIT;
    }


    /*******************************线程**********************************************/

    //扫描和绑定计时线程
    protected void createCountDownThread() {
        // The null check means a second call while the thread exists changes nothing and keeps the
        // counters, e.g. when qrbind and then basicBind's success both call this.
        if (bindThread == null) {
            scanTimeCount = 0;
            bindTimeCount = 0;
            running = true;
            bindThread = new Thread(() -> {
                try {
                    // The whole loop holds lock; each wait releases it so that notifiers can get
                    // in.
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case WAIT:
                                    lock.wait();
                                    break;
                                case SCAN:
                                    scanning();
                                    // The timed wait can end early when switchStep or
                                    // closeCountDownThread notifies.
                                    lock.wait(bindingsleeptime);
                                    break;
                                case BIND:
                                    bindding();
                                    lock.wait(1000);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt from closeCountDownThread arrives here and ends the thread.
                    e.printStackTrace();
                } finally {
                    scanTimeCount = 0;
                    bindTimeCount = 0;

                }
            }, "BindCoreStepPresenter-" + ByteUtils.getCurrentTime());
            bindThread.start();
        }
    }

    public void setScanTimeOut(int time) {
        ModuleManager.getInstance().setScanTimeOut(time);
    }

    /**
     * Adds one tick, and past the timeout returns early on every later tick without posting
     * progress. With a timeout of 30, tick 31 fails the scan unless something was found or the
     * target is BLE; a BLE target keeps ticking without failing.
     */
    private void scanning() {
        scanTimeCount += 1;
        if (scanTimeCount > ModuleManager.getInstance().getScanTimeOut()) {
            if (!hasDiscover) {
                if (targetDevice != null) {
                    boolean isBle = BleModuleManager.isBle(targetDevice.getModuleId());
                    if (isBle) {
                        return;
                    }
                }
                scanFailed("scan time out");
            }
            return;
        }
        mDelivery.post(() -> {
            if (running) {
                // The reported value equals the tick count, e.g. tick 7 gives 7.
                float progress = (scanTimeCount * 100) / (float) 100;
                mView.onScanProgress((int) progress);
            }
        });
    }

    public void setBindTimeOut(int time) {
        ModuleManager.getInstance().setBindTimeOut(time);
    }

    /**
     * Adds one tick per second. Past the timeout the bind fails and the threads close; otherwise,
     * once deviceId exists, each tick pushes config again and calls checkBind.
     */
    private void bindding() {
        bindTimeCount += 1;
        if (bindTimeCount > ModuleManager.getInstance().getBindTimeOut()) {
            bindFailed("bind time out");
            return;
        }

        mDelivery.post(() -> {
            if (running) {
                float progress = (bindTimeCount * 100) / (float) 100;
                mView.onBindProgress((int) progress);
            }
        });

        if (!TextUtils.isEmpty(deviceId)) {
            startConfigDevice();
            checkBind();
        }

    }

    /**
     * Creates the polling thread only once per run. Each cycle sends getBindState, waits until the
     * completion callback notifies, then pads the cycle to one second: a request taking 300 ms
     * adds a 700 ms wait, one taking 1500 ms adds none.
     */
    private void checkBind() {
        if (checkBindThread == null) {
            checkRunning = true;
            checkBindThread = new Thread(() -> {
                try {
                    synchronized (checkLock) {
                        while (checkRunning) {
                            start = System.currentTimeMillis();
                            Logc.i("############### checkBind　" + deviceId);
                            // Code 0 with non-null data counts as success; bindFinish stops both
                            // threads before the view is told.
                            mModel.getBindState(deviceId).subscribe(s -> {
                                if (s != null && s.getCode() == 0) {
                                    DeviceBean result = s.getData();
                                    if (result != null) {
                                        bindFinish();
                                        mView.onBindSucess(result);
                                    }
                                }
                            }, e -> {
                                e.printStackTrace();
                                // Any request error fails the whole bind and closes both threads.
                                bindFailed("checkBind:" + e.getMessage());
                            }, () -> {
                                end = System.currentTimeMillis();
                                // Takes checkLock to notify, and can only enter once the polling
                                // thread releases the lock by waiting below.
                                synchronized (checkLock) {
                                    checkLock.notifyAll();
                                }
                            });
                            // Also returns when closeCountDownThread notifies, after which
                            // checkRunning is false and the loop exits.
                            checkLock.wait();
                            long delay = end - start;
                            if (delay < 1000) {
                                checkLock.wait(1000 - delay);
                            }
                            start = end = 0;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
            checkBindThread.setName("checkBindThread");
            checkBindThread.start();
        }
    }


    /*******************************************基础流程**********************************************/

    /**
     * 开始进行设备发现
     *
     * @param subType                设备
     * @param currentSsidInfoDefault wifi信息
     */
    @Override
    public void startScan(DeviceProductBean subType, SSidInfoBean currentSsidInfoDefault) {
        // Tears down any earlier run, including its threads and module discovery, before the new
        // target and state are set.
        scanFinish();
        targetDevice = subType;
        running = true;
        step = Step.SCAN;

        if (subType != null) {
            UdpDataManager.getInstance().tips("扫描过滤条件:大类[" + subType.getDeviceTypeId() + "] 小类[" + subType.getDeviceSubtypeId() + "]");
            boolean isBle = BleModuleManager.isBle(subType.getModuleId());
            if (isBle) {
                // BLE asks for coarse location and Bluetooth admin through the activity, while
                // other modules ask for coarse and fine location; a denial fails the scan and
                // notifies the view. Below Android M, build runs with no request.
                bindingsleeptime = 100;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RxPermissions.getInstance(getActivity()).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN).subscribe(grant -> {
                        if (grant) {
                            Logc.w("@@@@@@@@@@@@@蓝牙权限:申请成功");
                            build(subType, currentSsidInfoDefault);
                        } else {
                            Logc.w("@@@@@@@@@@@@@蓝牙权限:申请失败");
                            scanFailed("Bluetooth authorization failure");
                            mView.onPermissionDead("获取位置和蓝牙权限失败");
                        }
                    });
                } else {
                    build(subType, currentSsidInfoDefault);
                }
            } else {
                bindingsleeptime = 1000;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(grant -> {
                        if (grant) {
                            Logc.w("@@@@@@@@@@@@@位置权限:申请成功");
                            build(subType, currentSsidInfoDefault);
                        } else {
                            Logc.w("@@@@@@@@@@@@@位置权限:申请失败");
                            scanFailed("location authorization failure");
                            mView.onPermissionDead("获取位置权限失败");
                        }
                    });
                } else {
                    build(subType, currentSsidInfoDefault);
                }
            }
        } else {
            // A null target fails the scan at once, before any permissions are requested.
            scanFailed("DeviceProductBean is null");
        }
    }

    /**
     * Starts module discovery with this presenter as the discovery callback. Only a true result
     * starts the tick thread; false starts nothing and reports no failure, while an error fails
     * the scan.
     */
    protected void build(DeviceProductBean subType, SSidInfoBean currentSsidInfoDefault) {
        ModuleManager.getInstance().build(subType, currentSsidInfoDefault, this, getActivity())
                .subscribe(s -> {
                    if (s)
                        createCountDownThread();
                }, e -> {
                    e.printStackTrace();
                    scanFailed(e.getMessage());
                });
    }


    /*******************************************操作辅助**********************************************/

    //切换步骤
    protected void switchStep(Step sp) {
        // Resets both counters so the new phase starts at tick zero. The notify runs on a new
        // thread because notifyAll needs lock, which the tick thread holds except while waiting,
        // so that thread blocks instead of the caller.
        this.step = sp;
        scanTimeCount = 0;
        bindTimeCount = 0;
        new Thread(() -> {
            synchronized (lock) {
                lock.notifyAll();
            }
        }, "switchStep").start();
    }

    //切换到配网阶段
    protected void switchToBindStep() {
        switchStep(Step.BIND);
        // Stops discovery once the step has switched to BIND.
        ModuleManager.getInstance().stopConfig();
    }


    /**************************************业务回调********************************************/


    //关闭线程及状态
    private void closeCountDownThread() {
        // Interrupts both threads, clears the flags and the deviceId, and nulls both thread
        // references so the next createCountDownThread or checkBind builds fresh ones. The helper
        // threads then notify both monitors to wake any thread still waiting.
        hasDiscover = false;
        if (bindThread != null) {
            bindThread.interrupt();
        }
        if (checkBindThread != null) {
            checkBindThread.interrupt();
        }
        deviceId = null;
        running = false;
        checkRunning = false;
        scanTimeCount = 0;
        bindTimeCount = 0;
        bindThread = null;
        checkBindThread = null;
        new Thread(() -> {
            synchronized (checkLock) {
                checkLock.notifyAll();
            }
        }, "closeCheckBindThread").start();
        new Thread(() -> {
            synchronized (lock) {
                lock.notifyAll();
            }
        }, "closeCountDownThread").start();
    }

    /*******************************UI层接口**********************************************/

    //通知UI发现
    protected void onFindDevice(DeviceProductBean... products) {
        // Sets the flag before posting, so a scan timeout checked after this call is not reported
        // as a failure.
        hasDiscover = true;
        mDelivery.post(() -> mView.onUpdateScanList(products));
    }

    //通知UI发现失败
    protected void scanFailed(String error) {
        // Tears everything down first, then tells the view on the main thread.
        scanFinish();
        mDelivery.post(() -> mView.onScanFailed(error));
    }

    //通知UI配置失败
    public void bindFailed(String error) {
        bindFinish();
        mDelivery.post(() -> mView.onBindFailed(error));
    }

    //扫描结束(所有的收尾工作)
    private void scanFinish() {
        // Stops the discovery config, while bindFinish stops the WiFi module config and stopAll
        // stops both.
        closeCountDownThread();
        ModuleManager.getInstance().stopConfig();
    }

    //配网结束(所有的收尾工作)
    protected void bindFinish() {
        closeCountDownThread();
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }


    protected void stopAll() {
        closeCountDownThread();
        ModuleManager.getInstance().stopConfig();
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }


    /********************************************************************************************************/

    @Override
    public void rebind() throws Exception {
        // Clears deviceId so the tick loop stops pushing and polling until the new bind supplies
        // one.
        if (targetDevice == null) {
            throw new Exception("targetDevice is null");
        }
        deviceId = null;
        bind(targetDevice);
    }


    /********************************************************************************************************/

    //二维码绑定
    @Override
    public void qrbind(DeviceProductBean selectDevice) {
        // Starts the tick thread, jumps straight to BIND and registers the device without fetching
        // server info. A non-BLE device therefore fails with "auth server is null" unless an
        // earlier wifiBindBiz set serverInfoBean.
        targetDevice = selectDevice;
        createCountDownThread();
        switchToBindStep();
        basicBind(targetDevice);
    }

    //基本绑定服务
    private void basicBind(DeviceProductBean selectDevice) {
        // A null device does nothing. On code 0 with a deviceId, a non-BLE target gets the user
        // key copied into serverInfoBean and its config pushed at once, while a BLE target only
        // stores the deviceId and leaves later work to the tick loop. The BLE check reads
        // targetDevice, not selectDevice.
        if (selectDevice != null) {
            mModel.bind(selectDevice).subscribe(apiResult -> {
                if (apiResult != null && apiResult.getCode() == 0) {
                    BindSucessBean device = apiResult.getData();
                    Logc.i("############### 调用http的bind接口成功 " + device);
                    createCountDownThread();

                    if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
                        Logc.i("############### 调用http成功，但是device为null");
                        bindFailed("call bind error for deviceId");
                        return;
                    }

                    deviceId = device.getDeviceId();

                    boolean isBle = BleModuleManager.isBle(targetDevice.getModuleId());
                    if (!isBle) {

                        if (serverInfoBean == null) {
                            Logc.i("############### 调用http成功，serverInfoBean为null");
                            bindFailed("auth server is null");
                            return;
                        }

                        serverInfoBean.setUserKey(device.getUserKey());
                        targetDevice = selectDevice;
                        startConfigDevice();
                    }
                } else {
                    Logc.i("############### 调动http的bind接口失败，关闭倒计时线程，通知View绑定失败");
                    // A null result gives a fixed message; otherwise the server's message is
                    // passed on.
                    bindFailed(apiResult == null ? "call bind error" : apiResult.getMsg());
                }
            }, e -> {
                bindFailed("basicBind:" + e.getMessage());
            });
        }
    }

    private boolean checkRunning = true;

    /********************************************配置****************************************************/

    //配置设备
    private void startConfigDevice() {
        // Does nothing silently while either target or server info is missing. The port cast to
        // short wraps values above 32767, e.g. 40000 becomes -25536. A protocol version of 0x0b
        // sets the boolean argument.
        if (targetDevice != null && serverInfoBean != null) {
            ModuleManager.getInstance().startConfigWiFiModule(
                    serverInfoBean.getServerIp(),
                    (short) serverInfoBean.getServerPort(),
                    serverInfoBean.getUserKey(),
                    targetDevice.getIp(),
                    targetDevice.getProtocolVersion() == 0x0b,
                    targetDevice.getPort());
        }
    }

    /**********************************************************************************2.设备绑定服务及业务********************************/

    //Wifi绑定业务
    protected void wifiBindBiz(DeviceProductBean selectDevice) {
        // Fetches server config first, and basicBind runs only once that config is non-null.
        mModel.getBindConfig().subscribe(apiResult -> {
            serverInfoBean = apiResult.getData();
            if (serverInfoBean != null) {
                basicBind(selectDevice);
            } else {
                bindFailed("get Server Info error");
            }
        }, e -> {
            bindFailed("wifiBindBiz:" + e.getMessage());
        });
    }

    //Ble绑定业务
    protected void bleBindBiz(DeviceProductBean selectDevice) {
        // Goes straight to basicBind, so this path never sets serverInfoBean.
        basicBind(selectDevice);
    }

    //AP绑定业务
    protected void apBindBiz(DeviceProductBean selectDevice) {
        // AP binding uses the same server-config-then-bind sequence as WiFi.
        wifiBindBiz(selectDevice);
    }
}
