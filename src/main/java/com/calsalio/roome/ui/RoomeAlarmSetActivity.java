/*
 * Edits one of the two alarms held in a ConfigModel: hour and minute wheels, a repeat type, bell
 * and light switches, and a ring choice. initData builds the wheel lists, wires the title buttons,
 * and reads "alarmNumber" and "rundata" from the intent. It then loads cached ring names with
 * paserData and only after that calls seView, which needs those names to label the current ring.
 * The fields type, alarmNumber and rundata are shared by the dialog listener, the ring-picker
 * result and the Save handler. Save writes the picked values into alarm 1's or alarm 2's fields,
 * sends the model through setCongfig, and returns it to the caller with result code 1111.
 */
package com.calsalio.roome.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.roome.R;
import com.calsalio.roome.custom.dialog.RepeatTypeDialog;
import com.calsalio.roome.model.ConfigModel;
import com.calsalio.roome.model.DevInnerMusicModel;
import com.calsalio.roome.soundbox.ui.activity.RoomeBaseAcitivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoomeAlarmSetActivity extends RoomeBaseAcitivity{

    /**
     * Two-digit hour labels "00" to "23"; position i holds hour i.
     */
    private ArrayList<String> hourList = new ArrayList<String>();

    /**
     * Two-digit minute labels "00" to "59"; position i holds minute i.
     */
    private ArrayList<String> muniteList = new ArrayList<String>();

    private MscrollerNumberPicker hourView;

    private MscrollerNumberPicker muniteView;

    private LinearLayout repeatTypeLlyt;

    private LinearLayout ringLlyt;

    private ToggleButton lightTbtn;

    private ToggleButton ringTbtn;

    private TextView repeatTv;

    private TextView ringNameTv;

    private RepeatTypeDialog repeatTypeDialog;

    /**
     * Rings from the cached music category whose subcategory id is 16, used only to turn a ring id
     * into a name.
     */
    private List<DevInnerMusicModel.RoomeMusicListEntity> ringlist = new ArrayList<DevInnerMusicModel.RoomeMusicListEntity>();

    /**
     * Model being edited; if the launcher passed none it is null, and Save then sends nothing but
     * still returns a result.
     */
    private ConfigModel rundata;

    /**
     * Repeat choice, where 1 means weekdays and any other value weekend. It starts at 1 and is
     * overwritten by seView and by the dialog listener.
     */
    private int type = 1;

    /**
     * Which alarm this screen edits: 1 selects alarm 1's fields, and any other value selects alarm
     * 2's.
     */
    private int alarmNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roome_alarm_set_layout);
    }

    @Override
    protected void attachWidget() {
        hourView = (MscrollerNumberPicker)findViewById(R.id.wheelview_view_hour);
        muniteView = (MscrollerNumberPicker)findViewById(R.id.wheelview_view_munite);
        repeatTypeLlyt = (LinearLayout) findViewById(R.id.rm_repeat_type_layout);
        ringLlyt = (LinearLayout) findViewById(R.id.ring_llyt);
        ringNameTv = (TextView) findViewById(R.id.ring_name_tv);
        lightTbtn = (ToggleButton) findViewById(R.id.rm_alarm_light_tbtn);
        ringTbtn = (ToggleButton) findViewById(R.id.rm_repeat_tbtn);
        repeatTv = (TextView) findViewById(R.id.rm_alarm_ring_tv);
        repeatTypeDialog = new RepeatTypeDialog(this);
    }

    @Override
    protected void initWidgetEvent() {
        ringLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ring picker opens only when a model exists. It receives the current ring id
                // of the alarm being edited and answers on request code 17.
                if(rundata!=null){
                    Intent intent = new Intent(mSelfActivity, RoomeSelectRingActivity.class);
                    if(alarmNumber == 1){
                        intent.putExtra("ringId",rundata.getAlarmClock1Ring());
                    }else{
                        intent.putExtra("ringId",rundata.getAlarmClock2Ring());
                    }
                    startActivityForResult(intent,17);
                }
            }
        });
        repeatTypeLlyt.setOnClickListener(this);
        repeatTypeDialog.setRepeatTypeListener(new RepeatTypeDialog.RepeatTypeListener() {
            @Override
            public void repeatType(int type) {
                // Stores the dialog's choice for Save to turn into a repeat mask; the label
                // follows the same rule, 1 for weekdays and any other value for weekend.
                RoomeAlarmSetActivity.this.type = type;
                repeatTv.setText(type==1?"工作日":"周末");
            }
        });
    }

    @Override
    protected void initData() {
        initTimeData();
        mCustomTitle.setBackgroundColor(Color.WHITE,Color.BLACK);
        mCustomTitle.getTitleTv().setTextColor(Color.BLACK);
        mCustomTitle.getRightTv().setTextColor(Color.parseColor("#1bb1e4"));
        mCustomTitle.setTilte("编辑闹钟");
        mCustomTitle.setBackAndText("",R.drawable.ic_title_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks for confirmation. The success callback closes the screen without
                // sending anything, and the empty failure callback leaves it open.
                PromptDialog.showDailog(mSelfActivity, "", "确定要放弃对该闹钟的修改吗？", "取消", "确定", false, true, new ICallback<String>() {
                    @Override
                    public void onSuccess(String json, int code) {
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, int flag) {

                    }
                });

            }
        });

        mCustomTitle.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rundata!=null){
                    // Stamps the phone's current date and time; MONTH is zero-based, so June (5)
                    // becomes 6.
                    Calendar calendar = Calendar.getInstance();
                    rundata.setTimeHour(calendar.get(Calendar.HOUR_OF_DAY));
                    rundata.setTimeMinute(calendar.get(Calendar.MINUTE));
                    rundata.setTimeDay(calendar.get(Calendar.DAY_OF_MONTH));
                    rundata.setTimeYear(calendar.get(Calendar.YEAR));
                    rundata.setTimeMonth(calendar.get(Calendar.MONTH)+1);
                    // repeat mask: 62 = weekdays, 192 = weekend
                    if(alarmNumber == 1){
                        // type 1 maps to mask 62 and any other value to 192, the reverse of the
                        // mapping in seView.
                        rundata.setAlarmClock1Repeat(type==1?62:192);
                        rundata.setAlarmClock1Bell(ringTbtn.isChecked()?1:0);
                        // The wheel text is padded, but Integer.parseInt reads "07" as 7, so the
                        // stored value is the plain number.
                        rundata.setAlarmClock1Hour(Integer.parseInt(hourView.getSelectedText()));
                        rundata.setAlarmClock1Minute(Integer.parseInt(muniteView.getSelectedText()));
                        rundata.setAlarmClock1LightMode(lightTbtn.isChecked()?1:0);
                        // The light value is written as 30 on every save, whatever the model held
                        // before.
                        rundata.setAlarmClock1Light(30);
                    }else{
                        rundata.setAlarmClock2Repeat(type==1?62:192);
                        rundata.setAlarmClock2Bell(ringTbtn.isChecked()?1:0);
                        rundata.setAlarmClock2Hour(Integer.parseInt(hourView.getSelectedText()));
                        rundata.setAlarmClock2Minute(Integer.parseInt(muniteView.getSelectedText()));
                        rundata.setAlarmClock2LightMode(lightTbtn.isChecked()?1:0);
                        rundata.setAlarmClock2Light(30);
                    }
                    rundata.setControlNumber(3);
                    try {
                        // Errors are only printed, and the result below is still returned.
                        setCongfig(ModelUtils.Model2Json(rundata));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The model goes back under "runData", which RoomeAlarmActivity reads when it sees
                // result code 1111. This runs even when rundata is null, in which case it returns
                // a null extra.
                Intent intent = new Intent();
                intent.putExtra("runData",rundata);
                setResult(1111,intent);
                mSelfActivity.finish();
            }
        });
        alarmNumber = getIntent().getIntExtra("alarmNumber",1);
        rundata = (ConfigModel) getIntent().getSerializableExtra("rundata");
        // Reads the cached list stored under "rm_devInnerMusicModels". It must run before seView
        // so that the ring-name lookup has entries, and the unchecked cast expects the cache to
        // hold a List of DevInnerMusicModel.
        paserData((List<DevInnerMusicModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("rm_devInnerMusicModels"));
        seView(rundata);
    }

    /**
     * Copies the ring list of the category whose subcategory id is 16. Because ringlist is cleared
     * on each match, the last matching category wins, and a null or empty input leaves ringlist as
     * it was.
     */
    private void paserData(List<DevInnerMusicModel> devInnerMusicModels) {
        if(devInnerMusicModels!=null&&devInnerMusicModels.size()!=0){
            for (int i = 0; i < devInnerMusicModels.size(); i++) {
                DevInnerMusicModel devmode = devInnerMusicModels.get(i);
                if(devmode.getSubCategoryId()==16){
                    ringlist.clear();
                    ringlist.addAll(devmode.getRoomeMusicList());
                }
            }
        }
    }

    /**
     * Builds the wheel labels with zero padding (5 becomes "05", while 15 stays "15"), then hands
     * both lists to the pickers.
     */
    private void initTimeData() {
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                muniteList.add("0" + i);
            } else {
                muniteList.add(i + "");
            }
        }
        hourView.setData(hourList);
        muniteView.setData(muniteList);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for any base-class handling; only the repeat row opens the
        // dialog, with the current type preselected.
        super.onClick(v);
        if(v.getId() == R.id.rm_repeat_type_layout){
            repeatTypeDialog.showDialog(type);
        }
    }

    private void updateRunDataUI(String json) {
        rundata = GsonUtil.getGsonInstance().fromJson(json, ConfigModel.class);
        seView(rundata);
    }

    /**
     * Loads the chosen alarm into the controls; null changes nothing.
     */
    private void seView(ConfigModel rundata) {
        if(rundata!=null){
            if(alarmNumber == 1){
                // A repeat value of 62 or 192 counts as a configured alarm, so its stored time is
                // shown; any other value puts the wheels at the current time instead.
                if(rundata.getAlarmClock1Repeat() == 62||rundata.getAlarmClock1Repeat() == 192){
                    hourView.setDefault(rundata.getAlarmClock1Hour());
                    muniteView.setDefault(rundata.getAlarmClock1Minute());
                }else{
                    hourView.setDefault(TimeUtil.getCurHour());
                    muniteView.setDefault(TimeUtil.getCurMunite());
                }
                ringTbtn.setChecked(rundata.getAlarmClock1Bell() == 1);
                lightTbtn.setChecked(rundata.getAlarmClock1LightMode() == 1);
                // type follows the stored mask (62 gives 1, 192 gives 2); any other value keeps
                // whatever type already holds.
                if(rundata.getAlarmClock1Repeat() == 62){
                    repeatTv.setText("工作日");
                    type = 1;
                }else if(rundata.getAlarmClock1Repeat() == 192){
                    repeatTv.setText("周末");
                    type = 2;
                }
                // Every matching entry overwrites the label, so with duplicate ids the last one
                // shows; with no match the label is left as it was.
                for (int i = 0; i < ringlist.size(); i++) {
                    if(rundata.getAlarmClock1Ring() == ringlist.get(i).getId()){
                        ringNameTv.setText(ringlist.get(i).getName());
                    }
                }
            }else{
                // Same rules as above, applied to alarm 2's fields.
                if(rundata.getAlarmClock2Repeat() == 62||rundata.getAlarmClock2Repeat() == 192){
                    hourView.setDefault(rundata.getAlarmClock2Hour());
                    muniteView.setDefault(rundata.getAlarmClock2Minute());
                }else{
                    hourView.setDefault(TimeUtil.getCurHour());
                    muniteView.setDefault(TimeUtil.getCurMunite());
                }
                ringTbtn.setChecked(rundata.getAlarmClock2Bell() == 1);
                lightTbtn.setChecked(rundata.getAlarmClock2LightMode() == 1);
                if(rundata.getAlarmClock2Repeat() == 62){
                    repeatTv.setText("工作日");
                    type = 1;
                }else if(rundata.getAlarmClock2Repeat() == 192){
                    repeatTv.setText("周末");
                    type = 2;
                }
                for (int i = 0; i < ringlist.size(); i++) {
                    if(rundata.getAlarmClock2Ring() == ringlist.get(i).getId()){
                        ringNameTv.setText(ringlist.get(i).getName());
                    }
                }
            }
        }
    }

    @Override
    protected void configResponse(int code, String json) {
        super.configResponse(code, json);
        // Code 0 is treated as success, and any other code shows the failure toast.
        if (code == 0) {
            PromptUtil.showToast(mSelfActivity, "设置成功！");
        } else {
            PromptUtil.showToast(mSelfActivity, "设置失败！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 18 for request 17 is handled. The "alarmNum" extra holds the chosen
        // ring id and defaults to 1 if it is absent.
        if(requestCode == 17&&resultCode==18){
            if(data!=null){
                int alarmNum = data.getIntExtra("alarmNum",1);
                ringNameTv.setText(data.getStringExtra("alarmName"));
                // The label changes even without a model, but the ring id is stored only when
                // rundata exists, and it is sent only on the next Save.
                if(rundata!=null){
                    if(alarmNumber == 1){
                        rundata.setAlarmClock1Ring(alarmNum);
                    }else{
                        rundata.setAlarmClock2Ring(alarmNum);
                    }
                }
            }
        }
    }
}
