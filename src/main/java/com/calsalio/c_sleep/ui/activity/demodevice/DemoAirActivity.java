/*
 * Drives a demo air-conditioner control screen on the client alone: each control changes local
 * fields, view state and two preference keys, or opens a dialog or web page. attachWidget binds
 * the views, initWidgetEvent routes their clicks to onClick, and initData fills the picker lists
 * and shows snow mode with low wind. onClick dispatches on view id to refreshAirMode,
 * refreshWindSpeed, the temperature steps, the power panels in opened and closed, and two timer
 * toggles. The timers share state through openedOrderButtonFlag, closedOrderButtonFlag and the
 * keys "AirCloseTime" and "AirOpenTime". opened, closed and sleep mode reset these so a timer
 * never survives a change it conflicts with.
 */
package com.calsalio.c_sleep.ui.activity.demodevice;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.webview.SleepWebviewActivity;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.config.HttpUrl;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.smallwifi.business.air.AirDev;
import com.calsalio.smallwifi.weiget.AirClosedTimeTools;
import com.calsalio.smallwifi.weiget.AirOpenedTimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseActivity, filling in its attachWidget, initWidgetEvent and initData hooks and
 * chaining to its onClick before dispatching clicks here; mCustomTitle comes from the base class.
 */
public class DemoAirActivity extends BaseActivity {


    private Button openBtn;
    private Button closeBtn;
    private ImageView snowIv;
    private ImageView sunnyIv;
    private ImageView autoIv;
    private ImageView sleepIv;
    private ImageView aerationIv;
    private ImageView intelligenceIv;
    private RelativeLayout snowRe;
    private RelativeLayout sunnyRe;
    private RelativeLayout autoRe;
    private RelativeLayout sleepRe;
    private RelativeLayout aerationRe;
    private RelativeLayout intelligenceRe;
    private ImageView windHighIv;
    private ImageView windMidIv;
    private ImageView windLowIv;
    private ImageView windAutoIv;
    private RelativeLayout windHighRe;
    private RelativeLayout windMidRe;
    private RelativeLayout windLowRe;
    private RelativeLayout windAutoRe;
    /**
     * Mode last chosen by refreshAirMode; onClick reads it to block auto wind and the timed-close
     * toggle while in SLEEP.
     */
    private AirDev.AirMode airMode;
    /**
     * Records which panel opened() or closed() last showed; starts true.
     */
    private Boolean isOpened = true;
    private TextView snowTv;
    private TextView sunnyTv;
    private TextView autoTv;
    private TextView sleepTv;
    private TextView aerationTv;
    private TextView intelligenceTv;
    private TextView windHighTv;
    private TextView windMidTv;
    private TextView windLowTv;
    private TextView windAutoTv;
    private TextView temTv;
    private TextView currTemTv;
    public ImageView reduceIv;
    private ImageView addIv;
    private Button wakeUpBtn;
    private Button orderBtn;
    private ImageView windClosedIv;
    private RelativeLayout orderRe;
    private LinearLayout openedLl;
    private LinearLayout closedLl;
    private TextView closedTemTv;
    private TextView longTv;
    private TextView timeTv;
    private int configCmd = 1;
    private TextView closedTitleTv;
    private List<Integer> list = new ArrayList<Integer>();
    private Context context;
    /**
     * Half-hour durations "0.5" to "12", filled by initTimeDate and handed to the timed-close
     * dialog.
     */
    private ArrayList<String> timeList = new ArrayList<String>();

    private RelativeLayout mRlyProduIntro;
    private ProgressBar progressBar;
    private TextView tvPassedTime;
    private TextView tvAllTime;

    //消息类型
    private final int Msg_device_runner = 1;
    private final int Msg_refreshUI = 2;
    private final int Msg_orderTime_open = 3;
    private final int Msg_orderTime_close = 4;
    /**
     * True while a timed open is set from the powered-off panel; orderBtn toggles it and opened()
     * resets it.
     */
    private Boolean closedOrderButtonFlag = false;
    /**
     * True while the timed-close option is on; wakeUpBtn toggles it, while closed() and sleep mode
     * reset it.
     */
    private Boolean openedOrderButtonFlag = false;

    /**
     * Zero-padded "00" to "23", paired with minuteList "00" to "59", for the time-of-day dialog.
     */
    private ArrayList<String> hourList = new ArrayList<String>();//小时
    private ArrayList<String> minuteList = new ArrayList<String>();//分钟

    /**
     * onClick compares this with "6" to refuse temperature steps and with "4" to refuse high, mid
     * and low wind.
     */
    private String modeSwitch = "1";//设备当前模式
    /**
     * Target temperature as text; onClick keeps it between 16 and 35, and refreshAirMode
     * re-displays it on each mode change except aeration.
     */
    private String temStr = "20";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; the view lookups in attachWidget need this layout inflated first.
        setContentView(R.layout.activity_demo_air_layout);
    }



    @Override
    protected void attachWidget() {
        // context is kept for the toasts and preference calls elsewhere; every later handler
        // dereferences the fields set here, so this must run before initWidgetEvent and initData.
        context = DemoAirActivity.this;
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
        // The aeration and intelligence containers use ids without the Re suffix, and onClick
        // matches those same ids.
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

        // 智能空调
        mRlyProduIntro = (RelativeLayout) findViewById(R.id.rly_product_introduce);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tvPassedTime = (TextView) findViewById(R.id.tv_passed_time);
        tvAllTime = (TextView) findViewById(R.id.tv_all_time);
    }

    @Override
    protected void initWidgetEvent() {
        // Every control reports to this activity's onClick, which tells them apart by view id.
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

        // 智能空调
        mRlyProduIntro.setOnClickListener(this);
        // Underlines the duration label; clicks on it reach an empty branch in onClick, and the
        // timed-close dialog is given this view.
        longTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        longTv.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initData() {
        // The picker lists must be filled before any timer dialog opens; initTimeDate appends
        // without clearing, so a second call would duplicate every entry.
        initTimeDate();
        mCustomTitle.setTitle("智能空调");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.center_air_bg_color));
        // Starts in snow mode (code 1) with low wind (code 3).
        refreshAirMode(1);
        refreshWindSpeed(3);
        // openedOrderButtonFlag is false on a fresh activity, so this branch hides the timer row
        // and drops any stored AirCloseTime left from before.
        if (!openedOrderButtonFlag) {
            orderRe.setVisibility(View.GONE);
            wakeUpBtn.setBackgroundResource(R.drawable.btn_unselected);
            SharePreferencesUtil.removeKey(context, "AirCloseTime");
        } else {
            orderRe.setVisibility(View.VISIBLE);
            wakeUpBtn.setBackgroundResource(R.drawable.btn_selected);
        }
    }


    /**
     * No-argument constructor the platform uses to instantiate the activity.
     */
    public DemoAirActivity() {
    }


    /**
     * Swaps to the powered-on panel with slide animations and the on-state title colour, then
     * cancels any timed open: the order button, time label and title reset and "AirOpenTime" is
     * removed, so a timed open cannot outlive powering on.
     */
    private void opened() {
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.center_air_bg_color));
        isOpened = true;
        orderBtn.setBackgroundResource(R.drawable.btn_unselected);
        timeTv.setVisibility(View.GONE);
        closedTitleTv.setText("预约开启");
        closedOrderButtonFlag=false;
        SharePreferencesUtil.removeKey(context, "AirOpenTime");
    }

    /**
     * Shows the powered-off panel. Powering off cancels the timed-close option and its stored
     * "AirCloseTime" key, mirroring how opened clears the open timer.
     */
    private void closed() {
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.center_air_closed_bg_color));
        isOpened = false;
        orderRe.setVisibility(View.GONE);
        wakeUpBtn.setBackgroundResource(R.drawable.btn_unselected);
        openedOrderButtonFlag=false;
        SharePreferencesUtil.removeKey(context, "AirCloseTime");
    }

    /**
     * Selects a mode by code: 1 snow, 2 sunny, 3 aeration, 4 sleep, 5 intelligence; any other code
     * changes nothing. Each branch highlights its own icon and label and greys the other four.
     */
    private void refreshAirMode(int code) {
        if (code == 1) {
            //雪花
            airMode = AirDev.AirMode.SNOW;
            snowIv.setBackgroundResource(R.drawable.iv_snowflake_selected);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny);
            sleepIv.setBackgroundResource(R.drawable.iv_sleep);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence);
            snowTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            sunnyTv.setTextColor(getResources().getColor(R.color.darkgray));
            sleepTv.setTextColor(getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(getResources().getColor(R.color.darkgray));
            // Re-displays the stored temperature, which also restores it after aeration replaced
            // it with dashes.
            temTv.setText(temStr);
            windClosedIv.setVisibility(View.GONE);
            windHighRe.setClickable(true);
            windMidRe.setClickable(true);
            windLowRe.setClickable(true);

        } else if (code == 2) {
            //太阳
            airMode = AirDev.AirMode.SUNNY;
            snowIv.setBackgroundResource(R.drawable.iv_snowflake);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny_selected);
            sleepIv.setBackgroundResource(R.drawable.iv_sleep);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence);
            snowTv.setTextColor(getResources().getColor(R.color.darkgray));
            sunnyTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            sleepTv.setTextColor(getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(getResources().getColor(R.color.darkgray));
            temTv.setText(temStr);
            windClosedIv.setVisibility(View.GONE);
            windHighRe.setClickable(true);
            windMidRe.setClickable(true);
            windLowRe.setClickable(true);
        } else if (code == 3) {
            //换气
            airMode = AirDev.AirMode.AERATION;
            snowIv.setBackgroundResource(R.drawable.iv_snowflake);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration_selected);
            sleepIv.setBackgroundResource(R.drawable.iv_sleep);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence);
            snowTv.setTextColor(getResources().getColor(R.color.darkgray));
            sunnyTv.setTextColor(getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            sleepTv.setTextColor(getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(getResources().getColor(R.color.darkgray));
            // Aeration has no set point, so the label shows dashes; temStr is left as is and
            // returns when another mode is chosen.
            temTv.setText("——");
            windClosedIv.setVisibility(View.GONE);
            windHighRe.setClickable(true);
            windMidRe.setClickable(true);
            windLowRe.setClickable(true);
        } else if (code == 4) {
            //睡眠
            airMode = AirDev.AirMode.SLEEP;
            sleepIv.setBackgroundResource(R.drawable.iv_sleep_selected);
            snowIv.setBackgroundResource(R.drawable.iv_snowflake);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence);
            sleepTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            snowTv.setTextColor(getResources().getColor(R.color.darkgray));
            sunnyTv.setTextColor(getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(getResources().getColor(R.color.darkgray));
            temTv.setText(temStr);
            // Sleep locks wind to low: high, mid and low stop taking clicks, the lock icon shows,
            // and the wind display is forced to code 3.
            windClosedIv.setVisibility(View.VISIBLE);
            windHighRe.setClickable(false);
            windMidRe.setClickable(false);
            windLowRe.setClickable(false);
            refreshWindSpeed(3);
            // Sleep also cancels the timed-close option and its stored key, the same reset
            // closed() performs, since onClick refuses that timer in sleep.
            orderRe.setVisibility(View.GONE);
            wakeUpBtn.setBackgroundResource(R.drawable.btn_unselected);
            openedOrderButtonFlag = false;
            SharePreferencesUtil.removeKey(context, "AirCloseTime");

        } else if (code == 5) {
            //智能
            airMode = AirDev.AirMode.INTELLIGENCE;
            snowIv.setBackgroundResource(R.drawable.iv_snowflake);
            sunnyIv.setBackgroundResource(R.drawable.iv_sunny);
            aerationIv.setBackgroundResource(R.drawable.icon_aeration);
            sleepIv.setBackgroundResource(R.drawable.iv_sleep);
            intelligenceIv.setBackgroundResource(R.drawable.icon_intelligence_selected);
            snowTv.setTextColor(getResources().getColor(R.color.darkgray));
            sunnyTv.setTextColor(getResources().getColor(R.color.darkgray));
            sleepTv.setTextColor(getResources().getColor(R.color.darkgray));
            aerationTv.setTextColor(getResources().getColor(R.color.darkgray));
            intelligenceTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            temTv.setText(temStr);
            windClosedIv.setVisibility(View.GONE);
            windHighRe.setClickable(true);
            windMidRe.setClickable(true);
            windLowRe.setClickable(true);
        }
    }

    /**
     * Highlights one wind speed by code: 1 high, 2 mid, 3 low, 4 auto; other codes change nothing.
     * The auto icon reuses the low-wind drawables, selected or not.
     */
    private void refreshWindSpeed(int code) {
        if (code == 1) {
            //高风
            windHighIv.setBackgroundResource(R.drawable.iv_wind_high_selected);
            windMidIv.setBackgroundResource(R.drawable.iv_wind_mid);
            windLowIv.setBackgroundResource(R.drawable.iv_wind_low);
            windAutoIv.setBackgroundResource(R.drawable.iv_wind_low);
            windHighTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            windMidTv.setTextColor(getResources().getColor(R.color.darkgray));
            windLowTv.setTextColor(getResources().getColor(R.color.darkgray));
            windAutoTv.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (code == 2) {
            //中风
            windHighIv.setBackgroundResource(R.drawable.iv_wind_high);
            windMidIv.setBackgroundResource(R.drawable.iv_wind_mid_selected);
            windLowIv.setBackgroundResource(R.drawable.iv_wind_low);
            windAutoIv.setBackgroundResource(R.drawable.iv_wind_low);
            windHighTv.setTextColor(getResources().getColor(R.color.darkgray));
            windMidTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            windLowTv.setTextColor(getResources().getColor(R.color.darkgray));
            windAutoTv.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (code == 3) {
            //低风
            windHighIv.setBackgroundResource(R.drawable.iv_wind_high);
            windMidIv.setBackgroundResource(R.drawable.iv_wind_mid);
            windAutoIv.setBackgroundResource(R.drawable.iv_wind_low);
            windLowIv.setBackgroundResource(R.drawable.iv_wind_low_selected);
            windHighTv.setTextColor(getResources().getColor(R.color.darkgray));
            windMidTv.setTextColor(getResources().getColor(R.color.darkgray));
            windLowTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            windAutoTv.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (code == 4) {
            //自动
            windAutoIv.setBackgroundResource(R.drawable.iv_wind_low_selected);
            windHighIv.setBackgroundResource(R.drawable.iv_wind_high);
            windMidIv.setBackgroundResource(R.drawable.iv_wind_mid);
            windLowIv.setBackgroundResource(R.drawable.iv_wind_low);
            windAutoTv.setTextColor(getResources().getColor(R.color.center_air_bg_color));
            windHighTv.setTextColor(getResources().getColor(R.color.darkgray));
            windMidTv.setTextColor(getResources().getColor(R.color.darkgray));
            windLowTv.setTextColor(getResources().getColor(R.color.darkgray));
        }
    }

    /**
     * Builds the picker lists: 24 half-hour durations from "0.5" to "12", hours "00" to "23" and
     * minutes "00" to "59".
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
        // Values below 10 get a leading zero so both lists hold two-character entries, e.g. 7
        // becomes "07".
        for (int i = 0; i < 10; i++) {
            hourList.add("0" + i);
            minuteList.add("0" + i);
        }
        for (int i = 10; i < 24; i++) {
            hourList.add(String.valueOf(i));
            minuteList.add(String.valueOf(i));
        }
        // Only minutes continue past 23, giving minuteList 60 entries against 24 in hourList.
        for (int i = 24; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below then match the view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.reduceIv) {
            // Temperature steps are refused with a toast when modeSwitch is "6".
            if (!"6".equals(modeSwitch)) {
                int  tempInt = Integer.valueOf(temStr) - 1;
                // The accepted range is 16 to 35. From "16", one step down gives 15, which fails
                // the check, so temStr stays "16" and a toast shows instead. Integer.valueOf
                // throws on non-numeric text; temStr is written only here, in the add branch and
                // by its initialiser.
                if(tempInt > 15 && tempInt < 36){
                    temStr=String.valueOf(tempInt);
                    temTv.setText(temStr);
                }else{
                    Toast.makeText(context,"当前已为最低温度哦",Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "自动模式不可以调节温度哦", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.addIv) {
            if (!"6".equals(modeSwitch)) {
                int  tempInt = Integer.valueOf(temStr) + 1;
                // Same 16 to 35 window: from "35" a step up gives 36 and is refused with the
                // highest-temperature toast.
                if(tempInt > 15 && tempInt < 36){
                    temStr=String.valueOf(tempInt);
                    temTv.setText(temStr);
                }else{
                    Toast.makeText(context,"当前已为最高温度哦",Toast.LENGTH_SHORT).show();
                }

            } else {
                Log.e("Info=====>", "自动模式不可以调节温度哦");
                Toast.makeText(context, "自动模式不可以调节温度哦", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.closeBtn) {
            closed();
        } else if (id == R.id.openBtn) {
            opened();
        } else if (id == R.id.snowRe) {
            refreshAirMode(1);
        } else if (id == R.id.sunnyRe) {
            refreshAirMode(2);
        } else if (id == R.id.aeration) {
            refreshAirMode(3);
        } else if (id == R.id.sleepRe) {
            refreshAirMode(4);
        } else if (id == R.id.intelligence) {
            refreshAirMode(5);
        } else if (id == R.id.windHighRe) {
            // High, mid and low are refused while modeSwitch is "4"; in sleep mode refreshAirMode
            // also makes these containers unclickable.
            if (!"4".equals(modeSwitch)) {
                refreshWindSpeed(1);
            } else {
                Toast.makeText(context, "睡眠模式不可以调节风速哦", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.windMidRe) {
            if (!"4".equals(modeSwitch)) {
                refreshWindSpeed(2);
            } else {
                Toast.makeText(context, "睡眠模式不可以调节风速哦", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.windLowRe) {
            if (!"4".equals(modeSwitch)) {
                refreshWindSpeed(3);
            } else {
                Toast.makeText(context, "睡眠模式不可以调节风速哦", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.windAutoRe) {
            // The auto container stays clickable in sleep mode, so it is guarded on airMode
            // instead and the click is silently ignored there.
            if (airMode != AirDev.AirMode.SLEEP) {
                refreshWindSpeed(4);
            }
        } else if (id == R.id.wakeUpBtn) {
            // Toggles the timed-close option: turning it off hides the row and deletes
            // "AirCloseTime"; turning it on shows the row and opens a duration dialog given
            // timeList and longTv. Sleep mode refuses the toggle with a toast.
            if (airMode != AirDev.AirMode.SLEEP) {
                if (openedOrderButtonFlag) {
                    orderRe.setVisibility(View.GONE);
                    wakeUpBtn.setBackgroundResource(R.drawable.btn_unselected);
                    openedOrderButtonFlag=false;
                    SharePreferencesUtil.removeKey(context, "AirCloseTime");
                } else {
                    orderRe.setVisibility(View.VISIBLE);
                    wakeUpBtn.setBackgroundResource(R.drawable.btn_selected);
                    openedOrderButtonFlag = true;
                    AirOpenedTimeTools airOpenedTimeTools = new AirOpenedTimeTools(timeList, context, null, longTv, 4);
                    airOpenedTimeTools.createCustomDialog(R.style.CustomDialogNew);
                }
            } else {
                Toast.makeText(context, "睡眠模式不可以定时哦！", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.orderBtn) {
            // First press sets a timed open; the next press cancels it and removes "AirOpenTime".
            if (!closedOrderButtonFlag) {
                // Seeds the label and stored value with the current time, zero-padded: 9:05
                // becomes "09:05". The hour and minute dialog is then given timeTv.
                Time t = new Time();
                t.setToNow();
                int hour = t.hour;
                int minute = t.minute;
                String hourStr = String.valueOf(hour);
                String minuteStr = String.valueOf(minute);
                if (hour < 10) {
                    hourStr = "0" + hour;
                }
                if (minute < 10) {
                    minuteStr = "0" + minute;
                }
                String timeStr = hourStr + ":" + minuteStr;
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setTextSize(25);
                orderBtn.setBackgroundResource(R.drawable.btn_selected);
                timeTv.setText(timeStr);
                closedOrderButtonFlag = true;
                // Written before the dialog opens, so the key already holds the seeded time.
                SharePreferencesUtil.putString(context, "AirOpenTime", timeStr);
                AirClosedTimeTools airClosedTimeTools = new AirClosedTimeTools(hourList, minuteList, this, null, timeTv, 3);
                airClosedTimeTools.createCustomDialog(R.style.CustomDialogNew);
            } else {
                // Cancelling also resets the closed-panel title to its default text.
                timeTv.setVisibility(View.GONE);
                closedTitleTv.setText("预约开启");
                orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                closedOrderButtonFlag = false;
                Message msg = new Message();
                msg.what = Msg_orderTime_open;
                msg.obj = 0;
                SharePreferencesUtil.removeKey(context, "AirOpenTime");
            }
        } else if (id == R.id.longTv) {
            // 不处理
        } else if (id == R.id.timeTv) {
            // 不处理
        } else if (id == R.id.rly_product_introduce) { //产品介绍
            // Opens the product introduction page under the configured H5 host in the in-app web
            // view.
            SleepWebviewActivity.startWebViewActivity(this, "产品介绍-智能空调", HttpUrl.H5_SERVER_HOST + "manages/mobile/introPage/page/airConditioner.html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("ControlAirAcitity", "onDestroy");
    }

    /**
     * Static launcher; the intent carries no extras, so the caller passes nothing that shapes the
     * screen.
     */
    public static void startToControlAirActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DemoAirActivity.class);
        context.startActivity(intent);
    }

    /**
     * Splits a minute count into zero-padded hour and minute strings: 125 gives {"02", "05"}.
     * Hours are not wrapped at 24, so 1500 gives {"25", "00"}.
     */
    private String[] getTimeString(int minutes) {
        String[] strs = new String[2];
        String hourStr;
        int hour = minutes / 60;
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = String.valueOf(hour);
        }
        int minute = (minutes % 60);
        String minuteStr;
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = String.valueOf(minute);
        }
        strs[0] = hourStr;
        strs[1] = minuteStr;
        return strs;
    }

    private String[] getTimeString(int hour, int minute) {
        // Folds hour and minute into total minutes and reuses the single-argument form: (1, 30)
        // becomes 90, giving {"01", "30"}.
        hour = hour * 60 + minute;
        return getTimeString(hour);
    }
}
