/*
 * Shows the two alarms stored in a ConfigModel and lets the user switch each on or off or open an
 * editor for it. The model arrives as the "rundata" intent extra in initData. It is replaced
 * whenever updateRun gets code 0 or the editor returns one, and setView redraws both rows from
 * whichever model is current. Toggling a switch stamps the phone's current date and time into that
 * same shared model, sets that alarm's switch and control number 3, and passes the model's JSON to
 * setCongfig. Tapping a row opens RoomeAlarmSetActivity with request code 111, unless the device
 * status is "2".
 */
package com.calsalio.roome.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.roome.R;
import com.calsalio.roome.model.ConfigModel;
import com.calsalio.roome.soundbox.ui.activity.RoomeBaseAcitivity;

import java.util.Calendar;

public class RoomeAlarmActivity extends RoomeBaseAcitivity{

    private RelativeLayout alarmLayout1;

    private RelativeLayout alarmLayout2;

    private ToggleButton alarmTbtn1;

    private ToggleButton alarmTbtn2;

    private TextView alarmTime1Tv;

    private TextView alarmTime2Tv;

    private TextView repeatType1Tv;

    private TextView repeatType2Tv;

    /**
     * Current alarm settings, shared by the toggles, the row clicks and setView. It stays null
     * until initData reads the extra, and while it is null the toggles send nothing.
     */
    private ConfigModel rundata;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roome_alarm_layout);
        getRunData();
    }

    @Override
    protected void attachWidget() {
        alarmLayout1 = (RelativeLayout) findViewById(R.id.rm_alarm1_layout);
        alarmLayout2 = (RelativeLayout) findViewById(R.id.rm_alarm2_layout);
        alarmTime1Tv = (TextView) findViewById(R.id.tv_alarm1_time);
        alarmTime2Tv = (TextView) findViewById(R.id.tv_alarm2_time);
        repeatType1Tv = (TextView) findViewById(R.id.tv_alarm1_repeat_type);
        repeatType2Tv = (TextView) findViewById(R.id.tv_alarm2_repeat_type);
        alarmTbtn2 = (ToggleButton) findViewById(R.id.rm_swicth_tgbtn2);
        alarmTbtn1 = (ToggleButton) findViewById(R.id.rm_swicth_tgbtn1);
    }

    @Override
    protected void initWidgetEvent() {
        alarmLayout1.setOnClickListener(this);
        alarmLayout2.setOnClickListener(this);
        alarmTbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read inside the click handler, so it already reflects the tap; true
                // is sent as switch value 1 and false as 0.
                boolean isChecked = alarmTbtn1.isChecked();
                if(rundata!=null){
                    Calendar calendar = Calendar.getInstance();
                    rundata.setTimeHour(calendar.get(Calendar.HOUR_OF_DAY));
                    rundata.setTimeDay(calendar.get(Calendar.DAY_OF_MONTH));
                    rundata.setTimeMinute(calendar.get(Calendar.MINUTE));
                    rundata.setTimeYear(calendar.get(Calendar.YEAR));
                    // Calendar.MONTH counts from zero, so March (2) is stored as 3.
                    rundata.setTimeMonth(calendar.get(Calendar.MONTH)+1);


                    // Only alarm 1's switch changes here, but the whole model is serialized, so
                    // every other value rundata holds is sent along with it.
                    rundata.setAlarmClock1Switch(isChecked?1:0);
                    rundata.setControlNumber(3);
                    try {
                        // A failure while building or sending the JSON is only printed; the toggle
                        // keeps its new position and rundata keeps the changed switch.
                        setCongfig(ModelUtils.Model2Json(rundata));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        alarmTbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the first toggle, but it writes alarm 2's switch.
                boolean isChecked = alarmTbtn2.isChecked();
                if(rundata!=null){
                    Calendar calendar = Calendar.getInstance();
                    rundata.setTimeHour(calendar.get(Calendar.HOUR_OF_DAY));
                    rundata.setTimeDay(calendar.get(Calendar.DAY_OF_MONTH));
                    rundata.setTimeMinute(calendar.get(Calendar.MINUTE));
                    rundata.setTimeYear(calendar.get(Calendar.YEAR));
                    rundata.setTimeMonth(calendar.get(Calendar.MONTH)+1);


                    rundata.setAlarmClock2Switch(isChecked?1:0);
                    rundata.setControlNumber(3);
                    try {
                        setCongfig(ModelUtils.Model2Json(rundata));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE,Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.BLACK);
        mCustomTitle.getRightTv().setTextColor(Color.BLACK);
        mCustomTitle.setTilte("闹钟");
        // If the extra is missing this is null, and setView then draws nothing.
        rundata = (ConfigModel) getIntent().getSerializableExtra("rundata");
        setView(rundata);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rm_alarm1_layout) {
            // A device status of "2" blocks the editor and shows an offline toast; any other
            // status, including null, opens it, because equalsIgnoreCase(null) is false.
            if ("2".equalsIgnoreCase(DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel))) {
                PromptUtil.showToast(mSelfActivity, "设备不在线!");
            } else {
                Intent intent = new Intent(RoomeAlarmActivity.this, RoomeAlarmSetActivity.class);
                // alarmNumber tells the editor which alarm's fields to read and write; 111 is the
                // request code that onActivityResult checks for.
                intent.putExtra("alarmNumber", 1);
                intent.putExtra("deviceModel", mDeviceModel);
                intent.putExtra("rundata", rundata);
                startActivityForResult(intent, 111);
            }
        }else if(v.getId() == R.id.rm_alarm2_layout){
            if ("2".equalsIgnoreCase(DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel))) {
                PromptUtil.showToast(mSelfActivity, "设备不在线!");
            } else {
                Intent intent = new Intent(RoomeAlarmActivity.this, RoomeAlarmSetActivity.class);
                intent.putExtra("alarmNumber", 2);
                intent.putExtra("deviceModel", mDeviceModel);
                intent.putExtra("rundata", rundata);
                startActivityForResult(intent, 111);
            }
        }
    }

    @Override
    protected void updateRun(int code, String json) {
        super.updateRun(code, json);
        if(code == 0){
            // The parsed JSON replaces the shared model wholesale, so the toggles and row clicks
            // use the new object from now on.
            rundata = GsonUtil.getGsonInstance().fromJson(json,ConfigModel.class);
            setView(rundata);
        }
    }

    /**
     * Fills both rows from the model; null leaves the views as they are.
     */
    private void setView(ConfigModel rundata) {
        if(rundata!=null){
            String hour = "";
            // Single digits are zero-padded, so hour 7 and minute 5 show as "07:05", while 12 and
            // 30 show as "12:30".
            if(rundata.getAlarmClock1Hour()<10){
                hour = "0"+rundata.getAlarmClock1Hour();
            }else{
                hour = rundata.getAlarmClock1Hour()+"";
            }
            String minute = "";
            if(rundata.getAlarmClock1Minute()<10){
                minute = "0"+rundata.getAlarmClock1Minute();
            }else{
                minute = rundata.getAlarmClock1Minute()+"";
            }
            alarmTime1Tv.setText(hour+":"+minute);
            // Only a switch value of exactly 1 shows as on; any other value shows as off.
            alarmTbtn1.setChecked(rundata.getAlarmClock1Switch() == 1);
            // repeat mask: 62 = weekdays, 192 = weekend
            int repeatType = rundata.getAlarmClock1Repeat();
            // A repeat value other than these two masks leaves the repeat label unchanged.
            if(repeatType == 62){
                repeatType1Tv.setText("工作日");
            }else if(repeatType == 192){
                repeatType1Tv.setText("周末");
            }

            String hour2 = "";
            if(rundata.getAlarmClock2Hour()<10){
                hour2 = "0"+rundata.getAlarmClock2Hour();
            }else{
                hour2 = rundata.getAlarmClock2Hour()+"";
            }
            String minute2 = "";
            if(rundata.getAlarmClock2Minute()<10){
                minute2 = "0"+rundata.getAlarmClock2Minute();
            }else{
                minute2 = rundata.getAlarmClock2Minute()+"";
            }
            alarmTime2Tv.setText(hour2+":"+minute2);
            alarmTbtn2.setChecked(rundata.getAlarmClock2Switch() == 1);
            int repeatType2 = rundata.getAlarmClock2Repeat();
            if(repeatType2 == 62){
                repeatType2Tv.setText("工作日");
            }else if(repeatType2 == 192){
                repeatType2Tv.setText("周末");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request sent from onClick, and 1111 is the result code that
        // RoomeAlarmSetActivity sets on save. The returned extra key is "runData", unlike the
        // "rundata" key used to launch the editor.
        if(requestCode == 111 && resultCode == 1111){
            if (data != null) {
                rundata = (ConfigModel) data.getSerializableExtra("runData");
                setView(rundata);
                // The edited model is shown at once, and after ten seconds getRunData is called
                // again through the inherited handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRunData();
                    }
                },10*1000);
            }
        }
    }
}
