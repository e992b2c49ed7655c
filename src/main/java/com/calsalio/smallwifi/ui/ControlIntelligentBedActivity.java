/*
 * Runs the control screen for a heated bed. It shows mode tabs, temperature dials and an
 * appointment (timed start and stop) section, turns user actions into BedConfigModel JSON sent
 * through mSubmitProxy, and repaints itself from the config and run data returned by polling.
 * attachWidget binds views, initWidgetEvent wires listeners, and initData restores a cached BedDev
 * from shared preferences; initModeStatus then highlights a tab and calls showTemperature, which
 * inflates the dials for the current mode and, when asked, submits that mode's config. Dial
 * changes are debounced through mHandler, and run data flow from updateSuccess into
 * refreshUIByRun, showWarning and refreshTemp. The counters fiflterNum, isOperated and
 * refreshCount are shared between the submit paths and the refresh path, so that run data arriving
 * just after a command do not overwrite what the user set.
 */
package com.calsalio.smallwifi.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.common.resource.widget.ColorToggleButton;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.business.bed.BedDev;
import com.calsalio.smallwifi.business.bed.BedDev.BedHint;
import com.calsalio.smallwifi.business.bed.BedDev.BedModeStatus;
import com.calsalio.smallwifi.business.bed.BedDev.BedPartitionName;
import com.calsalio.smallwifi.business.bed.packet.BedInPacket;
import com.calsalio.smallwifi.business.bed.packet.BedOutPacket;
import com.calsalio.smallwifi.model.bed.BedConfigModel;
import com.calsalio.smallwifi.model.bed.BedRunDataModel;
import com.calsalio.smallwifi.weiget.IntelligentBedTimeDialog;
import com.calsalio.smallwifi.weiget.TemperatureView;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import scene.utils.DpPxUtil;

/**
 * @desc 智能床
 */

public class ControlIntelligentBedActivity extends BaseWiFiDeviceActivity {

    /**
     * Log tag used by every LogUtils and Log call in this class.
     */
    private final String TAG = "bed";
    private final String BED_MITE_WARNINING_TIME = "bedMiteWarning";
    /**
     * Shared-preferences key under which the whole BedDev is stored as JSON, written by saveState
     * and close() and read back in initData.
     */
    public static final String BED_STATE = "bed_state";

    /**
     * Shared-preferences key for the devicePartition of the last session; initData compares it
     * with the current partition and drops the cached BedDev when they differ, so a two-zone state
     * is never restored onto a four-zone bed or the reverse.
     */
    public static final String PARTITION_STATE = "partition_state";

    //开床时间
    private final int OPEN_TIME_CODE = 0x1;
    //关床时间
    private final int CLOSE_TIME_CODE = 0x2;
    //下发指令
    private final int SUBMIT_CODE = 0x3;
    //操作温度后跳过温度刷新的次数
    private final int REFRESH_COUNT_TEMP = 3;


    //剩余时间的code
    public static final String APPOINTMENT_REMAIN_TIME_CODE = "0";
    //开始时间或结束时间的code
    public static final String APPOINTMENT_TIME_CODE = "255";

    //整机模式
    public int COMPLETE_MODE = 0;
    //分区模式
    public int PARTITION_MODE = 1;
    //睡眠模式
    public int SLEEP_MODE = 2;
    //除螨模式
    public int MITE_MODE = 3;
    /**
     * 小时列表
     */
    private ArrayList<String> hourList = new ArrayList<>();
    /**
     * 分钟列表
     */
    private ArrayList<String> minuteList = new ArrayList<>();

    /**
     * 设备是否在线
     */
    private boolean isOnline = true;

    /**
     * 设备2分区
     */
    public static final int DEVICE_TWO_PARTITION = 0;

    /**
     * 设备4分区
     */
    public static final int DEVICE_FOUR_PARTITION = 1;
    /**
     * 设备分区 0为两分区  1为四分区
     */
    private int devicePartition = -1;

    /**
     * 保存的实体类
     */
    private BedDev bedDev;

    private boolean isShowing = false;


    /**
     * 操作中的View
     */
    private View operateView = null;
    /**
     * 显示温度的View
     */
    private View showView = null;
    /**
     * Centred, full-width params used only when operateView is added to temperatureContainer at
     * the end of showTemperature.
     */
    LinearLayout.LayoutParams layoutParams;
    /**
     * Same size as layoutParams but with no gravity; used when showView is added to
     * llTptContainer.
     */
    LinearLayout.LayoutParams tptLayoutParams;
    /**
     * 模式
     */
    private BedDev.BedModeStatus bedModeStatus;

    private int bedMode;

    private List<Integer> list = new ArrayList<>();

    /**
     * Scrolled to the bottom or the top by the one-shot layout listener added on each appointment
     * toggle click.
     */
    ScrollView scrollView;
    /**
     * Holds the inflated dial layout (operateView) for the current mode; showTemperature empties
     * it on every call.
     */
    LinearLayout temperatureContainer;

    /**
     * Holds the inflated read-out layout (showView) that shows the temperatures reported in run
     * data.
     */
    LinearLayout llTptContainer;

    /**
     * Holds the blanket picture chosen by initBlanket from devicePartition.
     */
    LinearLayout llBlanketContainer;

    /**
     * Shown in place of tvStartTime while no start time is known; the code always flips the two as
     * a pair, one VISIBLE and the other GONE.
     */
    ImageView ivStartTimeArrow;

    /**
     * Counterpart of ivStartTimeArrow for the end time, paired with tvEndTime in the same way.
     */
    ImageView ivEndTimeArrow;

    /**
     * Bound to the same R.id.rl_appointment view as rlAppointment; only rlAppointment is dimmed
     * and restored by initModeStatus.
     */
    RelativeLayout llAppointment;

    ImageView ivCloseAppoint;
    /**
     * The code pairs initState(1) with showing llSetTime and initState(-1) with hiding it, so its
     * open state tracks whether the start and end rows are visible.
     */
    ColorToggleButton toggleBtnAppointment;
    TextView tvModeName;
    /**
     * Hidden with INVISIBLE rather than GONE by showWarning, so the layout keeps its space while
     * no warning is shown.
     */
    LinearLayout llWarining;

    /**
     * Text of the warning banner, chosen by showWarning from the run-data hint.
     */
    TextView tvHint;

    /**
     * Row group with the start and end time rows; shown or hidden together with the appointment
     * toggle.
     */
    LinearLayout llSetTime;
    RelativeLayout rlStartTime;
    TextView tvStartTime;
    RelativeLayout rlAppointment;
    RelativeLayout rlEndTime;
    TextView tvEndTime;
    /**
     * Its top margin is set by each showTemperature branch: 15 dp under single-dial layouts and 0
     * under the four-zone partition layout.
     */
    LinearLayout ll_water_box;

    private LinearLayout llCompleteMode;

    private LinearLayout llPartitionMode;

    private LinearLayout llSleepMode;

    private LinearLayout llMiteMode;


    private String mac;

    private String userId;

    private OnDeviceOnlineListener onDeviceOnlineListener;

    /**
     * 点击开始、结束时间时，选中的时间
     */
    private int appointmentStartHour = 0;
    /**
     * Last known end hour, fed to the time dialog as its starting selection and updated from
     * picked times or run data.
     */
    private int appointmentEndHour = 0;
    /**
     * Default start minute of 30 seeds the picker until a real start time has been picked or read.
     */
    private int appointmentStartMin = 30;
    /**
     * Default end minute of 30 seeds the picker in the same way for the end time.
     */
    private int appointmentEndMin = 30;

    /**
     * Runs on mHandler's thread for three codes: picked start time, picked end time and the
     * debounced dial submit. For the two time codes msg.obj is one number of total minutes, which
     * is split back into hour and minute with /60 and %60.
     */
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            // Codes not listed here fall to default and are ignored.
            switch (msg.what) {
                case OPEN_TIME_CODE:

                    // msg.obj must parse as an int; a non-numeric value throws here, before the
                    // try block further down.
                    int startTime = Integer.parseInt(msg.obj.toString());
                    // A total of 0 minutes leaves the labels, the stored hour and minute, and the
                    // device unchanged.
                    if (startTime > 0) {
                        int openTime = Integer.parseInt(msg.obj.toString());
                        // Example: 545 minutes gives openHour 9 and openMin 5.
                        int openHour = openTime / 60;
                        int openMin = openTime % 60;
                        // A picked time replaces the placeholder arrow with the text label.
                        ivStartTimeArrow.setVisibility(View.GONE);
                        tvStartTime.setVisibility(View.VISIBLE);

                        // Stored so the next time the dialog opens it starts at this value.
                        appointmentStartHour = openHour;
                        appointmentStartMin = openMin;

                        // Hour 0 uses the minutes-only format string; minutes below 10 get a
                        // leading zero, so 5 becomes "05" and 45 stays 45.
                        if (openHour == 0) {
                            tvStartTime.setText(String.format(getString(R.string.intelligent_bed_start_time_format1), openMin < 10 ? "0" + openMin : openMin));
                        } else {
                            // Because openHour is above 0 in this branch, one of the two checks
                            // below always fills openHourStr: 1 to 9 become "01" to "09", and 10
                            // or more are used as is.
                            String openHourStr = "";
                            if (openHour < 10 && openHour > 0) {
                                openHourStr = "0" + openHour;
                            }
                            if (openHour >= 10) {
                                openHourStr = String.valueOf(openHour);
                            }
                            // Example: 545 minutes gives the arguments "09" and "05".
                            tvStartTime.setText(String.format(getString(R.string.intelligent_bed_start_time_format), openHourStr, openMin < 10 ? "0" + openMin : openMin));
                        }

                        if (bedDev != null) {

                            try {
                                // The BedDev builder gets unpadded strings, for example "9" and
                                // "5"; a null result means nothing is sent.
                                BedConfigModel openAppointment = bedDev.startOpenAppointment(String.valueOf(openHour), String.valueOf(openMin));
                                if (openAppointment != null) {
                                    // fiflterNum goes back to 0 before every submit in this class,
                                    // so refreshUIByRun raises it to 1 on the next run packet and
                                    // skips that packet, and acts again from the one after.
                                    fiflterNum = 0;
                                    mSubmitProxy.submit(setModel2Json(openAppointment));
                                }
                                // Clearing isAppointmentMode lets refreshUIByRun close the toggle
                                // again whenever run data show no appointment.
                                isAppointmentMode = false;
                            } catch (Exception e) {
                                LogUtils.i(TAG, e.getMessage());
                            }

                        }
                    }

                    break;
                // Same flow as the start time, but for the end time and with the end-time format
                // strings.
                case CLOSE_TIME_CODE:
                    int closeTime = Integer.parseInt(msg.obj.toString());

                    // As with the start time, 0 total minutes changes nothing.
                    if (closeTime > 0) {
                        // Example: 1390 minutes gives closeHour 23 and closeMin 10.
                        int closeHour = closeTime / 60; //0-23
                        int closeMin = closeTime % 60; //0-59
                        //关床时间不为零

                        ivEndTimeArrow.setVisibility(View.GONE);
                        tvEndTime.setVisibility(View.VISIBLE);

                        // Stored so the dialog reopens at this end time.
                        appointmentEndHour = closeHour;
                        appointmentEndMin = closeMin;

                        // Hour 0 uses the minutes-only end format; for example 7 minutes shows
                        // "07".
                        if (closeHour == 0) {
                            tvEndTime.setText(String.format(getString(R.string.intelligent_bed_end_time_format1), closeMin < 10 ? "0" + closeMin : closeMin));
                        } else {
                            // closeHour is above 0 here, so it always becomes a two-digit string:
                            // 3 becomes "03" and 23 stays "23".
                            String closeHourStr = "";
                            if (closeHour < 10 && closeHour > 0) {
                                closeHourStr = "0" + closeHour;
                            }
                            if (closeHour >= 10) {
                                closeHourStr = String.valueOf(closeHour);
                            }
                            tvEndTime.setText(String.format(getString(R.string.intelligent_bed_end_time_format), closeHourStr, closeMin < 10 ? "0" + closeMin : closeMin));
                        }
                        if (bedDev != null) {

                            try {
                                // The end appointment config is built from unpadded hour and
                                // minute strings; a null result sends nothing.
                                BedConfigModel closeAppointment = bedDev.startCloseAppointment(String.valueOf(closeHour), String.valueOf(closeMin));
                                if (closeAppointment != null) {
                                    fiflterNum = 0;
                                    mSubmitProxy.submit(setModel2Json(closeAppointment));
                                }

                                // Leaves appointment-editing mode once the end time has been
                                // handed to the device.
                                isAppointmentMode = false;
                            } catch (Exception e) {
                                LogUtils.i(TAG, e.getMessage());
                            }

                        }

                    }

                    break;
                // Arrives 500 ms after the last dial change scheduled in setTptListener.
                case SUBMIT_CODE:
                    // With isOperated false, refreshTemp skips packets only between a dial change
                    // and the next send, and refreshCount caps that skip at 3 packets. Before the
                    // first send refreshCount is -1, so nothing is skipped.
                    isOperated = false;
                    refreshCount = REFRESH_COUNT_TEMP;
                    // msg.obj holds the JSON produced by setModel2Json when the message was
                    // posted.
                    if (msg.obj != null) {
                        try {
                            fiflterNum = 0;
                            mSubmitProxy.submit(msg.obj.toString());
                        } catch (Exception e) {
                            LogUtils.i(TAG, e.getMessage());
                        }
                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Handler that runs messageListener; setTime also hands it, with the message code, to
     * IntelligentBedTimeDialog.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(messageListener);


    /**
     * Only sets the layout; binding and data loading happen in the overridden attachWidget,
     * initWidgetEvent and initData.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_bed_layout);
    }

    /**
     * Receives DeviceChangeEvent and only logs its code and message.
     */
    public void onEventMainThread(DeviceChangeEvent event) {
        LogUtils.i(TAG, "DeviceChangeEvent------->>>>>" + event.code + "," + event.message);
    }

    /**
     * Persists the current BedDev after the base class has torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveState();
    }

    /**
     * setBoot(true) runs before serialising, so the stored copy reads as powered on even after
     * close() had saved it as off. refreshUIByRun then calls close() again when the next run data
     * report status "2".
     */
    private void saveState() {
        if (bedDev != null) {
            bedDev.setBoot(true);
            SharePreferencesUtil.putString(this, BED_STATE, ModelUtils.Model2Json(bedDev));
        }
    }

    /**
     * Sets the blue title bar, a title taken from the device name (or a fixed string when there is
     * no device model), and a right icon that opens the detail page.
     */
    @Override
    protected void attachWidget() {
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.color_68b3f4));
        if (mDeviceModel != null) {
            mCustomTitle.setTitle(mDeviceModel.getDeviceName());
        } else {
            mCustomTitle.setTitle(getString(R.string.intelligent_bed_title));
        }
        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多界面跳转
                gotoDetailPage();
            }
        });

        // Every view used by the other methods is bound here, so this must run before
        // initWidgetEvent and initData touch them.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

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

        llAppointment = (RelativeLayout) findViewById(R.id.rl_appointment);

        ivCloseAppoint = (ImageView) findViewById(R.id.iv_close_appointment);

        // rlAppointment and llAppointment come from the same id, so both fields refer to one view.
        rlAppointment = (RelativeLayout) findViewById(R.id.rl_appointment);

        ll_water_box = (LinearLayout) findViewById(R.id.ll_water_box);

        llCompleteMode = (LinearLayout) findViewById(R.id.ll_complete_mode);
        llPartitionMode = (LinearLayout) findViewById(R.id.ll_partition_mode);
        llSleepMode = (LinearLayout) findViewById(R.id.ll_sleep_mode);
        llMiteMode = (LinearLayout) findViewById(R.id.ll_mite_mode);

        // The open and closed panels and their buttons are declared at the end of the class;
        // close() and run() swap the two panels.
        openBed = (LinearLayout) findViewById(R.id.openedBed);
        closeBed = (RelativeLayout) findViewById(R.id.closedBed);
        openButton = (Button) findViewById(R.id.openBtn);
        closeButton = (Button) findViewById(R.id.closeBtn);
    }

    /**
     * Sets up the appointment toggle here; the mode tabs, power buttons and time rows are sent to
     * onClick(View).
     */
    @Override
    protected void initWidgetEvent() {


        // Each click flips the appointment toggle, shows or hides the time rows and, on closing,
        // tells the device to cancel the appointment.
        toggleBtnAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-shot layout listener waits until the visibility change has been laid out,
                // then scrolls to whichever end shows the time rows. It removes itself on first
                // call, so each click adds one listener that runs once.
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (llSetTime.getVisibility() == View.VISIBLE) {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        } else {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

                // Flips the state (open becomes -1, closed becomes 1), so the isOpen() check below
                // reads the new state.
                toggleBtnAppointment.initState(toggleBtnAppointment.isOpen() ? -1 : 1);
                if (!toggleBtnAppointment.isOpen()) {
                    //隐藏起止时间
                    llSetTime.setVisibility(View.GONE);
                    //根据BedDev实体类，进行预约时间的关闭
                    if (bedDev != null) {

                        // closeAppointment builds the cancel config from BedDev; when it returns
                        // null nothing is submitted.
                        BedConfigModel bedConfig = bedDev.closeAppointment();
                        if (bedConfig != null) {
                            try {
                                fiflterNum = 0;
                                mSubmitProxy.submit(setModel2Json(bedConfig));
                            } catch (Exception e) {
                                LogUtils.i(TAG, e.getMessage());
                            }
                        }
                    }

                } else {
                    //显示起止时间
                    llSetTime.setVisibility(View.VISIBLE);
                    //设置时间时，进行时间的隐藏展示
                    if (bedDev != null) {
                        // With run data that show no remaining time at all, the user is starting a
                        // fresh appointment. isAppointmentMode is set so refreshUIByRun does not
                        // snap the toggle shut while times are being picked.
                        BedRunDataModel bedRunDataModel = bedDev.getmRunData();
                        if (bedRunDataModel != null && !isAppointment(bedRunDataModel)) {
                            isAppointmentMode = true;
                            ivStartTimeArrow.setVisibility(View.VISIBLE);
                            ivEndTimeArrow.setVisibility(View.VISIBLE);
                            tvStartTime.setVisibility(View.GONE);
                            tvEndTime.setVisibility(View.GONE);
                        } else {
                            // The start time is shown only when both remaining hour and minute are
                            // non-zero; for example 2 h 0 min counts as unset here and shows the
                            // arrow.
                            if (bedRunDataModel != null && !APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(bedRunDataModel.getRemainStartupHour())) && !APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(bedRunDataModel.getRemainStartupMin()))) {
                                assignStartTime(bedRunDataModel);
                            } else {
                                ivStartTimeArrow.setVisibility(View.VISIBLE);
                                tvStartTime.setVisibility(View.GONE);
                            }

                            // The same both-non-zero rule decides whether the end time is shown.
                            if (bedRunDataModel != null && !APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(bedRunDataModel.getRemainShutdownHour())) && !APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(bedRunDataModel.getRemainShutdownMin()))) {
                                assginEndTime(bedRunDataModel);
                            } else {
                                ivEndTimeArrow.setVisibility(View.VISIBLE);
                                tvEndTime.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Without a BedDev there is nothing to show, so both rows show their
                        // placeholder arrows.
                        ivStartTimeArrow.setVisibility(View.VISIBLE);
                        tvStartTime.setVisibility(View.GONE);
                        ivEndTimeArrow.setVisibility(View.VISIBLE);
                        tvEndTime.setVisibility(View.GONE);
                    }

                }
            }
        });

        //选择整机模式
        llCompleteMode.setOnClickListener(this);
        //选择分区模式
        llPartitionMode.setOnClickListener(this);

        //选择睡眠模式
        llSleepMode.setOnClickListener(this);

        //选择除螨模式
        llMiteMode.setOnClickListener(this);

        // The activity itself is the click listener, so these views end up in onClick(View), which
        // switches on the view id.
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);

        rlStartTime.setOnClickListener(this);

        rlEndTime.setOnClickListener(this);
    }

    /**
     * Builds the starting state: time lists, the cached BedDev (kept only if the partition type is
     * unchanged), the device connection, the blanket view and a default mode.
     */
    @Override
    protected void initData() {
        //View  所需要的LayoutParms
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width MATCH_PARENT and height WRAP_CONTENT, matching layoutParams but without the centre
        // gravity set on the next line.
        tptLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Two zones is the default until the product code is checked below.
        devicePartition = DEVICE_TWO_PARTITION;
        // Appends 0 to 23 and 0 to 59 to the picker lists.
        initTimeData();


        // JSON saved by saveState or close() in an earlier session, or empty if never saved.
        String oldBedStatus = SharePreferencesUtil.getString(this, BED_STATE);


        // A product code containing the fixed marker checked here means two zones; any other
        // device model, including one with a null code, means four zones; no device model means
        // two zones.
        if (mDeviceModel != null) {

            String productCode = mDeviceModel.getProductCode();
            if (productCode != null && productCode.contains("WB1002")) {

                devicePartition = DEVICE_TWO_PARTITION;
            } else {
                devicePartition = DEVICE_FOUR_PARTITION;
            }


        } else {
            devicePartition = DEVICE_TWO_PARTITION;
        }

        // Partition type saved by the previous session, compared with the one just derived.
        int oldPartition = SharePreferencesUtil.getInt(this, PARTITION_STATE);

        // A different partition type discards the cached JSON, so the else branch below resets the
        // appointment UI instead of restoring it.
        if (devicePartition != oldPartition) {
            oldBedStatus = null;
        }

        //兼容之前已连接过的 二分区设备或者四分区设备
        if (!StringUtils.isNull(oldBedStatus)) {
            // Gson rebuilds the whole BedDev; initStatus then restores the mode and the
            // appointment rows without submitting anything.
            bedDev = GsonUtil.getGsonInstance().fromJson(oldBedStatus, BedDev.class);
            if (bedDev != null) {
                initStatus();
            }
        } else {
            // No usable cache: the appointment toggle starts closed with its rows hidden.
            toggleBtnAppointment.initState(-1);
            llSetTime.setVisibility(View.GONE);
        }

        // The open panel is always shown at start; refreshUIByRun switches to the closed panel
        // once run data report status "2".
        openBed.setVisibility(View.VISIBLE);
        closeBed.setVisibility(View.GONE);

        if (mDeviceModel != null) {
            // A fresh BedDev is created only when a device model exists; without one bedDev stays
            // null unless restored, which the null checks elsewhere account for.
            if (bedDev == null) {
                bedDev = new BedDev();
            }


            userId = mDeviceModel.getAuthUserId();
            mac = mDeviceModel.getMacAddress();
            //是否显示设备在线或者不在线的提示
            String onlineStatus = DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel);
            // Status "2" from DeviceManager is treated as offline and shown as a toast; any other
            // value counts as online.
            if ("2".equalsIgnoreCase(onlineStatus)) {
                PromptUtil.showToast(mSelfActivity, "设备不在线!");
                isOnline = false;
            } else {
                isOnline = true;
            }
            try {
                // Failures while initialising the device connection are only printed, so the
                // screen still opens.
                DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Recomputed with the same product-code rule as above, after the device has been
            // initialised.
            String productCode = mDeviceModel.getProductCode();
            if (productCode != null && productCode.contains("WB1002")) {

                devicePartition = DEVICE_TWO_PARTITION;
            } else {
                devicePartition = DEVICE_FOUR_PARTITION;
            }
        } else {
            devicePartition = DEVICE_TWO_PARTITION;
        }

        // Saved so the next session can compare against it and reject a cache from another
        // partition type.
        SharePreferencesUtil.putInt(this, PARTITION_STATE, devicePartition);

        // Must run after devicePartition is final, because it chooses the two- or four-zone
        // blanket layout.
        initBlanket();


        // Only reached with a null mode when nothing was restored; complete mode is drawn with
        // false, so no config is sent at start.
        if (bedModeStatus == null) {
            bedModeStatus = BedModeStatus.COMPLETE_MODE;//默认为全加热模式
            initModeStatus(false);
        }
    }


    /**
     * Dispatches clicks from the time rows, power buttons and mode tabs. Reselecting the active
     * mode returns without sending anything.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_start_time) {
            // The picker opens at the last known start time, which defaults to 0 h 30 min.
            setTime(tvStartTime, OPEN_TIME_CODE, appointmentStartHour, appointmentStartMin);
        } else if (id == R.id.rl_end_time) {
            setTime(tvEndTime, CLOSE_TIME_CODE, appointmentEndHour, appointmentEndMin);
        } else if (id == R.id.closeBtn) {
            // The closed panel is animated in and boot=false saved before the power-off config
            // ("2") is built and sent.
            close();
            BedConfigModel config = bedDev.togglePower("2", null, false);
            try {
                fiflterNum = 0;
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
        } else if (id == R.id.openBtn) {
            // Animates the open panel back, then builds the power-on config ("1"), passing whether
            // the current mode is partition mode.
            run();
            BedConfigModel configModel = bedDev.togglePower("1", null, BedModeStatus.PARTITION_MODE == bedModeStatus);
            if (bedDev != null) {
                // These edits to the stored config happen after togglePower has returned
                // configModel. initModeStatus(false) redraws the dials from them without sending
                // its own update.
                bedDev.setBoot(true);
                if (bedDev.getmConfig() != null) {
                    bedDev.getmConfig().setLeftHeatTemp(String.valueOf(40));
                    bedDev.getmConfig().setRightHeatTemp(String.valueOf(40));
                }
                initModeStatus(false);
            }
            try {
                fiflterNum = 0;
                mSubmitProxy.submit(setModel2Json(configModel));
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
        } else if (id == R.id.ll_complete_mode) {

            // When leaving mite mode, the complete-mode temperature saved on entering it is
            // written back if it is above 0 (-1 means none was saved). Example: complete at 45,
            // then mite (saves 45, writes 60), then complete writes 45 back, and showTemperature
            // sends 45 as the dial value.
            if (!BedModeStatus.COMPLETE_MODE.equals(bedModeStatus)) {
                if (BedModeStatus.MITE_MODE.equals(bedModeStatus) && bedDev != null) {
                    if (bedDev.getmConfig() != null &&
                            mAllHeatTemp > 0) {
                        bedDev.getmConfig().setAllHeatTemp(String.valueOf(mAllHeatTemp));
                    }
                }
                bedModeStatus = BedModeStatus.COMPLETE_MODE;//默认为全加热模式
                initModeStatus(true);
            }
        } else if (id == R.id.ll_partition_mode) {

            // Switching to partition mode redraws the zone dials and sends their values.
            if (!BedModeStatus.PARTITION_MODE.equals(bedModeStatus)) {
                bedModeStatus = BedModeStatus.PARTITION_MODE;
                initModeStatus(true);
            }
        } else if (id == R.id.ll_sleep_mode) {

            //两分区床垫
            if (devicePartition == DEVICE_TWO_PARTITION) {
                if (BedModeStatus.SLEEP_MODE.equals(bedModeStatus)) {
                    return;
                } else {
                    bedModeStatus = BedModeStatus.SLEEP_MODE;
                }
            } else { //四分区床垫
                if (BedModeStatus.SLEEP_MODE_FOURTH.equals(bedModeStatus)) {
                    return;
                } else {
                    bedModeStatus = BedModeStatus.SLEEP_MODE_FOURTH;
                }
            }
            initModeStatus(true);
        } else if (id == R.id.ll_mite_mode) {

            //两分区床垫
            if (devicePartition == DEVICE_TWO_PARTITION) {
                if (BedModeStatus.MITE_MODE.equals(bedModeStatus)) {
                    return;
                }
            } else {
                if (BedModeStatus.MITE_MODE_FOURTH.equals(bedModeStatus)) {
                    return;
                }
            }
            //认为当前的模式不是除螨模式，先保存当前模式的温度
            if (BedModeStatus.COMPLETE_MODE.equals(bedModeStatus)) {
                if (bedDev != null) {
                    if (bedDev.getmConfig() != null && !StringUtils.isNull(bedDev.getmConfig().getAllHeatTemp())) {
                        mAllHeatTemp = Integer.parseInt(bedDev.getmConfig().getAllHeatTemp());
                    }
                }

            }

            // Chooses the mite status for this partition type before redrawing and sending.
            if (devicePartition == DEVICE_TWO_PARTITION) {
                bedModeStatus = BedModeStatus.MITE_MODE;
            } else {
                bedModeStatus = BedModeStatus.MITE_MODE_FOURTH;
            }
            initModeStatus(true);
        }
    }

    /**
     * Opens the time dialog at the given hour and minute, with the 24 hour and 60 minute strings
     * from initTimeData. It carries mHandler and msgInt, the code messageListener switches on.
     */
    private void setTime(TextView tvTime, int msgInt, int hour, int minute) {
        IntelligentBedTimeDialog dialog = new IntelligentBedTimeDialog(this,hour,minute);
        dialog.setHandler(mHandler).setHourList(hourList)
                .setMinuteList(minuteList)
                .setTextView(tvTime)
                .setMsgInt(msgInt)
                .show();
    }

    /**
     * 模式关闭动画
     */
    private void close() {

        // Slides the closed panel in and the open panel out, turns the title grey, and persists
        // boot=false. The dial listener also calls it when both zones of a pair reach 0.
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        closeBed.startAnimation(animal_in);
        openBed.startAnimation(animal_out);

        openBed.setVisibility(View.GONE);
        closeBed.setVisibility(View.VISIBLE);

        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.color_707f96));
        //模式关闭
        if (bedDev != null) {
            bedDev.setBoot(false);

            SharePreferencesUtil.putString(this, BED_STATE, ModelUtils.Model2Json(bedDev));
        }

    }

    /**
     * 模式开启动画
     */
    private void run() {

        // Reverse of close(): shows the open panel and blue title, but does not touch bedDev or
        // shared preferences.
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        closeBed.startAnimation(animal_out2);
        openBed.startAnimation(animal_in1);

        closeBed.setVisibility(View.GONE);
        openBed.setVisibility(View.VISIBLE);

        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.color_68b3f4));
    }


    /**
     * 初始化模式选择的状态
     */
    private void initModeStatus(boolean isRefreshModeStatus) {
        // Every tab is greyed first, so exactly one matching tab is highlighted below. A status
        // that matches no branch, such as SLEEP_MODE on a four-zone bed, leaves all four grey.
        resetTab();

        // Modes are compared by their string value. Each tab assumes its icon is child 0 and its
        // label child 1; another order would throw ClassCastException on the casts.
        String currentModeStr = bedModeStatus.getValue();
        //默认可编辑
        toggleBtnAppointment.setEnabled(true);
        rlStartTime.setClickable(true);
        rlEndTime.setClickable(true);
        rlAppointment.setAlpha(1.0f);
        if (BedModeStatus.COMPLETE_MODE.getValue().equals(currentModeStr)) {
            ((ImageView) ((ViewGroup) llCompleteMode).getChildAt(0)).setImageResource(R.drawable.icon_compete_mode_01);
            ((TextView) ((ViewGroup) llCompleteMode).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_5faef1));
            tvModeName.setText(getString(R.string.intelligent_bed_complete_temperature));
        } else if (BedModeStatus.PARTITION_MODE.getValue().equals(currentModeStr)) {
            ((ImageView) ((ViewGroup) llPartitionMode).getChildAt(0)).setImageResource(R.drawable.icon_partition_mode_01);
            ((TextView) ((ViewGroup) llPartitionMode).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_5faef1));
            tvModeName.setText(getString(R.string.intelligent_bed_partition_temperature));
        } else if ((devicePartition == DEVICE_TWO_PARTITION && BedModeStatus.SLEEP_MODE.getValue().equals(currentModeStr)) || (devicePartition == DEVICE_FOUR_PARTITION && BedModeStatus.SLEEP_MODE_FOURTH.getValue().equals(currentModeStr))) {
            ((ImageView) ((ViewGroup) llSleepMode).getChildAt(0)).setImageResource(R.drawable.icon_sleep_mode_01);
            ((TextView) ((ViewGroup) llSleepMode).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_5faef1));
            tvModeName.setText(getString(R.string.intelligent_bed_sleep_temperature));
        } else if ((devicePartition == DEVICE_TWO_PARTITION && BedModeStatus.MITE_MODE.getValue().equals(currentModeStr)) || (devicePartition == DEVICE_FOUR_PARTITION && BedModeStatus.MITE_MODE_FOURTH.getValue().equals(currentModeStr))) {
            ((ImageView) ((ViewGroup) llMiteMode).getChildAt(0)).setImageResource(R.drawable.icon_remove_mite_01);
            ((TextView) ((ViewGroup) llMiteMode).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_5faef1));
            tvModeName.setText(getString(R.string.intelligent_bed_mite_temperature));
            //模式为除螨模式时，不可修改预约时间
            toggleBtnAppointment.setEnabled(false);
            rlStartTime.setClickable(false);
            rlEndTime.setClickable(false);
            rlAppointment.setAlpha(0.5f);
        }

        // The chosen mode is kept on BedDev, so saveState and the restore path in initStatus bring
        // it back.
        if (bedDev != null) {
            bedDev.setBedModeStatus(bedModeStatus);
        }

        // The flag decides whether showTemperature also submits this mode's config: true for a tab
        // tap, false for restores and server-driven redraws.
        showTemperature(isRefreshModeStatus);
    }

    /**
     * 模式选项状态重置
     */
    private void resetTab() {
        ((ImageView) ((ViewGroup) llCompleteMode).getChildAt(0)).setImageResource(R.drawable.icon_compete_mode_02);
        ((TextView) ((ViewGroup) llCompleteMode).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_cccccc));

        ((ImageView) ((ViewGroup) llPartitionMode).getChildAt(0)).setImageResource(R.drawable.icon_partition_mode_02);
        ((TextView) ((ViewGroup) llPartitionMode).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_cccccc));

        ((ImageView) ((ViewGroup) llSleepMode).getChildAt(0)).setImageResource(R.drawable.icon_sleep_mode_02);
        ((TextView) ((ViewGroup) llSleepMode).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_cccccc));

        ((ImageView) ((ViewGroup) llMiteMode).getChildAt(0)).setImageResource(R.drawable.icon_remove_mite_02);
        ((TextView) ((ViewGroup) llMiteMode).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_cccccc));
    }

    /**
     * 显示不同模式对应下的温度
     */
    private void showTemperature(boolean isRefreshModeStatus) {

        // Both containers are emptied; the matching branch inflates new views into operateView and
        // showView, and both are added back at the end.
        isShowing = true;
        temperatureContainer.removeAllViews();
        llTptContainer.removeAllViews();

        // Complete mode: one dial set up for the ALL partition, with a read-out that shows the
        // whole-bed temperature from run data.
        if (bedModeStatus.equals(BedModeStatus.COMPLETE_MODE)) {
            operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_temperature, temperatureContainer, false);
            TemperatureView tptView = (TemperatureView) operateView.findViewById(R.id.temperatureView);

            tptView.setParams(devicePartition, COMPLETE_MODE, BedPartitionName.ALL);
            setTptListener(tptView);
            showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_tpt_show, llTptContainer, false);
            TextView tvComplete = (TextView) showView.findViewById(R.id.tv_complete_tpt);
            // "--" is shown until run data supply a value; index 2 colours the first two
            // characters grey and the rest yellow (see getContent).
            tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), "--"), 2));
            if (bedDev != null) {
                //从设备的监听信息中获取温度数据
                if (bedDev.getmRunData() != null) {
                    if (bedDev.getmRunData().getAllHeatTemp() != null) {
                        tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), bedDev.getmRunData().getAllHeatTemp()), 2));
                    }
                }
                if (bedDev.getmConfig() != null) {
                    // A configured 0 puts the dial at 30. Otherwise the value is applied only up
                    // to 55 on two-zone beds or 50 on four-zone beds; a higher value leaves the
                    // dial where it was inflated.
                    int allHeatTemp = Integer.parseInt(bedDev.getmConfig().getAllHeatTemp());
                    LogUtils.i(TAG, "整机温度值 = " + allHeatTemp);
                    if (allHeatTemp == 0) {
                        tptView.changeValue(30);
                    } else if (devicePartition == DEVICE_TWO_PARTITION) {
                        if (allHeatTemp <= 55) {
                            tptView.changeValue(allHeatTemp);
                        }
                    } else {
                        if (allHeatTemp <= 50) {
                            tptView.changeValue(allHeatTemp);
                        }
                    }
                } else {
                    // With no config yet, the dial starts at 30 on two-zone beds and 20 on
                    // four-zone beds.
                    if (devicePartition == DEVICE_TWO_PARTITION) {
                        tptView.changeValue(30);
                    } else {
                        tptView.changeValue(20);
                    }
                }
            }

            try {
                if (bedDev != null) {
                    // Only a tab tap sends the complete-mode config; the config object is created
                    // on BedDev if missing, so later dial changes edit the same object.
                    if (isRefreshModeStatus) {
                        //模式初始化时，通过update请求，进行设备状态的初始化。
                        BedConfigModel mConfigStatus = bedDev.getmConfig();
                        if (mConfigStatus == null) {
                            mConfigStatus = new BedConfigModel();
                            bedDev.setmConfig(mConfigStatus);
                        }

                        // toHexString(0x0002) gives "00000002".
                        mConfigStatus.setUpdateFlag(toHexString(0x0002));
                        mConfigStatus.setModeStatus(String.valueOf(0x0001));
                        // The switch field mirrors BedDev's boot flag: "1" while on, "2" while
                        // off.
                        if (bedDev.isBoot()) {
                            mConfigStatus.setSwitchStatus(String.valueOf(0x0001));
                        } else {
                            mConfigStatus.setSwitchStatus(String.valueOf(0x0002));
                        }

                        //上下床垫温度值初始化为0时，上升到设定的最小值
                        if (TextUtils.isEmpty(mConfigStatus.getSleepModeUpTemp()) || "0".equals(mConfigStatus.getSleepModeUpTemp())) {
                            mConfigStatus.setSleepModeUpTemp(String.valueOf(35));
                        }
                        if (TextUtils.isEmpty(mConfigStatus.getSleepModeDownTemp()) || "0".equals(mConfigStatus.getSleepModeDownTemp())) {
                            mConfigStatus.setSleepModeDownTemp(String.valueOf(35));
                        }

                        //更新整体加热温度
                        mConfigStatus.setAllHeatTemp(String.valueOf(tptView.getValue()));

                        LogUtils.i(TAG, "  --------整机模式初始化-------");
                        fiflterNum = 0;
                        mSubmitProxy.submit(setModel2Json(mConfigStatus));
                    }
                }
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
            // The layout params are changed in place to give the water box a 15 dp top margin
            // under the single dial.
            RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) ll_water_box.getLayoutParams();
            layoutP.topMargin = DpPxUtil.dp2px(this, 15);

        } else if (bedModeStatus.equals(BedModeStatus.PARTITION_MODE)) {

            //如果当前是四分区
            if (devicePartition == DEVICE_FOUR_PARTITION) {
                // Four-zone partition mode: four dials, each tied to its own zone name so
                // setTptListener can tell which field to update.
                operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_four_partition_temperature, temperatureContainer, false);
                TemperatureView tempLeftUp = (TemperatureView) operateView.findViewById(R.id.temp_left_up);
                TemperatureView tempRightUp = (TemperatureView) operateView.findViewById(R.id.temp_right_up);
                TemperatureView tempLeftDown = (TemperatureView) operateView.findViewById(R.id.temp_left_down);
                TemperatureView tempRightDown = (TemperatureView) operateView.findViewById(R.id.temp_right_down);
                tempLeftUp.setParams(devicePartition, PARTITION_MODE, BedPartitionName.LEFT_UP);
                tempRightUp.setParams(devicePartition, PARTITION_MODE, BedPartitionName.RIGHT_UP);
                tempLeftDown.setParams(devicePartition, PARTITION_MODE, BedPartitionName.LEFT_DOWN);
                tempRightDown.setParams(devicePartition, PARTITION_MODE, BedPartitionName.RIGHT_DOWN);

                setTptListener(tempLeftUp);
                setTptListener(tempRightUp);
                setTptListener(tempLeftDown);
                setTptListener(tempRightDown);

                showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_four_partition_tpt_show, llTptContainer, false);
                TextView tvLeftUpTpt = (TextView) showView.findViewById(R.id.tv_left_up_tpt);
                TextView tvRightUpTpt = (TextView) showView.findViewById(R.id.tv_right_up_tpt);
                TextView tvLeftDownTpt = (TextView) showView.findViewById(R.id.tv_left_down_tpt);
                TextView tvRightDownTpt = (TextView) showView.findViewById(R.id.tv_right_down_tpt);
                // Index 4 colours the first four characters grey and the rest yellow.
                tvLeftUpTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), "--"), 4));
                tvRightUpTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), "--"), 4));
                tvLeftDownTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_c_show_format), "--"), 4));
                tvRightDownTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_d_show_format), "--"), 4));
                if (bedDev != null) {
                    //从设备的监听信息中获取温度数据
                    if (bedDev.getmRunData() != null) {
                        // The run-data read-outs are filled only when all four zone values are
                        // present; otherwise all four keep "--".
                        if (bedDev.getmRunData().getLeftUpperHeat() != null &&
                                bedDev.getmRunData().getRightUpperHeat() != null &&
                                bedDev.getmRunData().getLeftDownHeat() != null &&
                                bedDev.getmRunData().getRightDownHeat() != null) {
                            tvLeftUpTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), bedDev.getmRunData().getLeftUpperHeat()), 4));
                            tvRightUpTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), bedDev.getmRunData().getRightUpperHeat()), 4));
                            tvLeftDownTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_c_show_format), bedDev.getmRunData().getLeftDownHeat()), 4));
                            tvRightDownTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_d_show_format), bedDev.getmRunData().getRightDownHeat()), 4));
                        }
                    }
                    if (bedDev.getmConfig() != null) {
                        // Each dial is set from its config string only when that string is
                        // non-empty; the other dials keep their inflated values.
                        if (!TextUtils.isEmpty(bedDev.getmConfig().getLeftUpperHeat())) {
                            LogUtils.i(TAG, "A区温度值 = " + bedDev.getmConfig().getLeftUpperHeat());

                            tempLeftUp.changeValue(Integer.parseInt(bedDev.getmConfig().getLeftUpperHeat()));
                        }

                        if (!TextUtils.isEmpty(bedDev.getmConfig().getRightUpperHeat())) {
                            LogUtils.i(TAG, "B区温度值 = " + bedDev.getmConfig().getRightUpperHeat());

                            tempRightUp.changeValue(Integer.parseInt(bedDev.getmConfig().getRightUpperHeat()));
                        }

                        if (!TextUtils.isEmpty(bedDev.getmConfig().getLeftDownHeat())) {
                            LogUtils.i(TAG, "C区温度值 = " + bedDev.getmConfig().getLeftDownHeat());
                            tempLeftDown.changeValue(Integer.parseInt(bedDev.getmConfig().getLeftDownHeat()));
                        }

                        if (!TextUtils.isEmpty(bedDev.getmConfig().getRightDownHeat())) {
                            LogUtils.i(TAG, "D区温度值 = " + bedDev.getmConfig().getRightDownHeat());
                            tempRightDown.changeValue(Integer.parseInt(bedDev.getmConfig().getRightDownHeat()));
                        }
                    }
                }

                if (bedDev != null) {

                    if (isRefreshModeStatus) {
                        //模式初始化时，通过update请求，进行设备状态的初始化。
                        BedConfigModel mConfigStatus = bedDev.getmConfig();
                        if (mConfigStatus == null) {
                            mConfigStatus = new BedConfigModel();
                            bedDev.setmConfig(mConfigStatus);
                        }

                        // toHexString(0x302) gives "00000302".
                        mConfigStatus.setUpdateFlag(toHexString(0x302));
                        mConfigStatus.setModeStatus(String.valueOf(0x0002));
                        mConfigStatus.setLeftUpperHeat(String.valueOf(tempLeftUp.getValue()));
                        mConfigStatus.setRightUpperHeat(String.valueOf(tempRightUp.getValue()));
                        mConfigStatus.setLeftDownHeat(String.valueOf(tempLeftDown.getValue()));
                        mConfigStatus.setRightDownHeat(String.valueOf(tempRightDown.getValue()));

                        if (bedDev.isBoot()) {
                            mConfigStatus.setSwitchStatus(String.valueOf(0x0001));
                        } else {
                            mConfigStatus.setSwitchStatus(String.valueOf(0x0002));
                        }

                        //整机模式的最小值
                        if (TextUtils.isEmpty(mConfigStatus.getAllHeatTemp()) || "0".equals(mConfigStatus.getAllHeatTemp())) {
                            mConfigStatus.setAllHeatTemp(String.valueOf(20));
                        }
                        //上下床垫温度值初始化为0时，上升到设定的最小值
                        if (TextUtils.isEmpty(mConfigStatus.getSleepModeUpTemp()) || "0".equals(mConfigStatus.getSleepModeUpTemp())) {
                            mConfigStatus.setSleepModeUpTemp(String.valueOf(35));
                        }
                        if (TextUtils.isEmpty(mConfigStatus.getSleepModeDownTemp()) || "0".equals(mConfigStatus.getSleepModeDownTemp())) {
                            mConfigStatus.setSleepModeDownTemp(String.valueOf(35));
                        }
                        try {
                            LogUtils.i(TAG, "  --------四分区模式初始化-------");
                            fiflterNum = 0;
                            mSubmitProxy.submit(setModel2Json(mConfigStatus));

                        } catch (Exception e) {
                            LogUtils.i(TAG, e.getMessage());
                        }
                    }
                }

                // The four-zone grid takes the water box's top margin down to 0.
                RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) ll_water_box.getLayoutParams();
                layoutP.topMargin = 0;

            } else {
                //不是四分区的逻辑
                operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_two_partition_temperature, temperatureContainer, false);
                TemperatureView tptLeft = (TemperatureView) operateView.findViewById(R.id.temp_left);
                TemperatureView tptRight = (TemperatureView) operateView.findViewById(R.id.temp_right);
                tptLeft.setParams(devicePartition, PARTITION_MODE, BedPartitionName.LEFT);
                tptRight.setParams(devicePartition, PARTITION_MODE, BedPartitionName.RIGHT);
                setTptListener(tptLeft);
                setTptListener(tptRight);

                showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_two_partition_tpt_show, llTptContainer, false);
                TextView tvLeftTpt = (TextView) showView.findViewById(R.id.tv_left_tpt);
                TextView tvRightTpt = (TextView) showView.findViewById(R.id.tv_right_tpt);
                tvLeftTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), "--"), 4));
                tvRightTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), "--"), 4));
                if (bedDev != null) {
                    //从设备的监听信息中获取温度数据
                    if (bedDev.getmRunData() != null) {
                        // Both left and right run values must be present before either read-out
                        // replaces "--".
                        if (bedDev.getmRunData().getLeftHeatTemp() != null &&
                                (bedDev.getmRunData().getRightHeatTemp() != null)) {
                            tvLeftTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), bedDev.getmRunData().getLeftHeatTemp()), 4));
                            tvRightTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), bedDev.getmRunData().getRightHeatTemp()), 4));
                        }
                    }
                    if (bedDev.getmConfig() != null) {
                        if (!TextUtils.isEmpty(bedDev.getmConfig().getLeftHeatTemp())) {
                            LogUtils.i(TAG, "左区温度值 = " + bedDev.getmConfig().getLeftHeatTemp());

                            tptLeft.changeValue(Integer.parseInt(bedDev.getmConfig().getLeftHeatTemp()));
                        }
                        if (!TextUtils.isEmpty(bedDev.getmConfig().getRightHeatTemp())) {
                            LogUtils.i(TAG, "右区温度值 = " + bedDev.getmConfig().getRightHeatTemp());

                            tptRight.changeValue(Integer.parseInt(bedDev.getmConfig().getRightHeatTemp()));
                        }
                    }
                }

                if (bedDev != null) {

                    if (isRefreshModeStatus) {
                        //模式初始化时，通过update请求，进行设备状态的初始化。
                        BedConfigModel mConfigStatus = bedDev.getmConfig();
                        if (mConfigStatus == null) {
                            mConfigStatus = new BedConfigModel();
                            bedDev.setmConfig(mConfigStatus);
                        }
                        //认为只有在初始化模式的时候才去修改状态。
                        mConfigStatus.setUpdateFlag(toHexString(0x302));
                        mConfigStatus.setModeStatus(String.valueOf(0x0002));
                        if (bedDev.isBoot()) {
                            mConfigStatus.setSwitchStatus(String.valueOf(0x0001));
                        } else {
                            mConfigStatus.setSwitchStatus(String.valueOf(0x0002));
                        }
                        mConfigStatus.setLeftHeatTemp(String.valueOf(tptLeft.getValue()));
                        mConfigStatus.setRightHeatTemp(String.valueOf(tptRight.getValue()));

                        //整机温度
                        if (TextUtils.isEmpty(mConfigStatus.getAllHeatTemp()) || "0".equals(mConfigStatus.getAllHeatTemp())) {
                            // The two-zone fallback for an empty or "0" whole-bed temperature is
                            // 30.
                            mConfigStatus.setAllHeatTemp(String.valueOf(30));
                        }

                        //上下床垫温度值初始化为0时，上升到设定的最小值
                        if (TextUtils.isEmpty(mConfigStatus.getSleepModeUpTemp()) || "0".equals(mConfigStatus.getSleepModeUpTemp())) {
                            mConfigStatus.setSleepModeUpTemp(String.valueOf(35));
                        }
                        if (TextUtils.isEmpty(mConfigStatus.getSleepModeDownTemp()) || "0".equals(mConfigStatus.getSleepModeDownTemp())) {
                            mConfigStatus.setSleepModeDownTemp(String.valueOf(35));
                        }


                        try {
                            LogUtils.i(TAG, "  --------二分区模式初始化-------");
                            fiflterNum = 0;
                            mSubmitProxy.submit(setModel2Json(mConfigStatus));

                        } catch (Exception e) {
                            LogUtils.i(TAG, e.getMessage());
                        }
                    }
                }
            }
        } else if ((devicePartition == DEVICE_TWO_PARTITION && bedModeStatus.getValue().equals(BedModeStatus.SLEEP_MODE.getValue())) || (devicePartition == DEVICE_FOUR_PARTITION && bedModeStatus.getValue().equals(BedModeStatus.SLEEP_MODE_FOURTH.getValue()))) {
            // Sleep mode reuses the single-dial layout, with the SLEEP partition name so one dial
            // drives both sleep temperatures.
            operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_temperature, temperatureContainer, false);
            TemperatureView temperatureView = (TemperatureView) operateView.findViewById(R.id.temperatureView);
            temperatureView.setParams(devicePartition, SLEEP_MODE, BedPartitionName.SLEEP);
            setTptListener(temperatureView);
            showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_tpt_show, llTptContainer, false);
            TextView tvComplete = (TextView) showView.findViewById(R.id.tv_complete_tpt);
            tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), "--"), 2));
            if (bedDev != null) {
                //从设备的监听信息中获取温度数据
                if (bedDev.getmRunData() != null) {
                    // The read-out shows the upper sleep temperature from run data.
                    if (bedDev.getmRunData().getSleepModeUpTemp() != null) {
                        tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), bedDev.getmRunData().getSleepModeUpTemp()), 2));
                    }
                }
                if (bedDev.getmConfig() != null) {
                    // With a config the dial takes its upper sleep temperature, which must be
                    // numeric; with none it starts at 35.
                    temperatureView.changeValue(Integer.parseInt(bedDev.getmConfig().getSleepModeUpTemp()));
                } else {
                    temperatureView.changeValue(35);
                }
            }

            try {
                if (bedDev != null) {
                    if (isRefreshModeStatus) {
                        //模式初始化时，通过update请求，进行设备状态的初始化。
                        BedConfigModel mConfigStatus = bedDev.getmConfig();
                        if (mConfigStatus == null) {
                            mConfigStatus = new BedConfigModel();
                            bedDev.setmConfig(mConfigStatus);
                        }
                        // Integer.toHexString gives lower case, so 0x0C02 becomes "00000c02".
                        mConfigStatus.setUpdateFlag(toHexString(0x0C02));
                        // The mode field is "3" on two-zone beds and "4" on four-zone beds.
                        if (devicePartition == DEVICE_TWO_PARTITION) {

                            mConfigStatus.setModeStatus(String.valueOf(0x0003));
                        } else {
                            mConfigStatus.setModeStatus(String.valueOf(0x0004));
                        }
                        if (bedDev.isBoot()) {
                            mConfigStatus.setSwitchStatus(String.valueOf(0x0001));
                        } else {
                            mConfigStatus.setSwitchStatus(String.valueOf(0x0002));
                        }

                        // The single dial's value goes to both the upper and the lower sleep
                        // temperature.
                        mConfigStatus.setSleepModeUpTemp(String.valueOf(temperatureView.getValue()));
                        mConfigStatus.setSleepModeDownTemp(String.valueOf(temperatureView.getValue()));

                        if (TextUtils.isEmpty(mConfigStatus.getAllHeatTemp()) || "0".equals(mConfigStatus.getAllHeatTemp())) {
                            mConfigStatus.setAllHeatTemp(String.valueOf(30));
                        }


                        try {
                            fiflterNum = 0;
                            mSubmitProxy.submit(setModel2Json(mConfigStatus));
                        } catch (Exception e) {
                            LogUtils.i(TAG, e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
            RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) ll_water_box.getLayoutParams();
            layoutP.topMargin = DpPxUtil.dp2px(this, 15);

        } else if ((devicePartition == DEVICE_TWO_PARTITION && bedModeStatus.getValue().equals(BedModeStatus.MITE_MODE.getValue())) || (devicePartition == DEVICE_FOUR_PARTITION && bedModeStatus.getValue().equals(BedModeStatus.MITE_MODE_FOURTH.getValue()))) {

            // Mite mode gets no dial listener, so its dial only displays and never schedules a
            // submit.
            operateView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_temperature, temperatureContainer, false);
            TemperatureView temperatureView = (TemperatureView) operateView.findViewById(R.id.temperatureView);
            temperatureView.setParams(devicePartition, MITE_MODE, BedPartitionName.MITE);
            showView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_complete_tpt_show, llTptContainer, false);
            TextView tvComplete = (TextView) showView.findViewById(R.id.tv_complete_tpt);
            tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), "--"), 2));
            try {
                // Only a tab tap shows "60" and sends the mite config; a restore or server redraw
                // leaves "--" and sends nothing.
                if (bedDev != null && isRefreshModeStatus) {
                    //从设备的监听信息中获取温度数据
                    if (bedDev.getmRunData() != null) {
                        tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), "60"), 2));
                    }

                    //模式初始化时，通过update请求，进行设备状态的初始化。
                    BedConfigModel mConfigStatus = bedDev.getmConfig();
                    if (mConfigStatus == null) {
                        mConfigStatus = new BedConfigModel();
                        bedDev.setmConfig(mConfigStatus);
                    }
                    if (bedDev.isBoot()) {
                        mConfigStatus.setSwitchStatus(String.valueOf(0x0001));
                    } else {
                        mConfigStatus.setSwitchStatus(String.valueOf(0x0002));
                    }

                    mConfigStatus.setUpdateFlag(toHexString(0x0002));
                    if (devicePartition == DEVICE_TWO_PARTITION) {

                        // The mode field is "4" on two-zone beds and "8" on four-zone beds.
                        mConfigStatus.setModeStatus(String.valueOf(0x0004));
                    } else {
                        mConfigStatus.setModeStatus(String.valueOf(0x0008));
                    }

                    // The whole-bed temperature is fixed at "60", overwriting the value onClick
                    // saved in mAllHeatTemp before switching.
                    String miteTemp = "60";
                    mConfigStatus.setAllHeatTemp(miteTemp);

                    fiflterNum = 0;
                    mSubmitProxy.submit(setModel2Json(mConfigStatus));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i(TAG, e.getMessage());
            }
            RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) ll_water_box.getLayoutParams();
            layoutP.topMargin = DpPxUtil.dp2px(this, 15);

        }

        // The views chosen by whichever branch ran are attached here.
        temperatureContainer.addView(operateView, layoutParams);
        llTptContainer.addView(showView, tptLayoutParams);
    }

    /**
     * int型数据装换成hex
     *
     * @param value
     * @return
     */
    public String toHexString(int value) {
        // Zero-pads the hex digits to four and prefixes "0000", giving eight characters: 0x12
        // gives "12", then "0000"+"00"+"12" = "00000012". Four or more hex digits get no padding,
        // so 0xABCD gives "0000abcd".
        String hexString = Integer.toHexString(value);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("0000");
        if (hexString.length() == 1) {
            stringBuilder.append("000");
        }
        if (hexString.length() == 2) {
            stringBuilder.append("00");
        }
        if (hexString.length() == 3) {
            stringBuilder.append("0");
        }
        stringBuilder.append(hexString);
        return stringBuilder.toString();
    }

    /**
     * The partition name is read once and captured, so each callback knows which config fields its
     * dial owns. All dials share bedDev's single config object.
     */
    private void setTptListener(final TemperatureView temperatureView) {
        final BedPartitionName bpName = temperatureView.getBedPartitionName();
        temperatureView.setonOperate(new TemperatureView.OnOperate() {
            @Override
            public void operate(int value, boolean isBoot) {
                // With no config on BedDev the callback does nothing; isOperated is not set and no
                // message is posted.
                BedConfigModel configModel = bedDev.getmConfig();
                if (configModel != null) {
                    // Marks a pending user change so refreshTemp can hold off run data until the
                    // debounced send clears the flag.
                    isOperated = true;
                    if (bpName.equals(BedPartitionName.ALL)) {

                        // For the ALL dial, a positive value at the dial minimum while isBoot is
                        // true sends switch "1" with 30. Other positive values send the value with
                        // switch "0". Zero sends switch "2" and zeroes the whole-bed, left and
                        // right temperatures. Negative values change no field but still post a
                        // send.
                        if (value > 0) {
                            //更新温度标志
                            if (value == temperatureView.getMinValue() && isBoot) {
                                configModel.setUpdateFlag(toHexString(0x0003));
                                configModel.setModeStatus(String.valueOf(0x0001));

                                configModel.setSwitchStatus(String.valueOf(0x0001));

                                configModel.setAllHeatTemp("30");
                            } else {
                                configModel.setAllHeatTemp(String.valueOf(value));
                                configModel.setSwitchStatus(String.valueOf(0x0000));

                                //更新设备标志
                                configModel.setUpdateFlag(toHexString(0x0002));
                                configModel.setModeStatus(String.valueOf(0x0001));
                            }
                        } else if (value == 0) {
                            configModel.setUpdateFlag(toHexString(0x0003));
                            configModel.setModeStatus(String.valueOf(0x0001));

                            configModel.setSwitchStatus(String.valueOf(0x0002));
                            //整机温度为0，左右温度都为0；
                            configModel.setAllHeatTemp("0");
                            configModel.setLeftHeatTemp("0");
                            configModel.setRightHeatTemp("0");

                        }

                    } else if (bpName.equals(BedPartitionName.LEFT)) {

                        // Zero on the left zone turns off only that side; if the right side is
                        // already "0", the bed is marked off and close() shows the closed panel.
                        // Example: right "0", left dragged to 0, then switch "2" and close().
                        if (value == 0) {
                            configModel.setUpdateFlag(toHexString(0x0102));
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setLeftHeatTemp("0");
                            if ("0".equals(configModel.getRightHeatTemp())) {
                                bedDev.setBoot(false);
                                configModel.setSwitchStatus("2");
                                close();
                            }

                        } else if (value == temperatureView.getMinValue()) {
                            if (isBoot) {
                                configModel.setUpdateFlag(toHexString(0x0102));
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setLeftHeatTemp("30");
                            } else {
                                configModel.setLeftHeatTemp(String.valueOf(value));

                                //更新设备标志
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setUpdateFlag(toHexString(0x0102));
                            }
                        } else {
                            configModel.setLeftHeatTemp(String.valueOf(value));

                            //更新设备标志
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setUpdateFlag(toHexString(0x0102));
                        }
                    } else if (bpName.equals(BedPartitionName.RIGHT)) {
                        // Mirror of the left zone: zero with left already "0" marks the bed off
                        // and closes the panel.
                        if (value == 0) {
                            configModel.setUpdateFlag(toHexString(0x0202));
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setRightHeatTemp("0");
                            if ("0".equals(configModel.getLeftHeatTemp())) {
                                bedDev.setBoot(false);
                                configModel.setSwitchStatus("2");
                                close();
                            }
                        } else if (value == temperatureView.getMinValue()) {
                            if (isBoot) {
                                configModel.setUpdateFlag(toHexString(0x0202));
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setRightHeatTemp("30");
                            } else {
                                configModel.setRightHeatTemp(String.valueOf(value));

                                //更新设备标志
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setUpdateFlag(toHexString(0x0202));
                            }
                        } else {

                            configModel.setRightHeatTemp(String.valueOf(value));
                            //更新设备标志
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setUpdateFlag(toHexString(0x0202));
                        }
                    } else if (bpName.equals(BedPartitionName.LEFT_UP)) {

                        // The four-zone dials pair up for shutdown: upper-left with upper-right,
                        // lower-left with lower-right. A zone going to 0 closes the bed only when
                        // its partner is already "0".
                        if (value == 0) {
                            configModel.setUpdateFlag(toHexString(0x0006));
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setLeftUpperHeat("0");
                            if ("0".equals(configModel.getRightUpperHeat())) {
                                bedDev.setBoot(false);
                                configModel.setSwitchStatus("2");
                                close();
                            }
                        } else if (value == temperatureView.getMinValue()) {
                            if (isBoot) {
                                configModel.setUpdateFlag(toHexString(0x0006));
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setLeftUpperHeat("30");
                            } else {
                                configModel.setLeftUpperHeat(String.valueOf(value));

                                //更新设备标志
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setUpdateFlag(toHexString(0x0006));
                            }
                        } else {

                            configModel.setLeftUpperHeat(String.valueOf(value));
                            //更新设备标志
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setUpdateFlag(toHexString(0x0006));
                        }
                    } else if (bpName.equals(BedPartitionName.RIGHT_UP)) {

                        // Upper-right zone, paired with upper-left for the shutdown check.
                        if (value == 0) {
                            configModel.setUpdateFlag(toHexString(0x0012));
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setRightUpperHeat("0");
                            if ("0".equals(configModel.getLeftUpperHeat())) {
                                bedDev.setBoot(false);
                                configModel.setSwitchStatus("2");
                                close();
                            }
                        } else if (value == temperatureView.getMinValue()) {
                            if (isBoot) {
                                configModel.setUpdateFlag(toHexString(0x0012));
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setRightUpperHeat("30");
                            } else {
                                configModel.setRightUpperHeat(String.valueOf(value));

                                //更新设备标志
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setUpdateFlag(toHexString(0x0012));
                            }
                        } else {

                            configModel.setRightUpperHeat(String.valueOf(value));
                            //更新设备标志
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setUpdateFlag(toHexString(0x0012));
                        }
                    } else if (bpName.equals(BedPartitionName.LEFT_DOWN)) {
                        // Lower-left zone, paired with lower-right.
                        if (value == 0) {
                            configModel.setUpdateFlag(toHexString(0x000A));
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setLeftDownHeat("0");
                            if ("0".equals(configModel.getRightDownHeat())) {
                                bedDev.setBoot(false);
                                configModel.setSwitchStatus("2");
                                close();
                            }
                        } else if (value == temperatureView.getMinValue()) {

                            if (isBoot) {
                                configModel.setUpdateFlag(toHexString(0x000A));
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setLeftDownHeat("30");
                            } else {
                                configModel.setLeftDownHeat(String.valueOf(value));

                                //更新设备标志
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setUpdateFlag(toHexString(0x000A));
                            }
                        } else {
                            configModel.setLeftDownHeat(String.valueOf(value));
                            //更新设备标志
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setUpdateFlag(toHexString(0x000A));
                        }
                    } else if (bpName.equals(BedPartitionName.RIGHT_DOWN)) {
                        // Lower-right zone, paired with lower-left.
                        if (value == 0) {
                            configModel.setUpdateFlag(toHexString(0x0022));
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setRightDownHeat("0");
                            if ("0".equals(configModel.getLeftDownHeat())) {
                                bedDev.setBoot(false);
                                configModel.setSwitchStatus("2");
                                close();
                            }
                        } else if (value == temperatureView.getMinValue()) {

                            if (isBoot) {
                                configModel.setUpdateFlag(toHexString(0x0022));
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setRightDownHeat("30");
                            } else {
                                configModel.setRightDownHeat(String.valueOf(value));

                                //更新设备标志
                                configModel.setModeStatus(String.valueOf(0x0002));
                                configModel.setUpdateFlag(toHexString(0x0022));
                            }
                        } else {

                            configModel.setRightDownHeat(String.valueOf(value));
                            //更新设备标志
                            configModel.setModeStatus(String.valueOf(0x0002));
                            configModel.setUpdateFlag(toHexString(0x0022));
                        }
                    } else if (bpName.equals(BedPartitionName.SLEEP_UP)) {
                        // The separate upper and lower sleep dials take their mode from the enum
                        // value for this partition type.
                        configModel.setSleepModeUpTemp(String.valueOf(value));
                        if (devicePartition == DEVICE_TWO_PARTITION) {
                            configModel.setModeStatus(String.valueOf(BedModeStatus.SLEEP_MODE.getValue()));
                        } else {
                            configModel.setModeStatus(String.valueOf(BedModeStatus.SLEEP_MODE_FOURTH.getValue()));
                        }
                        configModel.setUpdateFlag(toHexString(0x0402));
                    } else if (bpName.equals(BedPartitionName.SLEEP_DOWN)) {
                        configModel.setSleepModeDownTemp(String.valueOf(value));
                        if (devicePartition == DEVICE_TWO_PARTITION) {
                            configModel.setModeStatus(String.valueOf(BedModeStatus.SLEEP_MODE.getValue()));
                        } else {
                            configModel.setModeStatus(String.valueOf(BedModeStatus.SLEEP_MODE_FOURTH.getValue()));
                        }
                        configModel.setUpdateFlag(String.valueOf(toHexString(0x0802)));

                    } else if (bpName.equals(BedPartitionName.SLEEP)) {
                        // The single sleep dial sets both the upper and the lower temperature.
                        configModel.setSleepModeUpTemp(String.valueOf(value));
                        configModel.setSleepModeDownTemp(String.valueOf(value));
                        if (devicePartition == DEVICE_TWO_PARTITION) {
                            configModel.setModeStatus(String.valueOf(BedModeStatus.SLEEP_MODE.getValue()));
                        } else {
                            configModel.setModeStatus(String.valueOf(BedModeStatus.SLEEP_MODE_FOURTH.getValue()));
                        }
                        configModel.setUpdateFlag(toHexString(0x0C02));
                    }

                    try {
                        // Debounce: any pending send is removed and a new one posted 500 ms later
                        // with a JSON snapshot made now. Changes at 0, 200 and 400 ms therefore
                        // produce one send at about 900 ms with the last values.
                        ControlIntelligentBedActivity.this.mHandler.removeMessages(SUBMIT_CODE);
                        Message message = ControlIntelligentBedActivity.this.mHandler.obtainMessage();
                        message.what = SUBMIT_CODE;
                        message.obj = setModel2Json(configModel);
                        ControlIntelligentBedActivity.this.mHandler.sendMessageDelayed(message, 500);
                    } catch (Exception e) {
                        LogUtils.i(TAG, e.getMessage());
                    }
                }
            }

        });
    }

    /**
     * Colours characters [0, index) grey and [index, end) yellow. The caller's index must not
     * exceed the string length, or setSpan throws. It also clears isShowing.
     */
    private SpannableStringBuilder getContent(String value, int index) {
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_dfdfdf));
        builder.setSpan(colorSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan tptColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ebff41));
        builder.setSpan(tptColorSpan, index, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        isShowing = false;
        return builder;
    }


    /**
     * 配置转换成下发指令的JSON
     *
     * @param configModel
     */
    private String setModel2Json(BedConfigModel configModel) {

        // The model's JSON is re-parsed by JSONObject and printed again; on JSONException the
        // result is "", which callers still submit.
        String json = "";
        try {
            JSONObject object = new JSONObject(ModelUtils.Model2Json(configModel));
            json = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i(TAG, "-------下发指令的JSON-------" + json);

        return json;
    }


    /**
     * 判断是否有定时
     */
    private boolean isAppointment(BedRunDataModel runData) {
        // True when any of the four remaining-time fields is non-zero. Example: start 0:0 and
        // shutdown 1:0 give true; all four 0 give false.
        return !(APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(runData.getRemainStartupHour())) &
                APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(runData.getRemainStartupMin())) &
                APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(runData.getRemainShutdownHour())) &
                APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(runData.getRemainShutdownMin())));
    }

    /**
     * 开始时间赋值
     *
     * @param runData
     */
    private void assignStartTime(BedRunDataModel runData) {
        //开始时间
        int startHour = runData.getRemainStartupHour();
        // Remaining start hour and minute from run data; they are stored as the picker's start
        // selection and displayed in the same formats as a picked time.
        int startMin = runData.getRemainStartupMin();
        String startHourStr = String.valueOf(startHour);
        String startMinStr = String.valueOf(startMin);
        if (startHour < 10) {
            startHourStr = "0" + startHour;
        }
        if (startMin < 10) {
            startMinStr = "0" + startMin;
        }
        ivStartTimeArrow.setVisibility(View.GONE);
        tvStartTime.setVisibility(View.VISIBLE);

        appointmentStartHour = startHour;
        appointmentStartMin = startMin;

        // Hour 0 uses the minutes-only format, for example 7 shows as "07". Hours 1 to 9 are
        // zero-padded and 10 or more are used as is.
        if (startHour == 0) {
            tvStartTime.setText(String.format(getString(R.string.intelligent_bed_start_time_format1), startMin < 10 ? "0" + startMin : startMin));
        } else {
            String startHourStr1 = "";
            if (startHour < 10 && startHour > 0) {
                startHourStr1 = "0" + startHour;
            }
            if (startHour >= 10) {
                startHourStr1 = String.valueOf(startHour);
            }
            tvStartTime.setText(String.format(getString(R.string.intelligent_bed_start_time_format), startHourStr1, startMin < 10 ? "0" + startMin : startMin));
        }
    }

    /**
     * 结束时间赋值
     *
     * @param runData
     */
    private void assginEndTime(BedRunDataModel runData) {
        //关闭时间
        int shutDownHour = runData.getRemainShutdownHour();
        // Remaining shutdown hour and minute; same formatting and storage as assignStartTime, but
        // for the end row.
        int shutDownMin = runData.getRemainShutdownMin();
        String shutDownHourStr = String.valueOf(shutDownHour);
        String shutDownMinStr = String.valueOf(shutDownMin);
        if (shutDownHour < 10) {
            shutDownHourStr = "0" + shutDownHour;
        }
        if (shutDownMin < 10) {
            shutDownMinStr = "0" + shutDownMin;
        }
        ivEndTimeArrow.setVisibility(View.GONE);
        tvEndTime.setVisibility(View.VISIBLE);

        appointmentEndHour = shutDownHour;
        appointmentEndMin = shutDownMin;

        // Example: 0 h 45 min uses the minutes-only end format with 45; 3 h 5 min gives "03" and
        // "05".
        if (shutDownHour == 0) {
            tvEndTime.setText(String.format(getString(R.string.intelligent_bed_end_time_format1), shutDownMin < 10 ? "0" + shutDownMin : shutDownMin));
        } else {
            String openHourStr = "";
            if (shutDownHour < 10 && shutDownHour > 0) {
                openHourStr = "0" + shutDownHour;
            }
            if (shutDownHour >= 10) {
                openHourStr = String.valueOf(shutDownHour);
            }
            tvEndTime.setText(String.format(getString(R.string.intelligent_bed_end_time_format), openHourStr, shutDownMin < 10 ? "0" + shutDownMin : shutDownMin));
        }
    }

    /**
     * 去除0；
     *
     * @param value
     * @return
     */
    private String getTime(String value) {
        // Drops one leading "0": "07" becomes "7", "00" becomes "0", and "0" becomes "".
        String valueStr = value;
        if (valueStr.startsWith("0")) {
            valueStr = valueStr.substring(1);
        }
        return valueStr;
    }


    /**
     * app同步本地的预约数据到床上。
     */
    private void syncAppointment() {
        // Sends the "HH:mm" start and shutdown strings kept on BedDev: both set give a full
        // appointment, one set gives only that half, and neither set sends nothing.
        BedConfigModel bedLastStatus = null;
        //记录当前时间获取的值，做一次同步
        if (!TextUtils.isEmpty(bedDev.getStartTime())) {
            // getTimes returns null for a string without exactly one colon, and indexing that
            // result would throw.
            String[] startTimes = getTimes(bedDev.getStartTime());
            if (!TextUtils.isEmpty(bedDev.getShutDownTime())) {
                String[] shutDownTimes = getTimes(bedDev.getShutDownTime());
                bedLastStatus = bedDev.startAppointment(startTimes[0], startTimes[1], shutDownTimes[0], shutDownTimes[1]);
            } else {
                bedLastStatus = bedDev.startOpenAppointment(startTimes[0], startTimes[1]);
            }
        } else if (!TextUtils.isEmpty(bedDev.getShutDownTime())) {
            String[] shutDownTimes = getTimes(bedDev.getShutDownTime());
            bedLastStatus = bedDev.startCloseAppointment(shutDownTimes[0], shutDownTimes[1]);
        }

        if (bedLastStatus != null) {
            try {
                fiflterNum = 0;
                mSubmitProxy.submit(setModel2Json(bedLastStatus));

            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
        }
    }


    private String[] getTimes(String times) {
        // Example: "07:05" gives {"7","5"}, "7:5" is unchanged, and "00:00" gives {"0","0"};
        // anything that does not split into exactly two parts returns null.
        String[] timeStr = times.split(":");
        String[] resultTime = null;
        if (timeStr != null && timeStr.length == 2) {
            String hour = timeStr[0];
            String min = timeStr[1];
            if (hour.length() == 2 && hour.startsWith("0")) {
                hour = hour.substring(1);
            }

            if (min.length() == 2 && min.startsWith("0")) {
                min = min.substring(1);
            }

            resultTime = new String[]{hour, min};
        }
        return resultTime;
    }

    /**
     * 床状态初始化
     */
    private void initStatus() {
        // Restores the mode saved in BedDev and redraws it without submitting, then sets the
        // appointment rows from the cached run data.
        if (bedDev.getBedModeStatus() != null) {
            bedModeStatus = bedDev.getBedModeStatus();
        }
        initModeStatus(false);

        BedRunDataModel data = bedDev.getmRunData();
        //如果有定时数据，进行显示，如果没有定时数据进行隐藏
        if (data != null && isAppointment(data)) {
            toggleBtnAppointment.initState(1);
            llSetTime.setVisibility(View.VISIBLE);

            // Same rule as the toggle handler: the start time is shown only when both remaining
            // hour and minute are non-zero.
            if (!APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(data.getRemainStartupHour())) && !APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(data.getRemainStartupMin()))) {
                assignStartTime(data);
            } else {
                ivStartTimeArrow.setVisibility(View.VISIBLE);
                tvStartTime.setVisibility(View.GONE);
            }

            // The end time is shown only when both remaining shutdown fields are non-zero.
            if (!APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(data.getRemainShutdownHour())) && !APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(data.getRemainShutdownMin()))) {
                assginEndTime(data);
            } else {
                ivEndTimeArrow.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.GONE);
            }
        } else {
            // Without cached run data, or with all remaining times 0, the toggle is closed and the
            // rows hidden.
            toggleBtnAppointment.initState(-1);
            llSetTime.setVisibility(View.GONE);
        }

    }

    private void initTimeData() {
        // Strings "0" to "23" and "0" to "59" with no padding; each call appends another full set.
        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
    }

    /**
     * 切换到除螨模式前保存的整机温度
     */
    private int mAllHeatTemp = -1;

    /**
     * 初始化电热毯View
     */
    private void initBlanket() {
        // Chooses the blanket layout by partition type; any other value, such as the initial -1,
        // leaves the container empty.
        llBlanketContainer.removeAllViews();
        View blanketView = null;
        if (devicePartition == DEVICE_TWO_PARTITION) {
            blanketView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_two_partition_blanket, llBlanketContainer, false);
        } else if (devicePartition == DEVICE_FOUR_PARTITION) {
            blanketView = LayoutInflater.from(this).inflate(R.layout.intelligent_bed_four_partition_blanket, llBlanketContainer, false);
        }
        if (blanketView != null) {
            llBlanketContainer.addView(blanketView);
        }
    }

    /**
     * 更新成功后的回调
     *
     * @param type 主动轮询后返回的类型。
     * @param json 返回的JSON数据
     */
    @Override
    public void updateSuccess(int type, String json) {

        // Type 1 carries config JSON and type 2 run-data JSON, the same codes paserByte2Json
        // decodes; other types are only logged.
        LogUtils.i(TAG, "updateSuccess------->>>" + json);

        if (type == 1) {
            confUpdateSuccess(json);
        } else if (type == 2) {
            dataUpdateSuccess(json);
        }
    }

    protected void confUpdateSuccess(String json) {
        // The parsed config replaces BedDev's config, so later dial changes and mode switches edit
        // the device's reported values.
        BedConfigModel model = GsonUtil.getGsonInstance().fromJson(json, BedConfigModel.class);
        if (model != null) {
            bedDev.setmConfig(model);
            refreshUIByConfig(model);
        }
    }

    /**
     * Last run-data JSON acted on; an identical poll still updates BedDev but skips every UI
     * refresh.
     */
    String oldJson = "";

    protected void dataUpdateSuccess(String json) {
        BedRunDataModel mBedRunDataModel = GsonUtil.getGsonInstance().fromJson(json, BedRunDataModel.class);
        Log.d("debug", json);

        if (mBedRunDataModel != null) {
            // Run data are stored on BedDev before the duplicate check, so cached state stays
            // current even when the UI is not refreshed.
            bedDev.setmRunData(mBedRunDataModel);
            if (!oldJson.equals(json)) {
                refreshUIByRun(mBedRunDataModel);
                oldJson = json;
            }
        }

    }

    /**
     * 用户是否正在操作温度，操作后暂时不按运行数据刷新温度
     */
    boolean isOperated = false;

    /**
     * 用户目前是否开始预约模式
     */
    private boolean isAppointmentMode = false;

    /**
     * Starts at 1, so the first run packet raises it to 2 and is processed. Each submit sets it to
     * 0, so the next packet (1) is skipped and the one after (2) processed.
     */
    int fiflterNum = 1;

    public void refreshUIByConfig(BedConfigModel model) {

    }

    /**
     * Applies one changed run-data packet: power panel, warning banner, appointment rows, mode tab
     * and temperature labels, then the dials through refreshTemp.
     */
    public void refreshUIByRun(BedRunDataModel model) {


        if (model != null) {


            fiflterNum++;
            if (fiflterNum > 1) {

                // The panels are animated only when the reported switch state differs from
                // BedDev's boot flag, so repeated "1" or "2" packets do nothing.
                if ("1".equals(model.getSwitchStatus())) {
                    if (bedDev != null && !bedDev.isBoot()) {
                        bedDev.setBoot(true);
                        run();
                    }
                } else if ("2".equals(model.getSwitchStatus())) {
                    if (bedDev != null && bedDev.isBoot()) {
                        bedDev.setBoot(false);
                        close();
                    }
                }

                showWarning(model);

                // The appointment rows are synced only when the reported mode is not this
                // partition's mite mode and some remaining time is non-zero.
                if (((devicePartition == DEVICE_TWO_PARTITION && !BedModeStatus.MITE_MODE.getValue().equals(model.getModeStatus())) ||
                        (devicePartition == DEVICE_FOUR_PARTITION && !BedModeStatus.MITE_MODE_FOURTH.getValue().equals(model.getModeStatus()))) && isAppointment(model)) {
                    //判断是否有预约显示与否进行同步。
                    try {
                        if (!toggleBtnAppointment.isOpen()) {
                            toggleBtnAppointment.initState(1);
                            llSetTime.setVisibility(View.VISIBLE);
                        }
                        //开始时间
                        if (APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(model.getRemainStartupHour())) && APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(model.getRemainStartupMin()))) {
                            ivStartTimeArrow.setVisibility(View.VISIBLE);
                            tvStartTime.setVisibility(View.GONE);
                        } else {

                            assignStartTime(model);
                        }

                        //关闭时间
                        if (APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(model.getRemainShutdownHour())) && APPOINTMENT_REMAIN_TIME_CODE.equals(String.valueOf(model.getRemainShutdownMin()))) {
                            ivEndTimeArrow.setVisibility(View.VISIBLE);
                            tvEndTime.setVisibility(View.GONE);

                        } else {
                            assginEndTime(model);
                        }

                    } catch (Exception e) {
                        LogUtils.i(TAG, e.getMessage());
                    }
                } else {

                    // Without an appointment the toggle is closed, unless the user is choosing
                    // times (isAppointmentMode).
                    if (toggleBtnAppointment.isOpen() && !isAppointmentMode) {
                        toggleBtnAppointment.initState(-1);
                        llSetTime.setVisibility(View.GONE);
                    }
                }

                // If the reported mode equals the app's, or is "0", only the read-out labels are
                // refreshed. Otherwise the app takes the reported mode and redraws.
                if (bedModeStatus != null) {
                    String modeStrFromServer = model.getModeStatus();
                    if (bedModeStatus.getValue().equals(modeStrFromServer) || ("0".equals(modeStrFromServer))) {

                        if (bedModeStatus.equals(BedModeStatus.COMPLETE_MODE)) {
                            if (showView != null) {

                                TextView tvComplete = (TextView) showView.findViewById(R.id.tv_complete_tpt);
                                // The whole-bed temperature from run data, with index 2 as in
                                // showTemperature.
                                tvComplete.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), String.valueOf(model.getAllHeatTemp())), 2));
                            }
                        } else if (bedModeStatus.equals(BedModeStatus.PARTITION_MODE)) {
                            if (devicePartition == DEVICE_FOUR_PARTITION) {
                                if (showView != null) {
                                    TextView tvLeftUpTpt = (TextView) showView.findViewById(R.id.tv_left_up_tpt);
                                    TextView tvRightUpTpt = (TextView) showView.findViewById(R.id.tv_right_up_tpt);
                                    TextView tvLeftDownTpt = (TextView) showView.findViewById(R.id.tv_left_down_tpt);
                                    TextView tvRightDownTpt = (TextView) showView.findViewById(R.id.tv_right_down_tpt);
                                    // Values are passed to the format even when null, unlike
                                    // showTemperature, which waits for all four.
                                    tvLeftUpTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), model.getLeftUpperHeat()), 4));
                                    tvRightUpTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), model.getRightUpperHeat()), 4));
                                    tvLeftDownTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_c_show_format), model.getLeftDownHeat()), 4));
                                    tvRightDownTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_d_show_format), model.getRightDownHeat()), 4));
                                }
                            } else {
                                if (showView != null) {
                                    TextView tvLeftTpt = (TextView) showView.findViewById(R.id.tv_left_tpt);
                                    TextView tvRightTpt = (TextView) showView.findViewById(R.id.tv_right_tpt);
                                    tvLeftTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_a_show_format), model.getLeftHeatTemp()), 4));
                                    tvRightTpt.setText(getContent(String.format(getString(R.string.intelligent_bed_b_show_format), model.getRightHeatTemp()), 4));
                                }
                            }
                        } else if ((devicePartition == DEVICE_TWO_PARTITION && bedModeStatus.equals(BedModeStatus.SLEEP_MODE)) || (devicePartition == DEVICE_FOUR_PARTITION && bedModeStatus.equals(BedModeStatus.SLEEP_MODE_FOURTH))) {

                            if (showView != null) {
                                TextView tvSleep = (TextView) showView.findViewById(R.id.tv_complete_tpt);
                                tvSleep.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), model.getSleepModeUpTemp()), 2));
                            }
                        } else if ((devicePartition == DEVICE_TWO_PARTITION && bedModeStatus.equals(BedModeStatus.MITE_MODE)) || (devicePartition == DEVICE_FOUR_PARTITION && bedModeStatus.equals(BedModeStatus.MITE_MODE_FOURTH))) {

                            if (showView != null) {
                                TextView tvMite = (TextView) showView.findViewById(R.id.tv_complete_tpt);
                                // The mite read-out always shows 60, whatever the run data report.
                                tvMite.setText(getContent(String.format(getString(R.string.intelligent_bed_complete_show_format), String.valueOf(60)), 2));
                            }
                        }
                    } else {

                        // An unrecognised mode string changes nothing in the checks below, but the
                        // current mode is still redrawn.
                        LogUtils.i(TAG, "   ------刷新模式-----  运行数据中模式:" + modeStrFromServer + ",  app模式:" + bedModeStatus.getValue());
                        if (BedModeStatus.COMPLETE_MODE.getValue().equals(modeStrFromServer)) {
                            bedModeStatus = BedModeStatus.COMPLETE_MODE;

                        } else if (BedModeStatus.PARTITION_MODE.getValue().equals(modeStrFromServer)) {
                            bedModeStatus = BedModeStatus.PARTITION_MODE;

                        }

                        // Sleep and mite statuses are chosen by partition type, because their
                        // string values differ between two- and four-zone beds.
                        if (devicePartition == DEVICE_TWO_PARTITION) {
                            if (BedModeStatus.SLEEP_MODE.getValue().equals(modeStrFromServer)) {
                                bedModeStatus = BedModeStatus.SLEEP_MODE;

                            } else if (BedModeStatus.MITE_MODE.getValue().equals(modeStrFromServer)) {
                                bedModeStatus = BedModeStatus.MITE_MODE;
                            }
                        } else {
                            if (BedModeStatus.SLEEP_MODE_FOURTH.getValue().equals(modeStrFromServer)) {
                                bedModeStatus = BedModeStatus.SLEEP_MODE_FOURTH;

                            } else if (BedModeStatus.MITE_MODE_FOURTH.getValue().equals(modeStrFromServer)) {
                                bedModeStatus = BedModeStatus.MITE_MODE_FOURTH;
                            }
                        }
                        // false redraws without submitting, so adopting the server's mode does not
                        // echo a command back.
                        initModeStatus(false);
                    }
                }

                // Dials are refreshed last, after any mode change above has inflated the matching
                // layout.
                refreshTemp(model);
            }
        }
    }

    /**
     * 不同状态，不同提示
     */
    private void showWarning(BedRunDataModel runData) {
        // NONE and both mite-progress hints hide the banner. Other hints are masked in order with
        // 2, 1, 16 and (four-zone only) 32 and compared with the matching BedHint value, and the
        // first match sets the text.
        int warning = runData.getHint();
        if ((warning == BedHint.NONE.getValue()) || (warning == BedHint.MITE_ING.getValue()) || (warning == BedHint.MITE_COMPLETE.getValue())) {
            isWarning = false;
            llWarining.setVisibility(View.INVISIBLE);
        } else {
            // hit only holds the current mask and is reassigned inside each condition. If no mask
            // matches, the banner and text stay as they were.
            int hit = 2;
            //超高温
            if ((warning & hit) == BedHint.HIGH_TEMP.getValue()) {
                isWarning = true;
                tvHint.setText(getString(R.string.intelligent_bed_high_temp_tip));
                llWarining.setVisibility(View.VISIBLE);
            } else if ((warning & (hit = 1)) == BedHint.WATER_LEVEL.getValue()) {
                isWarning = true;
                tvHint.setText(getString(R.string.intelligent_bed_water_level_tip));
                //缺水
                llWarining.setVisibility(View.VISIBLE);
            } else if ((warning & (hit = 16)) == BedHint.MITE_WARNING.getValue()) {
                tvHint.setText(getString(R.string.intelligent_bed_mite_tip));
                llWarining.setVisibility(View.VISIBLE);

            } else if (devicePartition == DEVICE_FOUR_PARTITION && ((warning & (hit = 32)) == BedHint.SHORT_CIRCUIT.getValue())) {
                tvHint.setText(getString(R.string.intelligent_bed_ntc_tip));
                llWarining.setVisibility(View.VISIBLE);
            }
        }
    }


    boolean isWarning = false;

    private String bedMiteWariningTime = "";

    /**
     * 根据运行数据刷新温度控件
     *
     * @param model
     */
    private void refreshTemp(BedRunDataModel model) {
        // While a dial change waits to be sent, up to refreshCount packets are skipped, each one
        // decrementing the counter; once it reaches 0, run data move the dials again.
        if (isOperated && refreshCount > 0) {
            refreshCount--;
            return;
        }

        if (bedModeStatus.equals(BedModeStatus.COMPLETE_MODE)) {

            if (operateView != null) {
                TemperatureView tptView = (TemperatureView) operateView.findViewById(R.id.temperatureView);
                // The reported whole-bed temperature must be numeric; values above 55 are ignored
                // on both partition types, leaving the dial alone.
                int allHeatTemp = Integer.parseInt(model.getAllHeatTemp());
                if (allHeatTemp > 55) {
                    return;
                }
                tptView.changeValue(allHeatTemp);
            }
        } else if (bedModeStatus.equals(BedModeStatus.PARTITION_MODE)) {

            if (devicePartition == DEVICE_FOUR_PARTITION) {
                if (operateView != null) {
                    TemperatureView tempLeftUp = (TemperatureView) operateView.findViewById(R.id.temp_left_up);
                    TemperatureView tempRightUp = (TemperatureView) operateView.findViewById(R.id.temp_right_up);
                    TemperatureView tempLeftDown = (TemperatureView) operateView.findViewById(R.id.temp_left_down);
                    TemperatureView tempRightDown = (TemperatureView) operateView.findViewById(R.id.temp_right_down);
                    // Each zone dial is updated only when run data carry a non-empty value for it.
                    if (!TextUtils.isEmpty(model.getLeftUpperHeat())) {
                        tempLeftUp.changeValue(Integer.parseInt(model.getLeftUpperHeat()));
                    }

                    if (!TextUtils.isEmpty(model.getRightUpperHeat())) {
                        tempRightUp.changeValue(Integer.parseInt(model.getRightUpperHeat()));
                    }

                    if (!TextUtils.isEmpty(model.getLeftDownHeat())) {
                        tempLeftDown.changeValue(Integer.parseInt(model.getLeftDownHeat()));
                    }

                    if (!TextUtils.isEmpty(model.getRightDownHeat())) {
                        tempRightDown.changeValue(Integer.parseInt(model.getRightDownHeat()));
                    }
                }

            } else {
                if (operateView != null) {
                    TemperatureView tptLeft = (TemperatureView) operateView.findViewById(R.id.temp_left);
                    TemperatureView tptRight = (TemperatureView) operateView.findViewById(R.id.temp_right);
                    if (!TextUtils.isEmpty(model.getLeftHeatTemp())) {
                        tptLeft.changeValue(Integer.parseInt(model.getLeftHeatTemp()));
                    }


                    if (!TextUtils.isEmpty(model.getRightHeatTemp())) {
                        tptRight.changeValue(Integer.parseInt(model.getRightHeatTemp()));
                    }
                }

            }
        } else if ((devicePartition == DEVICE_TWO_PARTITION && bedModeStatus.equals(BedModeStatus.SLEEP_MODE)) || (devicePartition == DEVICE_FOUR_PARTITION && bedModeStatus.equals(BedModeStatus.SLEEP_MODE_FOURTH))) {

            if (operateView != null) {
                TemperatureView temperatureView = (TemperatureView) operateView.findViewById(R.id.temperatureView);
                // The single sleep dial follows the reported upper sleep temperature.
                temperatureView.changeValue(Integer.parseInt(model.getSleepModeUpTemp()));
            }
        } else if ((devicePartition == DEVICE_TWO_PARTITION && bedModeStatus.equals(BedModeStatus.MITE_MODE)) || (devicePartition == DEVICE_FOUR_PARTITION && bedModeStatus.equals(BedModeStatus.MITE_MODE_FOURTH))) {
        }
    }


    @Override
    public void updateError(int code, String json, int type) {
        // Poll errors are only logged; the UI keeps its last state.
        LogUtils.i(TAG, "updateError---->" + json);

    }

    @Override
    public void submitFailure(int code, String meessge, String param) {
        // A failed submit is only logged; the UI and BedDev keep the values already set.
        LogUtils.i(TAG, "submitFailure----->>>" + meessge);
    }

    @Override
    public void submitSuccess(String json) {
        // Successful submits are only logged; the UI updates from the next run-data poll.
        LogUtils.i(TAG, "submitSuccess---->>>" + json);
    }

    @Override
    public byte[] paserJson2Byte(String json) {
        // Turns config JSON, in the form setModel2Json produces, back into BedConfigModel and
        // encodes it with BedOutPacket.
        BedConfigModel model = GsonUtil.getGsonInstance().fromJson(json, BedConfigModel.class);
        byte[] bytes = BedOutPacket.toConfigBytes(model);
        LogUtils.i(TAG, "        -------APP下发的bytes------    " + Arrays.toString(bytes));
        return bytes;
    }

    @Override
    public String paserByte2Json(int type, byte[] bytes) {
        String json = null;
        // Type 1 bytes are decoded as config and type 2 as run data, matching updateSuccess; any
        // other type returns null.
        if (type == 1) {
            LogUtils.i(TAG, "        --------配置数据bytes--------   " + Arrays.toString(bytes));
            json = ModelUtils.Model2Json(BedInPacket.toConfigModel(bytes));
        } else if (type == 2) {
            LogUtils.i(TAG, "        --------运行数据bytes--------   " + Arrays.toString(bytes));
            json = ModelUtils.Model2Json(BedInPacket.toRunModel(bytes));
        }
        return json;
    }

    /**
     * -1 until the first debounced submit sets it to 3, so refreshTemp skips nothing before then.
     */
    int refreshCount = -1;

    /**
     * closeBed and openBed are the two panels swapped by close() and run(); openBed is shown first
     * in initData.
     */
    RelativeLayout closeBed;
    LinearLayout openBed;
    Button openButton;
    Button closeButton;

}
