/*
 * Scans for BLE devices that match the product being bound, turns their advertisements into
 * DeviceProductBean results and reports them through an IDeviceDiscover callback. initBle must run
 * first. It stores the callback; when Bluetooth is on, it also initializes ViseBluetooth, keeps
 * the target device and parses its broadcast rule into mRule. startConfig then scans for
 * BLE_TIME_OUT milliseconds, keeping the devices onFilter accepts. On timeout, each kept device is
 * parsed, checked against BleModuleManager's registry and keyed by MAC. The results go out in one
 * onDiscover call, followed by onScanFinish.
 */
package com.calsalio.bind.logic.api.bind.modules.ble;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.api.bind.callback.IBindTypeCallBack;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.BleModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.api.bind.modules.ble.model.RuleModel;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;
import com.calsalio.bind.logic.utils.ShadowBleActivity;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Blemodule蓝牙处理，主要用作解析广播数据有效性和连接设备
 */

public class BleModulesImpl implements BleModuleFactory<DeviceProductBean> {
    /**
     * 扫描超时时间
     */
    public static final int BLE_TIME_OUT = 10 * 1000;

    /**
     * Keyed by upper-case MAC, so repeated sightings of one device end up as a single entry, and
     * the last one wins.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<String, DeviceProductBean>();
    /**
     * Target product template. onFilter compares advertisements against it, and parseData clones
     * it for each result.
     */
    private DeviceProductBean device = null;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback = null;//绑定返回回调
    /**
     * Stays null when the product has no rule string, or when the string has fewer than four
     * slash-separated parts. A null rule sends onFilter to its fallback branch.
     */
    private RuleModel mRule;

    /**
     * Throws when the phone has no BLE support. Returning true means scanning can start. Returning
     * false means the enable-Bluetooth screen was opened instead, and device and mRule were left
     * unchanged.
     */
    @Override
    public boolean initBle(DeviceProductBean device, IDeviceDiscover<DeviceProductBean> callback, Context mContext) throws Exception {
        this.onDiscovercallback = callback;
        if (!BleUtil.isSupportBle(AppDelegate.getAppContext())) {
            throw new Exception("本机没有找到蓝牙硬件或驱动");
        }
        boolean ret = true;
        if (!BleUtil.isBleEnable(AppDelegate.getAppContext())) {
            ret = false;
            Intent intent = new Intent(mContext, ShadowBleActivity.class);
            mContext.startActivity(intent);
        } else {
            //初始化蓝牙
            ViseBluetooth.getInstance().init(AppDelegate.getAppContext());
            this.device = device;
            mRule = parseBroadcastName(device);
        }
        return ret;
    }


    private void processBle() {
        RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN).subscribe(grant -> {
            if (grant) {
                Logc.w("@@@@@@@@@@@@@蓝牙权限:申请成功");
            } else {
                Logc.w("@@@@@@@@@@@@@蓝牙权限:申请失败");
            }
        });
    }


    @Override
    public void startConfig() throws Exception {
        // Local to this scan: onDeviceFound fills it and scanTimeout reads it back.
        final BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
        // The timeout is set before startScan so the PeriodScanCallback gets scanTimeout after 10
        // seconds.
        ViseBluetooth.getInstance().setScanTimeout(BLE_TIME_OUT);
        ViseBluetooth.getInstance().startScan(new PeriodScanCallback() {
            @Override
            public void scanTimeout() {
                // A null or empty store reports failure through onScanFailed only; onScanFinish is
                // not called on this path. Entries without an underlying device are dropped before
                // parsing.
                List<BluetoothLeDevice> deviceList = bluetoothLeDeviceStore.getDeviceList();
                if (deviceList != null && deviceList.size() != 0) {
                    List<BelDetailBean> belDetailBeans = new ArrayList<>();
                    for (int i = 0; i < deviceList.size(); i++) {
                        BluetoothLeDevice item = deviceList.get(i);
                        if (item != null && item.getDevice() != null) {
                            BelDetailBean belDetailBean = new BelDetailBean();
                            belDetailBeans.add(belDetailBean.parse(item.getDevice(), item.getRssi(), item.getScanRecord()));
                        }
                    }
                    scanSucess(belDetailBeans);
                } else {
                    notifyBleScanFailed("ble deviceList null");
                }
            }

            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if (bluetoothLeDeviceStore != null && bluetoothLeDevice != null) {
                    // Only module 16 has its scan record passed to parse here; other modules pass
                    // null. scanTimeout always passes the record.
                    byte[] rawData = null;
                    if (device != null && device.getModuleId() == BleModuleManager.BLE_NEW_MODULE_ID) {
                        rawData = bluetoothLeDevice.getScanRecord();
                    }
                    boolean filter = onFilter(new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), rawData));
                    if (filter) {
                        bluetoothLeDeviceStore.addDevice(bluetoothLeDevice);
                    }
                    System.out.println("BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress() + " filter:" + filter + " list:" + bluetoothLeDeviceStore.getDeviceList().size());
                }
            }
        });
    }

    @Override
    public void stopConfig() {
        // Asks ViseBluetooth to disconnect; nothing in this class is reset.
        ViseBluetooth.getInstance().disconnect();
    }


    private void release() {
        ViseBluetooth.getInstance().clear();
    }


    /**
     * Wraps the message in an Exception. Does nothing when initBle has not supplied a callback.
     */
    public void notifyBleScanFailed(String errorMsg) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(new Exception(errorMsg));
        }
    }

    public void notifyBleScan() {
        if (onDiscovercallback != null) {
            onDiscovercallback.onStartScan();
        }
    }

    /**
     * Copies the MAC, and the brand id when it is numeric, from the advertisement into device,
     * then opens a connection. Success or failure goes to statusCb.onBleBind(), and then
     * ViseBluetooth is cleared. Does nothing when device or its BLE bean is null.
     */
    private void bleConnect(final IBindTypeCallBack<DeviceProductBean> statusCb, final DeviceProductBean device) {
        if (device != null && device.getBleBean() != null) {
            BelDetailBean bleBean = device.getBleBean();
            device.setDeviceMacAddr(bleBean.getMac());//mac地址

            //从广播数据中取品牌ID
            if (Utils.isNum(bleBean.getBrandId())) {
                device.setBrandId(Integer.valueOf(bleBean.getBrandId()));
            }
            System.out.println("############### 准备连接蓝牙" + bleBean.getDev().getName());
            ViseBluetooth.getInstance().connect(bleBean.getDev(), false, new IConnectCallback() {
                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int connectStatus) {
                    System.out.println("############### 蓝牙连接成功");
                    statusCb.onBleBind().onSucess(device);
                    release();//断开蓝牙
                }

                @Override
                public void onConnectFailure(BleException exception) {
                    System.out.println("############### 蓝牙连接失败");
                    statusCb.onBleBind().onFailed(new Exception(exception.getDescription()));
                    release();//断开蓝牙
                }

                @Override
                public void onDisconnect() {
                    System.out.println("############### 蓝牙断开");
                }
            });
        }
    }

    @Override
    public void connect(final IBindTypeCallBack<DeviceProductBean> statusCb, final DeviceProductBean device) {
        // Reports success at once with the given device; no GATT connection is opened here.
        statusCb.onBleBind().onSucess(device);
    }

    /**
     * 获取到所有的蓝牙设备，并对蓝牙设备进行处理
     *
     * @param objs
     */
    private void scanSucess(List<com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean> objs) {
        //获取到所有的扫到的设备
        if (objs != null) {
            for (BelDetailBean belDetailBean : objs) {
                if (belDetailBean == null) continue;
                // With nomac 0, every MAC becomes "FFFFFFFFFFFF", so all devices share one key in
                // discoverHashtable. For example, three matching devices leave only the last one.
                if (mRule != null && mRule.getNomac() == 0) {//不需要mac
                    belDetailBean.setMac("FFFFFFFFFFFF");
                }
                DeviceProductBean dm = parseData(belDetailBean);//解析数据把数据放到bean里面
                if (dm == null || getDeviceInfo(dm) == null) continue;//设备类型未登记则跳过

                discoverHashtable.put(dm.getDeviceMacAddr().toUpperCase(), dm);//按MAC去重
                if (mRule != null && mRule.getType() == 0) break;//规则类型为0时只取第一台设备

            }
            // Runs after the loop even when no entry was added; it reports the whole table,
            // including entries from earlier scans on this object.
            notifyDevice();
        }
    }

    /**
     * Only BLE bind mode is checked. The device type id is looked up in BleModuleManager; an
     * unregistered id returns null. Otherwise the registered name and icon are written into dm and
     * dm is returned. Other bind modes pass through unchanged.
     */
    private DeviceProductBean getDeviceInfo(DeviceProductBean dm) {
        if (dm.getBindMode() == BindMode.BLE) {
            DeviceTypeIdBean deviceTypeIdBean = BleModuleManager.getInstance().getDevice(dm.getDeviceTypeId());
            if (deviceTypeIdBean == null) {
                return null;
            }
            dm.setProductName(deviceTypeIdBean.getDeviceTypeName());
            dm.setProductIcon(deviceTypeIdBean.getDeviceIcon());
        }
        return dm;
    }

    private void notifyDevice() {
        if (discoverHashtable != null && discoverHashtable.size() > 0) {
            // The array is sized to the table and filled by toArray, so result order follows
            // Hashtable iteration, not scan order.
            DeviceProductBean[] devices = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(devices);
            //返回解析后的数据
            if (devices.length > 0) {
                if (onDiscovercallback != null) {
                    System.out.println("BleDevice.scanSucess:" + discoverHashtable.toString());
                    onDiscovercallback.onDiscover(devices);
                } else {
                    notifyBleScanFailed("ble devices.length <= 0 or onDiscovercallback is null");
                }
            } else {
                notifyBleScanFailed("ble devices.length <= 0 or onDiscovercallback is null");
            }
        } else {
            notifyBleScanFailed("ble discoverHashtable is empty");
        }
        // onScanFinish follows onDiscover or the failure report.
        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFinish();
        }
    }

    public static void main(String[] args) {

        Hashtable<String, String> discoverHashtable = new Hashtable<String, String>();
        discoverHashtable.put("1", "1");
        discoverHashtable.put("2", "2");
        discoverHashtable.put("3", "3");
        discoverHashtable.put("4", "4");
        discoverHashtable.put("5", "5");

        String[] data = new String[discoverHashtable.size()];
        discoverHashtable.values().toArray(data);

        System.out.println(data.toString());

    }

    /**
     * Starts from a clone of the target device, or from a new bean when there is none. Each result
     * then carries the target's fields plus its own MAC, signal and advertisement. In BLE mode,
     * Integer.valueOf needs the type, subtype and brand strings to be decimal numbers.
     */
    private DeviceProductBean parseData(BelDetailBean objs) {
        if (objs == null) {
            return null;
        }

        DeviceProductBean nDevice;
        if (device == null) {
            nDevice = new DeviceProductBean();
        } else {
            nDevice = device.clone();
        }

        objs.isHetDevice();
        String name = objs.getName();
        String mac = objs.getMac();
        String type = objs.getDevTypeId();
        String subType = objs.getDevSubTypeId();
        String brandId = objs.getBrandId();
        objs.getDeviceCode();
        int signal = objs.getSignal();
        nDevice.setDeviceMacAddr(mac);
        nDevice.setBleBean(objs);
        nDevice.setSignal(signal);

        //ble
        if (device.getBindMode() == BindMode.BLE) {
            if (!TextUtils.isEmpty(type)) {
                nDevice.setDeviceTypeId(Integer.valueOf(type));
            }
            if (!TextUtils.isEmpty(subType)) {
                nDevice.setDeviceSubtypeId(Integer.valueOf(subType));
            }
            nDevice.setProductCode(name);
            nDevice.setBindType(2);
            // An empty brand id and a brand id of 0 both become 1. For example, "0" becomes 1,
            // while "7" stays 7.
            if (TextUtils.isEmpty(brandId)) {
                nDevice.setBrandId(1);
            } else {
                int brandIdInt = Integer.valueOf(brandId);
                if (brandIdInt == 0) {
                    brandIdInt = 1;
                }
                nDevice.setBrandId(brandIdInt);
            }
        }
        return nDevice;
    }

    /**
     * 判断扫描到的蓝牙设备是否符合当前要绑定的设备
     *
     * @param belModel
     * @return
     */
    public boolean onFilter(com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean belModel) {
        // A null model, or a rule version other than 0 or 1, leaves the result false.
        boolean isFilter = false;
        if (belModel != null) {
            //获取广播规则，如果是null，则不使用广播规则
            if (mRule != null) {
                //规则版本 0 按设备类型比较，1 按广播名字比较
                int version = mRule.getVersion();
                if (version == 0) {
                    if (device != null) {
                        // Ids are compared as decimal strings. For example, target type 3 with
                        // subtype 12 matches an advertisement whose ids are "3" and "12".
                        if (String.valueOf(device.getDeviceTypeId()).equalsIgnoreCase(belModel.getDevTypeId())
                                        && String.valueOf(device.getDeviceSubtypeId()).equalsIgnoreCase(belModel.getDevSubTypeId())) {
                            isFilter = true;//设备类型和子类型符合要求
                        }
                    }
                } else if (version == 1) {
                    //广播规则 byte[]中一段字符串
                    String partton = mRule.getBroadcastpattern();
                    if (partton != null) {
                        //进行对比广播字符串
                        if (Utils.isEquals(belModel.getName(), partton)) {
                            isFilter = true;//广播规则符合要求
                        }
                    }
                }
            } else {
                //没有广播规则时按设备类型或绑定方式筛选
                if (device != null) {
                    boolean isDeviceTypeIdEquels = String.valueOf(device.getDeviceTypeId()).equalsIgnoreCase(belModel.getDevTypeId());
                    boolean isDeviceSubtypeIdEquels = String.valueOf(device.getDeviceSubtypeId()).equalsIgnoreCase(belModel.getDevSubTypeId());
                    boolean isdeviceType = (isDeviceTypeIdEquels && isDeviceSubtypeIdEquels) ? true : false;
                    // With no rule, a target in BLE bind mode accepts every advertisement. Other
                    // modes require both type and subtype to match.
                    boolean isBle = device.getBindMode() == BindMode.BLE ? true : false;

                    //设备类型符合或走蓝牙绑定
                    if (isdeviceType || isBle) {
                        isFilter = true;
                    }
                }
            }
        }
        return isFilter;
    }


    /**
     * 解析设备的广播规则
     * 格式为 版本/类型/是否需要MAC/广播名字，例如26/1/0/9EA1
     *
     * @param device 当前连接机型
     * @return
     */
    private RuleModel parseBroadcastName(DeviceProductBean device) {
        RuleModel ruleModel = null;
        if (device != null) {
            String castname = device.getRadioCastName();
            if (castname != null && !castname.equalsIgnoreCase("")) {//广播规则为空，说明没有广播规则配置
                // The limit of 4 keeps any further slashes inside the pattern. For example,
                // "26/1/0/9EA1" gives version 26, type 1, nomac 0 and pattern "9EA1", while
                // "1/0/1/AB/CD" gives pattern "AB/CD".
                String[] splist = castname.split("/", 4);
                if (splist.length > 3) {//广播格式正确时才生成规则
                    ruleModel = new RuleModel();
                    String VersionStr = splist[0];
                    String typeStr = splist[1];
                    String nomacStr = splist[2];
                    String castname2 = splist[3];
                    // A field that Utils.isNum rejects falls back to 0. For type and nomac, 0
                    // means keeping only the first device and masking MACs.
                    ruleModel.setVersion(Utils.isNum(VersionStr) ? Integer.valueOf(VersionStr) : 0);
                    ruleModel.setType(Utils.isNum(typeStr) ? Integer.valueOf(typeStr) : 0);
                    ruleModel.setNomac(Utils.isNum(nomacStr) ? Integer.valueOf(nomacStr) : 0);
                    ruleModel.setBroadcastpattern(castname2);//广播名字规则，用于对比数据
                    System.out.println(ruleModel.toString());
                }

            }
        }
        return ruleModel;
    }

}
