/*
 * Runs, on one Android message queue, the periodic refresh and the submission of a single device's
 * state, and reports results as EventBus events. startUpdate polls the server for run data,
 * configuration and optionally error data every mLooperSeconds. A server submit pauses that
 * polling and resumes it after three intervals. A separate loop asks DeviceManager to refresh the
 * device every ten seconds while offline refresh is on. A UDP observer turns packets whose MAC
 * matches the device into the same update events. UDP submits send bytes built by the
 * IUdpModelParser and hold back observer events through mUdpSubmitFlag until a send callback or a
 * five-second timer clears it.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;

import de.greenrobot.event.EventBus;

/**
 * <p>文件描述：<b>操作设备的handler(定时器)<b></p>
 */
public class DeviceHandler extends Handler {
    /**
     * 发送设备数据更新消息
     */
    public static final int SEND_UPDATE_MESSAGE = 1;
    /**
     * 发送设备数据提交消息
     */
    public static final int SEND_SUBMIT_MESSAGE = 2;
    /**
     * 提交完成之后发送设备数据更新消息
     */
    public static final int SEND_UPDATE_AFTER_SUBMIT_MESSAGE = 3;
    /**
     * 定时刷新离线设备的状态
     */
    public static final int REFRESH_DEVICE_INFO_OFFLINE = 4;
    /**
     * 小循环 发送提交命令
     */
    public static final int SEND_UDP_SUBMIT_MESSAGE = 5;
    /**
     * 小循环 提交完成之后发送设备数据更新消息
     */
    public static final int SEND_UDP_UPDATE_MESSAGE = 6;
    /**
     * 离线设备请求服务器更新的时间
     */
    public static final int OFFLINE_REFRESH_TIME = 10 * 1000;
    /**
     * 设备id
     */
    private String mDeviceId;
    /**
     * UDP协议回调
     */
    private IUdpModelParser mIUdpModelParser;
    /**
     * 更新的间隔
     */
    private volatile int mLooperSeconds = 5;
    /**
     * 是否启动了设备循环更新的标记
     */
    private volatile boolean mStartedUpdateFlag = false;
    /**
     * 设备内部循环更新的标记
     */
    private volatile boolean mInnerUpdateFlag = false;
    /**
     * 是否内部离线刷新的标记
     */
    private volatile boolean mInnerOffLineRefreshFlag = false;
    /**
     * 是否启动了离线刷新
     */
    private volatile boolean mStartedOffLineRefreshFlag = false;

    /**
     * When true, each server poll also fetches error data and the UDP observer accepts command-4
     * packets; set through setUpdateErrorDataFlag.
     */
    private volatile boolean updateErrorDataFlag = false;
    /**
     * 本地保存的配置数据
     */
    private String mConfig;

    /**
     * Prevents mObserver from being registered with UdpDataManager twice; only
     * unregisterUpdateObserver resets it.
     */
    private volatile boolean isIObserverRegistered = false;

    /**
     * True from the start of a UDP submit until its send callback or the five-second
     * SEND_UDP_UPDATE_MESSAGE; while true, the observer still parses packets but posts no events.
     */
    private volatile boolean mUdpSubmitFlag = false;
    /**
     * Last run-data JSON parsed from a UDP command-2 packet.
     */
    private String mRun;

    /**
     * UDP设备数据的观察者
     */
    private IObserver mObserver;
    /**
     * Marks that a SEND_UPDATE_AFTER_SUBMIT_MESSAGE is queued, so startUpdateAfterSubmit schedules
     * at most one; stopUpdateInner and the message itself clear it.
     */
    private volatile boolean isSubmit = false;

    /**
     * Reading the cached configuration through DeviceLocalCacheManager.getInstance also switches
     * that shared manager to this device id.
     */
    public DeviceHandler(String deviceId, Looper looper, IUdpModelParser iUdpModelParser) {
        super(looper);
        mDeviceId = deviceId;
        mIUdpModelParser = iUdpModelParser;

        // 更新本地配置文件到内存中缓存
        mConfig = DeviceLocalCacheManager.getInstance(mDeviceId).getConf();
    }

    /**
     * 设置轮询间隔
     *
     * @param looperSeconds
     */
    public void setLooperSeconds(int looperSeconds) {
        // Takes effect the next time a message is scheduled; a message already queued keeps the
        // delay it was sent with.
        this.mLooperSeconds = looperSeconds;
    }

    /**
     * 设置是否更新异常信息
     *
     * @param flag
     */
    public void setUpdateErrorDataFlag(boolean flag) {
        this.updateErrorDataFlag = flag;
    }

    /**
     * 开始循环更新设备的配置
     * 1.执行一次数据获取
     * 2.循环更新启动
     */
    public void startUpdate() {
        LogUtils.e("DeviceHandler startUpdate");
        // Repeated calls while started do nothing, so only one SEND_UPDATE_MESSAGE chain runs;
        // stopUpdate clears the flag again.
        if (!mStartedUpdateFlag) {
            LogUtils.e("DeviceHandler startUpdate mStartedUpdateFlag false");
            mStartedUpdateFlag = true;
            mInnerUpdateFlag = true;
            // Queues the first poll one interval out (5 s gives 5000 ms), while executeUpdate
            // fetches right away so the first data does not wait for that delay.
            startUpdateInner();
            // 去执行一次数据获取 保证开始获取的影响
            executeUpdate();
        }
    }

    /**
     * 停止轮询更新
     */
    public void stopUpdate() {
        mStartedUpdateFlag = false;
        mInnerUpdateFlag = false;

        // The after-submit message is removed as well; otherwise a pending submit resume would set
        // mInnerUpdateFlag again and restart polling after the stop.
        removeMessages(SEND_UPDATE_MESSAGE);
        removeMessages(SEND_UPDATE_AFTER_SUBMIT_MESSAGE);
    }

    /**
     * 开始内部更新
     */
    public void startUpdateInner() {
        // With the flag false nothing is queued, which is how stopUpdateInner breaks the chain
        // that handleMessage keeps alive.
        if (mInnerUpdateFlag) {
            LogUtils.e("DeviceHandler startUpdateInner");
            sendEmptyMessageDelayed(SEND_UPDATE_MESSAGE, mLooperSeconds * 1000);
        }
    }

    /**
     * 停止内部配置更新
     */
    public void stopUpdateInner() {
        // Requests already in flight see the flag false in their callbacks and post nothing.
        mInnerUpdateFlag = false;

        removeMessages(SEND_UPDATE_MESSAGE);
        removeMessages(SEND_UPDATE_AFTER_SUBMIT_MESSAGE);
        // Resetting isSubmit together with removing the queued resume lets the next
        // startUpdateAfterSubmit schedule a fresh full delay.
        isSubmit = false;
    }


    /**
     * 开始刷新离线设备状态
     */
    public void startOffLineRefresh() {
        // Repeated calls while running do nothing, so only one REFRESH_DEVICE_INFO_OFFLINE chain
        // exists.
        if (!mStartedOffLineRefreshFlag) {
            mStartedOffLineRefreshFlag = true;
            mInnerOffLineRefreshFlag = true;
            startOffLineRefreshInner();
        }
    }

    /**
     * 停止离线刷新
     */
    public void stopOffLineRefresh() {
        mStartedOffLineRefreshFlag = false;
        mInnerOffLineRefreshFlag = false;
        removeMessages(REFRESH_DEVICE_INFO_OFFLINE);
    }

    /**
     * 开始内部离线刷新
     */
    public void startOffLineRefreshInner() {
        if (mInnerOffLineRefreshFlag) {
            // The refresh runs at once, then every OFFLINE_REFRESH_TIME (10 s), because
            // REFRESH_DEVICE_INFO_OFFLINE comes back here through handleMessage until the flag is
            // cleared.
            executeOffLineRefresh();
            sendEmptyMessageDelayed(REFRESH_DEVICE_INFO_OFFLINE, OFFLINE_REFRESH_TIME);
        }
    }

    /**
     * 停止内部离线刷新
     */
    public void stopOffLineRefreshInner() {
        mInnerOffLineRefreshFlag = false;
        removeMessages(REFRESH_DEVICE_INFO_OFFLINE);
    }

    /**
     * 提交完成之后开始服务器更新信息
     */
    public void startUpdateAfterSubmit() {
        // The delay is three intervals: mLooperSeconds 5 gives 15000 ms before polling resumes.
        // Because SEND_SUBMIT_MESSAGE calls stopUpdateInner first, each new submit restarts the
        // full delay.
        if (!isSubmit) {
            isSubmit = true;
            sendEmptyMessageDelayed(SEND_UPDATE_AFTER_SUBMIT_MESSAGE, mLooperSeconds * 3000);
        }
    }

    /**
     * 开始提交
     * 1.在内部循环更新停掉
     * 2.在内部循环更新启动
     *
     * @param submitJson 提交参数
     */
    public void startSubmit(String submitJson) {
        // Queued rather than run directly, so the pause, the request and the scheduled resume
        // happen on the handler's looper, in order with the polling messages.
        Message message = Message.obtain();
        message.what = SEND_SUBMIT_MESSAGE;
        message.obj = submitJson;

        sendMessage(message);
    }

    /**
     * 检测用户是否登入,并请求服务器
     */
    private void executeOffLineRefresh() {
        // When not logged in, nothing is requested and no event follows.
        if (LoginManager.isLogin()) {
            LogUtils.d("DeviceHandler executeOffLineRefresh");
            DeviceManager.getInstance().getDeviceInfoFormServer(mDeviceId);
        }
    }

    /**
     * 对设备的数据进行更新
     */
    public void executeUpdate() {
        if (LoginManager.isLogin()) {
            LogUtils.d("DeviceHandler executeUpdate");
            // Only devices that DeviceManager reports as WiFi-capable are polled. The run, config
            // and error requests go out independently, so their events can arrive in any order.
            if (DeviceManager.getInstance().isWifiSupport(mDeviceId)) {
                DeviceApi.getRun(new ICallback<String>() {
                    @Override
                    public void onSuccess(String data, int requestCode) {
                        LogUtils.e("DeviceHandler getRunonSuccess", TextUtils.isEmpty(data) ? "null" : data);
                        if (!TextUtils.isEmpty(data)) {
                            // The response is kept only while inner polling is on; during a submit
                            // pause or after a stop it is dropped without caching or posting. Type
                            // 2 marks run data, type 1 configuration and type 3 error data.
                            if (mInnerUpdateFlag) {
                                DeviceLocalCacheManager.getInstance(mDeviceId).putData(data);

                                DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                                deviceUpdateEvent.type = 2;
                                deviceUpdateEvent.data = data;

                                EventBus.getDefault().post(deviceUpdateEvent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, int requestCode) {
                        // A DEVICE_NOT_ONLINE failure sets the device status to "2" in
                        // DeviceManager even when the event below is not posted.
                        if (errorCode == ComErrorCode.DEVICE_NOT_ONLINE) {
                            DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, "2");
                        }
                        LogUtils.e("DeviceHandler getRunonFailure", errorMsg);
                        // Failures are posted with the same type as the success path, carrying
                        // code and message instead of data, so listeners get both outcomes per
                        // request type.
                        if (mInnerUpdateFlag && LoginManager.isLogin()) {
                            DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                            deviceUpdateEvent.type = 2;
                            deviceUpdateEvent.code = errorCode;
                            deviceUpdateEvent.message = errorMsg;

                            EventBus.getDefault().post(deviceUpdateEvent);
                        }
                    }
                }, mDeviceId);

                DeviceApi.getConfig(new ICallback<String>() {
                    @Override
                    public void onSuccess(String data, int requestCode) {
                        LogUtils.e("DeviceHandler getConfonSuccess", TextUtils.isEmpty(data) ? "null" : data);
                        if (!TextUtils.isEmpty(data)) {
                            if (mInnerUpdateFlag && LoginManager.isLogin()) {
                                // mConfig takes the server copy, so later config posts from the
                                // UDP observer carry it, and the cached copy is what the next
                                // handler built for this device starts with.
                                mConfig = data;
                                DeviceLocalCacheManager.getInstance(mDeviceId).putConf(data);

                                DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                                deviceUpdateEvent.type = 1;
                                deviceUpdateEvent.data = data;

                                EventBus.getDefault().post(deviceUpdateEvent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, int requestCode) {
                        if (errorCode == ComErrorCode.DEVICE_NOT_ONLINE) {
                            DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, "2");
                        }
                        LogUtils.e("DeviceHandler getConfigonFailure", errorMsg);
                        if (mInnerUpdateFlag && LoginManager.isLogin()) {
                            DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                            deviceUpdateEvent.type = 1;
                            deviceUpdateEvent.code = errorCode;
                            deviceUpdateEvent.message = errorMsg;

                            EventBus.getDefault().post(deviceUpdateEvent);
                        }
                    }
                }, mDeviceId);

                // Error data is requested only after setUpdateErrorDataFlag(true).
                if (updateErrorDataFlag) {
                    DeviceApi.getErrorData(new ICallback<String>() {
                        @Override
                        public void onSuccess(String data, int requestCode) {
                            LogUtils.e("DeviceHandler getConfonSuccess", TextUtils.isEmpty(data) ? "null" : data);
                            if (!TextUtils.isEmpty(data)) {
                                if (mInnerUpdateFlag && LoginManager.isLogin()) {
                                    DeviceLocalCacheManager.getInstance(mDeviceId).putError(data);

                                    DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                                    deviceUpdateEvent.type = 3;
                                    deviceUpdateEvent.data = data;

                                    EventBus.getDefault().post(deviceUpdateEvent);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, int requestCode) {
                            if (errorCode == ComErrorCode.DEVICE_NOT_ONLINE) {
                                DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, "2");
                            }
                            LogUtils.e("DeviceHandler getConfigonFailure", errorMsg);
                            if (mInnerUpdateFlag && LoginManager.isLogin()) {
                                DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                                deviceUpdateEvent.type = 3;
                                deviceUpdateEvent.code = errorCode;
                                deviceUpdateEvent.message = errorMsg;

                                EventBus.getDefault().post(deviceUpdateEvent);
                            }
                        }
                    }, mDeviceId);
                }
            }
        }
    }


    /**
     * 对设备的配置进行提交
     */
    private void executeSubmit(final String submitJson) {
        LogUtils.e("DeviceHandler executeSubmit start:    " + submitJson);
        // When not logged in, the submit is skipped and no DeviceSubmitEvent is posted for it.
        if (LoginManager.isLogin()) {
            DeviceApi.set(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int requestCode) {
                    LogUtils.e("DeviceHandler executeSubmit onSuccess:    " + data);
                    // Listeners tell success from failure by whether data or code and message are
                    // set.
                    DeviceSubmitEvent deviceSubmitEvent = new DeviceSubmitEvent();
                    deviceSubmitEvent.data = data;

                    EventBus.getDefault().post(deviceSubmitEvent);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, int requestCode) {
                    LogUtils.e("DeviceHandler executeSubmit onFailure:    " + errorCode + "    " + errorMsg);
                    DeviceSubmitEvent deviceSubmitEvent = new DeviceSubmitEvent();
                    deviceSubmitEvent.code = errorCode;
                    deviceSubmitEvent.message = errorMsg;

                    EventBus.getDefault().post(deviceSubmitEvent);
                }
            }, mDeviceId, submitJson);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Each poll reschedules itself; the chain ends as soon as mInnerUpdateFlag is false.
            case SEND_UPDATE_MESSAGE:
                executeUpdate();
                startUpdateInner();
                break;
            case SEND_SUBMIT_MESSAGE:
                // Order matters: stopUpdateInner removes any queued resume and resets isSubmit, so
                // startUpdateAfterSubmit must run after it, or the resume it queues would be
                // removed and polling would not restart.
                stopUpdateInner();
                executeSubmit((String) msg.obj);
                startUpdateAfterSubmit();
                break;
            case SEND_UPDATE_AFTER_SUBMIT_MESSAGE:
                // The flag is set first because startUpdateInner queues nothing while it is false.
                mInnerUpdateFlag = true;
                isSubmit = false;
                startUpdateInner();
                break;
            case REFRESH_DEVICE_INFO_OFFLINE:
                // Continues the offline loop, which runs the refresh and queues the next one.
                startOffLineRefreshInner();
                break;
            case SEND_UDP_SUBMIT_MESSAGE:
                //提交
                mUdpSubmitFlag = true;
                // The mute flag is set before sending so packets arriving meanwhile are not
                // posted. The old five-second timer is dropped and started again, so overlapping
                // UDP submits extend the quiet window.
                stopUdpUpdate();
                execUdpSubmit((String) msg.obj);

                startUdpUpdateAfterSubmit();
                break;
            // This timer only ends the quiet window; nothing is fetched here.
            case SEND_UDP_UPDATE_MESSAGE:
                //提交后刷新
                mUdpSubmitFlag = false;
                break;
            default:
                break;
        }
    }

    private void stopUdpUpdate() {
        removeMessages(SEND_UDP_UPDATE_MESSAGE);
    }

    private void startUdpUpdateAfterSubmit() {

        removeMessages(SEND_UDP_UPDATE_MESSAGE);
        // Clears mUdpSubmitFlag after 5 s even if no send callback arrives, for example when
        // execUdpSubmit returned without sending.
        sendEmptyMessageDelayed(SEND_UDP_UPDATE_MESSAGE, 5 * 1000);
    }

    public void registerUpdateObserver() {
        // Built once and kept until unregisterUpdateObserver sets it back to null.
        if (null == mObserver) {
            mObserver = new IObserver() {
                @Override
                public void receive(PacketModel packetModel) {
                    if (packetModel == null) {
                        return;
                    }
                    // Packets are ignored until DeviceManager's device map holds this device.
                    if (null == DeviceManager.getInstance().getDeviceMap()) {
                        return;
                    }
                    DeviceModel deviceModel = DeviceManager.getInstance().getDeviceMap().get(mDeviceId);
                    if (null == deviceModel) {
                        return;
                    }
                    // Only packets whose MAC address matches this device's, ignoring case, are
                    // used.
                    if (!deviceModel.getMacAddress().equalsIgnoreCase(packetModel.getMacAddr())) {
                        return;
                    }

                    // Command 1 is parsed into mConfig and posted as type 1, command 2 as run data
                    // with type 2, and command 4 as type 3 only when updateErrorDataFlag is set;
                    // other commands post nothing in this chain.
                    int cmdDisc = packetModel.getCommand();
                    byte[] temp = packetModel.getBody();

                    if (null != temp && cmdDisc == 1) {
                        // mConfig is replaced even during a UDP submit; only the posting is held
                        // back.
                        mConfig = mIUdpModelParser.paserByte2Json(cmdDisc, temp);

                        if (!mUdpSubmitFlag) {
                            if (!TextUtils.isEmpty(mConfig)) {
                                DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                                deviceUpdateEvent.type = 1;
                                deviceUpdateEvent.data = mConfig;

                                EventBus.getDefault().post(deviceUpdateEvent);
                            }
                        }

                    } else if (null != temp && null != mIUdpModelParser && cmdDisc == 2) {
                        mRun = mIUdpModelParser.paserByte2Json(cmdDisc, temp);

                        if (!mUdpSubmitFlag) {
                            DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                            deviceUpdateEvent.type = 2;
                            deviceUpdateEvent.data = mRun;

                            EventBus.getDefault().post(deviceUpdateEvent);
                        }

                    } else if (null != temp && null != mIUdpModelParser && cmdDisc == 4 && updateErrorDataFlag) {
                        String mError = mIUdpModelParser.paserByte2Json(cmdDisc, temp);

                        if (!mUdpSubmitFlag) {
                            DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                            deviceUpdateEvent.type = 3;
                            deviceUpdateEvent.data = mError;

                            EventBus.getDefault().post(deviceUpdateEvent);
                        }
                    }

                    // Each accepted packet, whatever its command, ends by posting the current
                    // mConfig as a type-1 event when it is non-empty and no UDP submit is under
                    // way.
                    if (!mUdpSubmitFlag) {
                        if (!TextUtils.isEmpty(mConfig)) {
                            DeviceUpdateEvent deviceUpdateEvent = new DeviceUpdateEvent();
                            deviceUpdateEvent.type = 1;
                            deviceUpdateEvent.data = mConfig;
                            EventBus.getDefault().post(deviceUpdateEvent);
                        }
                    }
                }
            };
        }

        // The flag keeps a second call from registering the same observer again.
        if (!isIObserverRegistered) {
            isIObserverRegistered = true;
            UdpDataManager.registerObserver(mObserver);
        }
    }

    public void unregisterUpdateObserver() {
        if (mObserver != null) {
            // Clears both the flag and the observer, so the next registerUpdateObserver builds and
            // registers a new one.
            UdpDataManager.unregisterObserver(mObserver);
            isIObserverRegistered = false;
            mObserver = null;
        }
    }

    public void startUdpSubmit(String submitJson) {
        // Queued, so the mute flag, send and timer run on the handler's looper in order.
        Message message = Message.obtain();
        message.what = SEND_UDP_SUBMIT_MESSAGE;
        message.obj = submitJson;

        sendMessage(message);
    }

    public void execUdpSubmit(String submitJson) {
        // A null JSON, or a null byte array from the parser, sends nothing and posts no event;
        // mUdpSubmitFlag then stays set until the five-second timer.
        if (null != submitJson) {
            byte[] pData = mIUdpModelParser.paserJson2Byte(submitJson);
            if (null != pData) {
                try {
                    LogUtils.d("DeviceHandler 小循环提交数据(二进制): " + StringUtils.toHexString(pData));

                    // Any exception thrown while sending is printed and swallowed, so no event is
                    // posted and the mute flag is left to the timer.
                    DeviceManager.getInstance().send(pData, DeviceManager.getInstance().getDeviceMap().get(mDeviceId), new OnSendListener() {
                        @Override
                        public void onSendSucess(int code,Object packetModel) {
                            // Clears the mute at once instead of waiting for the timer. The reply
                            // body is parsed with the reply's own command and becomes mConfig, and
                            // it is posted as the submit result only when non-empty.
                            mUdpSubmitFlag = false;
                            DeviceSubmitEvent deviceSubmitEvent = new DeviceSubmitEvent();
                            PacketModel packet = (PacketModel) packetModel;
                            int cmdDisc = packet.getCommand();
                            byte[] temp = packet.getBody();

                            mConfig = mIUdpModelParser.paserByte2Json(cmdDisc, temp);
                            if (!TextUtils.isEmpty(mConfig)) {
                                deviceSubmitEvent.data = mConfig;
                                EventBus.getDefault().post(deviceSubmitEvent);
                            }
                        }

                        @Override
                        public void onSendFailed(int i,Object obj,Throwable throwable) {
                            // Failure posts the fixed code -12 with a message text, in the same
                            // shape as a server submit failure.
                            mUdpSubmitFlag = false;

                            DeviceSubmitEvent deviceSubmitEvent = new DeviceSubmitEvent();
                            deviceSubmitEvent.code = -12;
                            deviceSubmitEvent.message = "小循环控制失败";

                            EventBus.getDefault().post(deviceSubmitEvent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
