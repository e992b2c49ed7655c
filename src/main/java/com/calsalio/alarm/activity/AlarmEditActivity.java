/*
 * Screen for creating or editing one alarm. The shared-preferences int
 * "AlarmAddFragment.alarm_add" decides which: 1 means create. initData fills the hour and minute
 * pickers, and init either loads the alarm whose number is stored under the AlarmMainActivity
 * alarm_id key or starts from the current time. Picker selections and the repeat, snooze and
 * ringtone screens, which answer through onActivityResult, all write into the activity's fields.
 * alarmSave copies those fields into the LitePal model, saves it and hands it to
 * AlarmManagerHelper. initData uses the pickers and text views, so attachWidget has to have bound
 * them first.
 */
package com.calsalio.alarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.alarm.AlarmManagerHelper;
import com.calsalio.alarm.AlarmUtil;
import com.calsalio.alarm.R;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.alarm.widget.MyPickerView;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AlarmEditActivity extends BaseActivity {
    /**
     * INTENT_FLAG_ALARM_MUSIC_SELECT names the extra in which a ringtone result arrives as a
     * TrackModel.
     */
    public static final String INTENT_FLAG_ALARM_MUSIC_SELECT = "com.calsalio.c_sleep.ui.activity.salarm.AlarmEditActivity.alarm_music_info";
    public static final String INTENT_FLAG_ALARM_INFO_OBJ      = "com.calsalio.c_sleep.ui.activity.salarm.AlarmEditActivity.alarminfo.obj";
    public static final String ALARM_CREATE_KEY     = "com.calsalio.c_sleep.ui.activity.salarm.AlarmEditActivity.alarm_create";
    /**
     * The model being edited: a database row when editing, a fresh instance when creating;
     * alarmSave writes every field into it.
     */
    private  AlarmRunDataModel alarmDataModel;

    private TextView tvAlarmRepeatMode, tvAlarmRingingName, tvAlarmSnoozeTime, tvAlarmSave, tvAlarmCountdown;

    private EditText    edAlarmName;
    private MyPickerView mWvAlarmHour, mWvAlarmMinute;
    private Context mContext;
    private int hourSelect, minuteSelect;
    /**
     * alarmTime holds the stored time string of an edited alarm so that saving keeps its date
     * part. For a new alarm it stays null, so the save uses today's date.
     */
    private String alarmName, alarmRinging, alarmTime, alarmRingingName;
    /**
     * Defaults for a new alarm. init overwrites them from the stored alarm when editing, and
     * dialog results overwrite them later.
     */
    private int repeatMode = AlarmRepeatSetDialogActivity.ALARM_MODE_EVERYDAY;
    private int repeatDay = 127;
    private int snoozeTime = 0;
    private int alarmHour = 0;
    private int alarmMinute = 0;
    /**
     * -1 means no stored switch state; alarmSave saves AlarmUtil.ALARM_OPEN in that case.
     */
    private int switchFlag = -1;
    private int isRepeat = 1;
    /**
     * Set only by init on the create path; it makes alarmSave assign a new alarmNumber and a
     * creation time.
     */
    private boolean isCreate =false;
    /**
     * Picker labels "00".."23" and "00".."59". Each label's index equals its number, which lets
     * setSelected take alarmHour or alarmMinute directly.
     */
    private ArrayList<String> hourList= new ArrayList<String>();
    private ArrayList<String> muniteList= new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_edit);
        removeTitle();
    }

    @Override
    protected void attachWidget() {
        View stutasView = findViewById(R.id.view_stutas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stutasView.setVisibility(View.VISIBLE);
        }
        mContext = this;
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Same flag init reads: 1 shows the add title, any other value the edit title.
        int add = SharePreferencesUtil.getInt(this, "AlarmAddFragment.alarm_add");
        if (add == 1) {
            tvTitle.setText(getString(R.string.alarm_add_title));
        } else {
            tvTitle.setText(getString(R.string.alarm_edit_title));
        }

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        mWvAlarmHour = (MyPickerView) findViewById(R.id.wv_alarm_hour);
        mWvAlarmMinute = (MyPickerView) findViewById(R.id.wv_alarm_minute);
        RelativeLayout btnAlarmRepeat = (RelativeLayout) findViewById(R.id.btn_alarm_repeat);
        RelativeLayout btnAlarmRinging = (RelativeLayout) findViewById(R.id.btn_alarm_ring);
        RelativeLayout btnAlarmSnooze = (RelativeLayout) findViewById(R.id.btn_snooze_again);
        edAlarmName = (EditText) findViewById(R.id.ed_alarm_edit);
        tvAlarmRepeatMode = (TextView) findViewById(R.id.tv_alarm_repeat_mode);
        tvAlarmRingingName = (TextView) findViewById(R.id.tv_alarm_ringing_name);
        tvAlarmSnoozeTime = (TextView) findViewById(R.id.tv_alarm_snooze_time);
        tvAlarmCountdown = (TextView) findViewById(R.id.tv_alarm_countdown);
        tvAlarmSave = (TextView) findViewById(R.id.tv_alarm_save);

        tvAlarmSave.setOnClickListener(this);
        btnAlarmRepeat.setOnClickListener(this);
        btnAlarmSnooze.setOnClickListener(this);
        btnAlarmRinging.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    //计时
    public void countDownTime(int h, int m) {
        LogUtils.d("countDownTime h:"+h+"m:"+m);
        Calendar c1 = Calendar.getInstance();//当前时间
        int h1 = c1.get(Calendar.HOUR_OF_DAY);
        int m1 = c1.get(Calendar.MINUTE);
        LogUtils.d("c1:" + c1.getTime() + "----------h1: " + h1 + "-------m1:" + m1);
        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.HOUR_OF_DAY, h);
        c2.set(Calendar.MINUTE, m);
        long ch;
        long cm;
        if (c2.getTimeInMillis() > c1.getTimeInMillis()) {
            long time = (c2.getTimeInMillis() - c1.getTimeInMillis());
            ch = time / (1000 * 60 * 60);
            cm = time % (1000 * 60 * 60) / (1000*60);
            // Picking the current minute makes c2 a few milliseconds later than c1, which gives 0
            // hours 0 minutes. That is shown as 24 hours 0 minutes instead, as in the branch
            // below.
            if(ch == 0&& cm==0){
                ch= 24;
                cm= 0;
            }
            LogUtils.d("ch:" + ch + "--------cm:" + cm);
        } else if (c2.getTimeInMillis() == c1.getTimeInMillis()||(h1==h&&m1==m)) {
            ch= 24;
            cm= 0;
            LogUtils.d("!!!!!!!!!!!!");
        } else {
            // Targets earlier than now move one day forward.
            c2.add(Calendar.DAY_OF_YEAR, 1);
            long time = (c2.getTimeInMillis() - c1.getTimeInMillis());
            ch = time / (1000 * 60 * 60);
            cm = time % (1000 * 60 * 60) / (1000*60);
            LogUtils.d("ch:" + ch + "-------cm:" + cm);
            LogUtils.d("c2:" + c2.getTime());
        }
        // The label is the string resource followed by the hours and minutes with their units,
        // e.g. 8小时45分钟后.
        tvAlarmCountdown.setText(getResources().getString(R.string.tv_time_countdown) + ch + "小时" + cm + "分钟后");
    }

    @Override
    protected void initWidgetEvent() {
        // Each picker keeps alarmHour or alarmMinute in step with its label and refreshes the
        // countdown. The labels are the zero-padded strings from initData, so
        // Integer.valueOf("07") gives 7.
        mWvAlarmHour.setOnSelectListener(new MyPickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                hourSelect = Integer.valueOf(text);
                alarmHour = hourSelect;
                countDownTime(alarmHour, alarmMinute);
            }
        });
        mWvAlarmMinute.setOnSelectListener(new MyPickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                minuteSelect = Integer.valueOf(text);
                alarmMinute = minuteSelect;
                countDownTime(alarmHour, alarmMinute);
            }
        });
    }

    @Override
    protected void initData() {
        // init runs first so that alarmHour and alarmMinute hold the stored or current time before
        // the pickers are filled and selected.
        init();
        for(int i = 0;i<24;i++){
            if(i<10){
                hourList.add("0"+i);
            }else{
                hourList.add(""+i);
            }
        }
        for(int i = 0;i<60;i++){
            if(i<10){
                muniteList.add("0"+i);
            }else{
                muniteList.add(""+i);
                
            }
        }
        mWvAlarmHour.setData(hourList);
        mWvAlarmMinute.setData(muniteList);
        // Shows the countdown for the starting time before any picker event arrives.
        countDownTime(alarmHour, alarmMinute);
        mWvAlarmHour.setSelected(alarmHour);
        mWvAlarmMinute.setSelected(alarmMinute);
    }

    private void init() {
        alarmRingingName = getString(R.string.ring_default);
        int add = SharePreferencesUtil.getInt(this, "AlarmAddFragment.alarm_add");
        // Any value other than 1 means editing an existing alarm.
        if (add != 1) {
            //修改闹钟
            int alarmNumber = SharePreferencesUtil.getInt(this, "com.calsalio.c_sleep.ui.activity.salarm.AlarmMainActivity.alarm_id");
            List<AlarmRunDataModel> alarmList = new ArrayList<AlarmRunDataModel>();
            // Only a positive stored id leads to a lookup, and the first matching row becomes the
            // model.
            if(alarmNumber>0){
                alarmList = DataSupport.where("alarmNumber = ?", String.valueOf(alarmNumber))
                        .find(AlarmRunDataModel.class);
                alarmDataModel = alarmList.get(0);
            }
            if (alarmDataModel != null) {
             LogUtils.d("data;"+alarmDataModel.toString());
                alarmTime = alarmDataModel.getAlarmTime();
                // Hour and minute come out of the stored time string; alarmTime keeps that string
                // so alarmSave reuses its date.
                alarmHour = AlarmUtil.getAlarmHour(alarmTime);
                alarmMinute = AlarmUtil.getAlarmMinute(alarmTime);
                repeatDay = alarmDataModel.getChooseFlag();
                alarmName = alarmDataModel.getAlarmName();
                alarmRinging = alarmDataModel.getRinging();
                alarmRingingName = alarmDataModel.getRingingName();
                repeatMode = alarmDataModel.getAlarmModel();
                LogUtils.d("snooze:"+alarmDataModel.getSnooze()+"hour:"+alarmHour+"minute:"+alarmMinute+"mode:"+repeatMode);
                snoozeTime = alarmDataModel.getSnooze();
                switchFlag = alarmDataModel.getSwitchFlag();
                isRepeat = alarmDataModel.getRepeat();
                // Fills the labels and moves the pickers. At this point the pickers have no data
                // yet, so initData selects alarmHour and alarmMinute again after setData.
                reflashUI(repeatDay, repeatMode, snoozeTime, alarmRingingName, alarmName);
            }
        } else {
            LogUtils.d("--------------");
            //初始化闹钟
            Calendar calendar = Calendar.getInstance();
            // A new alarm starts at the current hour and minute, so its first countdown normally
            // reads 24 hours 0 minutes.
            alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
            alarmMinute = calendar.get(Calendar.MINUTE);
            LogUtils.d("当前时间："+calendar.getTime());
            alarmDataModel = new AlarmRunDataModel();
            isCreate= true;
        }
        // Places the cursor at the end of the name text.
        Editable etext = edAlarmName.getText();
        Selection.setSelection(etext, etext.length());
    }

    public static void startAlarmEditAcitvity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AlarmEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_alarm_repeat) {
            MobclickAgent.onEvent(mContext, "alarmClockSwitchMode");
            startAlarmRepeatSetDialog();
        } else if (v.getId() == R.id.btn_alarm_ring) {
            LogUtils.d("alarm ring click");
            MobclickAgent.onEvent(mContext, "alarmClockChooseRing");
            startAlarmMusicSelectActivity(alarmDataModel);
        } else if (v.getId() == R.id.btn_snooze_again) {
            startAlarmSnoozeDialog();
        } else if (v.getId() == R.id.tv_alarm_save) {
            // Disabled before saving so that a second tap cannot run alarmSave again; alarmSave
            // ends with finish.
            tvAlarmSave.setClickable(false);
            alarmSave();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void alarmSave() {
        alarmDataModel.setChooseFlag(repeatDay);
        alarmDataModel.setSnooze(snoozeTime);
        alarmDataModel.setAlarmModel(repeatMode);
        // Combines the date of the edited alarm, or today's date, with the picked hour and minute
        // and zero seconds.
        alarmDataModel.setAlarmTime(AlarmUtil.getAlarmTime(alarmTime, alarmHour, alarmMinute));
        alarmDataModel.setRepeat(isRepeat);
        // An empty ring URL or ring name falls back to the default string resource, as does an
        // empty alarm name below.
        alarmDataModel.setRinging(TextUtils.isEmpty(alarmRinging)?getString(R.string.alarm_default_ring_url):alarmRinging);
        alarmDataModel.setRingingName(TextUtils.isEmpty(alarmRingingName) ? getString(R.string.ring_default) : alarmRingingName);
        alarmDataModel.setSwitchFlag(switchFlag == -1 ? AlarmUtil.ALARM_OPEN : switchFlag);
        LogUtils.d("edAlarmName.getText().toString():"+edAlarmName.getText().toString());
        alarmDataModel.setAlarmName(edAlarmName.getText().toString().isEmpty()?getString(R.string.alarm_default_name):edAlarmName.getText().toString());
        Toast.makeText(mContext, getResources().getString(R.string.alarm_updating), Toast.LENGTH_SHORT).show();
        if(isCreate){
            // A new alarm gets one more than the largest alarmNumber in the table: with alarms 1,
            // 2 and 5 stored, the new one becomes 6. Editing keeps the existing number.
            int alarmNumber = DataSupport.max(AlarmRunDataModel.class,"alarmNumber",Integer.class);
            LogUtils.d("alarmNumber:"+alarmNumber);
            alarmDataModel.setAlarmNumber(alarmNumber+1);
            alarmDataModel.setCreateTime(AlarmUtil.formatDate(new Date()));
        }
        alarmDataModel.save();
        AlarmManagerHelper.updateAlarm(alarmDataModel);
        AlarmManagerHelper.setAlarms(mContext);
        // On the first-alarm flow the main alarm screen is opened and both flags are set to -1.
        // Later visits then read as edits, and this branch does not run again.
        int add = SharePreferencesUtil.getInt(mContext, "AlarmAddFragment.alarm_first");
        if (add == 1) {
            AlarmMainActivity.startAlarmMainAcitvity(mContext);
            SharePreferencesUtil.putInt(mContext, "AlarmAddFragment.alarm_first", -1);
            SharePreferencesUtil.putInt(mContext, "AlarmAddFragment.alarm_add", -1);
        }
        finish();
    }

    private void startAlarmRepeatSetDialog() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(AlarmRepeatSetDialogActivity.INTENT_FLAG_REPEAT_MODE, repeatMode);
        bundle.putInt(AlarmRepeatSetDialogActivity.INTENT_FLAG_REPEAT_DAY, repeatDay);
        intent.putExtra(AlarmRepeatSetDialogActivity.INTENT_FLAG_REPEAT_EXTRA, bundle);
        intent.setClass(this, AlarmRepeatSetDialogActivity.class);
        startActivityForResult(intent, AlarmRepeatSetDialogActivity.ALARM_REPEAT_REQUEST_CODE);
    }

    private void startAlarmSnoozeDialog() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Sends the current snooze minutes under the same key that onActivityResult reads back.
        bundle.putInt("com.calsalio.c_sleep.ui.activity.salarm.AlarmSnoozeDialogActivity.snooze", snoozeTime);
        intent.putExtra(AlarmSnoozeDialogActivity.INTENT_FLAG_SNOOZE_EXTRA, bundle);
        intent.setClass(this, AlarmSnoozeDialogActivity.class);
        // The result is recognised by its bundle key, not by this request code.
        startActivityForResult(intent, AlarmSnoozeDialogActivity.ALARM_SNOOZE_REQUEST_CODE);
    }

    public void startAlarmMusicSelectActivity(AlarmRunDataModel alarm) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The alarm extra is attached only when there is a model; without one the select screen
        // starts without it.
        bundle.putSerializable("current_alarm", alarm);
        if (alarm != null) {
            intent.putExtra("current_alarm_extra_key", bundle);
        }
        intent.setClass(this, AlarmMusicSelectActivity.class);
        startActivityForResult(intent, AlarmMusicSelectActivity.MUSIC_SELECT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.d("-----onActivityResult------:request Code:"+requestCode+"resultCode:"+resultCode);
        if(intent==null){
            LogUtils.d("-----onActivityResult------:intent==null");
        }
        else{
        Bundle bundle = intent.getBundleExtra(AlarmRepeatSetDialogActivity.INTENT_FLAG_REPEAT_EXTRA);
        if (bundle != null) {
            repeatDay = bundle.getInt(AlarmRepeatSetDialogActivity.INTENT_FLAG_REPEAT_DAY, -1);
            repeatMode = bundle.getInt(AlarmRepeatSetDialogActivity.INTENT_FLAG_REPEAT_MODE, -1);
            LogUtils.d("AlarmEditActivity repeatMode:" + repeatMode + "repeatday:" + repeatDay);
        }
        bundle = intent.getBundleExtra(AlarmSnoozeDialogActivity.INTENT_FLAG_SNOOZE_EXTRA);
        if (bundle != null) {
            snoozeTime = bundle.getInt("com.calsalio.c_sleep.ui.activity.salarm.AlarmSnoozeDialogActivity.snooze", 0);
            LogUtils.d("AlarmEditActivity snoozeTime:" + snoozeTime);
        }
        // A ringtone result arrives as a serialized TrackModel; its title becomes the shown name
        // and its local URL the saved ring.
        TrackModel selectRinging = (TrackModel) intent.getSerializableExtra(INTENT_FLAG_ALARM_MUSIC_SELECT);
        if (selectRinging != null) {
            LogUtils.d("select music result ---:" + selectRinging.toString());
            alarmRingingName = selectRinging.getTitle();
            alarmRinging = selectRinging.getLocalUrl();
        }
        // The typed name is read back first because reflashRing rewrites the EditText with it.
        alarmName = edAlarmName.getText().toString();
        reflashRing(repeatDay, repeatMode, snoozeTime, alarmRingingName, alarmName);}
    }

    /**
     * Called only after a stored alarm is loaded, and it also moves both pickers. repeatMode
     * indexes alarm_mode_array. A snooze of 0 shows snooze_default, and 10 shows "10" followed by
     * snooze_minute.
     */
    private void reflashUI(int repeatDay, int repeatMode, int snoozeTime, String ringingName, String alarmName) {
        tvAlarmRepeatMode.setText(getResources()
                .getStringArray(R.array.alarm_mode_array)[repeatMode]);
        tvAlarmSnoozeTime.setText(snoozeTime == 0 ? getString(R.string.snooze_default)
                : String.valueOf(snoozeTime) + getString(R.string.snooze_minute));
        tvAlarmRingingName.setText(ringingName);
        edAlarmName.setText(alarmName);
        mWvAlarmHour.setSelected(alarmHour);
        mWvAlarmMinute.setSelected(alarmMinute);
        LogUtils.d("mWvAlarmMinute:" + alarmMinute);
        Editable etext = edAlarmName.getText();
        Selection.setSelection(etext, etext.length());
    }

    /**
     * Same label updates as reflashUI but leaves the pickers alone, so returning from a dialog
     * keeps the picked time.
     */
    private void reflashRing(int repeatDay, int repeatMode, int snoozeTime, String ringingName, String alarmName) {
        tvAlarmRepeatMode.setText(getResources()
                .getStringArray(R.array.alarm_mode_array)[repeatMode]);
        tvAlarmSnoozeTime.setText(snoozeTime == 0 ? getString(R.string.snooze_default)
                : String.valueOf(snoozeTime) + getString(R.string.snooze_minute));
        tvAlarmRingingName.setText(ringingName);
        edAlarmName.setText(alarmName);
        Editable etext = edAlarmName.getText();
        Selection.setSelection(etext, etext.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared "CURRENT_INDEX" preference to -1 when the screen is destroyed.
        SharePreferencesUtil.putInt(mContext, "CURRENT_INDEX", -1);
    }

}
