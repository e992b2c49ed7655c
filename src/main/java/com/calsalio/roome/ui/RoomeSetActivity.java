/*
 * Shows device settings and sends changes to the device as a JSON config. onCreate calls
 * getRunData, and initData takes the ConfigModel passed in the "rundata" extra and sets the light
 * toggle from it. updateRun replaces that model with the parsed reply when the code is 0 and
 * redraws. The restore option and the light toggle both set control number 7 on the shared model,
 * change one field and send the whole model through setCongfig.
 */
package com.calsalio.roome.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.roome.R;
import com.calsalio.roome.model.ConfigModel;
import com.calsalio.roome.soundbox.ui.activity.RoomeBaseAcitivity;

/**
 * 作用 设置界面
 */
public class RoomeSetActivity extends RoomeBaseAcitivity {

    private TextView restoreSetTv;
    private ToggleButton lightTbtn;
    private ToggleButton soundsTbtn;
    /**
     * Current device config shared by the click handlers and updateRun; it is null when no
     * "rundata" extra was given, and every action then does nothing.
     */
    private ConfigModel rundata;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roome_set_layout);
        getRunData();
    }

    @Override protected void attachWidget() {
        restoreSetTv = (TextView) findViewById(R.id.rm_restore_set_tv);
        lightTbtn = (ToggleButton) findViewById(R.id.light_tbtn);
        soundsTbtn = (ToggleButton) findViewById(R.id.sounds_tbtn);
    }

    @Override protected void initWidgetEvent() {
        restoreSetTv.setOnClickListener(this);
        lightTbtn.setOnClickListener(this);
        soundsTbtn.setOnClickListener(this);
    }

    @Override protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getTitleTv().setTextColor(Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.setTilte("设置");
        // The extra may be missing, giving null, which setView and the click handlers skip.
        rundata = (ConfigModel) getIntent().getSerializableExtra("rundata");
        setView(rundata);

    }

    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rm_restore_set_tv) {//恢复设置
            PromptDialog.showDailog(this,
                                    "",
                                    "恢复设置将会清除用户设置，确定要恢复？",
                                    "取消",
                                    "确定",
                                    false,
                                    true,
                                    new ICallback<String>(){

                                        // Runs when the dialog reports success; the model is
                                        // changed and sent only then.
                                        @Override public void onSuccess(String s , int code) {
                                            if (rundata != null) {
                                                rundata.setControlNumber(7);
                                                // The reset flag is set to 1 only for the JSON being
                                                // sent and cleared right after, so a later light
                                                // toggle does not send a reset again.
                                                rundata.setDeviceSettingsReset(1);
                                                try {
                                                    setCongfig(ModelUtils.Model2Json(
                                                            rundata));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Runs even when building or sending the JSON threw,
                                                // since the exception is caught above.
                                                rundata.setDeviceSettingsReset(0);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code , String message ,
                                                              int errorCode) {

                                        }
                                    });
        } else if (v.getId() == R.id.light_tbtn) {
            if (rundata != null) {
                // Flips the light setting: 1 becomes 0, and any other value, such as 0 or 2,
                // becomes 1.
                int swicth = rundata.getDeviceSettingsSmartLight();
                rundata.setControlNumber(7);
                rundata.setDeviceSettingsSmartLight(swicth == 1 ? 0 : 1);
                try {
                    // The model is changed before sending, so it already holds the new value; the
                    // toggle shows it as soon as it is clicked, and setView syncs it again when a
                    // reply arrives.
                    setCongfig(ModelUtils.Model2Json(rundata));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.sounds_tbtn) {

        }
    }

    @Override protected void updateRun(int code , String json) {
        super.updateRun(code, json);
        // Only code 0 replaces the model; any other code keeps the old model and toggle state.
        if (code == 0) {
            rundata = GsonUtil.getGsonInstance().fromJson(json, ConfigModel.class);
            setView(rundata);
        }
    }

    private void setView(ConfigModel rundata) {
        if (rundata != null) {
            int swicth = rundata.getDeviceSettingsSmartLight();
            // The toggle is checked only when the value is exactly 1.
            lightTbtn.setChecked(swicth == 1 ? true : false);
        }
    }
}
