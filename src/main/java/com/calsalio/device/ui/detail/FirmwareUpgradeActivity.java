/*
 * Runs a firmware upgrade for one device and closes itself when the upgrade ends. onCreate reads
 * the target version and the device from the launching intent, building the device from
 * DeviceManager's map by id, then lays out the page; initData starts work only when both are
 * present. For module type "1" it asks the server to confirm the upgrade, then polls progress
 * about once a second through a Handler, updating the bar until the reported status or a stalled
 * progress count ends the flow. Both endings show a toast, set a result and finish the page, and
 * mDestroy stops new polls being scheduled after onDestroy.
 */
package com.calsalio.device.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceUpdateModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;

/**
 * 升级页面
 */
public class FirmwareUpgradeActivity extends BaseActivity {

    /**
     * Failure code from confirmUpgrade meaning the device is already upgrading; that case starts
     * polling just as a successful confirmation does.
     */
    public static int IS_UPDATING = 100022703;
    private static final String TAG = "FirmwareUpgradeActivity";
    CommonTopBar commonTopBar;
    private ProgressBar downProgress;
    String bleUpgradeFilePath;
    /**
     * Set in onDestroy and checked before each new poll is posted, so no poll is scheduled once
     * the page is gone; a poll already queued can still run.
     */
    boolean mDestroy;
    //最后的下载进度
    private int lastProgress=0;
    //记录下载进度连续未变化的次数
    private int count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole upgrade, since this page stays open until the flow
        // ends.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both extras must be read before initData, which starts nothing unless the device and the
        // version are set.
        pararserVersion();
        parserDeviceModel();
        setContentView(R.layout.activity_firmware_upgrade);
        // Widgets must exist before initData, because progress callbacks write straight to
        // downProgress.
        attachWidget();
        initData();
    }

    private void pararserVersion() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("deviceVersion")) {
                // The extra must be a DeviceVersionUpgradeModel passed as a Serializable, or the
                // cast throws.
                mNewVersion = (DeviceVersionUpgradeModel) intent.getSerializableExtra("deviceVersion");
            }
        }
    }

    private void parserDeviceModel() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("deviceId")) {
                String deviceId = intent.getStringExtra("deviceId");
                // If the id is not in DeviceManager's map this stays null and initData starts no
                // upgrade.
                mDeviceModel = DeviceManager.getInstance().getDeviceMap().get(deviceId);
            }
        }
    }

    protected void attachWidget() {
        commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTopBar.setTitle(getResources().getString(R.string.firmware_update));

        downProgress = (ProgressBar) findViewById(R.id.firmware_upgrade_progressBar);
    }

    private DeviceModel mDeviceModel;
    private DeviceVersionUpgradeModel mNewVersion;
    Handler mHandler;

    protected void initData() {
        // With either value missing the page stays idle, and onBackPressed then lets the user
        // leave normally.
        if(mDeviceModel!=null&&mNewVersion!=null){
            // Created on the thread running onCreate, so the delayed polls run on that thread's
            // looper.
            mHandler = new Handler();
            if ("1".equals(mDeviceModel.getModuleType())) {
                upgradeWifiDevice(mNewVersion);
            } else if ("2".equals(mDeviceModel.getModuleType())) {

                upgradeBluetoothDevice(mNewVersion);
            }
        }
    }

    private void upgradeBluetoothDevice(DeviceVersionUpgradeModel newVersion) {
    }
    private void upgradeWifiDevice(final DeviceVersionUpgradeModel deviceModel) {
        DeviceRomUpgradeApi.confirmUpgrade(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // Confirmation accepted: start polling with the device id and the version id being
                // installed.
                checkWifiUpgradeProgress(mDeviceModel.getDeviceId(), deviceModel.getDeviceVersionId());
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (code == IS_UPDATING) {// device_loading：正在升级中
                    Log.e(TAG, "upgradeWifiDevice===device_loading：正在升级中");
                    checkWifiUpgradeProgress(mDeviceModel.getDeviceId(), deviceModel.getDeviceVersionId());
                } else {
                    Log.e(TAG, "upgradeWifiDevice===onFailure：确认升级失败");
                    showUpgradeErr("confirmUpgrade失败");
                }
            }

        }, mDeviceModel.getDeviceId(), "2", mNewVersion.getDeviceVersionId());
    }

    private void checkWifiUpgradeProgress(final String devID, final String verId) {
        DeviceRomUpgradeApi.getUpgradeProgress(new ICallback<String>() {
            @Override
            public void onSuccess(String progressStr, int id) {
                // Each reply is JSON parsed into a DeviceUpdateModel; a null result ends the flow
                // as a failure below.
                DeviceUpdateModel data = GsonUtil.getGsonInstance().fromJson(progressStr, DeviceUpdateModel.class);
                if (data != null) {
                    // Stall counter: a higher reading stores it and resets count, an equal one
                    // adds one, a lower one changes neither. Example: readings 40, 40, 55 give
                    // count 1, then 0 with lastProgress 55.
                    if(Integer.valueOf(data.getProgress())>lastProgress){
                        lastProgress=Integer.valueOf(data.getProgress());
                        count=0;
                    }else if(Integer.valueOf(data.getProgress())==lastProgress){
                       ++count;
                    }
                    // Status "3" fails at once; otherwise 60 equal readings in a row fail too,
                    // which at one poll per second plus request time is at least a minute without
                    // progress.
                    if (data.getUpgradeStatus().equals("3")||count>=60) {
                        showUpgradeErr("获取进度状态为3或者进度不变大于60次");
                        return;
                    } else if (data.getUpgradeStatus().equals("2")) {
                        showUpgradeSuc();
                        DeviceRomUpgradeApi.confirmSucUpgrade(new ICallback<String>() {
                            @Override
                            public void onSuccess(String s, int id) {
                            }

                            @Override
                            public void onFailure(int code, String msg, int id) {
                            }
                        }, mDeviceModel.getDeviceId(), verId);
                        return;
                    } else {
                        // 此区间的进度为升级进度，需显示给用户
                        downProgress.setProgress(Integer.valueOf(data.getProgress()));
                        // Any other status is in progress, so the next poll is posted 1000 ms
                        // later.
                        if(!mDestroy){
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(mNewVersion!=null){
                                        checkWifiUpgradeProgress(devID, verId);
                                    }

                                }
                            }, 1000);
                        }
                    }
                } else {
                    showUpgradeErr("获取升级进度null");
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Closes any loading dialog before the failure path finishes the page.
                hideLoading();
                showUpgradeErr("获取升级进度失败");
            }
        }, devID, verId);
    }

    @Override
    protected void onDestroy() {
        // Raised before super.onDestroy so a reply arriving afterwards does not schedule another
        // poll.
        mDestroy=true;
        super.onDestroy();
    }

    private void showProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downProgress.setProgress(progress);
            }
        });
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        });
    }

    private void showUpgradeErr(final String errMsg) {
        // The detail message only goes to the log; the user sees the generic failure string.
        Log.d(TAG, "confirmFirmwareUpgrade fail : " + errMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                CommonToast.showShortToast(FirmwareUpgradeActivity.this, getResources().getString(R.string.firmware_update_fail));
                // RESULT_CANCELED tells the caller the upgrade did not complete.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void showUpgradeSuc() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                CommonToast.showShortToast(FirmwareUpgradeActivity.this, getResources().getString(R.string.firmware_update_suc));
                Intent intent = new Intent();
                // Result code 2 carries the new version string under "Version" back to the caller.
                intent.putExtra("Version", mNewVersion.getNewDeviceVersion());
                setResult(2, intent);
                finish();
            }
        });
    }

    /**
     * Back is consumed so the user cannot leave mid-upgrade; the page then closes only through the
     * success or failure handlers. When no upgrade flow was started, back leaves the page as usual.
     */
    @Override
    public void onBackPressed() {
        // Back is blocked only when initData took the module type "1" branch; any other page state
        // falls through to the normal back behaviour.
        if (mDeviceModel == null || mNewVersion == null || !"1".equals(mDeviceModel.getModuleType())) {
            super.onBackPressed();
            return;
        }
        CommonToast.showShortToast(this, getResources().getString(R.string.firmware_update_ing));
    }
}
