/*
 * Shared base for the device screens. It reads the DeviceModel passed in the launching intent, can
 * poll the device's run data from the cloud every 5 seconds, and wraps the cloud config calls. A
 * HetTimer posts ticks to the handler, which calls getRunData unless a config write is in flight
 * or too few ticks have passed since one began. Subclasses opt in to polling with setIsLooper
 * before onStart. They receive every cloud result through the empty updateConfig, updateRun and
 * configResponse hooks, which get the response text on success and the error message on failure.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepDeviceDetailCallback;
import com.calsalio.csleepbase.common.utils.HetTimer;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.inner.d27s3.cloud.CloudApi;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.custom.PlayStateLayout;
import com.calsalio.roome.custom.dialog.VolumeControlDialog;

public abstract class RoomeBaseAcitivity extends BaseActivity {

    protected DeviceModel  mDeviceModel;
    protected HetTimer mHetTimer;
    protected boolean isLooper = false; //是否需要轮询
    protected PlayStateLayout                      playStateLayout;

    protected boolean isSetConfig = false; //是否正在设置config,处理轮询的干扰
    protected int fiterNum = 3;  //config回调后再过fiterNum*5s再轮询
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the timer is built, so mDeviceModel is ready once subclass onCreate code
        // continues; it stays null if no deviceModel extra was passed.
        parserDeviceModel();
        // The timer sends its ticks to handler below, which turns HetTimer.TIMER_WHAT into a
        // run-data request.
        mHetTimer = new HetTimer(5000, new Handler[]{handler});

    }

    @Override
    protected void onStart() {
        super.onStart();
        // isLooper is read here and again in onDestroy, so the timer start and stop pair up only
        // if it has the same value both times.
        if (isLooper) {
            mHetTimer.startTimer();
        }
    }

    public void setIsLooper(boolean isLooper) {
        this.isLooper = isLooper;
    }


    private void parserDeviceModel() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("deviceModel")) {
            mDeviceModel = (DeviceModel) intent.getSerializableExtra("deviceModel");
        }
    }

    protected void gotoDetailPage() {

        // Needs both a model and its device id; otherwise only a toast is shown.
        if (null != mDeviceModel && mDeviceModel.getDeviceId() != null) {
            /**
             * 设备详情页的回调设置
             */
            DeviceDetailActivity.setDeviceDetailCallback(new CsleepDeviceDetailCallback());

            //开启设备详情页
            DeviceDetailActivity.startDeviceDetailActivity(mSelfActivity, mDeviceModel.getDeviceId());

        } else {
            PromptUtil.showToast(mSelfActivity,"gotoDetailPage fail[DeviceModel null !]");
        }
    }

    protected void initPlayStateLayout(int id) {
        playStateLayout = (PlayStateLayout) findViewById(id);
        // Registers under the local class name, the same key onDestroy uses to unregister, so each
        // subclass has its own listener entry.
        playStateLayout.registPlayStateListener(PlayCtlCore.core().getPlayManager(), getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       if(null != playStateLayout){
            playStateLayout.unRegistPlayStateListener(getLocalClassName());
        }
        if (isLooper) {
            mHetTimer.stopTimer();
        }
    }



//---------------------------------工具-------------------------------------------------


    /**
     * 获取config
     */
    protected void getConfigData(){

        // Success and failure both reach updateConfig, so an override must tell them apart by
        // code. mDeviceModel must be non-null here, as in getRunData and setCongfig.
        CloudApi.getDeviceConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String config, int code) {
                updateConfig(code,config);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                updateConfig(code,msg);
            }
        },mDeviceModel.getDeviceId());
    }

    /**
     * 更新
     */
    protected void updateConfig(int code,String config){



    }


    /**
     * 获取运行数据
     */
    protected void getRunData(){
        CloudApi.getData(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                updateRun(code,data);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                updateRun(code,msg);
            }
        },mDeviceModel.getDeviceId());
    }
    protected void updateRun(int code,String data){


    }

    /**
     * 设置Config
     */
    protected void setCongfig(String config){

        // Setting isSetConfig makes the handler skip ticks while the request runs. Resetting
        // fiterNum to 0 keeps polling paused for a few ticks after the request ends.
        showDialog();
        isSetConfig =true;  //轮询停止掉
        fiterNum = 0;
        CloudApi.setDeviceConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                configResponse(code,data);
                // Polling resumes only once a response arrives, since isSetConfig is cleared only
                // in these two callbacks.
                hideDialog();
                isSetConfig =false;  //轮询恢复
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                configResponse(code,msg);
                hideDialog();
                isSetConfig =false;
            }
        },mDeviceModel.getDeviceId(),config);
    }

   protected void configResponse(int code,String data){

   }



    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HetTimer.TIMER_WHAT:
                    // Example: fiterNum starts at 3, so the first tick makes it 4 and polls at
                    // once. After setCongfig it restarts at 0 and ticks during the request are
                    // ignored, so the fourth tick after the response is the first to poll again.
                    if (!isSetConfig) {
                        fiterNum++;
                        if(fiterNum > 3){
                            getRunData();
                        }
                    }
                    break;
            }
        }
    };





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        switch (keyCode) {

            //音量控制
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP: {

                //本地播放的时候走系统音量控制
                //App&网络端调节音量
                if (RoomePlayCore.core().getPlayType() == RoomePlayCore.PlayType.DEVICE) {
                    // During device playback the key is consumed (ret stays true) and a volume
                    // dialog opens at the stored roome_volume level, 50 if unset, instead of the
                    // phone's volume changing.
                    VolumeControlDialog volumeControlDialog = new VolumeControlDialog(mSelfActivity);
                    volumeControlDialog.showDialog(Integer.parseInt(AppConfig.getIntance().getValue("roome_volume", "50")));
                }else{
                    ret = super.onKeyDown(keyCode, event);
                }

            }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
