/*
 * Keeps a registry of pairing modules keyed by module id, picks one for the selected product, and
 * drives network provisioning and binding. build records the target product and discovery
 * listener, registers a BLE or AP module on demand, and returns an Observable that, when
 * subscribed, looks up the module and starts configuration according to its type. UDP replies
 * reach the listener built in the instance initializer, are filtered against currentDevice, cloned
 * with network data and passed to processBind. AP-mode replies use the callback stored by bind, so
 * bind must run before they arrive; other replies go to the listener given to build.
 */
package com.calsalio.bind.logic.api.bind;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindTypeCallBack;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.callback.type.BleModuleFactory;
import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModulesImpl;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3.WiFiHanfengV3Impl;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7.WiFiHanFengV7Impl;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.BindDataInteractions;
import com.calsalio.udp.core.smartlink.bind.OnDeviceDiscoverListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 模块管理类
 *
 */
public class ModuleManager {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static ModuleManager instance = null;

	/**
	 * Both timeouts are only stored and returned here; the setters raise anything below 10 to 10.
	 */
	private int scanTimeOut = 100;
	private int bindTimeOut = 100;

	/**
	 * Registry keyed by module id; a later put with the same id replaces the earlier module, and
	 * id 1 holds the BLE module.
	 */
	private Map<Integer, BaseFactory> modules = new HashMap<>();

	/**
	 * Set by bind; processBind reports AP bind results through it.
	 */
	private IBindTypeCallBack bindTypeCallBack;

	/**
	 * Set by build; receives non-AP discoveries.
	 */
	private IDeviceDiscover<DeviceProductBean> deviceDiscover;

	private Context context;

	/**
	 * Chosen when the build Observable is subscribed; stopConfig and the config-module calls act
	 * on it until a later subscription replaces it.
	 */
	private BaseFactory module;

	/**
	 * Target product, set by both build and bind; the UDP filter compares against its type and
	 * subtype and clones it.
	 */
	private DeviceProductBean currentDevice;

	/**
	 * 已发现的设备
	 */
	private HashSet<String> discoverDevice = new HashSet<>();

	/**
	 * The Hanfeng V3 and V7 modules are registered at construction, so they can be looked up
	 * without a build call.
	 */
	public ModuleManager() {
		//默认注册汉枫V3、V7模块
		registerModule(WiFiHanfengV3Impl.MODULEID_LPB100, WiFiHanfengV3Impl.initialize(AppDelegate.getAppContext()));
		registerModule(WiFiHanfengV3Impl.MODULEID_LPB200, WiFiHanfengV3Impl.initialize(AppDelegate.getAppContext()));
		registerModule(WiFiHanFengV7Impl.MODULEID_LPB100, WiFiHanFengV7Impl.initialize(AppDelegate.getAppContext()));
		registerModule(WiFiHanFengV7Impl.MODULEID_LPB200, WiFiHanFengV7Impl.initialize(AppDelegate.getAppContext()));
	}

	/**
	 * 获得单利
	 *
	 * @return 单利
	 */
	public static ModuleManager getInstance() {
		// The first check skips locking once the instance exists; the second, inside the lock,
		// stops two threads from both constructing one.
		if (instance == null) {
			synchronized (ModuleManager.class) {
				if (instance == null) {
					instance = new ModuleManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 获得扫描过期时间
	 *
	 * @return 搜索过期时间
	 */
	public int getScanTimeOut() {
		return scanTimeOut;
	}

	/**
	 * 设置扫描过期时间
	 *
	 * @param scanTimeOut 搜索过期时间
	 */
	public void setScanTimeOut(int scanTimeOut) {
		// Example: setScanTimeOut(5) stores 10, and setScanTimeOut(30) stores 30.
		this.scanTimeOut = scanTimeOut < 10 ? 10 : scanTimeOut;//最低10
	}

	/**
	 * 获得绑定超时时间
	 *
	 * @return 绑定超时时间
	 */
	public int getBindTimeOut() {
		return bindTimeOut;
	}

	/**
	 * 设置绑定超时时间
	 *
	 * @param bindTimeOut 绑定超时时间
	 */
	public void setBindTimeOut(int bindTimeOut) {
		this.bindTimeOut = bindTimeOut < 10 ? 10 : bindTimeOut;//最低10
	}


	/**
	 * 注册模块
	 *
	 * @param moduleId 模块代号
	 * @param module   模块
	 */
	public void registerModule(int moduleId, BaseFactory module) {
		// A null module is ignored, and any entry already under that id stays.
		if (module != null) {
			modules.put(moduleId, module);
		}
	}

	/**
	 * 初始化模块
	 */
	public Observable<Boolean> build(final DeviceProductBean subType, final SSidInfoBean SSidInfoBean, final IDeviceDiscover deviceDiscover, Context context) {
		this.context = context;
		this.deviceDiscover = deviceDiscover;
		this.currentDevice = subType;
		boolean isBle = BleModuleManager.isBle(subType.getModuleId());
		// Resets the AP MAC de-duplication for each new build.
		discoverDevice.clear();
		//目前蓝牙只有一个,故注册时用默认的,连接时用实际的
		if (isBle) {
			BleModulesImpl ble = new BleModulesImpl();
			// Registered under id 1 rather than the product's id; lookups fall back to id 1 for
			// BLE ids, and each build replaces it with a new instance.
			registerModule(1, ble);
		}
		boolean isAp = ApModuleManager.isAp(subType.getModuleId());
		if (isAp) {
			registerModule(ApModuleManager.APMODULEID, ApModuleImpl.initialize(AppDelegate.getAppContext()));
		}
		// Nothing below runs until subscription, and each subscription repeats the lookup and
		// startConfig.
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {

				// Exact module id first, then the BLE entry under id 1.
				module = modules.get(subType.getModuleId());
				if (module == null) {
					boolean isBle = BleModuleManager.isBle(subType.getModuleId());
					if (isBle) {
						module = modules.get(1);
					}
				}
				if (module != null) {
					try {
						// WiFi path: starts the UDP listener, passes SSID and password, then
						// starts config; emits true once startConfig returns without throwing.
						if (module instanceof WiFiModuleFactory) {
							startUdpService();
							((WiFiModuleFactory) module).setSSID(SSidInfoBean.getSsid());
							((WiFiModuleFactory) module).setSSIDPassword(SSidInfoBean.getPass());
							module.startConfig();
							subscriber.onNext(true);
						} else if (module instanceof BleModuleFactory) {
							// Emits the initBle result; startConfig runs only when it is true, and
							// false is emitted as a value, not an error.
							boolean sucess = ((BleModuleFactory) module).initBle(subType, ModuleManager.this.deviceDiscover, ModuleManager.this.context);
							if (sucess) {
								module.startConfig();//连接成功在开启配网
							}
							subscriber.onNext(sucess);
						} else if (module instanceof ApModuleFactory) {
							// AP path, like WiFi: the UDP listener starts first, then the module
							// is initialised with the product, listener, context and SSID info.
							startUdpService();
							((ApModuleFactory) module).init(subType, ModuleManager.this.deviceDiscover, ModuleManager.this.context, SSidInfoBean);
							module.startConfig();
							subscriber.onNext(true);
						}
					} catch (Exception e) {
						// Any exception from the steps above is reported as onError.
						e.printStackTrace();
						subscriber.onError(e);
					}
					// A module matching none of the three types completes with no value emitted.
					subscriber.onCompleted();

				} else {
					// With no module found, the subscriber gets only this error.
					subscriber.onError(new Exception("no module init"));
				}
			}
		});

	}

	/**
	 * 停止配置
	 */
	public void stopConfig() {

		// Does nothing until a build subscription has found a module.
		if (module != null) {
			module.stopConfig();
		}
	}

	/**
	 * 处理设备绑定
	 *
	 * @param newDevice
	 */
	private void processBind(DeviceProductBean newDevice) {
		//AP模式绑定逻辑
		if (currentDevice != null && ApModuleManager.isAp(currentDevice.getModuleId())) {
			Logc.e("=============处理Ap设备绑定 processBind 当前设备:" + newDevice.getDeviceMacAddr() + " 目标设备:" + currentDevice.getDeviceMacAddr());
			// Accepts only a reply whose MAC matches the target, ignoring case, and that was not
			// seen since the last build. Example: the target is "aa:bb" and "AA:BB" arrives twice;
			// the first reply adds "AA:BB" and calls onApBind, and the second is skipped.
			if (newDevice != null &&
					currentDevice.getDeviceMacAddr() != null &&
					newDevice.getDeviceMacAddr() != null &&
					newDevice.getDeviceMacAddr().toUpperCase().equalsIgnoreCase(currentDevice.getDeviceMacAddr().toUpperCase()) &&
					!discoverDevice.contains(currentDevice.getDeviceMacAddr().toUpperCase())) {
				discoverDevice.add(currentDevice.getDeviceMacAddr().toUpperCase());
				//发送绑定帧
				Logc.e("=============准备发射0200数据帧啦~~~");
				bindTypeCallBack.onApBind().onSucess(newDevice);
			}
		} else {
			// Non-AP replies are forwarded each time, one device per call, without de-duplication.
			DeviceProductBean[] list = new DeviceProductBean[1];
			list[0] = newDevice;
			deviceDiscover.onDiscover(list);


		}

	}

	/**
	 * 绑定
	 */
	public void bind(final DeviceProductBean device, IBindTypeCallBack bindTypeCallBack) throws Exception {

		if (device == null) {
			throw new Exception("DeviceSubTypeBean is null.");
		}
		// Same lookup as build, but into a local variable; the module field is left unchanged.
		BaseFactory module = modules.get(device.getModuleId());
		if (module == null) {
			boolean isBle = BleModuleManager.isBle(device.getModuleId());
			if (isBle) {
				module = modules.get(1);
			}
		}
		if (module != null) {

			// The callback and target are stored only after a module is found, so a failed lookup
			// leaves the previous ones in place.
			this.bindTypeCallBack = bindTypeCallBack;
			currentDevice = device;
			// WiFi reports success at once through onWiFiBind with the given device; BLE and AP
			// hand the callback to their module.
			if (module instanceof WiFiModuleFactory) {
				//回调用户界面连接设备wifi
				bindTypeCallBack.onWiFiBind().onSucess(device);

			} else if (module instanceof BleModuleFactory) {
				//连接蓝牙设备
				((BleModuleFactory) module).connect(bindTypeCallBack, device);
			} else if (module instanceof ApModuleFactory) {
				//回调用户切换路由器,连接设备wifi
				((ApModuleFactory) module).switchRouter(bindTypeCallBack, device);

			} else {
				throw new Exception("Invalidate Module.");
			}

		} else {
			throw new Exception("Can not find module.");
		}
	}


	private BindDataInteractions dataInteractions = null;

	{
		// Runs on every construction, before the constructor body, so the listener exists as soon
		// as the instance does.
		dataInteractions = new BindDataInteractions(new OnDeviceDiscoverListener<UdpDeviceDataBean>() {
			/**
			 * 发现Server端回传过来的设备
			 *
			 * @param device 扫描到的设备
			 */
			@Override
			public void onDiscover(UdpDeviceDataBean device) {
				if (ModuleManager.this.currentDevice != null) {
					Logc.d("过滤设备条件:大类[" + ModuleManager.this.currentDevice.getDeviceTypeId() + "] 小类[" + ModuleManager.this.currentDevice.getDeviceSubtypeId() + "]");
					// Filters only on type and subtype ids; the MAC is checked later, and only in
					// AP mode.
					if (ModuleManager.this.currentDevice != null &&
							device != null &&
							device.getDeviceType() == ModuleManager.this.currentDevice.getDeviceTypeId() &&
							device.getDeviceSubType() == ModuleManager.this.currentDevice.getDeviceSubtypeId()
							) {
						// A clone keeps the target product unchanged; a null clone drops the
						// reply.
						DeviceProductBean newDevice = ModuleManager.this.currentDevice.clone();
						if (newDevice != null) {
							newDevice.setIp(device.getIp());
							newDevice.setPort(device.getPort());
							newDevice.setDeviceMacAddr(device.getDeviceMac());
							newDevice.setDeviceTypeId(device.getDeviceType());
							newDevice.setDeviceSubtypeId(device.getDeviceSubType());
							newDevice.setBrandId(device.getCustomerId());
							// Protocol version 11 for open protocol, otherwise 10.
							newDevice.setProtocolVersion(device.isOpenProtocol() ? 11 : 10);
							processBind(newDevice);
						}
					}
				}
			}
		});
	}

	/**
	 * 开启udp server
	 */
	private void startUdpService() throws Exception {
		// Uses the application context, not the context passed to build.
		dataInteractions.startUdpService(AppDelegate.getAppContext());
	}



	/**
	 * 开启配网
	 */
	public void startConfigWiFiModule(String ip, short port, String userKey, String deviceIp, boolean isOpenProtocol,int devicePort) {
		//不区分模块因为都归结到Udp相关模块配置
		if (module == null) {
			// With no module yet, or with a WiFi or AP module, the request goes to the UDP layer;
			// a BLE module sends nothing. The two checks never both pass, because instanceof is
			// false for null.
			dataInteractions.startConfigDeviceModule(ip, port, userKey, deviceIp, isOpenProtocol,devicePort);
		}
		if (module instanceof WiFiModuleFactory || module instanceof ApModuleFactory) {
			dataInteractions.startConfigDeviceModule(ip, port, userKey, deviceIp, isOpenProtocol,devicePort);
		}
	}

	/**
	 * 停止配网
	 */
	public void stopConfigWiFiModule(Context context) {
		if (module == null) {
			dataInteractions.stopConfigDeviceModule(context);
		}
		if (module instanceof WiFiModuleFactory || module instanceof ApModuleFactory) {
			// AP modules are also released after the UDP config stops.
			dataInteractions.stopConfigDeviceModule(context);
			if (module instanceof ApModuleFactory) {
				((ApModuleFactory) module).release();
			}

		}
	}

	public BleModulesImpl getBle() {
		// Returns null before any BLE build; if another module type sits under id 1, the cast
		// throws ClassCastException.
		return (BleModulesImpl) modules.get(1);
	}
}
