/*
 * Drives a WiFi aroma diffuser screen. User actions on the colour swatches, colour picker, gear
 * and timing dialogs, brightness bar and power button each ask mAroma2Dev for a config model,
 * serialise it to JSON and hand it to mSubmitProxy. The overridden update callbacks go the other
 * way: they receive config JSON (type 1) or run-data JSON (type 2) and push it back into
 * mAroma2Dev and the widgets. paserJson2Byte and paserByte2Json translate between that JSON and
 * the device packet bytes. The fields gears, timing, isOpened, isOnline and waringType hold the
 * screen state shared by both directions, and every submit is gated by isOnLine, which also
 * requires mAroma2Dev to hold a config.
 */
package com.calsalio.smallwifi.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.business.aroma.Aroma2Dev;
import com.calsalio.smallwifi.business.aroma.packet.Aroma2InPacket;
import com.calsalio.smallwifi.business.aroma.packet.Aroma2OutPacket;
import com.calsalio.smallwifi.model.aroma.Aroma2ConfigModel;
import com.calsalio.smallwifi.model.aroma.Aroma2RunDataModel;
import com.calsalio.smallwifi.weiget.AromaGearsDialog;
import com.calsalio.smallwifi.weiget.ColorPickerDialog;
import com.calsalio.smallwifi.weiget.ColorSelectLayout;
import com.calsalio.smallwifi.weiget.ColorSelectView;
import com.calsalio.smallwifi.weiget.TimingDialog;

import scene.utils.DpPxUtil;

public class ControlAroma2Activity extends BaseWiFiDeviceActivity {

    private CustomTitle customTitle;
    private RelativeLayout aromaGearsRlyt;// 模式选择
    private RelativeLayout aromaTimingRlyt;// 定时功能模块
    private RelativeLayout hintRlyt;// 提示模块
    private RelativeLayout closeHintRlyt;// 关闭提示模块
    private TextView lightTv;// 灯光百分比显示
    private TextView timingTv;// 定时时间显示
    private TextView gearsTv;// 加湿模式显示
    private SeekBar lightSeekBar;// 灯光调节
    private ImageView aromaIv;
    private TextView hintTv;
    private Button swicthBtn;
    /**
     * Current mist gear, using the mapping in refreshMistMode: 1 is shown as second gear, 2 as
     * first gear and 3 as off. It starts at 3.
     */
    private int gears=3;
    /**
     * Travel width of the brightness label in pixels, measured once after the first layout. While
     * it is 0, the label is not shifted.
     */
    private int lightTvWidth=0;
    /**
     * Timer value in minutes, derived from run data as hours*60+minutes; for example, 1 h 30 min
     * gives 90. It is passed back to the timing dialog to preselect it.
     */
    private int timing =0 ;
    /**
     * Cleared when the status check in initData or an updateError with DEVICE_NOT_ONLINE reports
     * the device offline. Any successful update sets it again.
     */
    private boolean isOnline = true;
    /**
     * Set until the first run-data packet has been merged by run2Confg. Later packets do not
     * overwrite the stored config.
     */
    private boolean isFrist = true;
    /**
     * True while the screen shows the device as running; runnable and closed keep it in step with
     * the off background and the bar.
     */
    private boolean isOpened = true;
    private ImageView offbgIv;//关机后的背景图片
    private TimingDialog mTimingDialog;
    private AromaGearsDialog mAromaGearsDialog;
    private ColorPickerDialog mColorPickerDialog;
    private ColorSelectLayout mColorSelectLayout;

    private int topPpadding;
    private int titleHeight;
    /**
     * Water-warning state: 1 initially, 3 while the low-water hint is showing, and 4 once the user
     * closes that hint. After that the hint is never shown again for this activity instance.
     */
    private int waringType = 1;

    /**
     * Config object returned by run2Confg: either the one already held by mAroma2Dev or a newly
     * created one.
     */
    private Aroma2ConfigModel mAroma2ConfigModel;
    private Aroma2Dev mAroma2Dev;// 设备控制对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroma2_layout);
    }

    @Override
    protected void attachWidget() {
       removeTitle();
        mColorSelectLayout = (ColorSelectLayout) findViewById(R.id.colorselectlayout);
        aromaIv = (ImageView) findViewById(R.id.aroma_iv);
        aromaGearsRlyt = (RelativeLayout) findViewById(R.id.aroma_gears_layout);
        aromaTimingRlyt = (RelativeLayout) findViewById(R.id.aroma_timing_layout);
        hintRlyt = (RelativeLayout) findViewById(R.id.hint_layout);
        closeHintRlyt = (RelativeLayout) findViewById(R.id.close_hint_layout);
        lightTv = (TextView) findViewById(R.id.tv_open_progress);
        lightSeekBar = (SeekBar) findViewById(R.id.sb_open_degree);
        timingTv = (TextView) findViewById(R.id.tv_time);
        gearsTv = (TextView) findViewById(R.id.tv_gears);
        offbgIv = (ImageView) findViewById(R.id.off_bg_iv);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        swicthBtn = (Button) findViewById(R.id.aroma_swicth_tbtn);

        mColorPickerDialog = new ColorPickerDialog(mSelfActivity);
        mAromaGearsDialog = new AromaGearsDialog(mSelfActivity);
        mTimingDialog = new TimingDialog(mSelfActivity);

        customTitle = (CustomTitle)this.findViewById(R.id.customtitle);
        // From API level 19 the title bar is made taller by the status bar height and padded at
        // the top by the same amount, so its 50dp content sits below the status bar. For example,
        // a 24px status bar with 50dp at 150px gives a 174px title with 24px top padding.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight = DpPxUtil.dp2px(mSelfActivity,50)+ topPpadding;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
            customTitle.setLayoutParams(params);
            customTitle.setClipToPadding(true);
            customTitle.setPadding(0, topPpadding, 0, 0);
        }
    }

    @Override
    protected void initWidgetEvent() {
        aromaTimingRlyt.setOnClickListener(this);
        aromaGearsRlyt.setOnClickListener(this);
        closeHintRlyt.setOnClickListener(this);
        swicthBtn.setOnClickListener(this);

        mColorSelectLayout.setSelectOnClickListener(new ColorSelectLayout.SelectOnClickListener() {
            @Override
            public void selectOnClick(View view) {
                if (isOnLine()) {
                    if (view.getId() == R.id.rm_color_select) {
                        mColorPickerDialog.show();
                    } else {
                        aromaIv.setColorFilter((((ColorSelectView) view).getmColor()));
                        try {
                            mSubmitProxy.submit(ModelUtils.Model2Json(mAroma2Dev.setAromaColor(((ColorSelectView) view).getmColor())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        mColorPickerDialog.setSelectColorListener(new ColorPickerDialog.SelectColorListener() {
            @Override
            public void selectColor(int color) {
                mColorSelectLayout.addColor(color);
                aromaIv.setColorFilter(color);
                if (isOnLine()) {
                    try {
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma2Dev.setAromaColor(color)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void changeColor(int color) {
                //拖动颜色改变监听，
                aromaIv.setColorFilter(color);
            }
        });

        mAromaGearsDialog.setGearsListener(new AromaGearsDialog.IGearsListener() {
            @Override
            public void selectGears(int type) {
                gears = type;
                if (gears == 1) {
                    gearsTv.setText("二档");
                } else if (gears == 2) {
                    gearsTv.setText("一挡");
                } else if (gears == 3) {
                    gearsTv.setText("关闭");
                }

                if (isOnLine()) {
                    try {
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma2Dev.setMist(gears)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mAroma2Dev.getmConfig().getMist() == 3 && mAroma2Dev.getmConfig().getLight() == 0 && isOpened) {//灯光为0，加湿模式为关时，点拨开关状态改变
                        isOpened = false;
                        closed();
                        swicthBtn.setBackgroundResource(R.drawable.aroma_off);
                    }
                }
            }
        });

        mTimingDialog.setSetTimingListener(new TimingDialog.ISetTimingListener() {
            @Override
            public void timingListener(int timing) {
                timingTv.setText(timing+"");
                ControlAroma2Activity.this.timing = timing;
                if (isOnLine()) {
                    try {
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma2Dev.setTimeClose(timing)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                lightTv.setPadding((int) ((float) progress / 100 * lightTvWidth), 0,0,0);
                lightTv.setText(progress+"%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lightTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lightTv.setVisibility(View.INVISIBLE);
                if (isOnLine()) {
                    try {
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma2Dev.setBrightness(seekBar.getProgress())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mAroma2Dev.getmConfig().getMist() == 3 && mAroma2Dev.getmConfig().getLight() == 0 && isOpened) {//灯光为0，加湿模式为关，点拨开关状态改变
                        isOpened = false;
                        closed();
                        swicthBtn.setBackgroundResource(R.drawable.aroma_off);
                    }
                }
            }
        });

        lightTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Subtracts 40dp from the label width to get the travel range used by
                // onProgressChanged. The listener then removes itself, so the width is measured
                // only once.
                lightTvWidth = lightTv.getWidth()-DensityUtil.dip2px(ControlAroma2Activity.this,40);
                lightTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void initData() {
        customTitle.setTilte(mDeviceModel.getDeviceName());
        customTitle.setBackAndText("", R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        customTitle.setRightImage(R.drawable.aroma_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetailPage();
            }
        });
        mAroma2Dev = new Aroma2Dev();
        // A status string of "2" is treated as offline: a toast is shown and isOnline is cleared,
        // though run data is still requested.
        if ("2".equalsIgnoreCase(DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel))) {
            PromptUtil.showToast(mSelfActivity, "设备不在线!");
            isOnline = false;
        }
        getRunData();
        // Failures during device info initialisation are only logged, so the screen still opens.
        try{
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override public void onClick(View v) {
        // Each dialog opens only while isOnLine passes. The gears dialog receives the current gear
        // and the timing dialog the current minutes.
        if (v.getId() == R.id.aroma_gears_layout) {//选择模式
            if (isOnLine()) {
                mAromaGearsDialog.showDialog(gears);
            }
        } else if (v.getId() == R.id.aroma_timing_layout) {//定时
            if (isOnLine()) {
                mTimingDialog.show();
                mTimingDialog.setTiming(timing);
            }
        } else if (v.getId() == R.id.close_hint_layout) {//缺水提示隐藏
            // Only a hint currently shown for low water (3) is marked dismissed (4); the layout is
            // hidden in every case.
            if (waringType == 3) {
                waringType = 4;
            }
            hintRlyt.setVisibility(View.GONE);

        } else if (v.getId() == R.id.aroma_swicth_tbtn) {//开关

            // Turning on first shows the running state locally (runnable sets brightness 100 and
            // gear 1) and then submits openDevice. Turning off does the reverse with closed and
            // closeDevice.
            if (isOnLine()) {
                if (!isOpened) {//开机
                    isOpened = true;
                    runnable();
                    swicthBtn.setBackgroundResource(R.drawable.aroma_on);
                    try {
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma2Dev.openDevice()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//关机
                    isOpened = false;
                    closed();
                    swicthBtn.setBackgroundResource(R.drawable.aroma_off);
                    try {
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma2Dev.closeDevice()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
    /**
     * Shows the running state: slides the off background away, sets the bar to 100, marks isOpened
     * and shows gear 1. It only changes the screen; callers send any command.
     */
    private void runnable() {
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        offbgIv.startAnimation(animal_out);
        offbgIv.setVisibility(View.GONE);
        lightSeekBar.setProgress(100);
        isOpened = true;
        refreshMistMode(1);
    }


    /**
     * Mirror of runnable: slides the off background in, sets the bar to 0, clears isOpened and
     * shows the off gear.
     */
    private void closed() {
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        offbgIv.startAnimation(animal_in1);
        offbgIv.setVisibility(View.VISIBLE);
        lightSeekBar.setProgress(0);
        isOpened = false;
        refreshMistMode(3);
    }

    @Override public void updateSuccess(int type, String json) {
        // Any successful update is taken as proof the device is online. Type 1 carries config JSON
        // and type 2 run-data JSON; other types are ignored.
        isOnline = true;
        if (type == 1) {
            confUpdateSuccess(json);
        } else if (type == 2) {
            dataUpdateSuccess(json);
        }
    }

    private void dataUpdateSuccess(String json) {

        Aroma2RunDataModel runData = GsonUtil.getGsonInstance().fromJson(json,Aroma2RunDataModel.class);
        if(runData!=null){
            Log.e("aromaAroma2RunDataModel",runData.toString());
            // Run data is merged into the device config through run2Confg before the UI is
            // touched, so isOnLine can pass once the first run-data packet arrives.
            mAroma2Dev.setmConfig(run2Confg(runData));
            // Mist off with light 0 is shown as powered off; anything else as on. runnable and
            // closed set default brightness and gear, so the real values must be applied after
            // them, as the next lines do.
            if(runData.getMist()==3&&runData.getLight()==0){
                if(isOpened){
                    closed();
                    swicthBtn.setBackgroundResource(R.drawable.aroma_off);
                }
            }else{
                if(!isOpened){
                    runnable();
                    swicthBtn.setBackgroundResource(R.drawable.aroma_on);
                }
            }
            refreshMistMode(runData.getMist());
            lightSeekBar.setProgress(runData.getLight());

            // Color.rgb gives an opaque colour, so the comparison with -16777216 skips pure black
            // (0,0,0). Only a colour that differs from the layout's current one is added and
            // previewed.
            int color = Color.rgb(runData.getColorR(),runData.getColorG(),runData.getColorB());
            if(color!= mColorSelectLayout.getmColor()&& Color.red(color)>=0 && Color.red(color)<=255 && Color.green(color)>=0 && Color.green(color)<=255 && Color.blue(color)>=0 && Color.blue(color)<=255 && color!=-16777216){
                mColorSelectLayout.addColor(color);
                aromaIv.setColorFilter(color);
            }
          // Remaining time is shown in minutes; for example, 2 h 5 min gives 125.
          timing = runData.getRemainingTimeH()*60+runData.getRemainingTimeM();
                timingTv.setText(timing+"");

            // A WarningStatus1 of 1 shows the low-water hint unless the user has dismissed it (4).
            // When the warning clears, the hint is hidden only if this code showed it (3).
            if(runData.getWarningStatus1()==1){
                if(waringType!=4){
                        hintRlyt.setVisibility(View.VISIBLE);
                        hintTv.setText("设备已经因缺水自动暂停了,请及时加水!");
                        waringType = 3;
                }
            }else{
                if(waringType==3){
                    hintRlyt.setVisibility(View.GONE);
                }
            }

        }

    }

    protected void confUpdateSuccess(String json) {
        // Empty JSON and a null parse result are ignored, leaving the previous config in
        // mAroma2Dev.
        if(!TextUtils.isEmpty(json)){
            Aroma2ConfigModel configModel = GsonUtil.getGsonInstance().fromJson(json,  Aroma2ConfigModel.class);
            if(configModel!=null){
                mAroma2Dev.setmConfig(configModel);
                Log.e("Update AromaConfigModel", configModel.toString());
            }
        }
    }

    private void refreshMistMode(int mist) {
        // Maps a mist code to gears and its label: 1 is second gear, 2 is first gear and 3 is off.
        // Any other code leaves both unchanged.
        if (mist == 2) {
            gears = 2;
            gearsTv.setText("一档");
        } else if (mist == 1) {
            gearsTv.setText("二档");
            gears = 1;
        } else if (mist == 3) {
            gearsTv.setText("关闭");
            gears = 3;
        }
    }

    @Override public void updateError(int code, String message, int extra) {
        Log.e("UpdateError", message + "  updateError" + code);
        // Only the not-online code marks the device offline; other errors are just logged.
        if(code==ComErrorCode.DEVICE_NOT_ONLINE){
            isOnline = false;
        }
    }

    @Override public void submitFailure(int code, String message, String data) {

    }

    @Override public void submitSuccess(String result) {

    }

    @Override public byte[] paserJson2Byte(String json) {
        // Builds the outgoing packet by parsing the config JSON and letting Aroma2OutPacket encode
        // it. The hex dump is for the log only.
        Aroma2ConfigModel conf = GsonUtil.getGsonInstance().fromJson(json,Aroma2ConfigModel.class);
        Log.e("Aroma2ConfigModel",conf.toString());
        byte[] bytes = Aroma2OutPacket.toConfigBytes(conf);
        Log.e("config out bytes", Aroma2InPacket.getHexString(bytes));
        return bytes;
    }

    @Override public String paserByte2Json(int cmd, byte[] bytes) {
        // cmd 1 decodes a config packet and cmd 2 a run-data packet, each re-serialised to JSON.
        // Any other cmd returns null.
        String obj = null;
        if(cmd==1){
            obj = ModelUtils.Model2Json(Aroma2InPacket.toConfigModel(bytes));
            Log.e("config bytes", Aroma2InPacket.getHexString(bytes));
        }else if(cmd ==2){
            obj = ModelUtils.Model2Json(Aroma2InPacket.toRunModel(bytes));
            Log.e("run bytes", Aroma2InPacket.getHexString(bytes));
        }
        return obj;

    }

    /**
     * 判断设备是否在线
     */
    private boolean isOnLine() {
        // All three conditions are needed: the device object, a stored config and the online flag.
        // Controls do nothing while any of them is missing.
        if (mAroma2Dev != null && mAroma2Dev.getmConfig() != null && isOnline) {
            return true;
        } else {
            Log.e("isOnLine","设备不在线！");
            return false;
        }
    }

    private Aroma2ConfigModel run2Confg(Aroma2RunDataModel runDataModel) {
        // Reuses the config already held by mAroma2Dev, so fields set by config updates survive. A
        // fresh model is created only when none exists.
        if (mAroma2Dev.getmConfig() == null) {
            mAroma2ConfigModel = new Aroma2ConfigModel();
        } else {
            mAroma2ConfigModel = mAroma2Dev.getmConfig();
        }

        // Only the first non-null run-data packet is copied: mist, light, RGB colour and close
        // time. Afterwards the config is returned unchanged, so later run data updates the screen
        // but not this config.
        if (runDataModel != null && isFrist) {
            mAroma2ConfigModel.setMist(runDataModel.getMist());
            mAroma2ConfigModel.setLight(runDataModel.getLight());
            mAroma2ConfigModel.setColorR(runDataModel.getColorR());
            mAroma2ConfigModel.setColorG(runDataModel.getColorG());
            mAroma2ConfigModel.setColorB(runDataModel.getColorB());
            mAroma2ConfigModel.setTimeCloseH(runDataModel.getRemainingTimeH());
            mAroma2ConfigModel.setTimeCloseM(runDataModel.getSetTimeM());
            isFrist = false;
        }
        return mAroma2ConfigModel;
    }

}
