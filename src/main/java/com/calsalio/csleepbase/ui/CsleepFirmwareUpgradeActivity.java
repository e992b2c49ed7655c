/*
 * Runs a firmware upgrade screen that can flash up to two packages in sequence: a BLE module
 * image, and a second image that is either flashed to the device over BLE (module type "2") or
 * pushed by the server and polled for progress. Version and device data come from the launching
 * Intent. initData checks Bluetooth, then controlUpgrade starts either the BLE activation path or
 * the server confirm path. Outcomes are posted as UPGRADE_SUC or UPGRADE_FAIL to a main-looper
 * Handler. The Handler chains the second package through upgradeNums or finishes the activity with
 * a result. Progress polling repeats once a second and stops scheduling after onDestroy.
 */
package com.calsalio.csleepbase.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.ble.HetBleDevice;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.business.api.SDeviceRomUpgradeApi;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceUpdateModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 固件升级界面
 */
public class CsleepFirmwareUpgradeActivity extends BaseActivity {

    private static final String TAG = "FirmwareUpgradeActivity";

    /**
     * Message codes for mHandler. SURE_UPGRADE carries the version type in arg1 and the version id
     * in obj. ACTIVATE_BLE carries a type in arg1.
     */
    private static final int SURE_UPGRADE = 1;
    private static final int ACTIVATE_BLE = 2;
    private static final int UPGRADE_SUC = 4;
    private static final int UPGRADE_FAIL = 3;

    private ProgressBar downProgress;
    private TextView promptTv;
    /**
     * Device being upgraded, read from the "deviceModel" extra. Its id, MAC, module type and type
     * ids select which upgrade path runs.
     */
    private DeviceModel mDeviceModel;
    /**
     * Target versions, read from the "deviceFirmVersion" extra. A non-null BLE firmware id means a
     * BLE module package, a non-null device version id means a second package, and both together
     * make a two-step upgrade.
     */
    private DeviceVersionUpgradeModel mNewVersion;
    /**
     * Request code that onActivityResult checks to resume the upgrade after Bluetooth has been
     * switched on.
     */
    protected static final int REQUEST_CODE_SYS_BLE = 0x01;
    /**
     * MAC string returned by the server when the BLE module upgrade is activated.
     * upgradeSubBluetoothDevice connects to this rather than to the device's own MAC, so it must
     * be set before that call.
     */
    private String bleMac;
    /**
     * Highest percentage seen by the common progress poll. The 27/3 poll instead uses it as a
     * synthetic bar value that climbs by one per reply.
     */
    private int lastProgress = 0;
    /**
     * In the common poll this counts consecutive replies with unchanged progress; in the 27/3 poll
     * it counts every in-progress reply. Reaching 60 ends polling as a failure.
     */
    private int count = 0;
    /**
     * Packages still to flash. initData sets it to 2 when both ids are present, and each
     * UPGRADE_SUC decrements it.
     */
    private int upgradeNums = 1;
    /**
     * Completion reports seen from the TI firmware transfer; only the first of them posts
     * UPGRADE_SUC.
     */
    private int progressNums = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SURE_UPGRADE) {
                // arg1 holds the version type as an int; prefixing "" turns it into the string
                // form that confirmUpgrade compares against "2" and "3".
                confirmUpgrade("" + msg.arg1, (String) msg.obj);
            } else if (msg.what == ACTIVATE_BLE) {
                activateBle(msg.arg1);
            } else if (msg.what == UPGRADE_SUC) {
                // Example: with both packages, upgradeNums goes from 2 to 1 once the BLE module
                // finishes, and the second package is then confirmed as type "2". Its success
                // takes the count to 0 and the screen finishes with success.
                upgradeNums--;
                if (upgradeNums > 0) {
                    promptTv.setText("正在升级第二个固件包！");
                    downProgress.setProgress(0);
                    confirmUpgrade("2", mNewVersion.getDeviceVersionId());
                } else {
                    setResultSuc();
                }
            } else if (msg.what == UPGRADE_FAIL) {
                setResultfail();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //因为固件升级时不能让屏幕关闭，所以添加一个设置屏幕常亮的flags
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reads the Intent extras into mNewVersion and mDeviceModel. initData does nothing when
        // either of them is still null.
        pararserVersion();
        setContentView(R.layout.activity_sleep_firmware_upgrade);
    }

    // 获取信息
    private void pararserVersion() {
        // A missing extra leaves its field null instead of failing here. An extra of another type
        // would throw ClassCastException at the cast.
        Intent i = getIntent();
        if (i != null) {
            if (i.hasExtra("deviceFirmVersion")) {
                mNewVersion = (DeviceVersionUpgradeModel) i.getSerializableExtra("deviceFirmVersion");
            }
            if (i.hasExtra("deviceModel")) {
                mDeviceModel = (DeviceModel) i.getSerializableExtra("deviceModel");
            }
        }
    }

    @Override
    protected void attachWidget() {
        // mCustomTitle belongs to BaseActivity and may be null, in which case the title setup is
        // skipped.
        if (mCustomTitle != null) {
            mCustomTitle.setTitle(getResources().getString(R.string.firmware_update));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        }

        // initData and the progress callbacks write to these views, so they must be bound before
        // any upgrade step runs.
        downProgress = (ProgressBar) findViewById(R.id.firmware_upgrade_progressBar);
        promptTv = (TextView) findViewById(R.id.upgrade_prompt);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        // Without both models there is nothing to upgrade. The screen stays open and no result is
        // set.
        if (mDeviceModel == null || mNewVersion == null) {
            return;
        }
        // Both ids present means two packages. controlUpgrade sends the BLE module first, and the
        // second package is chained from the UPGRADE_SUC handler.
        if (mNewVersion.getDeviceVersionId() != null && mNewVersion.getDeviceBleFirmId() != null) {
            upgradeNums = 2;
            promptTv.setText("正在升级第一个固件包！");
        }

        // Bluetooth is needed for a BLE package or for module type "2". Every other case goes
        // straight to controlUpgrade.
        if (mNewVersion.getDeviceBleFirmId() != null || "2".equals(mDeviceModel.getModuleType())) {//蓝牙或者双模
            if (!BleDeviceHelper.isSupportBle()) {
                showUpgradeErr("蓝牙模块升级失败！");
                setResultfail();
                return;
            }
            //校验蓝牙是否开启
            if (BleDeviceHelper.isClose()) {
                // The success callback is empty, so the upgrade continues only through
                // onActivityResult. That method calls controlUpgrade after RESULT_OK for
                // REQUEST_CODE_SYS_BLE, provided Bluetooth is then enabled.
                BleDeviceHelper.showBleOpenDailog(mSelfActivity, new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int achieveId) {
                    }

                    @Override
                    public void onFailure(int i, String s, int achieveId) {
                        showUpgradeErr("蓝牙模块升级失败！");
                        setResultfail();
                    }
                });
            } else {
                controlUpgrade();
            }
        } else {
            controlUpgrade();
        }
    }

    private void controlUpgrade() {
        Message message = new Message();
        // Chooses the first step. When a BLE firmware id exists, BLE module activation (type 3)
        // runs first; otherwise the device version is confirmed as type "2". Sending through
        // mHandler queues the step on the main thread.
        if (mNewVersion.getDeviceBleFirmId() != null) {
            message.what = ACTIVATE_BLE;
            message.obj = mNewVersion.getDeviceBleFirmId();
            message.arg1 = 3;
            mHandler.sendMessage(message);
        } else {
            message.what = SURE_UPGRADE;
            message.obj = mNewVersion.getDeviceVersionId();
            message.arg1 = 2;
            mHandler.sendMessage(message);
        }
    }

    // 确认升级
    private void confirmUpgrade(final String versionType, final String devciceVersionId) {
        // Asks the server to start upgrading versionType for this device, then picks the transfer.
        // Module type "2" with version type "2" flashes the device over BLE, and type "3" flashes
        // the module at bleMac. Anything else polls the server for progress.
        DeviceRomUpgradeApi.confirmUpgrade(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                if ("2".equals(mDeviceModel.getModuleType()) && "2".equals(versionType)) {
                    upgradeBluetoothDevice(mNewVersion);
                } else if ("3".equals(versionType)) {
                    upgradeSubBluetoothDevice(mNewVersion);
                } else {
                    checkWifiUpgradeProgress(devciceVersionId);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // For a module of type "1" upgrading version type "2", this code still leads into
                // polling, which follows the upgrade already under way. Every other failure ends
                // the screen through UPGRADE_FAIL.
                if (code == 100022703) {//当前正在升级中
                    if ("1".equals(mDeviceModel.getModuleType()) && "2".equals(versionType)) {
                        Log.e(TAG, "upgradeWifiDevice===loading：正在升级中");
                        checkWifiUpgradeProgress(devciceVersionId);
                    } else {
                        Log.e(TAG, "upgradeWifiDevice===onFailure：确认升级失败");
                        showUpgradeErr("confirmUpgrade失败");
                    }
                } else {
                    Log.e(TAG, "upgradeWifiDevice===onFailure：确认升级失败");
                    showUpgradeErr("confirmUpgrade失败");
                }
            }
        }, mDeviceModel.getDeviceId(), versionType, devciceVersionId);
    }

    private void activateBle(int type) {
        // On success the returned string becomes bleMac before upgradeSubBluetoothDevice runs,
        // since that method connects to it.
        SDeviceRomUpgradeApi.activeBleUpgrade(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                bleMac = s;
                upgradeSubBluetoothDevice(mNewVersion);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                showUpgradeErr("蓝牙模块升级失败！");
            }
        }, mDeviceModel.getDeviceId());
    }


    //触发升级成功立即升级完成，需轮询查询（3代表失败，连续60次查询状态未更新或者百分比一致）
    private void checkWifiUpgradeProgress(final String verId) {
        // Device type "27" with subtype "3" gets a poll that drives the bar by itself. All other
        // devices show the percentage the server reports.
        if (mDeviceModel.getDeviceTypeId().equals("27") && mDeviceModel.getDeviceSubtypeId().equals("3")) {
            check27s3WifiUpgradeProgress(verId);
        } else {
            checkCommonWifiUpgradeProgress(verId);
        }
    }

    //wifi查询升级进度
    private void checkCommonWifiUpgradeProgress(final String verId) {
        String devID = mDeviceModel.getDeviceId();
        SDeviceRomUpgradeApi.getUpgradeProgress(new ICallback<DeviceUpdateModel>() {
            @Override
            public void onSuccess(DeviceUpdateModel info, int id) {
                if (info != null) {
                    // getProgress must be a decimal integer string, or Integer.valueOf throws.
                    // Example: after a first reply of 40, three more replies of 40 leave
                    // lastProgress at 40 and count at 3, and a reply of 41 resets count to 0. A
                    // lower value changes neither field.
                    if (Integer.valueOf(info.getProgress()) > lastProgress) {
                        lastProgress = Integer.valueOf(info.getProgress());
                        count = 0;
                    } else if (Integer.valueOf(info.getProgress()) == lastProgress) {
                        count++;
                    }
                    // Status "3", or 60 unchanged replies in a row, stops polling with a failure.
                    // Status "2" is success, and any other status keeps polling.
                    if (!info.getUpgradeStatus().equals("3") && count < 60) {
                        if (info.getUpgradeStatus().equals("2")) {
                            // Success is posted before the server is told. confirmSucUpgrade's
                            // reply is ignored, so a failed confirmation does not fail the screen.
                            mHandler.sendEmptyMessage(UPGRADE_SUC);//升级成功
                            DeviceRomUpgradeApi.confirmSucUpgrade(new ICallback<String>() {
                                @Override
                                public void onSuccess(String s, int id) {

                                }

                                @Override
                                public void onFailure(int code, String msg, int id) {

                                }
                            }, mDeviceModel.getDeviceId(), verId);
                        } else {
                            downProgress.setProgress(Integer.valueOf(info.getProgress()));
                            //正在升级中,延迟一秒再查询
                            if (!mDestroy) {
                                // Re-queues the same query one second later until success or
                                // failure. Checking mDestroy prevents scheduling anything after
                                // onDestroy.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mNewVersion != null) {//点击屏幕消除后不执行该任务
                                            checkCommonWifiUpgradeProgress(verId);
                                        }
                                    }
                                }, 1 * 1000);
                            }
                        }
                    } else {
                        showUpgradeErr("获取进度状态为3或者进度不变大于15次");
                    }
                } else {
                    showUpgradeErr("获取升级进度null");
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideLoading();
                // A failed request ends the whole upgrade; there is no retry.
                showUpgradeErr("获取升级进度失败");
            }
        }, devID, verId);
    }

    //27s3wifi查询升级进度
    private void check27s3WifiUpgradeProgress(final String verId) {
        String devID = mDeviceModel.getDeviceId();
        SDeviceRomUpgradeApi.getUpgradeProgress(new ICallback<DeviceUpdateModel>() {
            @Override
            public void onSuccess(DeviceUpdateModel info, int id) {
                if (info != null) {
                    // The reported percentage is ignored here. count grows by one on every
                    // in-progress reply, so status "3" or 60 such replies fail the upgrade
                    // whatever the progress.
                    if (!info.getUpgradeStatus().equals("3") && count < 60) {
                        if (info.getUpgradeStatus().equals("2")) {
                            // Fills the bar to 100 and delays UPGRADE_SUC by one second, so the
                            // full bar shows before the next package starts or the screen closes.
                            lastProgress = 100;
                            downProgress.setProgress(lastProgress);
                            mHandler.sendEmptyMessageDelayed(UPGRADE_SUC, 1 * 1000);//升级成功
                            DeviceRomUpgradeApi.confirmSucUpgrade(new ICallback<String>() {
                                @Override
                                public void onSuccess(String s, int id) {

                                }

                                @Override
                                public void onFailure(int code, String msg, int id) {

                                }
                            }, mDeviceModel.getDeviceId(), verId);
                        } else {
                            //正在升级中,延迟一秒再查询
                            count++;
                            // Synthetic progress moves one step per reply and is held at 87, so
                            // the bar stays below 100 until status "2". Example: with count and
                            // lastProgress both starting at 0, the sixtieth in-progress reply
                            // draws 60, and the next reply fails on count.
                            lastProgress++;
                            if (lastProgress >= 87) {
                                lastProgress = 87;
                            }
                            downProgress.setProgress(lastProgress);
                            if (!mDestroy) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mNewVersion != null) {//点击屏幕消除后不执行该任务
                                            check27s3WifiUpgradeProgress(verId);
                                        }
                                    }
                                }, 1 * 1000);
                            }
                        }
                    } else {
                        showUpgradeErr("获取进度状态为3或者进度不变大于15次");
                    }
                } else {
                    showUpgradeErr("获取升级进度null");
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideLoading();
                showUpgradeErr("获取升级进度失败");
            }
        }, devID, verId);
    }

    /**
     * Flashes the device itself over BLE in four async steps: connect to its MAC, download the
     * image, send the preUpgrade handshake with the new version, then pause, reconnect and stream
     * the file. Each step starts only from the previous step's success, and every failure or
     * exception posts UPGRADE_FAIL.
     */
    private void upgradeBluetoothDevice(final DeviceVersionUpgradeModel newVersion) {
        showLoading();
        // 连接
        HetBleSupporter.connecter().connect(mDeviceModel.getMacAddress(), new com.calsalio.ble.ICallback<HetBleDevice>() {

            @Override
            public void onSuccess(final HetBleDevice dev, int id) {
				/** 下载bin文件 */
                String url = newVersion.getFilePath();
                final String filePath = firmwareFilePath(newVersion);

                // 本地已有同名bin文件时先删除
                File oldFile = new File(filePath);
                // Deletes any existing file of the same name, so the download writes a fresh copy
                // instead of reusing an old one.
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                //下载新版本的bin文件
                HttpUtils http = new HttpUtils();
                Log.i(TAG, "bin url : " + url);
                http.download(url, filePath, false, false, new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showUpgradeErr("下载升级文件失败");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        Log.i(TAG, "download  " + current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        dev.preUpgrade(new com.calsalio.ble.ICallback<byte[]>() {

                            @Override
                            public void onSuccess(byte[] t, int id) {
                                hideLoading();
                                // Waits 2 s, or 5 s for device type "26", before reconnecting.
                                // After the handshake the file is streamed over a new connection,
                                // not over dev.
                                long l = 2 * 1000;
                                if ("26".equals(mDeviceModel.getDeviceTypeId())) {
                                    l = 5 * 1000;
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final File file = new File(filePath);

                                        HetBleSupporter.connecter().connect(mDeviceModel.getMacAddress(), new com.calsalio.ble.ICallback<HetBleDevice>() {

                                            @Override
                                            public void onSuccess(final HetBleDevice bleDev, int id) {

                                                try {
                                                    bleDev.upgradeFirmware(file,
                                                            new com.calsalio.ble.ICallback<byte[]>() {

                                                                @Override
                                                                public void onSuccess(byte[] data, int id) {
                                                                    // In this callback id carries the transfer
                                                                    // percentage. A value of 100 or more means the image
                                                                    // is written, and anything lower only updates the
                                                                    // bar.
                                                                    if (id >= 100) {
                                                                        Log.i(TAG, "upgradeFirmware  onSuccess");
                                                                        // On completion the link is dropped and the new
                                                                        // version is cached locally under the MAC. The
                                                                        // server is then told, with its reply ignored, and
                                                                        // UPGRADE_SUC moves on to the next package or the
                                                                        // final result.
                                                                        HetBleSupporter.connecter().disConnect(bleDev.getBleModle().getMac());
                                                                        AppConfig.getIntance().setBleVer(bleDev.getBleModle().getMac(), newVersion.getNewDeviceVersion());
                                                                        DeviceRomUpgradeApi.confirmSucUpgrade(new ICallback<String>() {
                                                                            @Override
                                                                            public void onSuccess(String s, int id) {

                                                                            }

                                                                            @Override
                                                                            public void onFailure(int code, String msg, int id) {

                                                                            }
                                                                        }, mDeviceModel.getDeviceId(), newVersion.getDeviceVersionId());
                                                                        mHandler.sendEmptyMessage(UPGRADE_SUC);
                                                                    } else {
                                                                        Log.i(TAG, "upgradeFirmware  progress : " + id);
                                                                        // showProgress moves the bar update onto the UI
                                                                        // thread.
                                                                        showProgress(id);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(int error, String msg, int id) {
                                                                    showUpgradeErr("发送升级文件命令异常");
                                                                }
                                                            });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showUpgradeErr("发送升级文件命令异常");
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String desc, int id) {
                                                showUpgradeErr("再次连接蓝牙设备失败");
                                            }
                                        });
                                    }
                                }, l);
                            }

                            @Override
                            public void onFailure(int error, String msg, int id) {
                                showUpgradeErr("升级握手命令失败");
                            }
                        }, newVersion.getNewDeviceVersion());
                    }
                });
            }

            @Override
            public void onFailure(int code, String desc, int id) {
                showUpgradeErr("蓝牙设备连接失败");
            }
        });
    }

    /**
     * Flashes the BLE module. It connects to bleMac from activateBle, downloads the image, waits 2
     * s (5 s for type "26") and streams the file with upgradeTiFirmware over the same connection,
     * with no handshake or reconnect. On completion it caches and confirms the BLE firmware id,
     * not the device version.
     */
    private void upgradeSubBluetoothDevice(final DeviceVersionUpgradeModel newVersion) {
        showLoading();
        // 连接
        HetBleSupporter.connecter().connect(bleMac, new com.calsalio.ble.ICallback<HetBleDevice>() {

            @Override
            public void onSuccess(final HetBleDevice dev, int id) {
				/** 下载bin文件 */
                String url = newVersion.getFilePath();
                final String filePath = firmwareFilePath(newVersion);

                // 本地已有同名bin文件时先删除
                File oldFile = new File(filePath);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                //下载新版本的bin文件
                HttpUtils http = new HttpUtils();
                Log.i(TAG, "bin url : " + url);
                http.download(url, filePath, false, false, new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showUpgradeErr("下载升级文件失败");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        Log.i(TAG, "download  " + current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        hideLoading();
                        long l = 2 * 1000;
                        if ("26".equals(mDeviceModel.getDeviceTypeId())) {
                            l = 5 * 1000;
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    File file = new File(filePath);
                                    dev.upgradeTiFirmware(file, new com.calsalio.ble.ICallback<byte[]>() {

                                        @Override
                                        public void onSuccess(byte[] data, int id) {
                                            // id is the transfer percentage here too; 100 or more
                                            // marks completion.
                                            if (id >= 100) {
                                                progressNums++;
                                                Log.i(TAG, "upgradeFirmware  onSuccess");
                                                HetBleSupporter.connecter().disConnect(dev.getBleModle().getMac());
                                                AppConfig.getIntance().setBleVer(dev.getBleModle().getMac(), newVersion.getDeviceBleFirmId());
                                                DeviceRomUpgradeApi.confirmSucUpgrade(new ICallback<String>() {
                                                    @Override
                                                    public void onSuccess(String s, int id) {

                                                    }

                                                    @Override
                                                    public void onFailure(int code, String msg, int id) {

                                                    }
                                                }, mDeviceModel.getDeviceId(), newVersion.getDeviceBleFirmId());
                                                // progressNums is never reset, so only the first
                                                // completion report posts UPGRADE_SUC. Further
                                                // reports would otherwise decrement upgradeNums
                                                // again and skip the second package.
                                                if (progressNums == 1) {
                                                    mHandler.sendEmptyMessage(UPGRADE_SUC);
                                                }
                                            } else {
                                                Log.i(TAG, "upgradeFirmware  progress : " + id);
                                                showProgress(id);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int error, String msg, int id) {
                                            showUpgradeErr("发送升级文件命令异常");
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, l);
                    }
                });
            }

            @Override
            public void onFailure(int code, String desc, int id) {
                // Hides the dialog directly; UPGRADE_FAIL then closes the screen.
                hideDialog();
                showUpgradeErr("蓝牙设备连接失败");
            }
        });
    }

    // bin文件保存在应用私有目录
    private String firmwareFilePath(DeviceVersionUpgradeModel newVersion) {
        // Example: type "26" and version "1.2.0" give Het26_1.2.0.bin. getName keeps only the last
        // path segment, so a version such as "a/b" yields b.bin, and the file stays directly in
        // the app's files directory.
        String name = "Het" + mDeviceModel.getDeviceTypeId() + "_" + newVersion.getNewDeviceVersion() + ".bin";
        return new File(getFilesDir(), new File(name).getName()).getAbsolutePath();
    }

    /**
     * Set in onDestroy. Both poll loops check it before scheduling their next query.
     */
    boolean mDestroy;

    @Override
    protected void onDestroy() {
        mDestroy = true;
        super.onDestroy();
    }

    private void showProgress(final int p) {
        // Lets BLE and HTTP callbacks update the bar from any thread. showLoading and hideLoading
        // do the same for the dialog.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downProgress.setProgress(p);
            }
        });
    }

    private void showLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

    private void hideLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        });
    }

    private void showUpgradeErr(String errMsg) {
        // Only logs the reason and posts UPGRADE_FAIL; the text is not shown to the user.
        // setResultfail runs later, when the main-thread Handler takes the message.
        Log.d(TAG, "confirmFirmwareUpgrade fail : " + errMsg);
        mHandler.sendEmptyMessage(UPGRADE_FAIL);
    }

    private void setResultfail() {
        // The caller receives only RESULT_CANCELED; nothing about the cause is returned.
        hideDialog();
        PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.firmware_update_fail));
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setResultSuc() {
        // Returns result code 2, not RESULT_OK, with the new device version under "Version".
        // mNewVersion is non-null here because no upgrade step starts before initData's null
        // check.
        hideDialog();
        PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.firmware_update_suc));
        Intent i = new Intent();
        i.putExtra("Version", mNewVersion.getNewDeviceVersion());
        setResult(2, i);
        finish();
    }

    // 升级过程中不响应返回键，只做提示
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen during an upgrade; only success or
        // failure finishes it.
        PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.firmware_update_ing));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results go to BaseActivity, so a cancelled Bluetooth
        // request does not end this screen here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SYS_BLE) {
            if (HetBleSupporter.supporter().isBleEnable()) {
                controlUpgrade();
            } else {
                showUpgradeErr("蓝牙模块升级失败！");
                setResultfail();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
