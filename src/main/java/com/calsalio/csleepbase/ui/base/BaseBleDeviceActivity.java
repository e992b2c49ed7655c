/*
 * Adds Bluetooth data sync to device screens built on BaseDeviceActivity and its mDeviceModel.
 * syncDevData chooses one path: ask the user to turn Bluetooth on, sync over BLE, or just load
 * history. The syncing, syncSuc, syncFial and cancelOpenBle hooks report progress. After a sync
 * attempt, either result posts getHistoryData to the main thread, and getRealTimeData 300 ms
 * later. onActivityResult continues the flow when the system Bluetooth dialog returns.
 */
package com.calsalio.csleepbase.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.manager.BleStutasManager;
import com.calsalio.device.model.DeviceModel;

/**
 * des:带有Ble设备的Activity的基类(没有BLE的设备直接继承BaseDeviceActivity即可)
 */
public abstract class BaseBleDeviceActivity extends BaseDeviceActivity {

    private static final String TAG = "BaseBleDeviceActivity";

    /**
     * Built with the handler and the device model as they are after super.onCreate.
     */
    protected BleStutasManager bleStutasManager;
    protected Handler handler;
    protected final static int REQUEST_CODE_REALPAGE = 1002;
    //系统打开蓝牙
    protected static final int REQUEST_CODE_SYS_BLE = 1;
    /**
     * Set in onDestroy so sync callbacks that arrive later are dropped.
     */
    private boolean isDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so it posts to the main looper, and sync callbacks use it to reach
        // the UI thread.
        handler = new Handler();
        bleStutasManager = new BleStutasManager(mDeviceModel, handler, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        // The listener is removed under the local class name, the key it is expected to have been
        // added with.
        bleStutasManager.removeBleChangeListener(getLocalClassName());

    }

    protected abstract void getHistoryData();

    protected abstract void getRealTimeData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For RESULT_OK from the Bluetooth request, sync if Bluetooth is now on, otherwise load
        // history, and return without calling super. Any other RESULT_OK falls through to super
        // only.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SYS_BLE) {//打开系统蓝牙
                if (HetBleSupporter.supporter().isBleEnable()) {
                    syncDevData(false); //重新同步
                } else {
                    getHistoryData();
                }
                return;
            }
        } else {
            // Any non-OK result, whatever the request code, loads history before super is called.
            getHistoryData();//直接拉取历史数据
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转历史页面
     */
    protected void gotoHistoryPage(Class<?> act) {
        if (mDeviceModel != null) {
            Intent intent = new Intent(mSelfActivity, act);
            intent.putExtra("dev_detials_model", mDeviceModel);
            startActivity(intent);
        } else {
            PromptUtil.showToast(mSelfActivity, "gotoHistoryPage fail[DeviceModel null !]");
        }
    }

    /**
     * Non-forced sync without the box flag, so a BLE sync happens only when needSync says so.
     */
    protected void syncDevData(boolean bForceSync) {
        syncDevData(bForceSync, false);
    }

    /**
     * 同步设备数据
     */
    protected void syncDevData(boolean bForceSync, boolean isConnectBox) {
        if (mDeviceModel == null) {
            Log.e(TAG, "syncData----mDeviceModel null");
            return;
        }

        //分享设备不需要连接
        if ("1".equals(mDeviceModel.getShare())) {
            PromptUtil.showToast(mSelfActivity, "分享设备,不支持连接!");
        }

        // 蓝牙未打开时提示用户打开
        if (BleDeviceHelper.isClose() && "2".equals(mDeviceModel.getShare()) && !isConnectBox) {
            // No history load on success here. After the user enables Bluetooth, onActivityResult
            // restarts the sync.
            BleDeviceHelper.showBleOpenDailog(mSelfActivity, new ICallback<String>() {
                @Override
                public void onSuccess(String t, int id) {

                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.i(TAG, "用户取消打开蓝牙设置----直接云端更新数据");
                    getHistoryData();
                    cancelOpenBle();
                }
            });
            // Hides any loading dialog while the prompt is shown.
            hideDialog();
        } else if ("2".equals(mDeviceModel.getShare())
                && (bForceSync || BleDeviceHelper.needSync(mDeviceModel.getDeviceId()))
                && !isConnectBox) {
            syncing();
            //蓝牙同步设备缓存数据
            BleDeviceHelper.syncData(new ICallback<String>() {
                @Override
                public void onSuccess(String macAddress, int id) {
                    // Later steps go through handler, because this callback may not run on the
                    // main thread.
                    if (isDestroy == true) {
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            syncSuc();
                            getHistoryData();
                        }
                    });

                    // Posted together with the first runnable, so real-time data is requested
                    // about 300 ms after the history load on both success and failure.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRealTimeData();
                        }
                    }, 300);
                }

                @Override
                public void onFailure(int state, String macAddress, int id) {
                    if (isDestroy == true) {
                        return;
                    }


                    // A special prompt only for state 2 on device type "26"; it is shown before
                    // the common failure path runs.
                    if (state == 2 && "26".equals(mDeviceModel.getDeviceTypeId())) {
                        PromptDialog.showDailog(mSelfActivity,
                                "提示",
                                String.format(getResources().getString(R.string.buckle_connect_fail_prompt), mDeviceModel.getDeviceSubtypeName()),
                                "",
                                "确定",
                                true,
                                null);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            syncFial();
                            getHistoryData();
                        }
                    });

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRealTimeData();
                        }
                    }, 300);
                }
            }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress(), false);
        } else {
            // Logs the last upload time to show why no sync was needed.
            Log.i(TAG, "不需要设备同步----Last sync time : " +
                    AppConfig.getIntance().getUploadTime(mDeviceModel.getDeviceId()));
            getHistoryData();
        }
    }

    @Override
    protected void onDeviceModelChange(DeviceModel newInfo) {
        // Only replaces the field. bleStutasManager was built with the earlier model and is not
        // given the new one here.
        this.mDeviceModel = newInfo;

    }

    //同步中
    protected void syncing() {

    }

    //同步失败
    protected void syncFial() {

    }

    //同步完成
    protected void syncSuc() {

    }

    //取消打开ble
    protected void cancelOpenBle(){

    }
}
