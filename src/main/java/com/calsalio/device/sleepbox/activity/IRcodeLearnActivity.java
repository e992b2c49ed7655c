/*
 * Waits up to 16 seconds for the box to report a learned infrared code, showing a rotating image
 * and a seconds countdown while polling getLearnCodeLib. The first non-empty result stops the
 * timer. If no minor device id is cached under the box id, it binds a new infrared device first
 * and then links it to the box; otherwise it links the cached id directly. Once the link succeeds,
 * it caches the id, reloads the device list, opens the matching device's screen and finishes. A
 * timeout, cancel or failure leaves through onBackPressed, which reports a failure result to the
 * caller.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.IRDeviceModel;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class IRcodeLearnActivity extends BaseDeviceActivity {
    private ImageView mIvTimeRotate;
    private TextView mTvTimeRest;
    private MyCount myCount;
    /**
     * Stays null until a code is accepted. It then blocks later or overlapping poll responses from
     * starting a second bind.
     */
    private String mLearnCodeJson;
    private IRDeviceModel mIrDeviceModel;
    /**
     * The minor device id cached in shared preferences under the box id, the same key
     * DownloadLibraryActivity writes.
     */
    private String mIrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ircode_learn);
    }

    @Override
    protected void attachWidget() {
        initCustomTitle();
        mIvTimeRotate = (ImageView) findViewById(R.id.iv_time_rotate);
        mTvTimeRest = (TextView) findViewById(R.id.tv_time_rest);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        mIrId = SharePreferencesUtil.getString(IRcodeLearnActivity.this, mDeviceModel.getDeviceId());
        // A 16 s window with 1 s ticks, matching the 16000 ms rotation. onStart uses this timer,
        // so it must exist first. The first poll runs at once rather than waiting for a tick.
        myCount = new MyCount(16000, 1000);
        getLearnCodeLib();
    }

    private void initCustomTitle() {
        mCustomTitle.setTitle("获取红外遥控码");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_bar));
        mCustomTitle.getLeftIv().setVisibility(View.GONE);
        mCustomTitle.getRightIv().setVisibility(View.GONE);
        mCustomTitle.setLeftText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // CountDownTimer.start restarts from the full 16 s, so leaving and returning to the screen
        // begins a fresh waiting window.
        myCount.start();
        startAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        myCount.cancel();
        stopAnimation();
    }


    private void startAnimation() {
        // 9000 degrees over 16000 ms is 25 full turns, about 1.56 per second, pivoting on the
        // image's centre.
        RotateAnimation anim = new RotateAnimation(0, 9000, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(16000);
        anim.setInterpolator(new LinearInterpolator());
        mIvTimeRotate.startAnimation(anim);
    }

    private void stopAnimation() {
        mIvTimeRotate.clearAnimation();
    }

    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvTimeRest.setText(millisUntilFinished / 1000 + "秒");
            // Integer division floors the remaining time. For example, 14 800 ms gives 14, which
            // is even, so it polls; 13 900 ms gives 13 and skips. That makes roughly one poll
            // every other tick.
            long secondsLeft = millisUntilFinished / 1000;
            // poll for learned codes every two seconds
            if (secondsLeft % 2 == 0) {
                getLearnCodeLib();
            }
        }

        @Override
        public void onFinish() {
            // On timeout, onBackPressed sets the failure result and closes the screen, then the
            // toast is shown.
            mTvTimeRest.setText(0 + "秒");
            onBackPressed();
            PromptUtil.showShortToast(IRcodeLearnActivity.this, "获取红外码库失败");
        }
    }

    private void getLearnCodeLib() {
        SleepBoxApi.getLearnCodeLib(new ICallback<String>() {
            @Override
            public void onSuccess(String learnCodeJson, int id) {
                Type type = new TypeToken<List<IRDeviceModel>>() {
                }.getType();
                // The body is a JSON array parsed into IRDeviceModel objects; a null list is
                // ignored.
                List<IRDeviceModel> irDeviceModels = GsonUtil.getGsonInstance().fromJson(learnCodeJson, type);
                if (irDeviceModels != null) {
                    // Only the first non-empty response is acted on, and only its first model is
                    // used.
                    if (irDeviceModels.size() > 0 && mLearnCodeJson == null) {
                        // Stopping the timer also stops further polling; the dialog stays up
                        // through binding, linking and opening.
                        myCount.cancel();
                        showDialog("正在绑定设备");
                        stopAnimation();
                        mLearnCodeJson = learnCodeJson;
                        mIrDeviceModel = irDeviceModels.get(0);
                        //绑定红外设备
                        if (TextUtils.isEmpty(mIrId)) {
                            bindIRDevice();
                        } else {
                            relevanceIR(mIrId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // A failed poll only hides the dialog; the timer keeps running, so the next even
                // tick polls again.
                hideDialog();
            }
        }, mDeviceModel.getDeviceId());
    }

    private void bindIRDevice() {
        SleepBoxApi.bindIRDevice(new ICallback<String>() {
            @Override
            public void onSuccess(String bIrId, int id) {
                // Passes the returned id straight on; a null id is handled by the guard in
                // relevanceIR.
                relevanceIR(bIrId);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(IRcodeLearnActivity.this, "绑定设备失败！");
                onBackPressed();
            }
        });
    }

    private void relevanceIR(final String minorDeviceId) {
        // A missing id from bindIRDevice ends the flow with a failure result instead of sending an
        // empty link request.
        if (minorDeviceId == null) {
            hideDialog();
            PromptUtil.showShortToast(IRcodeLearnActivity.this, "绑定设备失败！");
            onBackPressed();
            return;
        }
        // Sends the box id, the minor id, fields of the first learned model, and the full raw
        // learned JSON.
        SleepBoxApi.relevanceIR(new ICallback<String>() {
            @Override
            public void onSuccess(String aBoolean, int id) {
                //打开红外设备
                openIRDevice(minorDeviceId);
                // Cached only after a successful link, so later sessions reuse this id instead of
                // binding again.
                mIrId = minorDeviceId;
                SharePreferencesUtil.putString(IRcodeLearnActivity.this, mDeviceModel.getDeviceId(), minorDeviceId);

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(IRcodeLearnActivity.this, "设备未连接");
                onBackPressed();
            }
        }, mDeviceModel.getDeviceId(), minorDeviceId, mIrDeviceModel.getTypeId(),
                mIrDeviceModel.getBrandId(), mIrDeviceModel.getId(), mIrDeviceModel.getTypeName(), mIrDeviceModel.getBrandName(),
                mIrDeviceModel.getModel(), mLearnCodeJson, mIrDeviceModel.getData());
    }

    private void openIRDevice(final String irId) {
        showDialog("正在打开设备");
        // Reloads the device list so the newly linked device can be found by id. If no entry
        // matches, the dialog is hidden and the screen stays open.
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> deviceModels, int id) {
                hideDialog();
                if (deviceModels != null && deviceModels.size() > 0) {
                    for (DeviceModel deviceModel : deviceModels) {
                        if (deviceModel.getDeviceId().equals(irId)){
                            // Finishing right after opening the target skips onBackPressed, so
                            // success sets no result.
                            SleepDeviceManager.getIntance().gotoTargetActivity(IRcodeLearnActivity.this, deviceModel);
                            finish();
                            return;
                        }
                    }

                } else {
                    PromptUtil.showShortToast(IRcodeLearnActivity.this, "设备未连接");
                    onBackPressed();
                }

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(IRcodeLearnActivity.this, "设备未连接");
                onBackPressed();
            }
        });
    }

    private void unBindIRDevice(String irId) {
        DeviceManager.getInstance().unBind(new ICallback<String>() {
            @Override
            public void onSuccess(String aBoolean, int id) {
                PromptUtil.showShortToast(IRcodeLearnActivity.this, "关联红外设备失败！");
                onBackPressed();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showShortToast(IRcodeLearnActivity.this, "关联红外设备失败！");
                onBackPressed();
            }
        }, irId);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("getCodeFailure", true);
        setResult(1, intent);
        super.onBackPressed();
    }
}
