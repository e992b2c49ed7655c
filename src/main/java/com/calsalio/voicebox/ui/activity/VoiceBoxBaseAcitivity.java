/*
 * Base for the device screens. In onCreate it reads the serialized "deviceModel" extra, and it
 * also offers a way to open the device detail page. It registers a PlayStateLayout with
 * PlayCtlCore's play manager, keyed by getLocalClassName(), and onDestroy uses that same key to
 * unregister. Subclasses must call initPlayStateLayout before the activity is destroyed, since
 * onDestroy unregisters through playStateLayout.
 */
package com.calsalio.voicebox.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calsalio.csleepbase.business.CsleepDeviceDetailCallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.voicebox.custom.PlayStateLayout;

/**
 VoiceBox  系列设备基类

 **/
public abstract class VoiceBoxBaseAcitivity extends BaseActivity {


    /**
     * Stays null when the intent has no "deviceModel" extra.
     */
    protected DeviceModel mDeviceModel;

    protected PlayStateLayout playStateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parserDeviceModel();

    }

    private void parserDeviceModel(){

        Intent intent = getIntent();
        if(intent!=null &&intent.hasExtra("deviceModel")){
            mDeviceModel = (DeviceModel)intent.getSerializableExtra("deviceModel");
        }
    }

    //跳转详情页
    protected void gotoDetailPage(){
        // Either a missing model or a missing id ends the call with a toast and opens nothing.
        if(mDeviceModel==null||mDeviceModel.getDeviceId()==null){
            PromptUtil.showToast(mSelfActivity,"gotoDetailPage fail[DeviceModel null !]");
            return ;
        }
        // The callback is set statically on DeviceDetailActivity before launching it, so it is
        // already in place when the detail page starts.
        DeviceDetailActivity.setDeviceDetailCallback(new CsleepDeviceDetailCallback());
        DeviceDetailActivity.startDeviceDetailActivity(mSelfActivity, mDeviceModel.getDeviceId());
    }

    protected void  initPlayStateLayout(int viewId){
        playStateLayout = (PlayStateLayout)findViewById(viewId);
        playStateLayout.registPlayStateListener(PlayCtlCore.core().getPlayManager(), getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playStateLayout.unRegistPlayStateListener(getLocalClassName());
    }
}
