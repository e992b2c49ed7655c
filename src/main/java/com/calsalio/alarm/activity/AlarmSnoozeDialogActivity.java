/*
 * Lets the user choose a snooze length of 0, 5, 10 or 15 and returns it to the launching activity
 * as an activity result. attachWidget binds the radio group and preselects the value passed in the
 * launch intent, if there is one. initWidgetEvent then registers this class as the group's
 * listener. Choosing an option stores the value in a Bundle under INTENT_FLAG_SNOOZE_EXTRA, marks
 * the button, sets the result and closes the dialog.
 */
package com.calsalio.alarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calsalio.alarm.R;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.ui.base.BaseActivity;

public class AlarmSnoozeDialogActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Used as the request code when launching and as the result code in setResult, so the caller
     * receives 1, the same value as Activity.RESULT_FIRST_USER.
     */
    public static final int ALARM_SNOOZE_REQUEST_CODE = 0x01;
    public static final String INTENT_FLAG_SNOOZE_TIME = "com.calsalio.c_sleep.ui.activity.salarm.AlarmSnoozeDialogActivity.snooze";
    private final static int SNOOZE_ZERO = 0x00;
    private final static int SNOOZE_FIVE = 0x05;
    private final static int SNOOZE_TEN = 0x0a;
    private final static int SNOOZE_FIFTEEN = 0x0f;

    private RadioGroup rgpSnooze;
    private RadioButton rbtnSnoozeNone, rbtnSnoozeFive, rbtnSnoozeTen, rbtnSnoozeFifty;

    public static String INTENT_FLAG_SNOOZE_EXTRA = "com.calsalio.c_sleep.ui.activity.salarm.AlarmRepeatSetDialogActivity.alarmSnooze";

    private Intent intent;
    /**
     * The result Bundle and Intent are created once in attachWidget and reused by every branch of
     * onCheckedChanged.
     */
    private Bundle bundle;
    private int snoozeTime;
    private Drawable selectIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_snooze);
        // setCompoundDrawables needs bounds to draw the icon. Both initSnoozeRadioGroup and
        // onCheckedChanged expect it to be loaded already.
        selectIcon = getResources().getDrawable(R.drawable.alarm_icon_select);
        selectIcon.setBounds(0, 0, 51, 51);
        setFinishOnTouchOutside(true);
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        rgpSnooze = (RadioGroup) findViewById(R.id.rgp_snooze);
        bundle = new Bundle();
        intent = new Intent();

        // Preselects before initWidgetEvent registers the listener, so the setChecked calls inside
        // do not fire onCheckedChanged and close the dialog, as long as attachWidget runs first.
        initSnoozeRadioGroup();
    }

    @Override
    protected void initWidgetEvent() {
        rgpSnooze.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * The launch intent carries no extras, so initSnoozeRadioGroup finds no Bundle and nothing
     * starts selected.
     */
    public static void startAlarmSnoozeDialog(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AlarmSnoozeDialogActivity.class);
        activity.startActivityForResult(intent, ALARM_SNOOZE_REQUEST_CODE);
    }

    /**
     * Buttons sit at child indices 0, 2, 4 and 6, and the casts assume that layout. A missing time
     * reads as 0 and checks child 0. A value outside 0, 5, 10 and 15 matches no case and leaves
     * the group unselected.
     */
    private void initSnoozeRadioGroup() {
        Bundle bundle = getIntent().getBundleExtra(INTENT_FLAG_SNOOZE_EXTRA);
        if(bundle != null){
            int time = bundle.getInt(INTENT_FLAG_SNOOZE_TIME, SNOOZE_ZERO);

            switch (time) {
                case SNOOZE_ZERO:
                    LogUtils.d("radioGroup：" + rgpSnooze.getChildCount());
                    ((RadioButton)rgpSnooze.getChildAt(0)).setChecked(true);
                    ((RadioButton)rgpSnooze.getChildAt(0)).setCompoundDrawables(null, null, selectIcon, null);
                    break;
                case SNOOZE_FIVE:
                    ((RadioButton)rgpSnooze.getChildAt(2)).setChecked(true);
                    ((RadioButton)rgpSnooze.getChildAt(2)).setCompoundDrawables(null, null, selectIcon, null);
                    break;
                case SNOOZE_TEN:
                    ((RadioButton)rgpSnooze.getChildAt(4)).setChecked(true);
                    ((RadioButton)rgpSnooze.getChildAt(4)).setCompoundDrawables(null, null, selectIcon, null);
                    break;
                case SNOOZE_FIFTEEN:
                    ((RadioButton)rgpSnooze.getChildAt(6)).setChecked(true);
                    ((RadioButton)rgpSnooze.getChildAt(6)).setCompoundDrawables(null, null, selectIcon, null);
                    break;
            }
        }
    }

    /**
     * Each branch sets the result before finish so the caller receives it. The setChecked call
     * targets the button that is already checked, so it raises no further change event; together
     * with the icon, it only shows the choice. The button with id rbtn_snooze_fifty returns 15.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtn_snooze_zero) {
            LogUtils.d("rbtn_snooze_zero");
            snoozeTime = SNOOZE_ZERO;
            bundle.putInt(INTENT_FLAG_SNOOZE_TIME, snoozeTime);
            intent.putExtra(INTENT_FLAG_SNOOZE_EXTRA, bundle);
            setResult(ALARM_SNOOZE_REQUEST_CODE, intent);
            ((RadioButton) rgpSnooze.getChildAt(0)).setChecked(true);
            ((RadioButton) rgpSnooze.getChildAt(0)).setCompoundDrawables(null, null, selectIcon, null);
            finish();
        }else if (checkedId == R.id.rbtn_snooze_five) {
            LogUtils.d("rbtn_snooze_five");
            snoozeTime = SNOOZE_FIVE;
            bundle.putInt(INTENT_FLAG_SNOOZE_TIME, snoozeTime);
            intent.putExtra(INTENT_FLAG_SNOOZE_EXTRA, bundle);
            setResult(ALARM_SNOOZE_REQUEST_CODE, intent);
            ((RadioButton) rgpSnooze.getChildAt(2)).setChecked(true);
            ((RadioButton) rgpSnooze.getChildAt(2)).setCompoundDrawables(null, null, selectIcon, null);
            finish();
        }else if (checkedId == R.id.rbtn_snooze_ten) {
            LogUtils.d("rbtn_snooze_ten");
            snoozeTime = SNOOZE_TEN;
            bundle.putInt(INTENT_FLAG_SNOOZE_TIME, snoozeTime);
            intent.putExtra(INTENT_FLAG_SNOOZE_EXTRA, bundle);
            setResult(ALARM_SNOOZE_REQUEST_CODE, intent);
            ((RadioButton) rgpSnooze.getChildAt(4)).setChecked(true);
            ((RadioButton) rgpSnooze.getChildAt(4)).setCompoundDrawables(null, null, selectIcon, null);
            finish();
        }else if (checkedId == R.id.rbtn_snooze_fifty) {
            LogUtils.d("rbtn_snooze_fifty");
            snoozeTime = SNOOZE_FIFTEEN;
            bundle.putInt(INTENT_FLAG_SNOOZE_TIME, snoozeTime);
            intent.putExtra(INTENT_FLAG_SNOOZE_EXTRA, bundle);
            setResult(ALARM_SNOOZE_REQUEST_CODE, intent);
            ((RadioButton) rgpSnooze.getChildAt(6)).setChecked(true);
            ((RadioButton) rgpSnooze.getChildAt(6)).setCompoundDrawables(null, null, selectIcon, null);
            finish();
        }
    }

}
