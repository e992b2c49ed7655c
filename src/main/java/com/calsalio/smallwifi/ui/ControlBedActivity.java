/*
 * Implements the control screen for a bed device, covering power on and off, four operating modes,
 * temperature set points per mode and scheduled start and shutdown times. initData restores a
 * BedDev from a JSON preference and picks a two- or four-partition layout from the device model.
 * It then checks a mode button, and the radio listener calls showTemperature to build the slider
 * and readout views for that mode. User actions (mode buttons, sliders, power buttons, appointment
 * toggle, time pickers) edit the BedConfigModel held by bedDev and hand its JSON to mSubmitProxy,
 * and paserJson2Byte turns that JSON into bytes through BedOutPacket. Incoming bytes become JSON
 * in paserByte2Json, and updateSuccess routes that JSON to confUpdateSuccess or dataUpdateSuccess,
 * which store it in bedDev and refresh the views. bedModeStatus, devicePartition, operateView and
 * showView are shared by the build and refresh paths, and bedDev is written back to preferences by
 * close() and onDestroy.
 */
package com.calsalio.smallwifi.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.resource.widget.ColorToggleButton;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.widget.TimeTools;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.business.bed.BedDev;
import com.calsalio.smallwifi.business.bed.packet.BedInPacket;
import com.calsalio.smallwifi.business.bed.packet.BedOutPacket;
import com.calsalio.smallwifi.model.bed.BedConfigModel;
import com.calsalio.smallwifi.model.bed.BedRunDataModel;
import com.calsalio.smallwifi.weiget.TemperatureView;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import scene.utils.AppPreferencesUtils;

/**
 * Overrides the base activity's setup hooks (attachWidget, initWidgetEvent, initData), its result
 * callbacks (updateSuccess, updateError, submitSuccess, submitFailure) and its JSON/byte
 * conversion hooks, and uses the inherited mSubmitProxy, mDeviceModel and mCustomTitle.
 */
public class ControlBedActivity extends BaseWiFiDeviceActivity {

    /**
     * Log tag used by every LogUtils and Log call in this class.
     */
    private final String TAG = "bed";

    /**
     * The one state object for the device, holding the power flag, mode, appointment times, last
     * config and last run data. It is restored from preferences or created in initData, and it can
     * stay null when there is no device model and nothing was saved, which is why many paths check
     * it first.
     */
    private BedDev bedDev;
    /**
     * Mode the screen currently shows. It is null until initData or a radio check sets it, and
     * showTemperature, initModeStatus and refreshUIByConfig call methods on it without a null
     * check.
     */
    private BedDev.BedModeStatus bedModeStatus;
    
    /**
     * Hour and minute labels for the time picker, filled once by initTimeData: "00" to "23" (24
     * entries) for hours and "00" to "59" (60 entries) for minutes.
     */
    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> minuteList = new ArrayList<>();

    /**
     * Set in initData from the device's online status; the status string "2" makes it false.
     */
    private boolean isOnline = true;
    
    /**
     * 整机模式
     */
    public int COMPLETE_MODE = 0;
    
    /**
     * 分区模式
     */
    public int PARTITION_MODE = 1;
    
    /**
     * 睡眠模式
     */
    public int SLEEP_MODE = 2;
    
    /**
     * 除螨模式
     */
    public int MITE_MODE = 3;

    /**
     * 二分区设置
     */
    public static final int DEVICE_TWO_PARTITION = 0;
    
    /**
     * 四分区设置
     */
    public static final int DEVICE_FOUR_PARTITION = 1;

    private int bedMode;

    /**
     * Stays -1 until initData sets DEVICE_TWO_PARTITION or DEVICE_FOUR_PARTITION. It chooses the
     * blanket layout, the partition-mode layout and the default whole-bed slider value, so it must
     * be final before initBlanket or showTemperature runs.
     */
    private int devicePartition = -1;

    private boolean isShowing = false;
    
    /**
     * Control view built by showTemperature for the current mode. refreshUIByConfig finds sliders
     * in it, so it must match bedModeStatus.
     */
    private View operateView = null;
    /**
     * Readout view built by showTemperature. refreshUIByRun writes temperatures into its
     * TextViews.
     */
    private View showView = null;

    private List<Integer> list = new ArrayList<>();

    /**
     * Preference key under which saveState and close() store bedDev as JSON and initData reads it
     * back.
     */
    private final String BED_STATE = "bed_state";

    /**
     * Message codes given to TimeTools so that messageListener can tell a start-time pick (1) from
     * a shutdown-time pick (2).
     */
    private final int OPEN_TIME_CODE = 1;
    private final int CLOSE_TIME_CODE = 2;


    private OnDeviceOnlineListener onDeviceOnlineListener;
    private String mac;
    private String userId;


    /**
     * Only logs the event's code and message and changes no state.
     */
    public void onEventMainThread(DeviceChangeEvent event) {

        LogUtils.i(TAG, "DeviceChangeEvent------->>>>>" + event.code + "," + event.message);

    }

    /**
     * Only sets the content view. Every findViewById in attachWidget depends on
     * activity_bed_layout being the layout in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_layout);
    }

    /**
     * View references bound in attachWidget; the casts there must match the widget types in the
     * layouts.
     */
    RadioGroup modeGroup;
    LinearLayout temperatureContainer;
    LinearLayout llTptContainer;
    LinearLayout llBlanketContainer;
    ColorToggleButton toggleBtnAppointment;
    TextView tvModeName;
    LinearLayout llWarining;
    TextView tvHint;

    LinearLayout llSetTime;
    RelativeLayout rlStartTime;
    TextView tvStartTime;
    ImageView ivStartTimeArrow;
    RelativeLayout rlEndTime;
    TextView tvEndTime;
    ImageView ivEndTimeArrow;

    /**
     * openBed and closeBed are the powered-on and powered-off panels. run(), close(), initStatus
     * and the no-saved-state branch of initData each leave exactly one of them visible.
     */
    LinearLayout openBed;
    RelativeLayout closeBed;
    Button openButton;
    Button closeButton;


    @Override
    protected void attachWidget() {
        // Blue title colour marks the powered-on state; close() and the powered-off paths switch
        // it to color_707f96, and run() restores this colour.
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.color_286be2));
        mCustomTitle.setTitle(getString(R.string.intelligent_bed_title));
        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetailPage();
            }
        });

        // Binds every widget the listeners and refresh methods use, so initWidgetEvent and
        // initData must run after this.
        modeGroup = (RadioGroup) findViewById(R.id.bed_radiogroup);
        temperatureContainer = (LinearLayout) findViewById(R.id.ll_temperature_container);
        llTptContainer = (LinearLayout) findViewById(R.id.ll_tpt_container);
        llBlanketContainer = (LinearLayout) findViewById(R.id.ll_blanket_container);
        toggleBtnAppointment = (ColorToggleButton) findViewById(R.id.toggle_btn_appointment);

        tvModeName = (TextView) findViewById(R.id.tv_mode_name);

        llWarining = (LinearLayout) findViewById(R.id.ll_warning);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        llSetTime = (LinearLayout) findViewById(R.id.ll_set_time);
        rlStartTime = (RelativeLayout) findViewById(R.id.rl_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        ivStartTimeArrow = (ImageView) findViewById(R.id.iv_start_time_arrow);
        rlEndTime = (RelativeLayout) findViewById(R.id.rl_end_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        ivEndTimeArrow = (ImageView) findViewById(R.id.iv_end_time_arrow);

        openBed = (LinearLayout) findViewById(R.id.openedBed);
        closeBed = (RelativeLayout) findViewById(R.id.closedBed);
        openButton = (Button) findViewById(R.id.openBtn);
        closeButton = (Button) findViewById(R.id.closeBtn);

    }

    /**
     * Wires the mode group, the appointment toggle, the two power buttons and the two time rows;
     * the last four go to this activity's onClick.
     */
    @Override
    protected void initWidgetEvent() {

        // 切换模式
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sets the app mode from the checked button and pushes it to bedDev. The
                // clearCheck call in initModeStatus fires this with -1, which matches no branch
                // and keeps the previous mode, and the views are rebuilt with it once there is one.
                if (checkedId == R.id.rb_complete_mode) {
                    LogUtils.i(TAG, "------选中  整机  ---------");
                    bedModeStatus = BedDev.BedModeStatus.COMPLETE_MODE;
                    tvModeName.setText(getString(R.string.intelligent_bed_complete_temperature));
                } else if (checkedId == R.id.rb_partition_mode) {
                    LogUtils.i(TAG, "------选中  分区  ---------");
                    bedModeStatus = BedDev.BedModeStatus.PARTITION_MODE;
                    tvModeName.setText(getString(R.string.intelligent_bed_partition_temperature));
                } else if (checkedId == R.id.rb_sleep_mode) {
                    bedModeStatus = BedDev.BedModeStatus.SLEEP_MODE;
                    tvModeName.setText(getString(R.string.intelligent_bed_sleep_mode));
                } else if (checkedId == R.id.rb_mite_mode) {
                    bedModeStatus = BedDev.BedModeStatus.MITE_MODE;
                    tvModeName.setText(getString(R.string.intelligent_bed_remove_mite_mode));
                }
                if (bedDev != null) {
                    bedDev.setBedModeStatus(bedModeStatus);
                }
                // Before any mode is known (the check(-1) in initData) there is nothing to show.
                if (bedModeStatus != null) {
                    showTemperature();
                }
            }
        });

        toggleBtnAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the toggle: initState(1) is the open state and -1 the closed one, the same
                // mapping initStatus uses. The branch below reads the new state.
                toggleBtnAppointment.initState(toggleBtnAppointment.isOpen() ? -1 : 1);

                // Turning the schedule off hides the time rows, clears the flag on bedDev and
                // sends the config that closeAppointment returns. A null config sends nothing.
                if (!toggleBtnAppointment.isOpen()) {
                    llSetTime.setVisibility(View.GONE);
                    if (bedDev != null) {
                        bedDev.setIsAppointment(false);
                        BedConfigModel config = bedDev.closeAppointment();
                        if (config != null) {
                            try {
                                mSubmitProxy.submit(setModel2Json(config));
                            }catch (Exception e){
                                LogUtils.i(TAG, e.getMessage());
                            }
                        }
                    }
                } else {
                    // Turning the schedule on shows the time rows. Each row shows its stored time
                    // text or, when none is stored, the arrow placeholder, and then
                    // syncAppointment resends whatever times bedDev already holds.
                    llSetTime.setVisibility(View.VISIBLE);
                    if (bedDev != null) {
                        bedDev.setIsAppointment(true);
                        if (TextUtils.isEmpty(bedDev.getStartTime())) {
                            ivStartTimeArrow.setVisibility(View.VISIBLE);
                            tvStartTime.setVisibility(View.GONE);
                        } else {
                            ivStartTimeArrow.setVisibility(View.GONE);
                            tvStartTime.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(bedDev.getShutDownTime())) {
                            ivEndTimeArrow.setVisibility(View.VISIBLE);
                            tvEndTime.setVisibility(View.GONE);
                        } else {
                            ivEndTimeArrow.setVisibility(View.GONE);
                            tvEndTime.setVisibility(View.VISIBLE);
                        }
                        syncAppointment();
                    } else {
                        ivStartTimeArrow.setVisibility(View.VISIBLE);
                        tvStartTime.setVisibility(View.GONE);
                        ivEndTimeArrow.setVisibility(View.VISIBLE);
                        tvEndTime.setVisibility(View.GONE);
                    }


                }
            }
        });

        // These four views share onClick, which tells them apart by id.
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);

        rlStartTime.setOnClickListener(this);
        rlEndTime.setOnClickListener(this);
    }

    /**
     * Strips one leading zero from a time part: "08" becomes "8", "00" becomes "0" and "12" stays
     * "12". Unlike getTimes it does not check the length, so a lone "0" becomes the empty string.
     */
    private String getTime(String time) {
        if (time.startsWith("0")) {
            return time.substring(1);
        }
        return time;
    }

    /**
     * Sends the stored schedule as one config. With both times it calls startAppointment with hour
     * and minute of each, for example "07:30" and "22:05" give "7","30","22","5". With only a
     * start time it calls startOpenAppointment, with only a shutdown time startCloseAppointment,
     * and with neither nothing is sent. Callers check that bedDev is not null.
     */
    private void syncAppointment() {
        BedConfigModel config = null;
        if (!TextUtils.isEmpty(bedDev.getStartTime())) {
            String[] startTimes = getTimes(bedDev.getStartTime());
            if (!TextUtils.isEmpty(bedDev.getShutDownTime())) {
                String[] endTimes = getTimes(bedDev.getShutDownTime());
                config = bedDev.startAppointment(startTimes[0], startTimes[1], endTimes[0], endTimes[1]);
            } else {
                config = bedDev.startOpenAppointment(startTimes[0], startTimes[1]);
            }
        } else {
            if (!TextUtils.isEmpty(bedDev.getShutDownTime())) {
                String[] endTimes = getTimes(bedDev.getShutDownTime());
                config = bedDev.startCloseAppointment(endTimes[0], endTimes[1]);
            }
        }
        if (config != null) {
            try {
                mSubmitProxy.submit(setModel2Json(config));
            }catch (Exception e){
                LogUtils.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * Splits "HH:mm" into hour and minute and drops one leading zero from each two-character part.
     * For example "08:05" gives {"8","5"}, "00:00" gives {"0","0"} and "12:30" stays {"12","30"}.
     * Any string that does not split into exactly two parts returns null.
     */
    private String[] getTimes(String timeS) {
        String times[] = timeS.split(":");
        String time[];
        if (times != null && times.length == 2) {
            String hourStr = times[0];
            String minuteStr = times[1];
            if (hourStr.length() == 2 && hourStr.startsWith("0")) {
                hourStr = hourStr.substring(1);
            }
            if (minuteStr.length() == 2 && minuteStr.startsWith("0")) {
                minuteStr = minuteStr.substring(1);
            }

            time = new String[]{hourStr, minuteStr};
        } else {
            time = null;
        }
        return time;
    }

    /**
     * Order matters here. The time lists are filled before any picker opens. The saved state is
     * read before the device model decides devicePartition and applied after it is final.
     * initBlanket runs after devicePartition is final.
     */
    @Override
    protected void initData() {
        // Both parameter objects must exist before the first showTemperature call, which can
        // happen later in this method through initModeStatus or initStatus. operateView is centred
        // horizontally and showView uses the plain full-width parameters.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tptLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // 每种设备都需要设置一个：devicePartition
        devicePartition = DEVICE_TWO_PARTITION;

        // Appends to the lists rather than replacing them, so it runs once per initData call.
        initTimeData();

        // Leaves the group with nothing checked, so the first real check below is reported to the
        // listener as a change.
        modeGroup.check(-1);
        // 获取保存的设备状态
        boolean restored = false;
        // Restores the saved device only when the preference holds a string and Gson gives a
        // non-null object; otherwise restored stays false and bedDev stays as it was.
        String bedStatus = SharePreferencesUtil.getString(this, BED_STATE);
        if (!StringUtils.isNull(bedStatus)) {
            bedDev = GsonUtil.getGsonInstance().fromJson(bedStatus, BedDev.class);
            if(bedDev != null) {
                restored = true;
            }
        }else {
            // With nothing saved, the screen starts in the powered-off look with the schedule
            // closed and the grey title.
            toggleBtnAppointment.initState(-1);
            llSetTime.setVisibility(View.GONE);
            openBed.setVisibility(View.GONE);
            closeBed.setVisibility(View.VISIBLE);
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.color_707f96));
        }

        // With a device model, a device object is ensured here. A new one is marked powered on, so
        // the mode set-up below submits its config.
        if (mDeviceModel != null) {
            if (bedDev == null) {
                bedDev = new BedDev();
                bedDev.setBoot(true);
            }
            userId = mDeviceModel.getAuthUserId();
            mac =  mDeviceModel.getMacAddress();

            // The status string "2" takes the offline path, which shows a toast and clears
            // isOnline. Any other value counts as online.
            if ("2".equalsIgnoreCase(DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel))) {
                PromptUtil.showToast(mSelfActivity, "设备不在线!");
                isOnline = false;
            }else {
                isOnline = true;
            }

            // A failure here is only printed, and set-up continues with the layout choice below.
            try {
                DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Device type "33" with subtype "2" gets the two-partition layout, and every other
            // device model gets the four-partition one.
            if ("33".equals(mDeviceModel.getDeviceTypeId()) && "2".equals(mDeviceModel.getDeviceSubtypeId())){
                devicePartition = DEVICE_TWO_PARTITION;
            }else {
                devicePartition = DEVICE_FOUR_PARTITION;
            }
        }else {
            // Without a device model bedDev stays whatever the preference gave, possibly null, and
            // the two-partition layout is used.
            devicePartition = DEVICE_TWO_PARTITION;
        }
        // Builds the blanket view only now that devicePartition is final.
        initBlanket();
        // initStatus rebuilds the mode views through initModeStatus, which reads devicePartition,
        // so it has to come after the partition choice above.
        if (restored) {
            initStatus();
        }

        // Defaults to complete mode only when the preference returned null. Checking the button
        // fires the listener, which builds the complete-mode views and, when powered on, submits
        // their config.
        if (bedStatus == null) {
            bedModeStatus = BedDev.BedModeStatus.COMPLETE_MODE;
            initModeStatus();
        }
    }

    /**
     * Pushes the restored bedDev into the widgets: the mode, the schedule toggle and rows, and the
     * power panel. It keeps the current bedModeStatus when the saved mode is null.
     */
    private void initStatus() {
        if (bedDev.getBedModeStatus() != null) {
            bedModeStatus = bedDev.getBedModeStatus();
        }
        initModeStatus();

        // Maps the saved appointment flag to the toggle state: true gives 1 (open) and false gives
        // -1 (closed).
        toggleBtnAppointment.initState(bedDev.isAppointment() ? 1 : -1);

        // Each time row shows the saved "HH:mm" text when there is one and the arrow placeholder
        // when there is not.
        if (bedDev.isAppointment()) {
            llSetTime.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bedDev.getStartTime())) {
                tvStartTime.setText(bedDev.getStartTime());
                tvStartTime.setVisibility(View.VISIBLE);
                ivStartTimeArrow.setVisibility(View.GONE);
            } else {
                ivStartTimeArrow.setVisibility(View.VISIBLE);
                tvStartTime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bedDev.getShutDownTime())) {
                tvEndTime.setText(bedDev.getShutDownTime());
                tvEndTime.setVisibility(View.VISIBLE);
                ivEndTimeArrow.setVisibility(View.GONE);
            } else {
                ivEndTimeArrow.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.GONE);
            }

            // The saved schedule is resent through mHandler 500 ms later rather than at once, so
            // syncAppointment runs after this method and the rest of initData have returned.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncAppointment();
                }
            }, 500);
        } else {
            llSetTime.setVisibility(View.GONE);
        }

        // The saved power flag picks the visible panel; the powered-off case also greys the title.
        if (bedDev.isBoot()) {
            openBed.setVisibility(View.VISIBLE);
            closeBed.setVisibility(View.GONE);
        } else {
            openBed.setVisibility(View.GONE);
            closeBed.setVisibility(View.VISIBLE);
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.color_707f96));
        }
    }

    /**
     * Checks the radio button for bedModeStatus, which fires the listener. The listener stores the
     * mode in bedDev and calls showTemperature, which rebuilds the views and, when the device is
     * powered on, submits that mode's config. bedModeStatus must be non-null, and a value matching
     * none of the four modes leaves the group cleared.
     */
    private void initModeStatus() {
        String modeStatus = bedModeStatus.getValue();

        // Checking a button that is already checked reports no change, so clearing first makes
        // sure the views are rebuilt even when the mode has not changed.
        modeGroup.clearCheck();
        if (BedDev.BedModeStatus.COMPLETE_MODE.getValue().equals(modeStatus)) {
            RadioButton rbComplete = (RadioButton) modeGroup.findViewById(R.id.rb_complete_mode);
            rbComplete.setChecked(true);
        } else if (BedDev.BedModeStatus.PARTITION_MODE.getValue().equals(modeStatus)) {
            RadioButton rbPartition = (RadioButton) modeGroup.findViewById(R.id.rb_partition_mode);
            rbPartition.setChecked(true);
        } else if (BedDev.BedModeStatus.SLEEP_MODE.getValue().equals(modeStatus)) {
            RadioButton rbSleep = (RadioButton) modeGroup.findViewById(R.id.rb_sleep_mode);
            rbSleep.setChecked(true);
        } else if (BedDev.BedModeStatus.MITE_MODE.getValue().equals(modeStatus)) {
            RadioButton rbMite = (RadioButton) modeGroup.findViewById(R.id.rb_mite_mode);
            rbMite.setChecked(true);
        }
    }

    private void initTimeData() {
        // Single digits get a leading zero: 0 to 9 become "00" to "09" in both lists.
        for (int i = 0; i < 10; i++) {
            hourList.add("0" + i);
            minuteList.add("0" + i);
        }
        // 10 to 23 are shared by both lists, so hours end at "23" with 24 entries.
        for (int i = 10; i < 24; i++) {
            hourList.add(String.valueOf(i));
            minuteList.add(String.valueOf(i));
        }
        // Only minutes continue to 59, giving the minute list 60 entries.
        for (int i = 24; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.rl_start_time) {
            setTime(tvStartTime, OPEN_TIME_CODE);
        } else if (id == R.id.rl_end_time) {
            setTime(tvEndTime, CLOSE_TIME_CODE);
        } else if (id == R.id.closeBtn) {
            // Animates to the off panel, sets the power flag false and saves bedDev through
            // close(), then submits the power-off config built with "2".
            close();
            BedConfigModel config = bedDev.togglePower("2", null, false);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
        } else if (id == R.id.openBtn) {
            // run() comes first, and when bedDev is set it rebuilds the mode views and submits the
            // current mode's config. The power-on config built with "1" is submitted after that.
            run();
            BedConfigModel config = bedDev.togglePower("1", null, false);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
        }
    }

    private void close() {
        // slide_up_in brings the off panel in and slide_down_out takes the on panel away; run()
        // uses the same pair the other way round.
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        closeBed.startAnimation(animal_in);
        openBed.startAnimation(animal_out);

        // Visibility changes at once and the animations only play over it.
        openBed.setVisibility(View.GONE);
        closeBed.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.color_707f96));

        // Unlike run(), this persists bedDev right away, so the off state survives even if
        // onDestroy is never reached.
        if (bedDev != null) {
            bedDev.setBoot(false);
            SharePreferencesUtil.putString(this, BED_STATE, ModelUtils.Model2Json(bedDev));
        }

    }

    private void run() {
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        closeBed.startAnimation(animal_out2);
        openBed.startAnimation(animal_in1);

        closeBed.setVisibility(View.GONE);
        openBed.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.color_286be2));
        // Marks the device as powered on before initModeStatus, so that showTemperature sees
        // isBoot() true and resubmits the current mode's config.
        if (bedDev != null) {
            bedDev.setBoot(true);
            initModeStatus();
        }
    }

    private void setTime(TextView tv, int msgInt) {

        // Opens the picker over the hour and minute lists for the row's TextView. msgInt is the
        // code that comes back to messageListener through mHandler, which then reads the chosen
        // time from the "IntelligenceBedTime" preference.
        TimeTools timeTools = new TimeTools(hourList, minuteList, this, mHandler, tv, msgInt, 5);
        Dialog dialog = timeTools.createCustomDialog(R.style.CustomDialogNew);
        Window window = dialog.getWindow();
        // The dialog sits at the bottom of the window and uses DialogStyle for its enter and exit
        // animations.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);//动画
        dialog.show();
    }


    /**
     * Handles picker results. For each code it reads the chosen "HH:mm" string, swaps the arrow
     * for the time text, stores the full string on bedDev and submits a start-only or
     * shutdown-only appointment. For example "07:30" becomes hour "7" and minute "30" through
     * getTime.
     */
    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {

            String time;
            String startTime[];
            String endTime[];
            switch (msg.what) {
                case OPEN_TIME_CODE:
                    // 预约开机
                    // 选择完时间后的事件处理
                    time = AppPreferencesUtils.getString(ControlBedActivity.this, "IntelligenceBedTime");
                    // An empty or missing preference value makes this message do nothing.
                    if (!TextUtils.isEmpty(time)) {
                        // The first pick on an empty row replaces the arrow placeholder with the
                        // time text.
                        if (ivStartTimeArrow.getVisibility() == View.VISIBLE) {
                            ivStartTimeArrow.setVisibility(View.GONE);
                            tvStartTime.setVisibility(View.VISIBLE);
                        }
                        startTime = time.split(":");
                        // Only a string with exactly one ':' goes on; other input is ignored
                        // without a message.
                        if (startTime.length == 2) {
                            String hour = getTime(startTime[0]);
                            String minute = getTime(startTime[1]);
                            if (bedDev != null) {
                                // The stored string keeps its leading zeros (for example "07:30");
                                // only the values sent lose them.
                                bedDev.setStartTime(time);
                                try {
                                    // Sends the start time alone. A shutdown time picked earlier
                                    // is not included here, unlike syncAppointment, which sends
                                    // both when both are stored.
                                    BedConfigModel config = bedDev.startOpenAppointment(hour, minute);
                                    if (config != null) {
                                        mSubmitProxy.submit(setModel2Json(config));
                                    }
                                }catch (Exception e){
                                    LogUtils.i(TAG, e.getMessage());
                                }
                            }
                        }
                    }
                    break;
                case CLOSE_TIME_CODE:
                    // 预约关机
                    // 选择完时间后的事件处理
                    time = AppPreferencesUtils.getString(ControlBedActivity.this, "IntelligenceBedTime");
                    if (!TextUtils.isEmpty(time)) {
                        if (ivEndTimeArrow.getVisibility() == View.VISIBLE) {
                            ivEndTimeArrow.setVisibility(View.GONE);
                            tvEndTime.setVisibility(View.VISIBLE);
                        }
                        endTime = time.split(":");
                        // Same checks as the start-time case, applied to the shutdown row.
                        if (endTime.length == 2) {
                            String hour = getTime(endTime[0]);
                            String minute = getTime(endTime[1]);
                            if (bedDev != null) {
                                // Stored as "HH:mm" so that syncAppointment and initStatus can
                                // read it back later.
                                bedDev.setShutDownTime(time);
                                try {
                                    BedConfigModel config = bedDev.startCloseAppointment(hour, minute);
                                    if (config != null) {
                                        mSubmitProxy.submit(setModel2Json(config));
                                    }
                                }catch (Exception e){
                                    LogUtils.i(TAG, e.getMessage());
                                }
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Field initializers run in order, so messageListener is already assigned when it is handed to
     * this handler. Declaring the handler above the listener would pass null.
     */
    HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * 刷新配置
     */
    public void refreshUIByConfig(BedConfigModel config) {
        // Moves the sliders of the mode currently shown to match a config reported by the device.
        // Sleep and mite modes change nothing, and a null config is ignored.
        if (config != null) {
            if(bedModeStatus.equals(BedDev.BedModeStatus.COMPLETE_MODE)){
                if(operateView != null) {
                    TemperatureView tptView = ((TemperatureView) operateView.findViewById(R.id.temperatureView));
                    int allHeatTemp = Integer.parseInt(config.getAllHeatTemp());
                    // Same cut-off as in showTemperature: a reported whole-bed value of 56 or more
                    // leaves the slider where it is.
                    if (allHeatTemp <= 55) {
                        tptView.changeValue(allHeatTemp);
                    }
                }
            }else if(bedModeStatus.equals(BedDev.BedModeStatus.PARTITION_MODE)){
                // Only the two-partition layout has the left and right sliders looked up here.
                // Each side changes only when its field is non-empty.
                if(devicePartition != DEVICE_FOUR_PARTITION && operateView != null) {
                    TemperatureView tptLeft = ((TemperatureView) operateView.findViewById(R.id.temp_left));
                    TemperatureView tptRight = ((TemperatureView) operateView.findViewById(R.id.temp_right));
                    if(!TextUtils.isEmpty(config.getLeftHeatTemp())) {
                        tptLeft.changeValue(Integer.parseInt(config.getLeftHeatTemp()));
                    }
                    if(!TextUtils.isEmpty(config.getRightHeatTemp())) {
                        tptRight.changeValue(Integer.parseInt(config.getRightHeatTemp()));
                    }
                }
            }else if(bedModeStatus.equals(BedDev.BedModeStatus.SLEEP_MODE)){

            }else if(bedModeStatus.equals(BedDev.BedModeStatus.MITE_MODE)){

            }
        }
    }

    /**
     * 刷新运行数据
     */
    public void refreshUIByRun(BedRunDataModel runDataModel) {
        // Applies run data from the device in three steps: power state, warning hint and then mode
        // or readout temperature.
        if (runDataModel != null) {
            // Switch status "1" means the device is on and "2" that it is off. The panels are
            // switched only when bedDev's flag disagrees, so repeated reports cause no extra
            // animations or submits.
            if ("1".equals(runDataModel.getSwitchStatus())) {
                // Setting the flag here and again inside run() has the same end result; run()
                // still rebuilds the mode views and, since the flag is now true, submits the
                // current mode's config.
                if (bedDev != null && !bedDev.isBoot()) {
                    bedDev.setBoot(true);
                    run();
                }
            } else if ("2".equals(runDataModel.getSwitchStatus())) {
                if (bedDev != null && bedDev.isBoot()) {
                    bedDev.setBoot(false);
                    close();
                }


            }
            // 提示
            llWarining.setVisibility(View.INVISIBLE);
            // The warning strip was just made INVISIBLE, so it keeps its space in the layout. It
            // is shown again only for the water-level or high-temperature hint, and any other hint
            // value leaves it hidden.
            if (BedDev.BedHint.NONE.getValue() != runDataModel.getHint()) {
                if (BedDev.BedHint.WATER_LEVEL.getValue() == runDataModel.getHint()) {
                    // 缺水提示
                    llWarining.setVisibility(View.VISIBLE);
                    tvHint.setText(getString(R.string.intelligent_bed_water_level_tip));

                } else if (BedDev.BedHint.HIGH_TEMP.getValue() == runDataModel.getHint()) {
                    // 高温提示
                    llWarining.setVisibility(View.VISIBLE);
                    tvHint.setText(getString(R.string.intelligent_bed_high_temp_tip));

                }
            }
            // 预约
            if (isAppointment(runDataModel)) {

            }

            // When the device reports a mode different from the app's, the app adopts it and
            // rebuilds the views. Otherwise only the readout text for the current mode is updated.
            if (bedModeStatus != null) {
                String modeStatus = runDataModel.getModeStatus();
                // An unknown mode string leaves bedModeStatus as it is, but initModeStatus still
                // runs and rebuilds the views for the old mode.
                if (!bedModeStatus.getValue().equals(modeStatus)) {
                    LogUtils.i(TAG, "   ------刷新模式-----  运行数据中模式:" + modeStatus + ",  app模式:" + bedModeStatus.getValue());
                    if (BedDev.BedModeStatus.COMPLETE_MODE.getValue().equals(modeStatus)) {
                        bedModeStatus = BedDev.BedModeStatus.COMPLETE_MODE;
                    } else if (BedDev.BedModeStatus.PARTITION_MODE.getValue().equals(modeStatus)) {
                        bedModeStatus = BedDev.BedModeStatus.PARTITION_MODE;
                    } else if (BedDev.BedModeStatus.SLEEP_MODE.getValue().equals(modeStatus)) {
                        bedModeStatus = BedDev.BedModeStatus.SLEEP_MODE;
                    } else if (BedDev.BedModeStatus.MITE_MODE.getValue().equals(modeStatus)) {
                        bedModeStatus = BedDev.BedModeStatus.MITE_MODE;
                    }
                    // The rebuild reads bedDev.getmRunData(), which dataUpdateSuccess stored
                    // before calling this method, so the new readout already shows these values.
                    // When the device is powered on it also resubmits the mode's config.
                    initModeStatus();
                } else if (bedModeStatus.equals(BedDev.BedModeStatus.COMPLETE_MODE)) {
                    // 对显示温度赋值
                    if(showView != null) {
                        // Complete mode shows the whole-bed temperature through the same format
                        // string that showTemperature uses.
                        TextView tvComplete = (TextView) showView.findViewById(R.id.tv_complete_tpt);
                        tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), String.valueOf(runDataModel.getAllHeatTemp()))));
                    }
                } else if (bedModeStatus.equals(BedDev.BedModeStatus.PARTITION_MODE)) {
                    // Partition readouts exist only in the two-partition layout; in the
                    // four-partition case the run data is not shown.
                    if(devicePartition != DEVICE_FOUR_PARTITION && showView != null) {
                        TextView tvLeftTpt = (TextView) showView.findViewById(R.id.tv_left_tpt);
                        TextView tvRightTpt = (TextView) showView.findViewById(R.id.tv_right_tpt);

                        tvLeftTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), runDataModel.getLeftHeatTemp())));
                        tvRightTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), runDataModel.getRightHeatTemp())));
                    }
                } else if (bedModeStatus.equals(BedDev.BedModeStatus.SLEEP_MODE)) {
                    // Sleep mode reuses the complete-mode readout view and shows only the upper
                    // sleep temperature.
                    if(showView != null) {
                        TextView tvSleep = (TextView) showView.findViewById(R.id.tv_complete_tpt);
                        tvSleep.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), runDataModel.getSleepModeUpTemp())));
                    }
                } else if (bedModeStatus.equals(BedDev.BedModeStatus.MITE_MODE)) {

                }
            }
        }
    }

    private boolean isAppointment(BedRunDataModel runDataModel) {

        // Counts as a schedule unless all four hour and minute fields equal "0". For example
        // startup 7:0 with shutdown 0:0 returns true, and a null field counts as not "0". The
        // non-short-circuit & evaluates all four comparisons every time.
        return !("0".equals(runDataModel.getStartupHour())
                & "0".equals(runDataModel.getStartupMin())
                & "0".equals(runDataModel.getShutdownHour())
                & "0".equals(runDataModel.getShutdownMin()));
    }

    /**
     * Created in initData; they size and position operateView and showView when showTemperature
     * adds them.
     */
    LinearLayout.LayoutParams layoutParams;
    LinearLayout.LayoutParams tptLayoutParams;

    private void showTemperature() {
        // 显示温度
        isShowing = true;

        // Both containers are emptied first, so each call replaces the previous mode's views
        // rather than stacking them.
        temperatureContainer.removeAllViews();
        llTptContainer.removeAllViews();

        if (bedDev != null) {
            LogUtils.i(TAG, "----------     bedDev -----------" + bedDev.toString());
        }

        // Complete mode: the slider starts from the stored config (applied only up to 55) or,
        // without a config, from 20 on four-partition devices and 30 on two-partition ones.
        if (bedModeStatus.equals(BedDev.BedModeStatus.COMPLETE_MODE)) {
            // 全身
            operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_temperature, temperatureContainer, false);
            // Passes COMPLETE_MODE (0) to setParams. The mode written into the config below is the
            // string "1", so the two numberings differ.
            TemperatureView tptView = (TemperatureView) operateView.findViewById(R.id.temperatureView);
            tptView.setParams(devicePartition, COMPLETE_MODE, BedDev.BedPartitionName.ALL);

            setTptListener(tptView);


            showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_tpt_show, llTptContainer, false);
            TextView tvComplete = (TextView) showView.findViewById(R.id.tv_complete_tpt);
            // The readout shows the slider minimum until run data is available.
            tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), String.valueOf(tptView.getMinValue()))));

            if (bedDev != null) {
                // Stored run data replaces the minimum shown just above.
                if (bedDev.getmRunData() != null) {
                    tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), bedDev.getmRunData().getAllHeatTemp())));
                }
                // Without a stored config the sliders get a per-device default instead, but only
                // when bedDev is non-null.
                if (bedDev.getmConfig() != null) {
                    int allHeatTemp = Integer.parseInt(bedDev.getmConfig().getAllHeatTemp());
                    // A stored whole-bed temperature is applied to the slider only when it is at
                    // most 55. Otherwise the slider keeps the value set by setParams.
                    if (allHeatTemp <= 55) {
                        tptView.changeValue(allHeatTemp);
                    }
                } else {
                    if (devicePartition == DEVICE_FOUR_PARTITION) {
                        tptView.changeValue(20);
                    } else {
                        tptView.changeValue(30);
                    }
                }
            }
            try {
                // While the device is powered on, switching to this mode submits a full config. A
                // missing config object is created and attached to bedDev, so later slider
                // callbacks find one.
                if (bedDev != null && bedDev.isBoot()) {
                    BedConfigModel config = bedDev.getmConfig();
                    if (config == null) {
                        config = new BedConfigModel();
                        bedDev.setmConfig(config);
                    }
                    // Whole-bed mode sends update flag 2 with mode "1".
                    config.setUpdateFlag(String.valueOf(2));
                    config.setModeStatus(String.valueOf(1));

                    // Fields that belong to the other modes are filled only when empty or "0", so
                    // the config does not carry zero temperatures for them. For example an empty
                    // left value becomes "30" and an empty sleep value "35".
                    if (TextUtils.isEmpty(config.getLeftHeatTemp()) || "0".equals(config.getLeftHeatTemp())) {
                        config.setLeftHeatTemp(String.valueOf(30));
                    }
                    if (TextUtils.isEmpty(config.getRightHeatTemp()) || "0".equals(config.getRightHeatTemp())) {
                        config.setRightHeatTemp(String.valueOf(30));
                    }
                    if (TextUtils.isEmpty(config.getSleepModeUpTemp()) || "0".equals(config.getSleepModeUpTemp())) {
                        config.setSleepModeUpTemp(String.valueOf(35));
                    }
                    if (TextUtils.isEmpty(config.getSleepModeDownTemp()) || "0".equals(config.getSleepModeDownTemp())) {
                        config.setSleepModeDownTemp(String.valueOf(35));
                    }
                    // The whole-bed value is read after the slider was positioned above, so it is
                    // the stored value, the default or the setParams value.
                    config.setAllHeatTemp(String.valueOf(tptView.getValue()));
                    LogUtils.i(TAG, "  --------整机模式初始化-------");
                    mSubmitProxy.submit(setModel2Json(config));
                }
            }catch (Exception e){
                LogUtils.i(TAG, e.getMessage());
            }

        } else if (bedModeStatus.equals(BedDev.BedModeStatus.PARTITION_MODE)) {
            // In the four-partition layout only the view is inflated: no slider is wired, nothing
            // is submitted and showView is not reassigned.
            if (devicePartition == DEVICE_FOUR_PARTITION) {
                operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_four_partition_temperature, temperatureContainer, false);
            } else {
                operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_two_partition_temperature, temperatureContainer, false);


                // Two-partition layout: a left and a right slider, each tagged with its partition
                // so that setTptListener writes the right field.
                TemperatureView tptLeft = (TemperatureView) operateView.findViewById(R.id.temp_left);
                TemperatureView tptRight = (TemperatureView) operateView.findViewById(R.id.temp_right);

                tptLeft.setParams(devicePartition, PARTITION_MODE, BedDev.BedPartitionName.LEFT);
                tptRight.setParams(devicePartition, PARTITION_MODE, BedDev.BedPartitionName.RIGHT);

                setTptListener(tptLeft);
                setTptListener(tptRight);

                // The readouts start at a slider minimum and are then replaced by stored run data
                // when there is any.
                showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_two_partition_tpt_show, llTptContainer, false);
                TextView tvLeftTpt = (TextView) showView.findViewById(R.id.tv_left_tpt);
                TextView tvRightTpt = (TextView) showView.findViewById(R.id.tv_right_tpt);

                tvLeftTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), tptLeft.getMinValue())));
                tvRightTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), tptLeft.getMinValue())));

                if (bedDev != null) {
                    if (bedDev.getmRunData() != null) {
                        tvLeftTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), bedDev.getmRunData().getLeftHeatTemp())));
                        tvRightTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), bedDev.getmRunData().getRightHeatTemp())));
                    }

                    if (bedDev.getmConfig() != null) {
                        // A side's slider moves only when its stored value is non-empty.
                        if(!TextUtils.isEmpty(bedDev.getmConfig().getLeftHeatTemp())) {
                            tptLeft.changeValue(Integer.parseInt(bedDev.getmConfig().getLeftHeatTemp()));
                        }
                        if(!TextUtils.isEmpty(bedDev.getmConfig().getRightHeatTemp())) {
                            tptRight.changeValue(Integer.parseInt(bedDev.getmConfig().getRightHeatTemp()));
                        }
                    }
                }
                // The same submit rule as complete mode applies, with update flag 0x0302 and mode
                // "2".
                if (bedDev != null && bedDev.isBoot()) {
                    BedConfigModel config = bedDev.getmConfig();
                    if (config == null) {
                        config = new BedConfigModel();
                        bedDev.setmConfig(config);
                    }
                    config.setUpdateFlag(String.valueOf(0x0302));
                    config.setModeStatus(String.valueOf(2));

                    // Left and right are always taken from the sliders here, while the other
                    // modes' fields are only defaulted when empty or "0".
                    config.setLeftHeatTemp(String.valueOf(tptLeft.getValue()));
                    config.setRightHeatTemp(String.valueOf(tptRight.getValue()));

                    if (TextUtils.isEmpty(config.getAllHeatTemp()) || "0".equals(config.getAllHeatTemp())) {
                        config.setAllHeatTemp(String.valueOf(30));
                    }
                    if (TextUtils.isEmpty(config.getSleepModeUpTemp()) || "0".equals(config.getSleepModeUpTemp())) {
                        config.setSleepModeUpTemp(String.valueOf(35));
                    }
                    if (TextUtils.isEmpty(config.getSleepModeDownTemp()) || "0".equals(config.getSleepModeDownTemp())) {
                        config.setSleepModeDownTemp(String.valueOf(35));
                    }

                    try {
                        LogUtils.i(TAG, "  --------二分区模式初始化-------");
                        mSubmitProxy.submit(setModel2Json(config));
                    }catch (Exception e){
                        LogUtils.i(TAG, e.getMessage());
                    }
                }
            }
        } else if (bedModeStatus.equals(BedDev.BedModeStatus.SLEEP_MODE)) {
            // 睡眠模式
            operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_temperature, temperatureContainer, false);
            // Sleep mode reuses the whole-bed layout with a single slider tagged SLEEP, which
            // drives both sleep temperatures.
            TemperatureView temperatureView = (TemperatureView) operateView.findViewById(R.id.temperatureView);
            // SLEEP_MODE (2) goes to setParams while the config below uses mode "3".
            temperatureView.setParams(devicePartition, SLEEP_MODE, BedDev.BedPartitionName.SLEEP);

            setTptListener(temperatureView);

            showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_tpt_show, llTptContainer, false);
            TextView tvComplete = (TextView) showView.findViewById(R.id.tv_complete_tpt);
            tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), temperatureView.getMinValue())));
            if (bedDev != null) {
                if (bedDev.getmRunData() != null) {
                    tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), bedDev.getmRunData().getSleepModeUpTemp())));
                }
                // Stored config wins and 35 is the fallback, but only when bedDev is non-null.
                if (bedDev.getmConfig() != null) {
                    temperatureView.changeValue(Integer.parseInt(bedDev.getmConfig().getSleepModeUpTemp()));
                } else {
                    temperatureView.changeValue(35);
                }
            }

            try {
                // Powered on: submits update flag 0x0C02 with mode "3", which is the flag value
                // the SLEEP slider callback also uses.
                if (bedDev != null && bedDev.isBoot()) {
                    BedConfigModel config = bedDev.getmConfig();
                    if (config == null) {
                        config = new BedConfigModel();
                        bedDev.setmConfig(config);
                    }
                    config.setUpdateFlag(String.valueOf(0x0C02));
                    config.setModeStatus(String.valueOf(3));
                    // Up and down are both set from the one slider, matching what the SLEEP slider
                    // callback writes.
                    config.setSleepModeUpTemp(String.valueOf(temperatureView.getValue()));
                    config.setSleepModeDownTemp(String.valueOf(temperatureView.getValue()));
                    if (TextUtils.isEmpty(config.getAllHeatTemp()) || "0".equals(config.getAllHeatTemp())) {
                        config.setAllHeatTemp(String.valueOf(30));
                    }
                    if (TextUtils.isEmpty(config.getLeftHeatTemp()) || "0".equals(config.getLeftHeatTemp())) {
                        config.setLeftHeatTemp(String.valueOf(30));
                    }
                    if (TextUtils.isEmpty(config.getRightHeatTemp()) || "0".equals(config.getRightHeatTemp())) {
                        config.setRightHeatTemp(String.valueOf(30));
                    }
                    try {
                        mSubmitProxy.submit(setModel2Json(config));
                    }catch (Exception e){
                        LogUtils.i(TAG, e.getMessage());
                    }
                }
            }catch (Exception e){
                LogUtils.i(TAG, e.getMessage());
            }
        } else if (bedModeStatus.equals(BedDev.BedModeStatus.MITE_MODE)) {
            // Mite mode gets a slider with no operate listener, so dragging it submits nothing.
            operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_temperature, temperatureContainer, false);
            TemperatureView temperatureView = (TemperatureView) operateView.findViewById(R.id.temperatureView);
            // MITE_MODE (3) goes to setParams and the config uses mode "4".
            temperatureView.setParams(devicePartition, MITE_MODE, BedDev.BedPartitionName.MITE);

            showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_tpt_show, llTptContainer, false);
            TextView tvComplete = (TextView) showView.findViewById(R.id.tv_complete_tpt);
            tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), temperatureView.getMinValue())));

            try {
                // Powered on: submits mode "4" with the whole-bed temperature fixed at "60", not a
                // slider value.
                if (bedDev != null && bedDev.isBoot()) {
                    BedConfigModel config = bedDev.getmConfig();
                    if (config == null) {
                        config = new BedConfigModel();
                        bedDev.setmConfig(config);
                    }
                    config.setUpdateFlag(String.valueOf(2));
                    config.setModeStatus(String.valueOf(4));
                    config.setAllHeatTemp("60");
                    mSubmitProxy.submit(setModel2Json(config));
                }
            }catch (Exception e){
                LogUtils.i(TAG, e.getMessage());
            }
        }
        // Each mode branch assigns operateView before this point, so the add happens for every
        // mode.
        temperatureContainer.addView(operateView, layoutParams);

        llTptContainer.addView(showView, tptLayoutParams);
    }

    private void initBlanket() {
        // Rebuilt from scratch so that a second call does not stack blanket views.
        llBlanketContainer.removeAllViews();
        View blanket = null;
        // A devicePartition still at -1 matches neither layout, leaving the container empty.
        if (devicePartition == DEVICE_TWO_PARTITION) {
            blanket = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_two_partition_blanket, llBlanketContainer, false);
        } else if (devicePartition == DEVICE_FOUR_PARTITION) {
            blanket = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_four_partition_blanket, llBlanketContainer, false);
        }
        if (blanket != null) {
            llBlanketContainer.addView(blanket);
        }
    }

    private void setTptListener(final TemperatureView temperatureView) {
        // The partition name is read once, when the listener is attached. It decides which config
        // fields every later callback writes.
        final BedDev.BedPartitionName bpName = temperatureView.getBedPartitionName();
        // Each callback edits the shared config in bedDev and submits all of it, so fields set
        // earlier by other modes go along with it. bedDev and its config must exist here;
        // showTemperature creates the config when the device is powered on.
        temperatureView.setonOperate(new TemperatureView.OnOperate() {
            @Override
            public void operate(int value, boolean isBoot) {
                // Callbacks edit this object in place, so bedDev keeps the latest values for
                // saveState and later submits.
                BedConfigModel config = bedDev.getmConfig();
                if (bpName.equals(BedDev.BedPartitionName.ALL)) {
                    // 整机，0：不动  1：加热  2：关闭
                    if (value > 0) {
                        // Whole bed: a value at the slider minimum with isBoot set turns the bed
                        // on at "30" with flag 0x03 and switch "1". Any other positive value sets
                        // that temperature with flag 2 and switch "0".
                        if (value == temperatureView.getMinValue() && isBoot) {
                            config.setUpdateFlag(String.valueOf(0x03));
                            config.setModeStatus(String.valueOf(1));
                            config.setSwitchStatus(String.valueOf(1));
                            config.setAllHeatTemp("30");
                        } else {
                            // For example value 42 gives allHeatTemp "42", switch "0" and flag 2.
                            config.setAllHeatTemp(String.valueOf(value));
                            config.setSwitchStatus(String.valueOf(0));
                            config.setUpdateFlag(String.valueOf(2));
                            config.setModeStatus(String.valueOf(1));
                        }
                    } else if (value == 0) {
                        // A value of 0 turns the bed off with switch "2" and flag 3 and zeroes the
                        // whole-bed, left and right temperatures. A negative value matches no
                        // branch and the config is resubmitted unchanged.
                        config.setUpdateFlag(String.valueOf(3));
                        config.setModeStatus(String.valueOf(1));
                        config.setSwitchStatus(String.valueOf(2));
                        config.setAllHeatTemp("0");
                        config.setLeftHeatTemp("0");
                        config.setRightHeatTemp("0");
                    }
                } else if (bpName.equals(BedDev.BedPartitionName.LEFT)) {
                    // Left side: 0 writes "0", the minimum with isBoot writes "30" and any other
                    // value is written as is. Every case uses flag 0x0102 and mode "2".
                    if (value == 0) {
                        config.setUpdateFlag(String.valueOf(0x0102));

                        config.setModeStatus(String.valueOf(2));
                        config.setLeftHeatTemp("0");
                    } else if (value == temperatureView.getMinValue()) {
                        if (isBoot) {
                            config.setUpdateFlag(String.valueOf(0x0102));
                            config.setModeStatus(String.valueOf(2));
                            config.setLeftHeatTemp("30");
                        } else {
                            config.setLeftHeatTemp(String.valueOf(value));
                            config.setModeStatus(String.valueOf(2));

                            config.setUpdateFlag(String.valueOf(0x0102));
                        }
                    } else {
                        config.setLeftHeatTemp(String.valueOf(value));
                        config.setModeStatus(String.valueOf(2));
                        config.setUpdateFlag(String.valueOf(0x0102));
                    }
                    // Partition changes always send switch "0", whatever the slider value.
                    config.setSwitchStatus(String.valueOf(0));
                } else if (bpName.equals(BedDev.BedPartitionName.RIGHT)) {
                    if (value == 0) {
                        // 512 + 2 equals 0x0202, the flag used by the other right-side branches,
                        // so every right-side case sends the same flag.
                        config.setUpdateFlag(String.valueOf(512 + 2));
                        config.setModeStatus(String.valueOf(2));
                        config.setRightHeatTemp("0");
                    } else if (value == temperatureView.getMinValue()) {
                        if (isBoot) {
                            config.setUpdateFlag(String.valueOf(0x0202));
                            config.setModeStatus(String.valueOf(2));
                            config.setRightHeatTemp("30");
                        } else {
                            config.setRightHeatTemp(String.valueOf(value));
                            config.setModeStatus(String.valueOf(2));
                            config.setUpdateFlag(String.valueOf(0x0202));
                        }
                    } else {
                        config.setRightHeatTemp(String.valueOf(value));
                        config.setModeStatus(String.valueOf(2));
                        config.setUpdateFlag(String.valueOf(0x0202));
                    }
                    config.setSwitchStatus(String.valueOf(0));
                } else if (bpName.equals(BedDev.BedPartitionName.SLEEP_UP)) {
                    config.setSleepModeUpTemp(String.valueOf(value));
                    config.setModeStatus(String.valueOf(3));
                    config.setUpdateFlag(String.valueOf(0x0402));

                } else if (bpName.equals(BedDev.BedPartitionName.SLEEP_DOWN)) {
                    config.setSleepModeDownTemp(String.valueOf(value));
                    config.setModeStatus(String.valueOf(3));
                    config.setUpdateFlag(String.valueOf(0x0802));
                } else if (bpName.equals(BedDev.BedPartitionName.SLEEP)) {
                    config.setSleepModeUpTemp(String.valueOf(value));
                    config.setSleepModeDownTemp(String.valueOf(value));
                    config.setModeStatus(String.valueOf(3));
                    config.setUpdateFlag(String.valueOf(0x0C02));
                }
                // Submitted on every callback, including ones that changed no field.
                try {
                    mSubmitProxy.submit(setModel2Json(config));
                }catch (Exception e){
                    LogUtils.i(TAG, e.getMessage());
                }
            }
        });


    }


    private SpannableStringBuilder getContent(String value) {
        // Colours the first four characters with color_dfdfdf and the rest with color_ebff41. For
        // example a 6-character text is split into 0..4 and 4..6. The value must be at least four
        // characters long, or setSpan's range is invalid.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(value);
        //设置字体颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_dfdfdf));
        stringBuilder.setSpan(colorSpan,0,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan tptColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ebff41));
        stringBuilder.setSpan(tptColorSpan,4,value.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clears the flag that showTemperature sets.
        isShowing = false;
        return stringBuilder;
    }

    @Override
    public void updateSuccess(int type, String json) {
        LogUtils.i(TAG, "updateSuccess------->>>" + json);
        // Type 1 carries config JSON and type 2 run-data JSON, the same codes paserByte2Json uses;
        // any other type is only logged.
        if (type == 1) {
            confUpdateSuccess(json);
        } else if (type == 2) {
            dataUpdateSuccess(json);
        }
    }

    protected void confUpdateSuccess(String json) {
        // The config reported by the device replaces bedDev's config, and later slider callbacks
        // edit this new object.
        BedConfigModel conf = GsonUtil.getGsonInstance().fromJson(json, BedConfigModel.class);

        LogUtils.i(TAG, "----------配置数据-------" + conf);

        // Needs a non-null bedDev to store the parsed config.
        if (conf != null) {
            bedDev.setmConfig(conf);
            refreshUIByConfig(conf);
        }

        LogUtils.i(TAG, "confUpdateSuccess------->>>" + json);
    }

    protected void dataUpdateSuccess(String json) {
        BedRunDataModel runDataModel = GsonUtil.getGsonInstance().fromJson(json, BedRunDataModel.class);
        LogUtils.i(TAG, "----------运行数据-------" + runDataModel);
        // Run data is stored before the refresh, because a mode rebuild inside refreshUIByRun
        // reads it back from bedDev.
        if (runDataModel != null) {
            bedDev.setmRunData(runDataModel);
            refreshUIByRun(runDataModel);
        }
    }


    @Override
    public void updateError(int type, String errorMsg, int errorType) {
        LogUtils.i(TAG, "updateError---->" + errorMsg);
    }

    @Override
    public void submitFailure(int errorNo, String errorMsg, String token) {
        LogUtils.i(TAG, "submitFailure----->>>" + errorMsg);
    }

    @Override
    public void submitSuccess(String msg) {
        LogUtils.i(TAG, "submitSuccess---->>>" + msg);
    }

    @Override
    public byte[] paserJson2Byte(String json) {
        // Turns the JSON made by setModel2Json back into a model. The "sourceFlag" key removed
        // there is absent here, so that field keeps Gson's default.
        BedConfigModel conf = GsonUtil.getGsonInstance().fromJson(json, BedConfigModel.class);

        // The outgoing bytes come only from BedOutPacket.toConfigBytes; the raw array is logged.
        byte[] bytes = BedOutPacket.toConfigBytes(conf);

        LogUtils.i(TAG, "        -------APP下发的bytes------    " + Arrays.toString(bytes));

        return bytes;
    }

    @Override
    public String paserByte2Json(int type, byte[] bytes) {
        String json = null;
        // Type 1 is decoded as config and type 2 as run data, giving the JSON that
        // confUpdateSuccess and dataUpdateSuccess parse. Any other type returns null.
        if (type == 1) {
            // 配置数据
            LogUtils.i(TAG, "        --------配置数据bytes--------   " + Arrays.toString(bytes));

            BedConfigModel config = BedInPacket.toConfigModel(bytes);
            json = ModelUtils.Model2Json(config);
        } else if (type == 2) {
            // 运行数据
            LogUtils.i(TAG, "        --------运行数据bytes--------   " + Arrays.toString(bytes));
            BedRunDataModel data = BedInPacket.toRunModel(bytes);
            json = ModelUtils.Model2Json(data);
        }
        return json;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists bedDev after the base class's teardown; initData reads it back under BED_STATE
        // next time.
        saveState();
    }

    private String setModel2Json(BedConfigModel config){
        String jsonStr = "";
        try {
            // Serialises the config and drops the "sourceFlag" key before sending.
            JSONObject jsonObject = new JSONObject(ModelUtils.Model2Json(config));
            jsonObject.remove("sourceFlag");
            jsonStr = jsonObject.toString();

        } catch (JSONException e) {
            // On a JSON error the method returns the empty string, and that is what gets
            // submitted.
            e.printStackTrace();
        }
        Log.i(TAG, "-------下发指令的JSON-------" + jsonStr);
       return jsonStr;
    }
    private void saveState() {
        // Does nothing when bedDev is null, leaving any earlier saved state in place.
        if (bedDev != null) {
            SharePreferencesUtil.putString(this, BED_STATE, ModelUtils.Model2Json(bedDev));
        }
    }
}
