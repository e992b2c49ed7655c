/*
 * Keeps the in-memory registry of the user's devices, keyed by device ID. The registry is backed
 * by the LitePal table of DeviceModel, refreshed from server APIs, and every change is announced
 * through EventBus list events and per-device events. Server callbacks, the local link reports
 * arriving in onLine, and user actions such as rename, move, unbind and unshare all go through
 * mDeviceMap, saving the model where needed and then posting events. A per-device byte bitmask
 * records which transports were initialised, and together with each device's online status string
 * it decides whether commands may go over UDP or through the cloud. getDeviceMap yields null while
 * logged out and reloads from the database when the map is empty, and send needs initDeviceInfo
 * with the smart link bit first.
 */
package com.calsalio.device.biz;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.biz.event.UnBindEvent;
import com.calsalio.device.biz.event.UnSharedEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.wifi.callback.OnSendListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class DeviceManager implements ISmartLinkStatusListener {
    /**
     * Bit flags that are OR-ed into the initType byte; 0x03 requests both smart link and
     * Bluetooth.
     */
    public static final byte INIT_SMART_LINK = 0x01;//位运算
    public static final byte INIT_BLUETOOTH = 0x02;
    /**
     * Online status values stored on DeviceModel: "0" reachable on the LAN over UDP, "1" reachable
     * through the cloud, "2" offline.
     */
    public static final String DEVICE_UDP_ONLINE = "0";//udp局域网在线
    public static final String DEVICE_WIFI_ONLINE = "1";
    public static final String DEVICE_OFFLINE = "2";
    /**
     * Share flag value checked by unBind and unShared: unBind acts only on this value and unShared
     * only on any other.
     */
    public final static String DEVICE_NOT_SHARE_FLAG = "2";//默认绑定的设备不可分享
    public final static String DEVICE_BIND_WIFI = "1";
    public final static String DEVICE_BIND_BLUETOOTH = "2";//蓝牙绑定设备
    /**
     * Live registry of devices by device ID, shared by every method here and handed out directly
     * by getDeviceMap; each single map call is synchronized by the wrapper.
     */
    private volatile Map<String, DeviceModel> mDeviceMap = Collections.synchronizedMap(new HashMap<String, DeviceModel>());
    private SmartLinkManager mSmartLinkManager;//智能链接
    /**
     * Per-device init bitmask, written only by the two-argument initDeviceInfo; devices
     * initialised any other way read back as 0.
     */
    private Map<String, Byte> mInitStatusMap = Collections.synchronizedMap(new HashMap<String, Byte>());
    private BluetoothManager mBluetoothManager;//蓝牙
    private static DeviceManager mInstance;

    private DeviceManager() {
    }

    //单例模式
    public static DeviceManager getInstance() {//双重check机制
        // Lazily creates the single instance; the inner check stops two threads that both saw null
        // from each creating one.
        if (mInstance == null) {
            synchronized (DeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceManager();
                }
            }
        }
        return mInstance;
    }

    public byte[] getLocalSmartLinkKey() {
        return SmartLinkManager.getLocalSmartLinkKey();
    }

    //获取设备用户key
    public byte[] getSmartLinkKey(DeviceModel model) {
        // The user key string is turned into bytes with the platform default charset.
        return model.getUserKey().getBytes();
    }


    public void send(byte[] sendByte, DeviceModel model, OnSendListener listener) throws Exception {
        // Keys are set on the shared UdpDataManager before the init check, so they are updated
        // even when the call then throws.
        UdpDataManager.getInstance().setUserKeyForUserId(model.getAuthUserId().getBytes());//设置userkey
        UdpDataManager.getInstance().setmUserKey(getSmartLinkKey(model));
        // initDeviceInfo with the INIT_SMART_LINK bit must have run first, otherwise this
        // exception is raised.
        if (mSmartLinkManager == null) {
            throw new Exception("SmartLink need init first!");
        }
        mSmartLinkManager.send(sendByte, model, listener);//udp，发送二进制
    }


    /**
     * 获取设备在线状态
     * 0代表局域网在线
     * 1代表远程在线(根据设备自身需求而定)
     * 2代表设备离线
     *
     * @param mDeviceModel 设备
     * @return 在线状态
     */
    public String getDeviceOnlineStatus(DeviceModel mDeviceModel) {
        // Reads the status from the registry entry with the model's ID rather than from the passed
        // model itself; a null model or an unknown ID yields DEVICE_OFFLINE.
        return mDeviceModel != null && mDeviceMap.get(mDeviceModel.getDeviceId()) != null ? mDeviceMap.get(mDeviceModel.getDeviceId()).getOnlineStatus() : DEVICE_OFFLINE;
    }

    /**
     * 获取设备在线状态
     * 0代表局域网在线
     * 1代表远程在线(根据设备自身需求而定)
     * 2代表设备离线
     *
     * @param deviceID 设备id
     * @return 在线状态
     */
    public String getDeviceOnlineStatus(String deviceID) {
        // Null or unregistered IDs are reported as offline.
        return deviceID != null && mDeviceMap.get(deviceID) != null ? mDeviceMap.get(deviceID).getOnlineStatus() : DEVICE_OFFLINE;
    }


    public boolean isDeviceExistInMap(String deviceId) {
        return mDeviceMap.containsKey(deviceId);
    }

    public synchronized void setDeviceOnLineStatus(String deviceId, String deviceStatus) {
        if (mDeviceMap != null && deviceStatus != null) {
            DeviceModel model = mDeviceMap.get(deviceId);
            // Only a real change goes further, so repeated reports of the same status neither save
            // nor post events.
            if (model != null && !deviceStatus.equals(model.getOnlineStatus())) {
                LogUtils.d("setDeviceOnLineStatus : oldStatus-> " + model.getOnlineStatus() + "   newStatus->" + deviceStatus);
                model.setOnlineStatus(deviceStatus);
                mDeviceMap.remove(deviceId);
                mDeviceMap.put(deviceId, model);
                // Saved so the status survives a reload through getDeviceMap; then a per-device
                // event asking for sync and a list event are posted.
                model.save();
                notifyDeviceChangeByID(deviceId, true);
                notifyDeviceListChange();
            }
        }
    }

    /**
     * Does not record the bitmask in mInitStatusMap, so getInitStatus returns 0 for devices
     * initialised only this way; each set bit creates a fresh manager that replaces the previous
     * reference.
     */
    void initDeviceInfo(byte initType) throws Exception {
        if ((initType & INIT_SMART_LINK) == INIT_SMART_LINK) {//Udp //使用位运算
            mSmartLinkManager = new SmartLinkManager();
            // Registers this object so link changes arrive in onLine and update the device's
            // online status.
            mSmartLinkManager.setLinkStatusListener(this);//当Udp回调的时候更改在线状态
            mSmartLinkManager.initSmartLink();
        }
        if ((initType & INIT_BLUETOOTH) == INIT_BLUETOOTH) {
            mBluetoothManager = new BluetoothManager();
            mBluetoothManager.initBlueTooth();
        }
    }

    /**
     * Records the bitmask for the model's device before initialising, and passes the model to the
     * smart link manager; a null model skips the record but still initialises.
     */
    public void initDeviceInfo(byte initType, DeviceModel model) throws Exception {
        if (model != null) {
            mInitStatusMap.put(model.getDeviceId(), initType);
        }

        if ((initType & INIT_SMART_LINK) == INIT_SMART_LINK) {//Udp
            mSmartLinkManager = new SmartLinkManager();
            mSmartLinkManager.setLinkStatusListener(this);
            mSmartLinkManager.initSmartLink(model);
        }
        if ((initType & INIT_BLUETOOTH) == INIT_BLUETOOTH) {
            mBluetoothManager = new BluetoothManager();
            mBluetoothManager.initBlueTooth();
        }
    }

    /**
     * 获取指定设备的初始化状态
     *
     * @param deviceId - 设备ID
     * @return 状态值
     */
    public byte getInitStatus(String deviceId) {
        // Unknown devices return 0, which has neither bit set.
        if (mInitStatusMap != null && mInitStatusMap.containsKey(deviceId)) {
            return mInitStatusMap.get(deviceId);
        }
        return 0;
    }

    /**
     * 是否Udp可用
     */
    public boolean isUdpEnable(String deviceID) {
        // Example: status 0x03 & 0x01 = 0x01, so UDP is enabled; 0x02 & 0x01 = 0, so it is not.
        return (getInitStatus(deviceID) & INIT_SMART_LINK) == INIT_SMART_LINK;//位运算
    }

    /**
     * Wifi连接是否可用
     */
    public boolean isWifiSupport(String deviceID) {
        // Decides whether the cloud path should be used: false for unknown devices, for devices
        // with the Bluetooth bit, and for offline ("2") devices.
        if (mDeviceMap != null && mDeviceMap.containsKey(deviceID)) {
            if ((getInitStatus(deviceID) & INIT_BLUETOOTH) == INIT_BLUETOOTH) {//位运算去判断是否用蓝牙，用了蓝牙就不要用wifi
                return false;
            }
            //1的时候在线
            if (DEVICE_WIFI_ONLINE.equals(mDeviceMap.get(deviceID).getOnlineStatus())) {
                return true;
                //0的时候如果没有设置udp控制，就可用wifi通信
            } else if (DEVICE_UDP_ONLINE.equals(mDeviceMap.get(deviceID).getOnlineStatus())) {
                // A LAN-online device ("0") uses the cloud only when UDP was not initialised for
                // it; with init status 0x01 this returns false, with 0 it returns true.
                return !isUdpEnable(deviceID);
            }
        }
        return false;
    }

    public boolean isUdpSupport(String deviceID) {
        // True only when the device is registered, currently "0", and has the smart link bit set.
        if (mDeviceMap != null && mDeviceMap.containsKey(deviceID)) {
            if (!DEVICE_UDP_ONLINE.equals(mDeviceMap.get(deviceID).getOnlineStatus())) {//非udp在线
                return false;
            }
            return isUdpEnable(deviceID);
        }
        return false;
    }

    /**
     * 取消初始化
     */
    public void disInitDeviceInfo() {
        // Managers are released only if they were created; the references are kept afterwards.
        if (mSmartLinkManager != null) {
            mSmartLinkManager.disInitSmartLink();
        }
        if (mBluetoothManager != null) {
            mBluetoothManager.disInitBlueTooth();
        }
    }

    /**
     * Removal touches the map only; the database row stays until the next server refresh or logout
     * clears the table.
     */
    private void removeDevice(String deviceId) {//只是在map中删除
        if (mDeviceMap.containsKey(deviceId)) {
            mDeviceMap.remove(deviceId);
            notifyDeviceListChange();
            // Uses the int overload because it posts without checking the map, which no longer
            // holds the device; removal sends flag 3 where addDevice sends 2.
            notifyDeviceChangeByID(deviceId, 3);
        }
    }


    /**
     * 取消分享
     *
     * @param deviceId - 设备ID
     */
    public void unShared(final ICallback<String> callback, final String deviceId) {
        // Unsharing applies only to devices whose share flag is not "2"; otherwise nothing is sent
        // and the callback is never called.
        if (!DEVICE_NOT_SHARE_FLAG.equals(getInstance().getDeviceMap().get(deviceId).getShare())) {
            AuthManager.getINSTANCE().del(new ICallback<String>() {
                @Override
                public void onSuccess(String rspData, int serial) {
                    // The caller is told first, then an UnSharedEvent is posted and the device
                    // leaves the map.
                    callback.onSuccess(rspData, serial);

                    UnSharedEvent unSharedEvent = new UnSharedEvent();
                    EventBus.getDefault().post(unSharedEvent);
                    removeDevice(deviceId);
                }

                @Override
                public void onFailure(int errCode, String errMsg, int serial) {
                    callback.onFailure(errCode, errMsg, serial);
                }
            }, deviceId, UserManager.getInstance().getUserModel().getUserId());

        }
    }

    public void unBind(final ICallback<String> callback, final String deviceId) {
        // Counterpart of unShared: only devices with share flag "2" are unbound, and for others
        // the callback is never invoked.
        if (DEVICE_NOT_SHARE_FLAG.equals(getInstance().getDeviceMap().get(deviceId).getShare())) {
            DeviceBindApi.unbind(new ICallback<String>() {
                @Override
                public void onSuccess(String rspData, int serial) {
                    // Success mirrors unShared: caller first, then UnBindEvent, then removal from
                    // the map.
                    callback.onSuccess(rspData, serial);

                    UnBindEvent unbindEvent = new UnBindEvent();
                    EventBus.getDefault().post(unbindEvent);
                    removeDevice(deviceId);
                }

                @Override
                public void onFailure(int errCode, String errMsg, int serial) {
                    callback.onFailure(errCode, errMsg, serial);
                }
            }, deviceId);

        }
    }

    /**
     * 发送设备列表的变更信息
     */
    private void notifyDeviceListChange() {
        DeviceListChangeEvent deviceListChangeEvent = new DeviceListChangeEvent();
        EventBus.getDefault().post(deviceListChangeEvent);
    }

    /**
     * 发送设备变更信息
     *
     * @param deviceID       - 设备ID
     * @param isNeedSendSyno - 是否需要发送同步消息
     */
    private void notifyDeviceChangeByID(String deviceID, boolean isNeedSendSyno) {
        // Posts only for devices still in the map, with the flag telling subscribers whether to
        // send a sync message.
        if (mDeviceMap != null && mDeviceMap.get(deviceID) != null) {
            DeviceChangeEvent deviceChangeEvent = new DeviceChangeEvent(deviceID, isNeedSendSyno);
            EventBus.getDefault().post(deviceChangeEvent);
        }
    }

    private void notifyDeviceChangeByID(String deviceID) {
        if (mDeviceMap != null && mDeviceMap.get(deviceID) != null) {
            DeviceChangeEvent deviceChangeEvent = new DeviceChangeEvent(deviceID);
            EventBus.getDefault().post(deviceChangeEvent);
        }
    }

    /**
     * Posts unconditionally and tags the event with the caller's action value.
     */
    private void notifyDeviceChangeByID(String deviceID, int action) {
        DeviceChangeEvent deviceChangeEvent = new DeviceChangeEvent(deviceID);
        deviceChangeEvent.flag = action;
        EventBus.getDefault().post(deviceChangeEvent);
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    @Nullable
    public Set<DeviceModel> getDeviceList() {
        // Returns a copy of the current values, or null while logged out; unlike getDeviceMap it
        // does not reload from the database when empty.
        return !LoginManager.isLogin() ? null : new HashSet<>(mDeviceMap.values());//集合
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    @Nullable
    public List<DeviceModel> getDeviceModelList() {
        return !LoginManager.isLogin() ? null : new ArrayList<>(mDeviceMap.values());//集合
    }

    /**
     * 获取设备Map
     *
     * @return 设备Map
     */
    @Nullable
    public Map<String, DeviceModel> getDeviceMap() {
        //当前没有登录的时候，不提供设备数据
        if (!LoginManager.isLogin()) {
            // Callers receive null while logged out and must check for it.
            return null;
        }
        if (mDeviceMap == null) {
            mDeviceMap = Collections.synchronizedMap(new HashMap<String, DeviceModel>());
        }
        // An empty map is refilled from every DeviceModel row stored locally, so a restart
        // restores the list saved by earlier server loads; an empty table leaves the map empty.
        if (mDeviceMap.size() == 0) {
            List<DeviceModel> devices = DataSupport.findAll(DeviceModel.class);
            if (devices != null && devices.size() > 0) {
                List<DeviceModel> deviceModels = DataSupport.findAll(DeviceModel.class);
                for (DeviceModel model : deviceModels) {
                    mDeviceMap.put(model.getDeviceId(), model);
                }
            }
        }
        // The live map is returned, so changes made by callers alter the shared registry directly.
        return mDeviceMap;
    }

    /**
     * 获取服务器设备列表
     *
     * @param callback 设备列表回调
     */
    public void initDeviceList(ICallback<List<DeviceModel>> callback) {
        // The list reaches the caller only through the callback passed on to getServerDeviceList.
        getServerDeviceList(callback);
    }

    /**
     * 获取服务器设备列表
     *
     * @param callback 设备列表回调
     */
    @Deprecated
    public void initDevice(ICallback<List<DeviceModel>> callback) {
        getServerDeviceList(callback);
    }


    /**
     * 取消设备列表初始化,用于登出
     */
    public void disInitDeviceList() {
        if (mDeviceMap != null) {
            mDeviceMap.clear();//清空数据
        }

        // Clears both the cache and the database table, so getDeviceMap cannot reload old devices
        // for the next login.
        DataSupport.deleteAll(DeviceModel.class);
        notifyDeviceListChange();
    }

    /**
     * 添加设备
     *
     * @param mDeviceModel 设备模型
     */
    public void addDevice(DeviceModel mDeviceModel) {
        if (mDeviceModel != null) {
            // Adding an existing ID replaces the old model; it is saved, and a list event plus a
            // per-device event with flag 2 follow.
            mDeviceMap.put(mDeviceModel.getDeviceId(), mDeviceModel);
            mDeviceModel.save();
            notifyDeviceListChange();
            notifyDeviceChangeByID(mDeviceModel.getDeviceId(), 2);
        }
    }

    /**
     * 获取最新的单个设备数据
     *
     * @param deviceId
     */
    public void addDevice(final ICallback callback, final String deviceId) {
        // Fetches one device's details from the server and merges them into the map.
        DeviceApi.getDeviceInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String rspData, int serial) {
                // If the response is null or parses to null, neither callback method is invoked.
                if (rspData != null) {
                    DeviceModel model = GsonUtil.getGsonInstance().fromJson(rspData, DeviceModel.class);
                    // For a registered device the server copy replaces the local one only when it
                    // reports "1" while the local copy says "2"; in every other case the map is
                    // left alone and the callback is not called.
                    if ((model != null) && mDeviceMap.get(deviceId) != null) {
                        if (DEVICE_WIFI_ONLINE.equals(model.getOnlineStatus()) && DEVICE_OFFLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                            mDeviceMap.remove(deviceId);
                            mDeviceMap.put(deviceId, model);
                            notifyDeviceChangeByID(deviceId);
                            notifyDeviceListChange();
                            callback.onSuccess(model, serial);
                        }
                    } else if (model != null) {
                        // An unregistered device is inserted as parsed, without being saved to the
                        // database.
                        mDeviceMap.put(deviceId, model);
                        notifyDeviceChangeByID(deviceId);
                        notifyDeviceListChange();
                        callback.onSuccess(model, serial);
                    }

                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int serial) {
                LogUtils.e(errCode + " getDeviceInfoFormServer Failure  " + errMsg);
                callback.onFailure(errCode, errMsg, serial);
            }
        }, deviceId);
    }

    /**
     * 从服务器获取设备类表
     *
     * @param callback 设备列表回调
     */
    private synchronized void getServerDeviceList(final ICallback<List<DeviceModel>> callback) {
        // Asks the server for the bound devices, passing null for all three filters.
        DeviceBindApi.getBind(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> models, int serial) {
                // The server list replaces everything: map and table are emptied before
                // repopulating, so devices missing from the response disappear locally.
                mDeviceMap.clear();
                DataSupport.deleteAll(DeviceModel.class);
                for (DeviceModel model : models) {
                    mDeviceMap.put(model.getDeviceId(), model);
                    // Each device gets its own change event before being saved, and one list event
                    // follows the loop.
                    notifyDeviceChangeByID(model.getDeviceId());
                    model.save();
                }
                notifyDeviceListChange();
                callback.onSuccess(models, serial);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int serial) {
                callback.onFailure(errCode, errMsg, serial);
            }
        }, null, null, null);
    }

    /**
     * 获取服务器设备在线状态
     */
    public void getDeviceOnlineStatusFormServer(final String deviceId) {
        // Queries one device's cloud online status and adjusts only the cloud-related transitions.
        DeviceApi.getDeviceOnlineStatus(new ICallback<String>() {
            @Override
            public void onSuccess(String rspData, int serial) {
                if (!TextUtils.isEmpty(rspData)) {
                    if (mDeviceMap != null) {
                        DeviceModel deviceModel = mDeviceMap.get(deviceId);
                        if (deviceModel != null) {

                            // A "1" reply turns a local "2" into "1"; any other non-empty reply
                            // turns a local "1" into "2". A device at "0" is never changed here,
                            // and neither path saves to the database or posts a list event.
                            if (rspData.equals("1") && DEVICE_OFFLINE.equals(deviceModel.getOnlineStatus())) {
                                deviceModel.setOnlineStatus("1");
                                mDeviceMap.remove(deviceId);
                                mDeviceMap.put(deviceId, deviceModel);
                                notifyDeviceChangeByID(deviceId, true);
                            } else if (!rspData.equals("1") && DEVICE_WIFI_ONLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                                deviceModel.setOnlineStatus("2");
                                mDeviceMap.remove(deviceId);
                                mDeviceMap.put(deviceId, deviceModel);
                                notifyDeviceChangeByID(deviceId, true);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int serial) {
                LogUtils.e(errCode + " getDeviceOnlineStatusFormServer Failure  " + errMsg);
            }
        }, deviceId);
    }

    /**
     * 获取服务器单个设备数据
     *
     * @param deviceId
     */
    public void getDeviceInfoFormServer(final String deviceId) {
        // Refreshes one device from the server, adopting the server copy only when it crosses
        // between cloud-online and offline.
        DeviceApi.getDeviceInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String rspData, int serial) {
                if (rspData != null) {
                    DeviceModel deviceModel = GsonUtil.getGsonInstance().fromJson(rspData, DeviceModel.class);
                    if ((deviceModel != null) && mDeviceMap.get(deviceId) != null) {
                        // Example: server "1" with local "2", or server "2" with local "1",
                        // replaces, saves and posts both events; server "0", or any unregistered
                        // ID, changes nothing.
                        if (DEVICE_WIFI_ONLINE.equals(deviceModel.getOnlineStatus()) && DEVICE_OFFLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                            mDeviceMap.remove(deviceId);
                            mDeviceMap.put(deviceId, deviceModel);
                            deviceModel.save();
                            notifyDeviceChangeByID(deviceId, true);
                            notifyDeviceListChange();
                        } else if (DEVICE_OFFLINE.equals(deviceModel.getOnlineStatus()) && DEVICE_WIFI_ONLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                            mDeviceMap.remove(deviceId);
                            mDeviceMap.put(deviceId, deviceModel);
                            deviceModel.save();
                            notifyDeviceChangeByID(deviceId, true);
                            notifyDeviceListChange();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int serial) {
                LogUtils.e(errCode + " getDeviceInfoFormServer Failure  " + errMsg);
            }
        }, deviceId);
    }

    /**
     * 更新设备名称
     *
     * @param callback     回调
     * @param model        设备
     * @param updateDevice 设备名称
     */
    public void updateDeviceName(final ICallback<String> callback,
                                 final DeviceModel model, final String updateDevice) {
        // An empty name fails at once with code -14 and serial -1, without a network call.
        if (!TextUtils.isEmpty(updateDevice)) {
            DeviceBindApi.update(new ICallback<String>() {
                @Override
                public void onSuccess(String rspData, int serial) {
                    // The caller hears of success before the cached model is renamed and written
                    // back.
                    callback.onSuccess(rspData, serial);
                    if (null != updateDevice) {
                        model.setDeviceName(updateDevice);
                    }
                    mDeviceMap.put(model.getDeviceId(), model);
                    // Updates every row whose deviceId matches instead of inserting a new one.
                    model.updateAll("deviceId = ?", model.getDeviceId());
                    //通知更新设备列表
                    notifyDeviceListChange();
                    notifyDeviceChangeByID(model.getDeviceId());
                }

                @Override
                public void onFailure(int errCode, String errMsg, int serial) {
                    callback.onFailure(errCode, errMsg, serial);
                }
            }, model.getDeviceId(), updateDevice, null);
        } else {
            callback.onFailure(-14, AppContext.getInstance().getAppContext().getString(R.string.device_name_emptry_error), -1);
        }
    }

    /**
     * 更新设备位置
     *
     * @param callback   回调
     * @param model      设备
     * @param updateRoom 房间id
     */
    public void updateDeviceLocation(final ICallback<String> callback, final DeviceModel model, final String updateRoom) {
        // Same flow as updateDeviceName, with an empty room ID rejected locally with code -14.
        if (!TextUtils.isEmpty(updateRoom)) {
            DeviceBindApi.update(new ICallback<String>() {
                @Override
                public void onSuccess(String rspData, int serial) {
                    callback.onSuccess(rspData, serial);
                    if (null != updateRoom) {
                        model.setRoomId(updateRoom);
                        // The room name is taken from RoomManager's entry for the new room ID.
                        model.setRoomName(RoomManager.getInstance().getRoomByRoomId(updateRoom).getRoomName());
                    }
                    mDeviceMap.put(model.getDeviceId(), model);
                    model.updateAll("deviceId = ?", model.getDeviceId());
                    //通知更新设备列表
                    notifyDeviceListChange();
                    notifyDeviceChangeByID(model.getDeviceId());
                }

                @Override
                public void onFailure(int errCode, String errMsg, int serial) {
                    callback.onFailure(errCode, errMsg, serial);
                }
            }, model.getDeviceId(), null, updateRoom);
        } else {
            callback.onFailure(-14, AppContext.getInstance().getAppContext().getString(R.string.roomid_empty_error), -1);
        }
    }

    private DeviceModel getDeviceByMac(String macAddr) {
        // Returns null while logged out because getDeviceModelList does; the match ignores case
        // and the first matching device wins.
        if (macAddr != null && getDeviceModelList() != null && getDeviceModelList().size() > 0) {
            for (DeviceModel model : getDeviceModelList()) {
                if (model != null && macAddr.equalsIgnoreCase(model.getMacAddress())) {
                    return model;
                }
            }
        }
        return null;
    }

    @Override
    public void onLine(boolean isOnLine, String nMacAddr) {
        // Reported by the smart link layer with a MAC address; devices unknown by MAC or without a
        // status are ignored.
        DeviceModel model = getDeviceByMac(nMacAddr);
        if (model == null || model.getOnlineStatus() == null) {
            return;
        }
        LogUtils.d("device " + model.getDeviceId() + "online: " + isOnLine);
        // Gaining the UDP link moves any other status to "0"; losing it moves only a "0" device to
        // "1", so it falls back to cloud-online rather than offline.
        if (isOnLine && !model.getOnlineStatus().equals(DEVICE_UDP_ONLINE)) {
            setDeviceOnLineStatus(model.getDeviceId(), DEVICE_UDP_ONLINE);
        } else if (!isOnLine && model.getOnlineStatus().equals(DEVICE_UDP_ONLINE)) {
            setDeviceOnLineStatus(model.getDeviceId(), DEVICE_WIFI_ONLINE);
        }
    }
}
