/*
 * Drives a Wi-Fi air-conditioner control screen: it shows the device's state and turns taps into
 * configuration submissions. Device bytes reach paserByte2Json and become JSON, and updateSuccess
 * routes that JSON by type. Config JSON goes to refreshUIByConfig and run data to
 * refreshUIByRunData; both store their models in airDev and repaint the views. In onClick, a tap
 * repaints the views at once, builds an AirConfigModel through airDev tagged with field indices in
 * the shared list, serialises it with setModel2Json and hands it to mSubmitProxy. Temperature
 * changes and the two time-picker dialogs go back through mHandler before anything is submitted.
 */
package com.calsalio.smallwifi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.DateUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TextUtil;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.business.air.AirDev;
import com.calsalio.smallwifi.business.air.packet.AirInPacket;
import com.calsalio.smallwifi.business.air.packet.AirOutPacket;
import com.calsalio.smallwifi.model.air.AirConfigModel;
import com.calsalio.smallwifi.model.air.AirRunDataModel;
import com.calsalio.smallwifi.weiget.AirClosedTimeTools;
import com.calsalio.smallwifi.weiget.AirOpenedTimeTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Screen for one air-conditioner device; device I/O, mDeviceModel, mCustomTitle and mSubmitProxy
 * come from BaseWiFiDeviceActivity.
 */
public class ControlAirActivity extends BaseWiFiDeviceActivity {

    /**
     * Each mode and wind-speed option is a container (…Re) holding an icon (…Iv) and a label
     * (…Tv). refreshAirMode and refreshWindSpeed recolour these in matching groups.
     */
    private RelativeLayout snowRe, sunnyRe,
            autoRe, sleepRe, aerationRe, intelligenceRe, windHighRe, windMidRe, windLowRe, windAutoRe,
            orderRe;
    private Button closeBtn, wakeUpBtn, openBtn, orderBtn;
    private ImageView snowIv, sunnyIv, autoIv, sleepIv, aerationIv, intelligenceIv, windHighIv, windMidIv, windLowIv, windAutoIv, windClosedIv;
    private ImageView addIv;
    public ImageView reduceIv;
    private TextView currTemTv, snowTv, sunnyTv, autoTv, sleepTv, aerationTv, intelligenceTv, windHighTv, windMidTv, windLowTv, windAutoTv, longTv, closedTemTv;
    private TextView temTv, timeTv, closedTitleTv, tvAppointmentTime;
    private LinearLayout openedLl, closedLl;
    private Context context;
    /**
     * Holds the latest config and run-data models. onClick does nothing until a config model is
     * present, which refreshUIByConfig stores.
     */
    private AirDev airDev;
    /**
     * Mode last picked by refreshAirMode. setTemp needs it to build a temperature change and sends
     * nothing while it is null.
     */
    private AirDev.AirMode airMode;
    /**
     * Starts true, so the first run data reporting power off switches the screen to the closed
     * panel through closed().
     */
    private Boolean isOpened = true;
    /**
     * Command value passed to AirOutPacket and AirInPacket in paserJson2Byte and paserByte2Json.
     */
    private int configCmd = 1;
    /**
     * Shared scratch list of field indices for the change being sent, cleared before every use.
     * Its values are 0 for power, 1 for speed, 2 for temperature, 3 for mode, 5 for the start
     * preset and 6 for the stop preset. AirOutPacket.getByteBit turns these indices into the
     * update-flag byte.
     */
    private List<Integer> list = new ArrayList<Integer>();
    /**
     * Half-hour durations from "0.5" to "12" that feed the stop-preset picker; initTimeDate fills
     * it.
     */
    private ArrayList<String> timeList = new ArrayList<String>();

    private static final String TAG = "air";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_layout);
    }

    /**
     * Looks up every view used by the screen. The aeration and intelligence containers use the ids
     * R.id.aeration and R.id.intelligence, and onClick matches on those same ids.
     */
    @Override
    protected void attachWidget() {

        // Kept for Toasts and SharePreferencesUtil calls made from click and handler code.
        context = this;

        reduceIv = (ImageView) findViewById(R.id.reduceIv);
        addIv = (ImageView) findViewById(R.id.addIv);
        temTv = (TextView) findViewById(R.id.temTv);
        currTemTv = (TextView) findViewById(R.id.currTemTv);
        closeBtn = (Button) findViewById(R.id.closeBtn);

        snowRe = (RelativeLayout) findViewById(R.id.snowRe);
        snowIv = (ImageView) findViewById(R.id.snowIv);
        snowTv = (TextView) findViewById(R.id.snowTv);

        sunnyRe = (RelativeLayout) findViewById(R.id.sunnyRe);
        sunnyIv = (ImageView) findViewById(R.id.sunnyIv);
        sunnyTv = (TextView) findViewById(R.id.sunnyTv);

        autoRe = (RelativeLayout) findViewById(R.id.autoRe);
        autoIv = (ImageView) findViewById(R.id.autoIv);
        autoTv = (TextView) findViewById(R.id.autoTv);

        sleepRe = (RelativeLayout) findViewById(R.id.sleepRe);
        sleepIv = (ImageView) findViewById(R.id.sleepIv);
        sleepTv = (TextView) findViewById(R.id.sleepTv);

        aerationRe = (RelativeLayout) findViewById(R.id.aeration);
        aerationIv = (ImageView) findViewById(R.id.aerationIv);
        aerationTv = (TextView) findViewById(R.id.aerationTv);

        intelligenceRe = (RelativeLayout) findViewById(R.id.intelligence);
        intelligenceIv = (ImageView) findViewById(R.id.intelligenceIv);
        intelligenceTv = (TextView) findViewById(R.id.intelligenceTv);

        windHighRe = (RelativeLayout) findViewById(R.id.windHighRe);
        windHighIv = (ImageView) findViewById(R.id.windHighIv);
        windHighTv = (TextView) findViewById(R.id.windHighTv);

        windMidRe = (RelativeLayout) findViewById(R.id.windMidRe);
        windMidIv = (ImageView) findViewById(R.id.windMidIv);
        windMidTv = (TextView) findViewById(R.id.windMidTv);

        windLowRe = (RelativeLayout) findViewById(R.id.windLowRe);
        windLowIv = (ImageView) findViewById(R.id.windLowIv);
        windLowTv = (TextView) findViewById(R.id.windLowTv);

        windAutoRe = (RelativeLayout) findViewById(R.id.windAutoRe);
        windAutoIv = (ImageView) findViewById(R.id.windAutoIv);
        windAutoTv = (TextView) findViewById(R.id.windAutoTv);

        wakeUpBtn = (Button) findViewById(R.id.wakeUpBtn);
        longTv = (TextView) findViewById(R.id.longTv);

        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);

        closedTemTv = (TextView) findViewById(R.id.closedTemTv);
        openBtn = (Button) findViewById(R.id.openBtn);
        timeTv = (TextView) findViewById(R.id.timeTv);
        orderBtn = (Button) findViewById(R.id.orderBtn);

        orderRe = (RelativeLayout) findViewById(R.id.orderRe);
        windClosedIv = (ImageView) findViewById(R.id.windClosedIv);

        closedTitleTv = (TextView) findViewById(R.id.closedTitleTv);
        tvAppointmentTime = (TextView) findViewById(R.id.tv_appointment_time);

    }

    /**
     * Routes every clickable view to this activity's onClick, which tells them apart by view id.
     */
    @Override
    protected void initWidgetEvent() {

        reduceIv.setOnClickListener(this);
        addIv.setOnClickListener(this);

        closeBtn.setOnClickListener(this);
        snowRe.setOnClickListener(this);
        sunnyRe.setOnClickListener(this);
        autoRe.setOnClickListener(this);
        aerationRe.setOnClickListener(this);
        intelligenceRe.setOnClickListener(this);
        intelligenceRe.setOnClickListener(this);
        windHighRe.setOnClickListener(this);
        windMidRe.setOnClickListener(this);
        windLowRe.setOnClickListener(this);
        windAutoRe.setOnClickListener(this);

        wakeUpBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        longTv.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        sleepRe.setOnClickListener(this);

        tvAppointmentTime.setOnClickListener(this);


        // The title bar's right icon leads to the device detail page and skips onClick.
        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetailPage();
            }
        });
        // Underlines the duration text so it reads as tappable.
        longTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        longTv.getPaint().setAntiAlias(true);

    }

    /**
     * Fills the picker lists, styles the title and creates a fresh AirDev. It then marks the
     * screen online or offline from DeviceManager's status and asks DeviceManager to start device
     * communication.
     */
    @Override
    protected void initData() {
        // The picker lists must be filled before any time dialog opens.
        initTimeDate();

        mCustomTitle.setTitle(this.getResources().getString(R.string.air));
        mCustomTitle.setBackgroundColor(this.getResources().getColor(R.color.center_air_bg_color));

        airDev = new AirDev();

        try {
            if (mDeviceModel != null) {
                // A status of "2" shows a toast and clears isOnline; any other status sets it.
                if ("2".equalsIgnoreCase(DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel)))//等于标示离线
                {
                    PromptUtil.showToast(mSelfActivity, "设备不在线!");
                    isOnline = false;
                } else {
                    isOnline = true;
                }
                Log.e("mDeviceModel ", mDeviceModel.getDeviceSubtypeId() + " " + mDeviceModel.getDeviceName());
            }
            // Runs even when mDeviceModel is null, and any exception is only printed. onDestroy
            // calls the matching disInitDeviceInfo.
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to the "powered on" panel. The closed panel slides down and out while the opened
     * panel slides up and in, and the title turns back to the normal colour.
     */
    private void runnable() {

        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);

        // Visibility is changed after the animations start, so both panels animate while the new
        // one becomes the only one laid out.
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);

        mCustomTitle.setBackgroundColor(this.getResources()
                .getColor(R.color.center_air_bg_color));
        // Recording the state stops refreshUIByRunData from replaying this transition on every
        // update while the power stays on.
        isOpened = true;
        SharePreferencesUtil.removeKey(context,"AirOpenTime");
    }

    /**
     * Mirror of runnable(): shows the closed panel, dims the title colour and sets isOpened to
     * false.
     */
    private void closed() {
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);

        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);

        mCustomTitle.setBackgroundColor(this.getResources()
                .getColor(R.color.center_air_closed_bg_color));

        isOpened = false;
        SharePreferencesUtil.removeKey(context,"AirCloseTime");
    }

    /**
     * Code 1 is snow, 2 sunny, 3 aeration, 4 sleep and 5 intelligence. Each code highlights one
     * mode icon and label, greys the other four and sets airMode. Each check is a separate if, so
     * a code outside 1–5 changes nothing.
     */
    private void refreshAirMode(int code) {

        if (code == 1) {
            airMode = AirDev.AirMode.SNOW;
            snowIv.setBackgroundResource(R.drawable.iv_snowflake_selected);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny);
            sleepIv.setBackgroundResource(R.drawable.iv_sleep);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence);

            snowTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));
            sunnyTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            sleepTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(this.getResources().getColor(R.color.darkgray));

            // Snow, sunny, aeration and intelligence hide windClosedIv and re-enable the wind
            // buttons that aeration or sleep may have disabled.
            windClosedIv.setVisibility(View.GONE);

            windHighRe.setClickable(true);
            windMidRe.setClickable(true);
            windLowRe.setClickable(true);
            windAutoRe.setClickable(true);

            windAutoRe.setAlpha(1.0f);
            windHighRe.setAlpha(1.0f);
            windMidRe.setAlpha(1.0f);

        }

        if (code == 2) {
            airMode = AirDev.AirMode.SUNNY;
            snowIv.setBackgroundResource(R.drawable.iv_snowflake);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny_selected);
            sleepIv.setBackgroundResource(R.drawable.iv_sleep);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence);

            snowTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            sunnyTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));
            sleepTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(this.getResources().getColor(R.color.darkgray));

            windClosedIv.setVisibility(View.GONE);

            windHighRe.setClickable(true);
            windMidRe.setClickable(true);
            windLowRe.setClickable(true);
            windAutoRe.setClickable(true);

            windAutoRe.setAlpha(1.0f);
            windHighRe.setAlpha(1.0f);
            windMidRe.setAlpha(1.0f);

        }

        if (code == 3) {
            airMode = AirDev.AirMode.AERATION;
            snowIv.setBackgroundResource(R.drawable.iv_snowflake);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration_selected);
            sleepIv.setBackgroundResource(R.drawable.iv_sleep);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence);

            snowTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            sunnyTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));
            sleepTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(this.getResources().getColor(R.color.darkgray));

            windClosedIv.setVisibility(View.GONE);

            windHighRe.setClickable(true);
            windMidRe.setClickable(true);
            windLowRe.setClickable(true);
            // Aeration disables and dims only the auto wind option and forces the display to low
            // wind with refreshWindSpeed(3).
            windAutoRe.setClickable(false);

            windAutoRe.setAlpha(0.5f);
            windHighRe.setAlpha(1.0f);
            windMidRe.setAlpha(1.0f);
            refreshWindSpeed(3);

        }
        if (code == 4) {
            airMode = AirDev.AirMode.SLEEP;
            sleepIv.setBackgroundResource(R.drawable.iv_sleep_selected);
            snowIv.setBackgroundResource(R.drawable.iv_snowflake);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence);

            sleepTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));
            snowTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            sunnyTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(this.getResources().getColor(R.color.darkgray));

            // Sleep makes all four wind options unclickable, dims high, mid and auto, and forces
            // the low-wind highlight. It leaves windClosedIv as it was.
            windHighRe.setClickable(false);
            windMidRe.setClickable(false);
            windLowRe.setClickable(false);
            windAutoRe.setClickable(false);

            windHighRe.setAlpha(0.5f);
            windMidRe.setAlpha(0.5f);
            windAutoRe.setAlpha(0.5f);

            refreshWindSpeed(3);
        }
        if (code == 5) {
            airMode = AirDev.AirMode.INTELLIGENCE;
            snowIv.setBackgroundResource(R.drawable.iv_snowflake);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration);
            sleepIv.setBackgroundResource(R.drawable.iv_sleep);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence_selected);

            snowTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            sunnyTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            sleepTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));

            windClosedIv.setVisibility(View.GONE);

            windHighRe.setClickable(true);
            windMidRe.setClickable(true);
            windLowRe.setClickable(true);
            windAutoRe.setClickable(true);

            windAutoRe.setAlpha(1.0f);
            windHighRe.setAlpha(1.0f);
            windMidRe.setAlpha(1.0f);

            // Intelligence mode selects auto wind in the display.
            refreshWindSpeed(4);

        }

    }

    /**
     * Code 1 is high, 2 mid, 3 low and 4 auto. Each code highlights one wind icon and label and
     * resets the other three; a code outside 1–4 changes nothing.
     */
    private void refreshWindSpeed(int code) {
        if (code == 1) {
            windHighIv.setBackgroundResource(R.drawable.iv_wind_high_selected);
            windMidIv.setBackgroundResource(R.drawable.iv_wind_mid);
            windLowIv.setBackgroundResource(R.drawable.iv_wind_low);
            // The auto option uses the low-wind drawables for both its plain and selected look.
            windAutoIv.setBackgroundResource(R.drawable.iv_wind_low);

            windHighTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));
            windMidTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            windLowTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            windAutoTv.setTextColor(this.getResources().getColor(R.color.darkgray));

        }

        if (code == 2) {
            windHighIv.setBackgroundResource(R.drawable.iv_wind_high);
            windMidIv.setBackgroundResource(R.drawable.iv_wind_mid_selected);
            windLowIv.setBackgroundResource(R.drawable.iv_wind_low);
            windAutoIv.setBackgroundResource(R.drawable.iv_wind_low);

            windHighTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            windMidTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));
            windLowTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            windAutoTv.setTextColor(this.getResources().getColor(R.color.darkgray));
        }

        if (code == 3) {
            windHighIv.setBackgroundResource(R.drawable.iv_wind_high);
            windMidIv.setBackgroundResource(R.drawable.iv_wind_mid);
            windAutoIv.setBackgroundResource(R.drawable.iv_wind_low);
            windLowIv.setBackgroundResource(R.drawable.iv_wind_low_selected);

            windHighTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            windMidTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            windLowTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));
            windAutoTv.setTextColor(this.getResources().getColor(R.color.darkgray));

        }
        if (code == 4) {
            windAutoIv.setBackgroundResource(R.drawable.iv_wind_low_selected);
            windHighIv.setBackgroundResource(R.drawable.iv_wind_high);
            windMidIv.setBackgroundResource(R.drawable.iv_wind_mid);
            windLowIv.setBackgroundResource(R.drawable.iv_wind_low);

            windAutoTv.setTextColor(this.getResources().getColor(R.color.center_air_bg_color));
            windHighTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            windMidTv.setTextColor(this.getResources().getColor(R.color.darkgray));
            windLowTv.setTextColor(this.getResources().getColor(R.color.darkgray));


        }

    }

    /**
     * 通过config来刷新UI
     *
     * @param json
     */
    private void refreshUIByConfig(String json) {
        // Parses config JSON as produced by paserByte2Json with cmd 1. A non-null result is stored
        // in airDev and becomes the base for every later change built in onClick.
        AirConfigModel configModel = GsonUtil.getGsonInstance().fromJson(json, AirConfigModel.class);

        if (configModel != null) {
            airDev.setmConfig(configModel);
            LogUtils.i(TAG, configModel.toString());
            String powerSwitchStr = configModel.getPowerSwitch();
            String temperatureSwitchStr = configModel.getTemperatureSwitch();
            String airSpeedSwitchStr = configModel.getAirSpeedSwitch();
            String modelStr = configModel.getModeSwitch();

        }
    }

    //1、十六进制字符串转字节数组 (HexString 范围0x00~0xff)
    public static byte[] hexStringToBytes(String hexString) {
        // Null or "" gives null. Otherwise each pair of characters becomes one byte, so "0A1E"
        // gives {0x0A, 0x1E}.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Integer division drops a trailing odd character, so "0A1" yields one byte.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left four bits and ORed with the low nibble: "1E" gives
            // 1<<4 | 14 = 30.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    //2、十六进制字符转数值
    private static byte charToByte(char c) {
        // Returns the character's index among the sixteen uppercase hex digits. The caller has
        // already uppercased the string, so 'a' and 'A' both give 10.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * message.what codes handled by messageListener. Msg_orderTime_open and Msg_orderTime_close
     * are also handed to the time dialogs, and SUBMIT_CODE carries the delayed temperature
     * submission.
     */
    private static final int Msg_device_runner = 1;
    private static final int Msg_refreshUI = 2;
    private static final int Msg_orderTime_open = 3;
    private static final int Msg_orderTime_close = 4;
    private static final int SUBMIT_CODE = 5;


    /**
     * Whether a start preset (closed panel) or a stop preset (opened panel) is shown as active.
     * orderBtn and wakeUpBtn toggle on these flags.
     */
    private Boolean closedOrderButtonFlag = false;
    private Boolean openedOrderButtonFlag = false;

    /**
     * Zero-padded picker values "00"–"23" and "00"–"59" for the start-time dialog.
     */
    private ArrayList<String> hourList = new ArrayList<String>();
    private ArrayList<String> minuteList = new ArrayList<String>();
    /**
     * Set in initData from the device's online status.
     */
    private boolean isOnline = true;

    /**
     * Gate that lets refreshUIByRunData skip updates around a temperature change. setTemp sets
     * isOperated, and the SUBMIT_CODE handler clears it and sets refreshCount to
     * REFRESH_COUNT_TEMP.
     */
    private boolean isOperated = false;
    private int refreshCount = -1;
    private final int REFRESH_COUNT_TEMP = 3;

    /**
     * 通过运行参数就刷新UI
     *
     * @param json
     */
    private void refreshUIByRunData(String json) {

        // A run-data update is skipped, and the counter drops by one, only while isOperated is
        // true and refreshCount is positive. That is the window between a temperature tap and its
        // delayed submission, once an earlier submission has set the counter to 3.
        if (isOperated && refreshCount > 0) {
            //如果刚刚操作过UI  那么就先不刷新UI  下次刷新的时候再更新UI
            refreshCount--;
        } else {
            // Parses run-data JSON as produced by paserByte2Json with cmd 2 and stores it in
            // airDev so the handler can look at the current presets.
            AirRunDataModel airRunDataModel = GsonUtil.getGsonInstance().fromJson(json, AirRunDataModel.class);
            if (airRunDataModel != null) {

                LogUtils.i(TAG, airRunDataModel.toString());
                airDev.setmRunData(airRunDataModel);

                String modeStr = airRunDataModel.getModeSwitch();
                String powerSwitchStr = airRunDataModel.getPowerSwitch();
                String airSpeedStr = airRunDataModel.getAirSpeedSwitch();
                String temperatureStr = airRunDataModel.getTemperature();
                String setTemperatureStr = airRunDataModel.getTemperatureSwitch();
                String PresetStartupLeftTime = airRunDataModel.getPresetStartupLeftTime();
                // Each preset field is a two-byte hex string, hour then minute, which is split
                // into decimal strings on the model. "0705" gives H "7" and M "5". Masking with
                // 0xff keeps the bytes unsigned, so "FFFF" gives "255" and "255", the pair the
                // code treats as "no preset".
                if (!TextUtil.isTextEmpty(PresetStartupLeftTime)) {
                    byte[] bytes = hexStringToBytes(PresetStartupLeftTime);
                    airRunDataModel.setPresetStartupLeftTimeH(String.valueOf(bytes[0] & 0xff));
                    airRunDataModel.setPresetStartupLeftTimeM(String.valueOf(bytes[1] & 0xff));
                }

                String PresetStartupTime = airRunDataModel.getPresetStartupTime();
                if (!TextUtil.isTextEmpty(PresetStartupTime)) {
                    byte[] bytes = hexStringToBytes(PresetStartupTime);
                    airRunDataModel.setPresetStartupTimeH(String.valueOf(bytes[0] & 0xff));
                    airRunDataModel.setPresetStartupTimeM(String.valueOf(bytes[1] & 0xff));
                }

                String PresetShutdownLeftTime = airRunDataModel.getPresetShutdownLeftTime();
                if (!TextUtil.isTextEmpty(PresetShutdownLeftTime)) {
                    byte[] bytes = hexStringToBytes(PresetShutdownLeftTime);
                    airRunDataModel.setPresetShutdownLeftTimeH(String.valueOf(bytes[0] & 0xff));
                    airRunDataModel.setPresetShutdownLeftTimeM(String.valueOf(bytes[1] & 0xff));
                }


                String PresetShutdownTime = airRunDataModel.getPresetShutdownTime();
                if (!TextUtil.isTextEmpty(PresetShutdownTime)) {
                    byte[] bytes = hexStringToBytes(PresetShutdownTime);
                    airRunDataModel.setPresetShutdownTimeH(String.valueOf(bytes[0] & 0xff));
                    airRunDataModel.setPresetShutdownTimeM(String.valueOf(bytes[1] & 0xff));
                }


                String presetStartupLeftTimeH = airRunDataModel.getPresetStartupLeftTimeH();
                String presetStartupLeftTimeM = airRunDataModel.getPresetStartupLeftTimeM();

                String presetStartupTimeH = airRunDataModel.getPresetStartupTimeH();
                String presetStartupTimeM = airRunDataModel.getPresetStartupTimeM();

                String presetShutdownTimeH = airRunDataModel.getPresetShutdownTimeH();
                String presetShutdownTimeM = airRunDataModel.getPresetShutdownTimeM();

                String presetShutDownLeftTimeH = airRunDataModel.getPresetShutdownLeftTimeH();
                String presetShutDownLeftTimeM = airRunDataModel.getPresetShutdownLeftTimeM();

                // Temperatures arrive in hex: "1A" parses to 26 and shows as "当前室温26℃" on the
                // opened panel and "26" on the closed one.
                currTemTv.setText("当前室温" + Integer.parseInt(temperatureStr, 16) + "℃");
                closedTemTv.setText(Integer.parseInt(temperatureStr, 16) + "");


                // Power "01" means on and anything else means off. The panel is switched only when
                // it disagrees with isOpened, so repeated updates do not restart the animations.
                if (powerSwitchStr.equals("01")) {
                    if (!isOpened) {
                        runnable();
                    }
                } else {
                    if (isOpened) {
                        closed();
                    }
                }

                // The device's mode codes map to refreshAirMode codes as "01"→1 snow, "02"→3
                // aeration, "04"→4 sleep, "05"→2 sunny and "07"→5 intelligence. onClick sends the
                // same device codes back.
                if (modeStr.equals("01")) {
                    refreshAirMode(1);
                } else if (modeStr.equals("02")) {
                    refreshAirMode(3);
                } else if (modeStr.equals("04")) {
                    refreshAirMode(4);
                } else if (modeStr.equals("05")) {
                    refreshAirMode(2);
                } else if (modeStr.equals("07")) {
                    refreshAirMode(5);
                }

                // Device speed codes are the reverse of the display order: "01"→3 low, "02"→2 mid,
                // "03"→1 high, "04"→4 auto.
                if (airSpeedStr.equals("01")) {
                    refreshWindSpeed(3);
                } else if (airSpeedStr.equals("02")) {
                    refreshWindSpeed(2);
                } else if (airSpeedStr.equals("03")) {
                    refreshWindSpeed(1);
                } else if (airSpeedStr.equals("04")) {
                    refreshWindSpeed(4);
                }

                // Copies the device's set temperature into the cached config so the +/− buttons
                // step from the value the device reports.
                if (airDev != null && airDev.getmConfig() != null) {
                    airDev.getmConfig().setTemperatureSwitch(setTemperatureStr);
                }

                //预设开启
                if (presetStartupLeftTimeH.equals("255") && presetStartupLeftTimeM.equals("255")) {
                    // With both start bytes at 255 no start preset exists and the order button is
                    // shown off. Otherwise the start time is shown.
                    closedTitleTv.setText("预约开启");
                    timeTv.setVisibility(View.GONE);
                    orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                } else {
                    closedTitleTv.setText("启动时间");
                    timeTv.setVisibility(View.VISIBLE);
                    // The hour and minute are wrapped in a Date with fixed year, month and day so
                    // DateUtil.getLocalDate can adjust them. Only the hour and minute are read
                    // back.
                    Date date = new Date(1, 2, 5, Integer.parseInt(presetStartupTimeH), Integer.parseInt(presetStartupTimeM));
                    date = DateUtil.getLocalDate(date);
                    int hour = date.getHours(); // 获取小时
                    int min = date.getMinutes(); // 获取分钟
                    // Zero-pads both parts, so 7 and 5 display as "07:05".
                    presetStartupTimeH = hour < 10 ? "0" + hour : String.valueOf(hour);
                    presetStartupTimeM = min < 10 ? "0" + min : String.valueOf(min);
                    timeTv.setText(presetStartupTimeH + ":" + presetStartupTimeM);
                    timeTv.setTextSize(22);
                    orderBtn.setBackgroundResource(R.drawable.btn_selected);
                    closedOrderButtonFlag = true;
                }

                // In mode "06" the set temperature is replaced by a dash instead of being parsed.
                if (!"06".equals(modeStr)) {
                    temTv.setText(Integer.parseInt(setTemperatureStr, 16) + "");
                } else {
                    //禁止状态
                    temTv.setText("——");
                }

                //预设关闭
                if (presetShutDownLeftTimeH.equals("255") && presetShutDownLeftTimeM.equals("255")) {
                    // No stop preset: the countdown row is hidden, the button is shown off and the
                    // saved "AirCloseTime" preference is removed.
                    orderRe.setVisibility(View.GONE);
                    wakeUpBtn.setBackgroundResource(R.drawable.btn_unselected);
                    openedOrderButtonFlag = false;
                    SharePreferencesUtil.removeKey(context, "AirCloseTime");

                } else {
                    orderRe.setVisibility(View.VISIBLE);
                    wakeUpBtn.setBackgroundResource(R.drawable.btn_selected);
                    openedOrderButtonFlag = true;
                    // Shows the remaining time until shutdown as decimal hour and minute strings
                    // in the air_close_time_format pattern.
                    tvAppointmentTime.setText(String.format(getString(R.string.air_close_time_format), presetShutDownLeftTimeH, presetShutDownLeftTimeM));
                }

            }
        }


    }

    /**
     * Runs on mHandler. It handles the two time-dialog results and the delayed temperature submit;
     * codes 1 and 2 do nothing.
     */
    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Msg_device_runner:

                    break;
                case Msg_refreshUI:

                    break;
                case Msg_orderTime_open:
                    // msg.obj is a total in minutes. It must be an Integer, because it is cast
                    // with (int).
                    if (msg.obj != null) {
                        Integer time = Integer.parseInt(msg.obj.toString());
                        // A value of 0 or more submits a start preset. airDev.setPrePresetOpen
                        // builds the config with index 5 flagged.
                        if (time >= 0) {
                            LogUtils.i("airData", "设置的时间为:" + msg.obj);
                            String startUpTimes[] = getTimeString((int) msg.obj);
                            int hour = Integer.parseInt(startUpTimes[0]);
                            int min = Integer.parseInt(startUpTimes[1]);
                            orderBtn.setBackgroundResource(R.drawable.btn_selected);
                            closedOrderButtonFlag = true;
                            timeTv.setVisibility(View.VISIBLE);
                            timeTv.setTextSize(22);
                            list.clear();
                            list.add(5);
                            try {
                                mSubmitProxy.submit(setModel2Json(airDev.setPrePresetOpen((int) msg.obj, list)));
                            } catch (Exception e) {
                                LogUtils.i("airData", e.getMessage());
                            }

                        } else {
                            // A negative value cancels the choice. The button is switched off only
                            // if run data shows no start preset (255/255) or no run data exists
                            // yet, so an existing device preset stays displayed.
                            if (airDev != null && airDev.getmRunData() != null) {
                                AirRunDataModel airRunDataModel = airDev.getmRunData();
                                String presetStartupLeftTimeH = airRunDataModel.getPresetStartupLeftTimeH();
                                String presetStartupLeftTimeM = airRunDataModel.getPresetStartupLeftTimeM();
                                if ("255".equals(presetStartupLeftTimeH) && "255".equals(presetStartupLeftTimeM)) {
                                    orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                                    closedOrderButtonFlag = false;
                                    timeTv.setVisibility(View.GONE);
                                }
                            } else {
                                orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                                closedOrderButtonFlag = false;
                                timeTv.setVisibility(View.GONE);
                            }

                        }
                    }

                    break;
                case Msg_orderTime_close:
                    if (msg.obj != null) {
                        // Splits the minutes for display: 90 gives 1 hour and 30 minutes.
                        int hour = Integer.parseInt(msg.obj.toString()) / 60;
                        int min = Integer.parseInt(msg.obj.toString()) % 60;

                        orderRe.setVisibility(View.VISIBLE);
                        tvAppointmentTime.setText(String.format(getString(R.string.air_close_time_format), hour, min));
                        list.clear();
                        list.add(6);
                        try {
                            // The stop preset is submitted through airDev.setPrePresetClose with
                            // index 6 flagged.
                            mSubmitProxy.submit(setModel2Json(airDev.setPrePresetClose((int) msg.obj, list)));
                        } catch (Exception e) {
                            LogUtils.i("airData", e.getMessage());
                        }
                    }

                    break;
                // Fires 500 ms after the last temperature tap. It clears isOperated and arms
                // refreshCount at 3 before submitting the JSON prepared by setTemp.
                case SUBMIT_CODE:
                    isOperated = false;
                    refreshCount = REFRESH_COUNT_TEMP;
                    if (msg.obj != null) {
                        try {
                            mSubmitProxy.submit(msg.obj.toString());
                        } catch (Exception e) {
                            LogUtils.i(TAG, e.getMessage());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The dialogs and setTemp post to this handler, so their results reach messageListener on the
     * handler's thread.
     */
    HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * Fills timeList with 24 half-hour steps and the hour and minute lists used by the time
     * dialogs.
     */
    private void initTimeDate() {
        timeList.add("0.5");
        timeList.add("1");
        timeList.add("1.5");
        timeList.add("2");
        timeList.add("2.5");
        timeList.add("3");
        timeList.add("3.5");
        timeList.add("4");
        timeList.add("4.5");
        timeList.add("5");
        timeList.add("5.5");
        timeList.add("6");
        timeList.add("6.5");
        timeList.add("7");
        timeList.add("7.5");
        timeList.add("8");
        timeList.add("8.5");
        timeList.add("9");
        timeList.add("9.5");
        timeList.add("10");
        timeList.add("10.5");
        timeList.add("11");
        timeList.add("11.5");
        timeList.add("12");

        // Single digits get a leading zero so picker values match the "HH:mm" text shown
        // elsewhere.
        for (int i = 0; i < 10; i++) {
            hourList.add("0" + i);
            minuteList.add("0" + i);
        }
        for (int i = 10; i < 24; i++) {
            hourList.add(String.valueOf(i));
            minuteList.add(String.valueOf(i));
        }

        // Minutes continue past 23 up to 59; hours stop at 23.
        for (int i = 24; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
    }

    /**
     * Builds a config with the mode field (index 3) flagged and submits it straight away. Both
     * branches send the same way, and the sleep branch also logs the config.
     */
    private void setMode(String mode) {
        AirConfigModel config;

        //空调睡眠
        if (mode.equals("04")) {
            list.clear();
            list.add(3);
            config = airDev.setModeSwitch(mode, list);
            Log.e("config====>", "config===" + config);
        } else {
            list.clear();
            list.add(3);
            config = airDev.setModeSwitch(mode, list);
        }
        try {
            mSubmitProxy.submit(setModel2Json(config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a config with the speed field (index 1) flagged and submits it straight away.
     */
    private void setSpeed(String speed) {
        list.clear();
        list.add(1);
        AirConfigModel config = airDev.setAirSpeedSwitch(speed, list);
        try {
            mSubmitProxy.submit(setModel2Json(config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Temperature taps are debounced rather than sent at once. Each call replaces any pending
     * SUBMIT_CODE message, so three taps within 500 ms submit only the last value.
     */
    private void setTemp(String tempStr, AirDev.AirMode airMode) {
        isOperated = true;
        list.clear();
        list.add(2);
        if (airMode != null) {
            AirConfigModel config = airDev.setTemperatureSwitch(tempStr, list, airMode);


            if (config != null) {
                mHandler.removeMessages(SUBMIT_CODE);
                Message msg = mHandler.obtainMessage();
                msg.what = SUBMIT_CODE;
                msg.obj = setModel2Json(config);
                mHandler.sendMessageDelayed(msg, 500); //500毫秒后提交
            }
        }

    }

    /**
     * Handles every tap on the screen. It updates the views first and then submits the change, so
     * the display responds before the device confirms.
     */
    public void onClick(View v) {
        super.onClick(v);
        // Before a config model exists there is nothing to change, so every tap is ignored.
        if (airDev == null || airDev.getmConfig() == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.reduceIv) {
            if (!airDev.getmConfig().getModeSwitch().equals("06")) {//非自动
                String temStr = airDev.getmConfig().getTemperatureSwitch();
                // The stored temperature is hex: "1A" is 26, so a decrease gives 25.
                int tempInt = Integer.parseInt(temStr, 16) - 1;
                // Only results from 16 to 35 are sent. Below 16 the "lowest" toast shows, and
                // above 35 the add branch shows the "highest" toast.
                if (tempInt > 15 && tempInt < 36) {
                    String tempStr = tempInt + "";
                    temTv.setText(tempStr);
                    setTemp(tempStr, airMode);

                } else {
                    Toast.makeText(context, "当前已为最低温度哦", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "自动模式不可以调节温度哦", Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.addIv) {
            if (!airDev.getmConfig().getModeSwitch().equals("06")) {//非自动
                String temStr = airDev.getmConfig().getTemperatureSwitch();
                int tempInt = Integer.parseInt(temStr, 16) + 1;
                if (tempInt > 15 && tempInt < 36) {
                    String tempStr = tempInt + "";
                    temTv.setText(tempStr);
                    setTemp(tempStr, airMode);
                } else {
                    Toast.makeText(context, "当前已为最高温度哦", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.e("Info=====>", "自动模式不可以调节温度哦");
                Toast.makeText(context, "自动模式不可以调节温度哦", Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.closeBtn) {
            // Power changes flag index 0. The closed or opened panel is shown before the submit is
            // attempted.
            list.clear();
            list.add(0);
            closed();
            AirConfigModel config = airDev.closeDevice(list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (i == R.id.openBtn) {
            list.clear();
            list.add(0);
            runnable();
            AirConfigModel config = airDev.openDevice(list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (i == R.id.snowRe) {
            // The mode's look is applied at once. A mode config is submitted only when the new
            // airMode's value differs from the cached config's mode, so tapping the current mode
            // sends nothing.
            refreshAirMode(1);

            if (airMode != null && !airMode.getValue().equals(airDev.getmConfig().getModeSwitch())) {
                setMode("01");
            }

        } else if (i == R.id.sunnyRe) {
            refreshAirMode(2);
            if (airMode != null && !airMode.getValue().equals(airDev.getmConfig().getModeSwitch())) {
                setMode("05");
            }

        } else if (i == R.id.aeration) {
            refreshAirMode(3);
            if (airMode != null && !airMode.getValue().equals(airDev.getmConfig().getModeSwitch())) {
                setMode("02");
            }

        } else if (i == R.id.sleepRe) {
            refreshAirMode(4);
            if (airMode != null && !airMode.getValue().equals(airDev.getmConfig().getModeSwitch())) {
                setMode("04");
            }

        } else if (i == R.id.intelligence) {
            refreshAirMode(5);
            if (airMode != null && !airMode.getValue().equals(airDev.getmConfig().getModeSwitch())) {
                setMode("07");
            }

        } else if (i == R.id.windHighRe) {
            // Wind changes are refused while the cached mode is "04". High, mid and low show a
            // toast, and auto is silently ignored.
            if (!airDev.getmConfig().getModeSwitch().equals("04")) {//睡眠模式不能调节风速
                refreshWindSpeed(1);
                setSpeed("03");
            } else {
                Toast.makeText(context, "睡眠模式不可以调节风速哦", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.windMidRe) {
            if (!airDev.getmConfig().getModeSwitch().equals("04")) {//睡眠模式不能调节风速
                refreshWindSpeed(2);
                setSpeed("02");
            } else {
                Toast.makeText(context, "睡眠模式不可以调节风速哦", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.windLowRe) {
            if (!airDev.getmConfig().getModeSwitch().equals("04")) {//睡眠模式不能调节风速
                refreshWindSpeed(3);
                setSpeed("01");
            } else {
                Toast.makeText(context, "睡眠模式不可以调节风速哦", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.windAutoRe) {
            //睡眠模式不能调节风速
            if (!airDev.getmConfig().getModeSwitch().equals("04")) {
                refreshWindSpeed(4);
                setSpeed("04");
            }
        } else if (i == R.id.wakeUpBtn) {
            // The stop-preset button toggles. When active, it cancels by clearing the stop preset
            // and submitting the whole cached config.
            if (openedOrderButtonFlag) {

                orderRe.setVisibility(View.GONE);
                wakeUpBtn.setBackgroundResource(R.drawable.btn_unselected);
                openedOrderButtonFlag = false;
                SharePreferencesUtil.removeKey(context, "AirCloseTime");

                Message msg = new Message();
                msg.what = Msg_orderTime_close;
                msg.obj = 0;
                list.clear();
                list.add(6);
                // The update flag is six bytes with only the last one set: the bit for index 6
                // from AirOutPacket.getByteBit.
                byte userBehavior = AirOutPacket.getByteBit(list);
                byte[] bytes = {0, 0, 0, 0, 0, userBehavior};
                airDev.getmConfig().setUpdateFlag(AirDev.bytesToHexString(bytes));
                // 255/255 is the same value that refreshUIByRunData reads as "no stop preset".
                airDev.getmConfig().setPresetShutdownTimeH("255");
                airDev.getmConfig().setPresetShutdownTimeM("255");
                try {
                    mSubmitProxy.submit(setModel2Json(airDev.getmConfig()));
                } catch (Exception e) {
                    LogUtils.i("airData", e.getMessage());
                }
            } else {

                orderRe.setVisibility(View.VISIBLE);
                wakeUpBtn.setBackgroundResource(R.drawable.btn_selected);
                openedOrderButtonFlag = true;
                // When the preset is off, the stop-preset dialog opens with the half-hour
                // durations. It gets mHandler and Msg_orderTime_close, the message that turns a
                // minute count into a stop preset.
                AirOpenedTimeTools airOpenedTimeTools = new AirOpenedTimeTools(timeList, context, mHandler, longTv, Msg_orderTime_close);
                airOpenedTimeTools.createCustomDialog(R.style.CustomDialogNew);
            }

        } else if (i == R.id.orderBtn) {
            // The start-preset button toggles. When off, the current time is shown as a
            // placeholder, saved under "AirOpenTime", and the start-time dialog opens.
            if (!closedOrderButtonFlag) {
                Time t = new Time();
                t.setToNow();
                int hour = t.hour;
                int minute = t.minute;
                String hourStr = String.valueOf(hour);
                String minuteStr = String.valueOf(minute);
                hourStr = hour < 10 ? "0" + hour : hourStr;
                minuteStr = minute < 10 ? "0" + minute : minuteStr;
                String timeStr = hourStr + ":" + minuteStr;
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setTextSize(25);
                orderBtn.setBackgroundResource(R.drawable.btn_selected);
                timeTv.setText(timeStr);
                closedOrderButtonFlag = true;
                SharePreferencesUtil.putString(context, "AirOpenTime", timeStr);
                // The dialog gets mHandler and Msg_orderTime_open, whose handler submits the
                // chosen time.
                AirClosedTimeTools airClosedTimeTools = new AirClosedTimeTools(hourList, minuteList, this, mHandler, timeTv, Msg_orderTime_open);
                airClosedTimeTools.createCustomDialog(R.style.CustomDialogNew);

            } else {
                timeTv.setVisibility(View.GONE);
                closedTitleTv.setText("预约开启");
                orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                closedOrderButtonFlag = false;
                Message msg = new Message();
                msg.what = Msg_orderTime_open;
                msg.obj = 0;
                SharePreferencesUtil.removeKey(context, "AirOpenTime");

                // Cancelling writes 255/255 into the start preset and flags index 5 in the last
                // update-flag byte before submitting the whole cached config.
                airDev.getmConfig().setPresetStartupTimeH("255");
                airDev.getmConfig().setPresetStartupTimeM("255");
                list.clear();
                list.add(5);
                byte userBehavior = AirOutPacket.getByteBit(list);
                byte[] bytes = {0, 0, 0, 0, 0, userBehavior};
                airDev.getmConfig().setUpdateFlag(AirDev.bytesToHexString(bytes));
                try {
                    mSubmitProxy.submit(setModel2Json(airDev.getmConfig()));
                } catch (Exception e) {
                    LogUtils.i("airData", e.getMessage());
                }
            }

        } else if (i == R.id.longTv) {

        } else if (i == R.id.timeTv) {
            // Tapping the shown start time reopens the start-time dialog without toggling the
            // preset off.
            closedOrderButtonFlag = true;
            AirClosedTimeTools airClosedTimeTools = new AirClosedTimeTools(hourList, minuteList, this, mHandler, timeTv, Msg_orderTime_open);
            airClosedTimeTools.createCustomDialog(R.style.CustomDialogNew);
        } else if (i == R.id.tv_appointment_time) {
            // Tapping the stop countdown reopens the duration dialog and marks the stop preset
            // active.
            openedOrderButtonFlag = true;
            AirOpenedTimeTools airOpenedTimeTools = new AirOpenedTimeTools(timeList, context, mHandler, longTv, Msg_orderTime_close);
            airOpenedTimeTools.createCustomDialog(R.style.CustomDialogNew);
        }
    }

    /**
     * Serialises a config model to the JSON string mSubmitProxy accepts and logs it.
     */
    private String setModel2Json(AirConfigModel config) {
        String json = ModelUtils.Model2Json(config);
        Log.e("json", "---- " + json);
        return json;
    }

    /**
     * Type 1 carries config JSON and type 2 carries run-data JSON; any other type is ignored.
     */
    public void updateSuccess(int type, String json) {
        LogUtils.i(TAG, "updateSuccess----->>>  :" + json);
        if (type == 1) {
            refreshUIByConfig(json);
        } else if (type == 2) {
            refreshUIByRunData(json);
        }
    }

    /**
     * Errors and submit results are only logged; the views keep their optimistic state.
     */
    public void updateError(int code, String msg, int id) {
        LogUtils.d("UpdateError", msg + "  updateError");
    }

    public void submitFailure(int code, String msg, String json) {
        LogUtils.d("Air submitFailure", msg + "  submitFailure");
    }

    public void submitSuccess(String s) {
        LogUtils.i("airData", "   submitSuccess  :" + s);
    }

    /**
     * Turns outgoing config JSON back into a model and encodes it as device bytes with configCmd.
     */
    public byte[] paserJson2Byte(String json) {

        LogUtils.i(TAG, "下发的json  :" + json);
        AirConfigModel conf = GsonUtil.getGsonInstance().fromJson(json, AirConfigModel.class);
        return AirOutPacket.toConfigBytes(conf, configCmd);
    }

    /**
     * Decodes device bytes into JSON: cmd 1 as a config model, cmd 2 as run data. Any other cmd
     * returns null.
     */
    public String paserByte2Json(int cmd, byte[] bytes) {

        LogUtils.i(TAG, "设备上传的bytes  :" + bytes.toString());
        String obj = null;
        //配置1   运行2
        if (cmd == 1) {
            obj = ModelUtils.Model2Json(AirInPacket.toConfigModel(bytes, configCmd));
        } else if (cmd == 2) {
            Log.e("paserByte2Json", Arrays.toString(bytes));
            obj = ModelUtils.Model2Json(AirInPacket.toRunModel(bytes, configCmd));
            Log.e("paserByte2Json obj ", obj);
        }
        return obj;
    }

    /**
     * Releases the device communication that initData started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ControlAirAcitity", "onDestroy");
        DeviceManager.getInstance().disInitDeviceInfo();
    }

    /**
     * Starts this screen with an empty intent.
     */
    public static void startToControlAirActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ControlAirActivity.class);
        context.startActivity(intent);
    }


    /**
     * @param minutes 总共的分钟
     * @return 按照指定形式返回小时和分钟
     */
    private String[] getTimeString(int minutes) {
        // Splits a minute total without padding: 125 gives {"2", "5"}.
        String[] strs = new String[2];
        int hour = minutes / 60;
        int min = minutes % 60;
        String hourStr = String.valueOf(hour);
        String minuteStr = String.valueOf(min);

        strs[0] = hourStr;
        strs[1] = minuteStr;
        return strs;
    }

    /**
     * Converts an hour and minute to total minutes first: (1, 30) becomes 90 and then {"1", "30"}.
     */
    private String[] getTimeString(int hour, int min) {
        return getTimeString(hour * 60 + min);
    }

}
