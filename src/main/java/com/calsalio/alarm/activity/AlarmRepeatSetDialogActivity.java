/*
 * Lets the user pick how an alarm repeats and returns the choice to the launching activity as an
 * activity result. The chosen days form a 7-bit mask in repeatDay, bit 0 Monday to bit 6 Sunday,
 * kept alongside repeatMode. attachWidget binds the views. initWidgetEvent then restores any mode
 * and mask passed in the launch intent, and only afterwards registers the listeners. Picking
 * everyday, workday or weekend returns at once with a fixed mask. Picking custom swaps the radio
 * list for day checkboxes, whose changes edit the mask until save returns it.
 */
package com.calsalio.alarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calsalio.alarm.R;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.ui.base.BaseActivity;

public class AlarmRepeatSetDialogActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Created once in attachWidget and reused for every result; the extras Bundle is put into it
     * under INTENT_FLAG_REPEAT_EXTRA before setResult.
     */
    private Intent intent;
    private RadioGroup radioGroup;

    /**
     * Passed as the request code in startAlarmRepeatSetDialog and as the result code in every
     * setResult, so the caller sees 255 (0xff) in both places.
     */
    public static int ALARM_REPEAT_REQUEST_CODE = 0xff;

    /**
     * Mode values run from 1 to 4 and travel in the result Bundle under INTENT_FLAG_REPEAT_MODE;
     * initAlarmRepeat reads a missing mode as -1.
     */
    public final static int ALARM_MODE_WORKDAY = 1;
    public final static int ALARM_MODE_WEEKEND = ALARM_MODE_WORKDAY + 1;
    public final static int ALARM_MODE_EVERYDAY = ALARM_MODE_WEEKEND + 1;
    public final static int ALARM_MODE_CUSTOM = ALARM_MODE_EVERYDAY + 1;

    /**
     * Keys of the Bundle exchanged with the caller: the Bundle itself sits under
     * INTENT_FLAG_REPEAT_EXTRA, and the mode and the day mask sit inside it.
     */
    public static String INTENT_FLAG_REPEAT_MODE = "com.calsalio.c_sleep.ui.activity.salarm.AlarmRepeatSetDialogActivity.alarmRepeatMode";
    public static String INTENT_FLAG_REPEAT_EXTRA = "com.calsalio.c_sleep.ui.activity.salarm.AlarmRepeatSetDialogActivity.alarmRepeat";
    public static String INTENT_FLAG_REPEAT_DAY = "com.calsalio.c_sleep.ui.activity.salarm.AlarmRepeatSetDialogActivity.alarmRepeatDay";


    private RadioButton rbtnRepeatEveryday, rbtnRepeatWorkday, rbtnRepeatweekend, rbtnRepeatCustom;
    private Button btnAlarmRepeatdaySave;
    private LinearLayout dlgAlarmRepeatCustom;
    private CheckBox chkAlarmRepeatMon, chkAlarmRepeatTue, chkAlarmRepeatWed, chkAlarmRepeatThur, chkAlarmRepeatFri, chkAlarmRepeatSat, chkAlarmRepeatSun;

    // Bit mask of repeat days: bit 0 = Monday ... bit 6 = Sunday
    private int repeatDay;
    /**
     * Check mark drawn to the right of each selected day; one instance is shared by all seven
     * checkboxes.
     */
    Drawable selectIcon;

    private String alarmRepeatMode;
    /**
     * Starts as everyday, but initAlarmRepeat overwrites it whenever the launch intent carries a
     * Bundle, with -1 if that Bundle has no mode.
     */
    private int repeatMode = ALARM_MODE_EVERYDAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_alarm_repeat_set);
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        radioGroup = (RadioGroup) findViewById(R.id.rg_alarm_repeat_mode);
        dlgAlarmRepeatCustom = (LinearLayout) findViewById(R.id.dlg_alarm_repeat_custom);
        chkAlarmRepeatMon = (CheckBox) findViewById(R.id.chk_alarm_repeat_mon);
        chkAlarmRepeatTue = (CheckBox) findViewById(R.id.chk_alarm_repeat_tue);
        chkAlarmRepeatWed = (CheckBox) findViewById(R.id.chk_alarm_repeat_wed);
        chkAlarmRepeatThur = (CheckBox) findViewById(R.id.chk_alarm_repeat_thur);
        chkAlarmRepeatFri = (CheckBox) findViewById(R.id.chk_alarm_repeat_fri);
        chkAlarmRepeatSat = (CheckBox) findViewById(R.id.chk_alarm_repeat_sat);
        chkAlarmRepeatSun = (CheckBox) findViewById(R.id.chk_alarm_repeat_sun);
        rbtnRepeatEveryday = (RadioButton) findViewById(R.id.rbtn_repeat_everyday);
        rbtnRepeatWorkday = (RadioButton) findViewById(R.id.rbtn_repeat_workday);
        rbtnRepeatweekend = (RadioButton) findViewById(R.id.rbtn_repeat_weekend);
        rbtnRepeatCustom = (RadioButton) findViewById(R.id.rbtn_repeat_custom);
        btnAlarmRepeatdaySave = (Button) findViewById(R.id.btn_alarm_repeatday_save);

        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon gets a
        // fixed 51 by 51 box here, before any checkbox uses it.
        selectIcon = getResources().getDrawable(R.drawable.alarm_icon_select);
        selectIcon.setBounds(0, 0, 51, 51);
        intent = new Intent();
        // A touch outside closes the dialog without any setResult call from this class.
        setFinishOnTouchOutside(true);
    }

    @Override
    protected void initWidgetEvent() {
        // Restores while no listener is attached yet. Otherwise setChecked on a radio button here
        // would run the group listener below and close the dialog at once, and checkbox changes
        // would go through onCheckedChanged.
        initAlarmRepeat();
        btnAlarmRepeatdaySave.setOnClickListener(this);
        chkAlarmRepeatMon.setOnCheckedChangeListener(this);
        chkAlarmRepeatTue.setOnCheckedChangeListener(this);
        chkAlarmRepeatWed.setOnCheckedChangeListener(this);
        chkAlarmRepeatThur.setOnCheckedChangeListener(this);
        chkAlarmRepeatFri.setOnCheckedChangeListener(this);
        chkAlarmRepeatSat.setOnCheckedChangeListener(this);
        chkAlarmRepeatSun.setOnCheckedChangeListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // One Bundle for the listener's lifetime; every branch that fills it also finishes the
            // activity.
            private Bundle bundle = new Bundle();
            @Override
            public void onCheckedChanged(RadioGroup group,int checkedId) {
                LogUtils.d("radiogroup:" + group.getId() + "checkedId:"
                        + checkedId);
                if (checkedId == R.id.rbtn_repeat_everyday) {
                    LogUtils.d("rbtn_repeat_everyday");
                    repeatMode = ALARM_MODE_EVERYDAY;
                    // 127 is 0b1111111: bits 0 to 6 are set, Monday through Sunday.
                    repeatDay = 127;
                    bundle.putInt(INTENT_FLAG_REPEAT_MODE, repeatMode);
                    bundle.putInt(INTENT_FLAG_REPEAT_DAY, repeatDay);
                    intent.putExtra(INTENT_FLAG_REPEAT_EXTRA,bundle);
                    setResult(ALARM_REPEAT_REQUEST_CODE,intent);
                    finish();
                }
                if (checkedId == R.id.rbtn_repeat_workday) {
                    LogUtils.d("rbtn_repeat_workday");
                    repeatMode = ALARM_MODE_WORKDAY;
                    // 31 is 0b0011111: bits 0 to 4, Monday to Friday.
                    repeatDay = 31;
                    bundle.putInt(INTENT_FLAG_REPEAT_MODE, repeatMode);
                    bundle.putInt(INTENT_FLAG_REPEAT_DAY, repeatDay);
                    intent.putExtra(INTENT_FLAG_REPEAT_EXTRA,bundle);
                    setResult(ALARM_REPEAT_REQUEST_CODE,intent);
                    finish();
                }
                if (checkedId == R.id.rbtn_repeat_weekend) {
                    LogUtils.d("rbtn_repeat_weekend");
                    repeatMode = ALARM_MODE_WEEKEND;
                    // 96 is 0b1100000: bits 5 and 6, Saturday and Sunday.
                    repeatDay = 96;
                    bundle.putInt(INTENT_FLAG_REPEAT_MODE, repeatMode);
                    bundle.putInt(INTENT_FLAG_REPEAT_DAY, repeatDay);
                    intent.putExtra(INTENT_FLAG_REPEAT_EXTRA,bundle);
                    setResult(ALARM_REPEAT_REQUEST_CODE,intent);
                    finish();
                }
                // Custom does not return. It hides the radio list, shows the day checkboxes and
                // keeps the current repeatDay, so a mask restored by initAlarmRepeat stays in
                // effect until save. If the launch mode was not custom, repeatDay is still 0 here,
                // and save refuses it until a day is checked.
                if (checkedId == R.id.rbtn_repeat_custom) {
                    LogUtils.d("rbtn_repeat_custom");
                    radioGroup.setVisibility(View.INVISIBLE);
                    dlgAlarmRepeatCustom.setVisibility(View.VISIBLE);
                    repeatMode = ALARM_MODE_CUSTOM;
                }
            }
        });
    }

    /**
     * Reads the optional Bundle the caller put in the launch intent and mirrors it in the views.
     * With no Bundle, nothing is selected and repeatMode stays everyday. It uses views bound in
     * attachWidget, so that method must have run first.
     */
    private void initAlarmRepeat() {
        Bundle bundle = getIntent().getBundleExtra(INTENT_FLAG_REPEAT_EXTRA);
        if(bundle != null){
            LogUtils.d("initAlarmRepeat：" + bundle.getInt(INTENT_FLAG_REPEAT_MODE));
            repeatMode = bundle.getInt(INTENT_FLAG_REPEAT_MODE, -0x01);

            // Radio buttons are taken by child index 0, 2, 4 and 6, so the casts expect the layout
            // to hold them at exactly those positions. Custom is only highlighted red, not
            // checked. Because it stays unchecked, tapping it later still counts as a change and
            // opens the day panel.
            switch (repeatMode) {
                case ALARM_MODE_EVERYDAY:
                    ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
                    break;
                case ALARM_MODE_CUSTOM:
                    ((RadioButton)radioGroup.getChildAt(6)).setTextColor(this.getResources().getColor(R.color.red));
                    break;
                case ALARM_MODE_WEEKEND:
                    ((RadioButton)radioGroup.getChildAt(4)).setChecked(true);
                    break;
                case ALARM_MODE_WORKDAY:
                    ((RadioButton)radioGroup.getChildAt(2)).setChecked(true);
                    break;
                // -1 means the Bundle carried no mode, so nothing is preselected.
                case -0x01:
                    LogUtils.d("radioGroup：" + radioGroup.getChildCount());
                    break;
            }
            // Only a custom mode restores the mask, and each checkbox takes its own bit. For
            // example, repeatDay 21 (0b0010101) checks Monday, Wednesday and Friday. Icons are set
            // here directly because the checkbox listeners are not attached yet. A missing day
            // value reads as 0, which leaves every box clear.
            if(repeatMode == ALARM_MODE_CUSTOM){
                repeatDay = bundle.getInt(INTENT_FLAG_REPEAT_DAY, 0);
                chkAlarmRepeatMon.setCompoundDrawables(null, null, (repeatDay & 0x01)  == 0x01 ? selectIcon : null, null);
                chkAlarmRepeatMon.setChecked((repeatDay & 0x01) == 0x01 ? true : false);
                chkAlarmRepeatTue.setCompoundDrawables(null, null, (repeatDay >> 0x01 & 0x01)  == 0x01 ? selectIcon : null, null);
                chkAlarmRepeatTue.setChecked((repeatDay >> 0x01 & 0x01) == 0x01 ? true : false);
                chkAlarmRepeatWed.setCompoundDrawables(null, null, (repeatDay >> 0x02 & 0x01)  == 0x01 ? selectIcon : null, null);
                chkAlarmRepeatWed.setChecked((repeatDay >> 0x02 & 0x01)  == 0x01 ? true : false);
                chkAlarmRepeatThur.setCompoundDrawables(null, null, (repeatDay >> 0x03 & 0x01)  == 0x01 ? selectIcon : null, null);
                chkAlarmRepeatThur.setChecked((repeatDay >> 0x03 & 0x01)  == 0x01 ? true : false);
                chkAlarmRepeatFri.setCompoundDrawables(null, null, (repeatDay >> 0x04 & 0x01)  == 0x01 ? selectIcon : null, null);
                chkAlarmRepeatFri.setChecked((repeatDay >> 0x04 & 0x01)  == 0x01 ? true : false);
                chkAlarmRepeatSat.setCompoundDrawables(null, null, (repeatDay >> 0x05 & 0x01)  == 0x01 ? selectIcon : null, null);
                chkAlarmRepeatSat.setChecked((repeatDay >> 0x05 & 0x01)  == 0x01 ? true : false);
                chkAlarmRepeatSun.setCompoundDrawables(null, null, (repeatDay >> 0x06 & 0x01)  == 0x01 ? selectIcon : null, null);
                chkAlarmRepeatSun.setChecked((repeatDay >> 0x06 & 0x01)  == 0x01 ? true : false);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("onpause---------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("onresume---------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("repeat set Dialog onDestroy");
    }

    /**
     * Launches with an empty intent, so initAlarmRepeat finds no Bundle and nothing starts
     * selected. A caller wanting a preset must add the Bundle under INTENT_FLAG_REPEAT_EXTRA
     * itself.
     */
    public static void startAlarmRepeatSetDialog(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AlarmRepeatSetDialogActivity.class);
        activity.startActivityForResult(intent, ALARM_REPEAT_REQUEST_CODE);
    }

    /**
     * Keeps repeatDay in step with the seven checkboxes: checking sets the day's bit, unchecking
     * clears it, and the icon follows. For example, 21 with Wednesday unchecked becomes 21 & ~4 =
     * 17. Any other view id changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.chk_alarm_repeat_mon){
            repeatDay = isChecked ? (repeatDay | 0x01) : (repeatDay & ~0x01);
            chkAlarmRepeatMon.setCompoundDrawables(null, null, isChecked ? selectIcon : null, null);
        }else if(buttonView.getId() == R.id.chk_alarm_repeat_tue){
            repeatDay = isChecked ? (repeatDay | 0x02) : (repeatDay & ~0x02);
            chkAlarmRepeatTue.setCompoundDrawables(null, null, isChecked ? selectIcon : null, null);
        }else if(buttonView.getId() == R.id.chk_alarm_repeat_wed){
            repeatDay = isChecked ? (repeatDay | 0x04) : (repeatDay & ~0x04);
            chkAlarmRepeatWed.setCompoundDrawables(null, null, isChecked ? selectIcon : null, null);
        }else if(buttonView.getId() == R.id.chk_alarm_repeat_thur){
            repeatDay = isChecked ? (repeatDay | 0x08) : (repeatDay & ~0x08);
            chkAlarmRepeatThur.setCompoundDrawables(null, null, isChecked ? selectIcon : null, null);
        }else if(buttonView.getId() == R.id.chk_alarm_repeat_fri){
            repeatDay = isChecked ? (repeatDay | 0x10) : (repeatDay & ~0x10);
            chkAlarmRepeatFri.setCompoundDrawables(null, null, isChecked ? selectIcon : null, null);
        }else if(buttonView.getId() == R.id.chk_alarm_repeat_sat){
            repeatDay = isChecked ? (repeatDay | 0x20) : (repeatDay & ~0x20);
            chkAlarmRepeatSat.setCompoundDrawables(null, null, isChecked ? selectIcon : null, null);
        }else if(buttonView.getId() == R.id.chk_alarm_repeat_sun){
            repeatDay = isChecked ? (repeatDay | 0x40) : (repeatDay & ~0x40);
            chkAlarmRepeatSun.setCompoundDrawables(null, null, isChecked ? selectIcon : null, null);
        }
    }

    /**
     * Save refuses an empty mask with a toast and keeps the dialog open. Otherwise it returns the
     * current repeatMode together with the mask; repeatMode is custom once the custom radio button
     * has been picked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_alarm_repeatday_save) {
            if(repeatDay == 0){
                Toast.makeText(AlarmRepeatSetDialogActivity.this,"请选择重复日期", Toast.LENGTH_SHORT).show();
            }else {
                Bundle bundle = new Bundle();
                bundle.putInt(INTENT_FLAG_REPEAT_MODE, repeatMode);
                bundle.putInt(INTENT_FLAG_REPEAT_DAY, repeatDay);
                intent.putExtra(INTENT_FLAG_REPEAT_EXTRA,bundle);
                setResult(ALARM_REPEAT_REQUEST_CODE,intent);
                finish();
            }
        }
    }
}
