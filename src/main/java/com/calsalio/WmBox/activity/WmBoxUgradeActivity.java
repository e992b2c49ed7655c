/*
 * Runs a firmware upgrade of the music box and shows its progress. goUpgradeWifiBox passes the
 * device and target version as extras; onCreate keeps the screen on and reads them, and initData
 * starts the upgrade only if both are present. A main-looper Handler receives every step: it
 * confirms the upgrade with the server, and on success two timer tasks start. One advances a
 * progress bar on a fixed schedule, and the other polls the server for the finished upgrade.
 * Success fills the bar and finishes with code 2, while a failed confirm or too many polls finish
 * with RESULT_CANCELED.
 */
package com.calsalio.WmBox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.WmBox.R;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;

import java.util.Timer;
import java.util.TimerTask;

public class WmBoxUgradeActivity extends BaseActivity {
    private DeviceModel mDeviceModel;
    private Timer mTimerProgress;
    private Timer mTimerGetSuccessInfo;
    private TimerTask mTimerProgressTask;
    private TimerTask mTimerGetSuccessInfoTask;
    private int lastProgress = 0;
    /**
     * Progress steps; raised by the progress timer task and by the success branch of the handler.
     */
    private int count = 0;
    /**
     * Number of completion polls made so far.
     */
    private int checkCount;
    private static final String TAG = "FirmwareUpgradeActivity";
    private DeviceVersionUpgradeModel mNewVersion;
    private ProgressBar downProgress;
    private TextView promptTv;
    boolean mDestroy;
    /**
     * Message codes the handler switches on.
     */
    private static final int SURE_UPGRADE = 1;
    private static final int REFLASH_PROGRESS = 5;
    private static final int UPGRADE_SUC = 4;
    private static final int UPGRADE_FAIL = 3;
    protected static final int REQUEST_CODE_SYS_BLE = 1;
    /**
     * Bound to the main looper, so timer threads and API callbacks can hand UI changes to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SURE_UPGRADE) {
                confirmUpgrade(msg.arg1 + "", (String) msg.obj);
            } else if (msg.what == UPGRADE_SUC) {
                if (mTimerProgress != null) {
                    mTimerProgress.cancel();
                }
                // Steps the bar up one unit at a time from count; with count at 87 the loop runs
                // 14 times, setting 88 through 101.
                for (int i = count; i <= 100; i++) {
                    count++;
                    downProgress.setProgress(count);
                }
                setResultSuc();
            } else if (msg.what == UPGRADE_FAIL) {
                if (mTimerProgress != null) {
                    mTimerProgress.cancel();
                }

                setResultfail();

            } else if(msg.what == REFLASH_PROGRESS){
                downProgress.setProgress(msg.arg1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持常亮屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reads the device and version extras; either field stays null if its extra is missing.
        pararserVersion();
        setContentView(R.layout.activity_wifi_music_ugrade);




    }

    private void pararserVersion() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("deviceFirmVersion")) {
                mNewVersion = (DeviceVersionUpgradeModel) intent.getSerializableExtra(
                        "deviceFirmVersion");
            }

            if (intent.hasExtra("deviceModel")) {
                mDeviceModel = (DeviceModel) intent.getSerializableExtra(
                        "deviceModel");
            }
        }
    }

    @Override
    protected void attachWidget() {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle(this.getResources().getString(R.string.firmware_update));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        }
        downProgress = (ProgressBar) findViewById(R.id.firmware_upgrade_progressBar);
        promptTv = (TextView) findViewById(R.id.upgrade_prompt);


    }

    @Override
    protected void initWidgetEvent() {

    }

    public static void goUpgradeWifiBox(Context context, DeviceModel deviceModel, DeviceVersionUpgradeModel versionModel){
        Intent intent = new Intent();
        intent.setClass(context,WmBoxUgradeActivity.class);
        intent.putExtra("deviceFirmVersion", versionModel);
        intent.putExtra("deviceModel", deviceModel);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

        // Without both extras nothing is started and the bar stays where the layout left it.
        if (mDeviceModel != null && mNewVersion != null) {
            controlUpgrade();
        }
    }

    private void controlUpgrade() {
        Message message = new Message();
        message.what = SURE_UPGRADE;
        message.obj = mNewVersion.getDeviceVersionId();
        // arg1 becomes the version type string "2" once confirmUpgrade builds it with msg.arg1 +
        // "".
        message.arg1 = 2;
        mHandler.sendMessage(message);

    }

    private void confirmUpgrade(final String versionType, final String devciceVersionId) {
        LogUtils.d(" versionType : " + versionType +
                "devciceVersionId " + devciceVersionId + "getDeviceId: " + mDeviceModel.getDeviceId());

        WifiMusicApi.confirmUpgrade(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                // Polling starts only after the server accepts the confirm request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "confirmUpgrade===onSuccess：确认升级 ----morgan");
                        checkWifiUpgradeProgress(mDeviceModel.getDeviceId(), devciceVersionId);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                Log.e(TAG, "confirmUpgrade===onFailure：确认升级失败 ----morgan" + " code:" + code + "msg:" + msg);
                // Failure is reported through the handler, which ends the screen with
                // RESULT_CANCELED.
                showUpgradeErr("确认升级失败");
            }
        }, mDeviceModel.getDeviceId(), versionType, devciceVersionId);
    }


    /**
     * Creates the timers and starts the progress and success-poll tasks.
     */
    private void checkWifiUpgradeProgress(String devID, String verId) {
        //这里进入升级查询
        showTip("进入升级状态查询");
        //查询 设备升级进度
        mTimerProgress = new Timer();
        //检查设备升级是否成功
        mTimerGetSuccessInfo = new Timer();
        timerProgressTask();
        mTimerGetSuccessInfoTask(devID, verId);
    }

    public void timerProgressTask() {
        // Ticks every 1149 ms up to 87, so the bar reaches 87 after about 100 seconds (87 × 1149 =
        // 99963 ms) and waits there for the success message.
        mTimerProgress.schedule(new TimerTask() {
            @Override
            public void run() {
                    count++;
                    if (count <= 87) {
                        LogUtils.d("timerProgressTask time : " + count);
                        Message msg = Message.obtain();
                        msg.what = REFLASH_PROGRESS;
                        msg.arg1 = count;
                        mHandler.sendMessage(msg);
                    } else {
                        // cancel stops only this task, not the Timer.
                        cancel();
                    }
            }
        }, 1149, 1149 );
    }


    public void mTimerGetSuccessInfoTask(final String devID, final String verId) {
        // Scheduled on mTimerProgress, the same timer as the progress task, so the
        // mTimerProgress.cancel() calls in the handler stop both tasks.
        mTimerProgress.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.d("mTimerGetSuccessInfoTask time : " + checkCount);
                checkCount++;
                // Polls every 5 seconds; the 48th poll, about 240 seconds after the start, reports
                // failure.
                if(checkCount >= 48) {
                    mHandler.sendEmptyMessage(UPGRADE_FAIL);
                    cancel();
                }
                WifiMusicApi.getUpgradeSuccess(new ICallback<String>() {
                    @Override
                    public void onSuccess(String response, int id) {
                        Message msg = Message.obtain();
                        msg.what = UPGRADE_SUC;
                        mHandler.sendEmptyMessage(UPGRADE_SUC);
                        cancel();
                        LogUtils.d("getUpgradeSuccess onSuccess time: " + checkCount);
                    }

                    @Override
                    public void onFailure(int code, String message, int id) {
                        LogUtils.d("getUpgradeSuccess onFailure time: " + checkCount);
                    }
                }, devID, verId);

            }
        }, 5*1000,5*1000);
    }

    @Override
    protected void onDestroy() {
        mDestroy = true;
        super.onDestroy();
    }

    /**
     * These helpers post their UI work with runOnUiThread, so timer threads can call them.
     */
    private void showProgress(final int p) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downProgress.setProgress(p);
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

    private void showUpgradeErr(String errMsg) {
        Log.d(TAG, "confirmFirmwareUpgrade fail : " + errMsg);
        mHandler.sendEmptyMessage(UPGRADE_FAIL);
    }

    private void setResultfail() {
        hideDialog();
        PromptUtil.showToast(mSelfActivity, this.getResources().getString(R.string.firmware_update_fail));
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setResultSuc() {
        hideDialog();
        PromptUtil.showToast(mSelfActivity, this.getResources().getString(R.string.firmware_update_suc));
        Intent intent = new Intent();
        intent.putExtra("Version", mNewVersion.getNewDeviceVersion());
        // Result code 2 returns the new firmware version in the "Version" extra.
        setResult(2, intent);
        finish();
    }

    /**
     * super is not called, so Back cannot leave the screen during an upgrade; it only shows a
     * toast.
     */
    @Override
    public void onBackPressed() {
        PromptUtil.showToast(mSelfActivity, this.getResources().getString(R.string.firmware_update_ing));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
