/*
 * Wraps the UdpDataManager singleton to scan the LAN, send device data and switch the active key.
 * Key bytes come from one of three sources: the logged-in user's id, a device's auth user id, or a
 * device's stored user key. The constructor already fetches the singleton, so scanning and sending
 * work without an init call. Each initSmartLink variant also initialises and starts a scan when a
 * user is logged in, and registers the online listener in every case. Online and offline events go
 * to a listener built from DeviceManager's MAC addresses and are forwarded to the current
 * ISmartLinkStatusListener.
 */
package com.calsalio.device.biz;

import android.os.RemoteException;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.wifi.callback.OnSendListener;

import java.util.HashSet;

/**
 * Smartlink 相关业务操作
 */
public class SmartLinkManager {
    /**
     * Reassigned from UdpDataManager.getInstance() on every initSmartLink call as well as in the
     * constructor.
     */
    private UdpDataManager mServiceManager;
    private ISmartLinkStatusListener mLinkStatusListener;
    /**
     * Built while the instance is being constructed, so its MAC set is taken from DeviceManager's
     * device list at that moment.
     */
    private OnDeviceOnlineListener onDeviceOnlineListener = new OnDeviceOnlineListener(getMacSet()) {
        @Override
        public void onLine(boolean isOnLine, String macAddress) {
            // Events that arrive before setLinkStatusListener is called are dropped here.
            if (null != mLinkStatusListener) {
                mLinkStatusListener.onLine(isOnLine, macAddress);
            }
        }
    };


    public SmartLinkManager() {
        mServiceManager = UdpDataManager.getInstance();
    }

    public void setLinkStatusListener(ISmartLinkStatusListener linkStatusListener) {
        this.mLinkStatusListener = linkStatusListener;
    }

    /**
     * Keys everything with the logged-in user's hashed id; without a login it only registers the
     * online listener.
     */
    @Deprecated
    public void initSmartLink() throws Exception {
        mServiceManager = UdpDataManager.getInstance();
        if (LoginManager.isLogin()) {
            mServiceManager.init(AppContext.getInstance().getAppContext(), getLocalSmartLinkKey());
            LogUtils.e("userKey1  " + getLocalSmartLinkKey());
            mServiceManager.startScan(getLocalSmartLinkKey());
        }
        mServiceManager.registerDeviceOnlineListener(onDeviceOnlineListener);
    }

    /**
     * Same steps as the other initSmartLink but keyed with the device's stored user key;
     * deviceModel must not be null when a user is logged in, since its key is read there.
     */
    public void initSmartLink(DeviceModel deviceModel) throws Exception {
        mServiceManager = UdpDataManager.getInstance();
        if (LoginManager.isLogin()) {
            mServiceManager.init(
                    AppContext.getInstance().getAppContext(),
                    getSmartLinkKey(deviceModel)
            );
            LogUtils.e("userKey2  " + getSmartLinkKey(deviceModel));
            mServiceManager.startScan(getSmartLinkKey(deviceModel));
        }
        // Registration happens even when no user is logged in, so online events can arrive without
        // a scan having been started here.
        mServiceManager.registerDeviceOnlineListener(onDeviceOnlineListener);
    }

    public void startScan(byte[] userKey) {
        mServiceManager.startScan(userKey);
    }

    public void startScan() {
        mServiceManager.startScan(getLocalSmartLinkKey());
    }

    /**
     * Any exception from unbinding is printed and swallowed, so callers never see a failure.
     */
    public void disInitSmartLink() {
        try {
            mServiceManager.unBind(AppContext.getInstance().getAppContext());
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the device's stored user key and addresses the device by its MAC; deviceModel must not
     * be null.
     */
    public void send(byte[] data, DeviceModel deviceModel, OnSendListener listener) throws Exception {
        mServiceManager.send(data, getSmartLinkKey(deviceModel), deviceModel.getMacAddress(), listener);
    }

    /**
     * Runs the deprecated initSmartLink on each call, so every call re-registers the listener and,
     * when logged in, re-initialises and restarts the scan.
     */
    public UdpDataManager getSmartLinkServiceManager() throws Exception {
        initSmartLink();
        return mServiceManager;
    }

    public UdpDataManager getSmartLinkServiceManager(DeviceModel deviceModel) throws Exception {
        initSmartLink(deviceModel);
        // Set after init, so the device's key is the active one when the manager is returned.
        setDeviceKeyToSmartLink(deviceModel);
        return mServiceManager;
    }

    /**
     * Bytes of SecurityUtils.string2MD5 applied to the logged-in user's id, encoded with the
     * platform default charset; getUserModel() must not return null.
     */
    public static byte[] getLocalSmartLinkKey() {
        return SecurityUtils.string2MD5(UserManager.getInstance().getUserModel().getUserId()).getBytes();
    }

    /**
     * Unlike both getLocalSmartLinkKey methods, the device's user key string is used as is, with
     * no string2MD5 step.
     */
    public static byte[] getSmartLinkKey(DeviceModel deviceModel) {
        return deviceModel.getUserKey().getBytes();
    }

    /**
     * Derived the same way as getLocalSmartLinkKey(), but from the device's auth user id, so both
     * give equal bytes when the ids are equal.
     */
    public static byte[] getLocalSmartLinkKey(DeviceModel deviceModel) {
        return SecurityUtils.string2MD5(deviceModel.getAuthUserId()).getBytes();
    }


    /**
     * A null device counts as not online; otherwise the answer comes from UdpDataManager by MAC
     * address.
     */
    public static boolean isLanOnline(DeviceModel deviceModel) {
        if (deviceModel == null) {
            return false;
        }
        return UdpDataManager.getInstance().isLanOnline(deviceModel.getMacAddress());
    }

    public static void initDeviceInfo(byte init) throws Exception {
        DeviceManager.getInstance().initDeviceInfo(init);
    }


    /**
     * 切换设备
     *
     * @param deviceModel can not be null
     */
    public void setDeviceKeyToSmartLink(DeviceModel deviceModel) {
        mServiceManager.setmUserKey(getSmartLinkKey(deviceModel));
    }


    /**
     * 设置设备密钥到 Smartlink
     *
     * @param deviceModel can not be null
     */
    public void setLocalKeyToSmartLink(DeviceModel deviceModel) {
        // Unlike setDeviceKeyToSmartLink, this sets the key derived from the device's auth user
        // id.
        mServiceManager.setmUserKey(getLocalSmartLinkKey(deviceModel));
    }


    /**
     * Duplicate MAC addresses collapse into one entry because a set is used.
     */
    private HashSet<String> getMacSet() {
        HashSet<String> list = new HashSet<>();
        for (DeviceModel deviceModel : DeviceManager.getInstance().getDeviceList()) {
            list.add(deviceModel.getMacAddress());
        }
        return list;
    }
}
