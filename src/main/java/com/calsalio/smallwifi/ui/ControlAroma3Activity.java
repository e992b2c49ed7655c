/*
 * Drives the control screen for a mist diffuser with a coloured light. Each control (power switch,
 * mist dialog, brightness bar, timer dialog, colour swatches and mode tabs) builds a command
 * through Aroma3Dev, turns it into JSON and hands it to mSubmitProxy. Device reports come back
 * through updateSuccess, as configuration (code 1) or as run data (code 2); the two parse hooks
 * convert between those JSON strings and the Aroma3InPacket/Aroma3OutPacket byte packets. Run data
 * redraws the on/off overlay, mist label, brightness, remaining time, mode tab, colour and water
 * warning, while fiflterNum drops the first report after each submit. isOnLine gates each
 * control's command, and the preset-open screen is started for a result whose config is shown and
 * then submitted.
 */
package com.calsalio.smallwifi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calsalio.smallwifi.business.aroma.Aroma3Dev;
import com.calsalio.smallwifi.business.aroma.packet.Aroma3InPacket;
import com.calsalio.smallwifi.business.aroma.packet.Aroma3OutPacket;
import com.calsalio.smallwifi.model.aroma.Aroma3ConfigModel;
import com.calsalio.smallwifi.model.aroma.Aroma3RunDataModel;
import com.calsalio.smallwifi.weiget.ColorPickerDialog;
import com.calsalio.smallwifi.weiget.ColorSelectLayout;
import com.calsalio.smallwifi.weiget.ColorSelectView;
import com.calsalio.smallwifi.weiget.MDMist1Dialog;
import com.calsalio.smallwifi.weiget.TimingDialog;

import scene.utils.DpPxUtil;

/**
 * 雾化机控制
 */
public class ControlAroma3Activity extends BaseWiFiDeviceActivity {

    /**
     * 设备实例
     */
    private Aroma3Dev mAroma3Dev;
    /**
     * runDataModel
     */
    private Aroma3RunDataModel runData;
    /**
     * Config object built by run2Confg: the device's current config when it has one, otherwise a
     * fresh one that is then filled from run data.
     */
    private Aroma3ConfigModel mAroma3ConfigModel;

    /**
     * 雾化强度
     */
    private int gears = 3;

    /**
     * Replaces the base title; its height and top padding are adjusted in attachWidget.
     */
    private CustomTitle customTitle; //头部控件

    private ColorSelectLayout mColorSelectLayout; //颜色选择器
    private LinearLayout singleColorControlLayout; //单色控制布局
    private LinearLayout orderOpoenLlyt; //预设开启
    private TextView orderNoSetTv; //未设置提示
    private RelativeLayout offRlyt; //关闭时的布局

    /**
     * Filled with the preset's order colour by orderOpenSet and onActivityResult.
     */
    private ColorSelectView orderColorView; //预设灯色
    private TextView orderMistTv;//预设雾化开关/强度
    private TextView orderLightTv; //预设灯光开关/强度
    private TextView orderTimeTv; //预设时间显示

    /**
     * Brightness bar whose progress is shown as a percent label and is sent to the device only
     * when the user releases the thumb.
     */
    private SeekBar lightSeekBar;
    /**
     * 时间
     */
    private TextView timingTv;
    /**
     * 雾化模式
     */
    private TextView gearsTv;
    /**
     * 设置灯色
     */
    private ImageView aromaIv;
    /**
     * 自定义弹出颜色选择器
     */
    private ColorPickerDialog mColorPickerDialog;
    /**
     * 当前设备是否在线
     */
    private boolean isOnline = true;
    /**
     * 是否第一次进入app和连接设备
     */
    private boolean isFrist = true;
    /**
     * 是否已经打开
     */
    private boolean isOpened = true;
    /**
     * Water-warning state. It starts at 1, becomes 3 while the low-water banner is shown, and
     * becomes 4 if the user closes the banner during state 3; at 4, later low-water reports do not
     * show the banner again.
     */
    private int waringType = 1;
    /**
     * 数据过滤
     */
    private int fiflterNum = 1;
    /**
     * 提示标签
     */
    private TextView hintTv;
    /**
     * Banner holding hintTv. It is shown for the low-water warning and hidden either by
     * closeHintRlyt or when the warning clears while waringType is 3.
     */
    private RelativeLayout hintRlyt;
    /**
     * Close area of the hint banner; its click is handled in onClick.
     */
    private RelativeLayout closeHintRlyt;

    /**
     * （定时） 自定义选择器
     */
    private TimingDialog mTimingDialog;
    /**
     * 时间
     */
    private int timing = 0;

    /**
     * 手动设置雾化强度dialog
     */
    private MDMist1Dialog mAromaGearsDialog;
    /**
     * Tapping it opens the timed-close dialog, pre-set to the current timing.
     */
    private RelativeLayout aromaTimingRlyt;
    /**
     * Tapping it opens the mist-level dialog, pre-set to the current gears.
     */
    private RelativeLayout aromaGearsRlyt;

    /**
     * Power toggle; its background switches between aroma_on and aroma_off to mirror isOpened.
     */
    private Button swicthBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; widgets are looked up in attachWidget and listeners wired
        // in initWidgetEvent, which both depend on the views existing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroma3_layout);
    }

    @Override
    protected void attachWidget() {
        // The base title is removed so that customTitle alone acts as the header.
        removeTitle();
        mColorSelectLayout = (ColorSelectLayout) findViewById(R.id.colorselectlayout);
        aromaIv = (ImageView) findViewById(R.id.aroma_iv);
        aromaGearsRlyt = (RelativeLayout) findViewById(R.id.aroma_gears_layout);
        aromaTimingRlyt = (RelativeLayout) findViewById(R.id.aroma_timing_layout);
        openTimingLayout = (RelativeLayout) findViewById(R.id.open_timing_layout);
        loopRlyt = (RelativeLayout) findViewById(R.id.loop_layout);
        singleColorRlyt = (RelativeLayout) findViewById(R.id.single_layout);
        singleColorControlLayout = (LinearLayout) findViewById(R.id.single_control_layout);
        orderOpoenLlyt = (LinearLayout)findViewById(R.id.set_value_layout);
        orderNoSetTv = (TextView)findViewById(R.id.default_tv);
        hintRlyt = (RelativeLayout) findViewById(R.id.hint_layout);
        closeHintRlyt = (RelativeLayout) findViewById(R.id.close_hint_layout);
        lightTv = (TextView) findViewById(R.id.tv_open_progress);
        lightSeekBar = (SeekBar) findViewById(R.id.sb_open_degree);
        timingTv = (TextView) findViewById(R.id.tv_time);
        gearsTv = (TextView) findViewById(R.id.tv_gears);
        offbgIv = (ImageView) findViewById(R.id.off_bg_iv);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        orderTimeTv = (TextView)findViewById(R.id.order_time_tv);
        orderLightTv = (TextView)findViewById(R.id.order_light_tv);
        orderMistTv = (TextView)findViewById(R.id.order_mist_tv);
        loopTv = (TextView)findViewById(R.id.loop_tv);
        loopLineTv = (TextView)findViewById(R.id.loop_line_tv);
        singleColorTv = (TextView)findViewById(R.id.single_tv);
        singleLineTv = (TextView)findViewById(R.id.single_line_tv);
        orderColorView = (ColorSelectView)findViewById(R.id.order_color);
        setOrderTv = (TextView)findViewById(R.id.set_order_tv);
        orderTime1Tv = (TextView)findViewById(R.id.off_order_time_tv);
        offRlyt = (RelativeLayout)findViewById(R.id.off_layout);


        swicthBtn = (Button) findViewById(R.id.aroma_swicth_tbtn);

        // The three dialogs are created once here and reused for every show, so their listeners
        // only need to be set once in initWidgetEvent.
        mColorPickerDialog = new ColorPickerDialog(mSelfActivity);

        /**
         * 雾化强度dialog
         */
        mAromaGearsDialog = new MDMist1Dialog(mSelfActivity);

        mTimingDialog = new TimingDialog(mSelfActivity);
        customTitle = (CustomTitle) findViewById(R.id.customtitle);
        // From API 19 the header is stretched by the status bar height and padded at the top by
        // the same amount. For example, at density 3 with a 72 px status bar, the title is 150 +
        // 72 = 222 px tall, with 72 px of top padding.
        if (Build.VERSION.SDK_INT >= 19) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight = DpPxUtil.dp2px(mSelfActivity, 50) + topPpadding;
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            customTitle.setLayoutParams(param);
            customTitle.setClipToPadding(true);
            customTitle.setPadding(0, topPpadding, 0, 0);
        }
    }

    @Override
    protected void initWidgetEvent() {
        /**
         * 定时
         */
        aromaTimingRlyt.setOnClickListener(this);
        /**
         * 设置雾化强度
         */
        aromaGearsRlyt.setOnClickListener(this);

        closeHintRlyt.setOnClickListener(this);

        swicthBtn.setOnClickListener(this);
        singleColorRlyt.setOnClickListener(this);
        loopRlyt.setOnClickListener(this);
        openTimingLayout.setOnClickListener(this);
        setOrderTv.setOnClickListener(this);

        // A tap on the custom-picker entry opens the colour dialog; a tap on any other swatch
        // tints the preview and sends that colour right away. Nothing happens while offline.
        mColorSelectLayout.setSelectOnClickListener(new ColorSelectLayout.SelectOnClickListener() {
            @Override
            public void selectOnClick(View v) {
                if (isOnLine()) {
                    if (v.getId() == R.id.rm_color_select) { //自定义选择器
                        mColorPickerDialog.show();
                    } else {//直接点击选择色块
                        aromaIv.setColorFilter(((ColorSelectView) v).getmColor()); //选择的颜色
                        try {
                            // Resetting the filter makes dataUpdateSuccess ignore the next
                            // run-data report, which may still carry the state from before this
                            // command. Every submit below does the same.
                            fiflterNum = 0;
                            mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.setAromaColor(((ColorSelectView) v).getmColor())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mColorPickerDialog.setSelectColorListener(new ColorPickerDialog.SelectColorListener() {
            @Override
            public void selectColor(int v) {
                // The picked colour is added to the swatch row and previewed even when offline;
                // only the submit waits for isOnLine.
                mColorSelectLayout.addColor(v);  //添加选中的颜色
                aromaIv.setColorFilter(v);
                //判断设备是否在线
                if (isOnLine()) {
                    try {
                        fiflterNum = 0;
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.setAromaColor(v)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void changeColor(int v) {
                // Live preview while dragging in the picker; nothing is sent until selectColor.
                aromaIv.setColorFilter(v);
            }
        });
        /**
         * 设置雾化强度监听
         */
        mAromaGearsDialog.setGearsListener(new MDMist1Dialog.IGearsListener() {
            @Override
            public void selectGears(int v) {
                // Mapping used here and in refreshMistMode: 1 big mist, 2 small mist, 3 sleep, 0
                // off. The label changes even when the device is offline.
                gears = v;
                if (gears == 1) {
                    gearsTv.setText("大雾");
                } else if (gears == 2) {
                    gearsTv.setText("小雾");
                } else if (gears == 3) {
                    gearsTv.setText("睡眠");
                } else if (gears == 0) {
                    gearsTv.setText("关闭");
                }

                //判断设备是否在线
                if (isOnLine()) {
                    try {
                        fiflterNum = 0;
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.setMist(gears)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After the submit, if the device config holds both mist 0 and brightness 0,
                    // the screen switches to its closed look without sending closeDevice.
                    if (mAroma3Dev.getmConfig().getMist() == 0 && mAroma3Dev.getmConfig().getBrightness() == 0 && isOpened) {
                        isOpened = false;
                        closed();
                        swicthBtn.setBackgroundResource(R.drawable.aroma_off);
                    }
                }

            }
        });
        /**
         * 定时监听
         */
        mTimingDialog.setSetTimingListener(new TimingDialog.ISetTimingListener() {
            @Override
            public void timingListener(int v) {
                // timing holds the same hours*60+minutes total that dataUpdateSuccess derives from
                // the remaining time, so the dialog reopens at the last value.
                timingTv.setText(v + "");
                timing = v;
                //判断设备是否在线
                if (isOnLine()) {
                    try {
                        fiflterNum = 0;
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.setTimeClose(v)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //灯光亮度
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The percent label slides with the thumb by left padding. For example, with
                // lightTvWidth 320 px and progress 50, the padding is 50/100*320 = 160 px. Before
                // the first layout lightTvWidth is 0, so the label stays at the left.
                lightTv.setPadding((int) (progress / 100F * (float) lightTvWidth), 0, 0, 0);
                lightTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lightTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is hidden again, and brightness is sent once on release instead of on
                // every progress change.
                lightTv.setVisibility(View.INVISIBLE);
                if (isOnLine()) {
                    try {
                        fiflterNum = 0;
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.setBrightness(seekBar.getProgress())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same auto-close check as for mist: brightness 0 together with mist 0
                    // switches the screen to its closed look.
                    if (mAroma3Dev.getmConfig().getMist() == 0 && mAroma3Dev.getmConfig().getBrightness() == 0 && isOpened) {
                        isOpened = false;
                        closed();
                        swicthBtn.setBackgroundResource(R.drawable.aroma_off);
                    }
                }
            }
        });

        ViewTreeObserver vto2 = lightTv.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Usable slide range is the label width minus 40 dp. For example, a 400 px label
                // at density 2 gives 400 - 80 = 320 px.
                lightTvWidth = (lightTv.getWidth() - DensityUtil.dip2px(ControlAroma3Activity.this, 40F));
                // The listener removes itself so the width is measured only on the first layout
                // pass.
                lightTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void initData() {
        // The header shows the device name, goes back through onBackPressed, and opens the device
        // detail page from its right icon.
        customTitle.setTilte(mDeviceModel.getDeviceName());
        customTitle.setBackAndText("", R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlAroma3Activity.this.onBackPressed();
            }
        });
        customTitle.setRightImage(R.drawable.aroma_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetailPage();
            }
        });

        // The device object starts without a config, so isOnLine stays false until a config or
        // run-data report arrives.
        mAroma3Dev = new Aroma3Dev();

        //查看设备是否在线
        String str = DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel);
        // A status of "2" is treated as offline: a toast is shown and the commands are blocked
        // until a successful update sets isOnline again.
        if ("2".equalsIgnoreCase(str)) {
            PromptUtil.showToast(mSelfActivity, "设备不在线!");
            isOnline = false;
        }
        // Grey tint until run data supplies the real light colour.
        aromaIv.setColorFilter(Color.parseColor("#c8c8c8"));
        getRunData();
        try {
            // Failures while initialising the device link are only printed, so the screen still
            // opens.
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch checks isOnLine first, so taps do nothing while the device or its config is
        // missing.
        if (view.getId() == R.id.aroma_gears_layout) { //设置雾化强度
            if (isOnLine())
                mAromaGearsDialog.showDialog(gears);
        } else if (view.getId() == R.id.aroma_timing_layout) {//设置定时关闭
            if (isOnLine()) {
                mTimingDialog.show();
                mTimingDialog.setTiming(timing);
            }
        } else if (view.getId() == R.id.close_hint_layout) {
            // Closing the banner while it shows the water warning moves the state to 4, which
            // suppresses that warning for the rest of this screen.
            if (waringType == 3)
                waringType = 4;
            hintRlyt.setVisibility(View.GONE);
        } else if(view.getId() == R.id.aroma_swicth_tbtn){
            if(isOnLine()){
                // The closed-to-open direction updates the UI first through runnable() and then
                // sends openDevice; the open-to-closed direction below mirrors this with closed()
                // and closeDevice.
                if(!isOpened){ //要到开
                    isOpened = true;
                   runnable();
                    swicthBtn.setBackgroundResource(R.drawable.aroma_on);
                    try {
                        fiflterNum = 0;
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.openDevice()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{ //要到关
                    isOpened = false;
                    closed();
                    swicthBtn.setBackgroundResource(R.drawable.aroma_off);
                    try {
                        fiflterNum = 0;
                        mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.closeDevice()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if(view.getId() == R.id.single_layout){
            if(isOnLine()){
                // Single-colour tab: the colour row is shown, the preview takes the selected
                // swatch colour, and mode 3 is sent.
                singleLineTv.setVisibility(View.VISIBLE);
                singleColorTv.setTextColor(Color.parseColor("#13d3e0"));
                loopTv.setTextColor(Color.parseColor("#9693b2"));
                loopLineTv.setVisibility(View.GONE);
                singleColorControlLayout.setVisibility(View.VISIBLE);
                aromaIv.setColorFilter(mColorSelectLayout.getmColor());
                try {
                    fiflterNum = 0;
                    mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.setMode(3)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(view.getId() == R.id.loop_layout){
            if(isOnLine()){
                loopLineTv.setVisibility(View.VISIBLE);
                loopTv.setTextColor(Color.parseColor("#13d3e0"));
                singleColorTv.setTextColor(Color.parseColor("#9693b2"));
                singleLineTv.setVisibility(View.GONE);
                singleColorControlLayout.setVisibility(View.GONE);
                // Loop tab: the colour row is hidden, the preview is tinted with -1 (opaque white)
                // and mode 1 is sent.
                aromaIv.setColorFilter(-1);
                try {
                    fiflterNum = 0;
                    mSubmitProxy.submit(ModelUtils.Model2Json(mAroma3Dev.setMode(1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(view.getId() == R.id.open_timing_layout || view.getId() == R.id.set_order_tv){
            if(isOnLine()){
                // The preset screen receives the swatch colours, the latest run data and the
                // device model. Its answer is handled in onActivityResult under request code 273.
                Intent intent = new Intent(mSelfActivity,AromaSetActivity.class);
                intent.putExtra("colors",mColorSelectLayout.getColors());
                intent.putExtra("runData",runData);
                intent.putExtra("deviceModel",mDeviceModel);
                startActivityForResult(intent,273);
            }
        }
    }

    /**
     * Puts the screen into its opened look without sending anything. It hides the off overlay,
     * sets brightness to 100, shows big mist, selects the single-colour tab and restores the last
     * reported light colour.
     */
    private void runnable(){
        Animation animal_out = AnimationUtils.loadAnimation(this,
                R.anim.slide_down_out);
        offRlyt.startAnimation(animal_out);
        offRlyt.setVisibility(View.GONE);
        lightSeekBar.setProgress(100);
        isOpened = true;
        refreshMistMode(1);
        singleLineTv.setVisibility(View.VISIBLE);
        singleColorTv.setTextColor(Color.parseColor("#13d3e0"));
        loopTv.setTextColor(Color.parseColor("#9693b2"));
        loopLineTv.setVisibility(View.GONE);
        singleColorControlLayout.setVisibility(View.VISIBLE);

        //设置灯色
        if(runData == null){
            return;
        }
        int color = Color.rgb(runData.getRed(), runData.getGreen(), runData.getBlue());
        // A black colour (all channels 0) is not applied, so the preview is never tinted black.
        if(Color.red(color)<0 || Color.red(color)>255
                ||Color.green(color)<0 ||Color.green(color)>255
                ||Color.blue(color)<0 || Color.blue(color)>255
                || color == Color.BLACK){
            return;
        }

        aromaIv.setColorFilter(color);
        // The colour is added to the swatch row only when it differs from the one currently
        // selected, which avoids a duplicate entry.
        if(color!=mColorSelectLayout.getmColor()){
            mColorSelectLayout.addColor(color);  //添加选中的颜色
        }
    }



    /**
     * Puts the screen into its closed look without sending anything: the off overlay slides in,
     * brightness goes to 0, the mist label shows off, the single-colour tab is selected and the
     * preview turns grey.
     */
    private void closed(){
        Animation animal_in = AnimationUtils.loadAnimation(ControlAroma3Activity.this,
                R.anim.slide_up_in);
        offRlyt.startAnimation(animal_in);
        offRlyt.setVisibility(View.VISIBLE);
        lightSeekBar.setProgress(0);
        isOpened = false;
        refreshMistMode(0);
        singleLineTv.setVisibility(View.VISIBLE);
        singleColorTv.setTextColor(Color.parseColor("#13d3e0"));
        loopTv.setTextColor(Color.parseColor("#9693b2"));
        loopLineTv.setVisibility(View.GONE);
        singleColorControlLayout.setVisibility(View.VISIBLE);

        aromaIv.setColorFilter(Color.parseColor("#c8c8c8"));
    }

    @Override
    public void updateSuccess(int successCode, String json) {
        // Any successful update proves the device is reachable, so the online flag is restored
        // before dispatching on the code.
        isOnline = true;
        if (successCode == 1) {
            confUpdateSuccess(json);
        } else if (successCode == 2) {
            dataUpdateSuccess(json);
        }
    }

    /**
     * 数据更新成功
     */
    private void dataUpdateSuccess(String result) {
        // runData is replaced even for reports the filter skips, so runnable() and the preset
        // screen always see the newest data.
        runData = GsonUtil.getGsonInstance().fromJson(result, Aroma3RunDataModel.class);


        // Worked example: at start fiflterNum is 1, so the first report raises it to 2 and is
        // applied. After a submit it is 0, so the next report only raises it to 1 and is skipped,
        // and the report after that (2) is applied.
        fiflterNum++;
        if (fiflterNum > 1 && runData != null) {
            Log.e("aroma Aroma3RunDataModel", runData.toString());
            // On the first applied report, run2Confg seeds the device config from run data, which
            // also makes isOnLine pass.
            mAroma3Dev.setmConfig(run2Confg(runData));
            //设置灯色
            int color = Color.rgb(runData.getRed(), runData.getGreen(), runData.getBlue());
            if (Color.red(color) >= 0 && Color.red(color) <= 255
                    && Color.green(color) >= 0 && Color.green(color) <= 255
                    && Color.blue(color) >= 0 && Color.blue(color) <= 255
                    && color != Color.BLACK) {
                if (isOpened) {
                    aromaIv.setColorFilter(color);
                }
                if (color != mColorSelectLayout.getmColor()) {
                    mColorSelectLayout.addColor(color);  //添加选中的颜色
                }
            }

            // The device counts as off when it is in mode 3 with both mist and brightness at 0, or
            // in mode 0 with mist at 0. The look is switched only when it differs from isOpened,
            // so the animation does not replay on every report.
            if ((runData.getMode() == 3 && runData.getMist() == 0 && runData.getBrightness() == 0)
                    ||(runData.getMode() == 0 && runData.getMist() == 0)) {
                if (isOpened) {
                    closed();
                    swicthBtn.setBackgroundResource(R.drawable.aroma_off);
                }
            } else {
                if (!isOpened) {
                    runnable();
                    swicthBtn.setBackgroundResource(R.drawable.aroma_on);
                }
            }

            // Reported values are applied after the on/off switch, overriding the brightness 100
            // or 0 and the mist level set by runnable() or closed().
            refreshMistMode(runData.getMist());
            orderOpenSet(runData);
            lightSeekBar.setProgress(runData.getBrightness());
            // Remaining time in minutes. For example, 1 h 25 m gives 60 + 25 = 85.
            timing = (runData.getRemainingTimeH() * 60 + runData.getRemainingTimeM());
            timingTv.setText((timing) + "");
            if(runData.getMode()==3){
                singleLineTv.setVisibility(View.VISIBLE);
                singleColorTv.setTextColor(Color.parseColor("#13d3e0"));
                loopTv.setTextColor(Color.parseColor("#9693b2"));
                loopLineTv.setVisibility(View.GONE);
                singleColorControlLayout.setVisibility(View.VISIBLE);
                // In single-colour mode the preview takes the reported colour only while the
                // device is open, so the grey closed tint is kept otherwise.
                if(isOpened)
                aromaIv.setColorFilter(color);
            }else{
                loopLineTv.setVisibility(View.VISIBLE);
                loopTv.setTextColor(Color.parseColor("#13d3e0"));
                singleColorTv.setTextColor(Color.parseColor("#9693b2"));
                singleLineTv.setVisibility(View.GONE);
                singleColorControlLayout.setVisibility(View.GONE);
                aromaIv.setColorFilter(-1);
            }
            //水够不够
            if (runData.getWarring1() == 1) {
                if (waringType != 4) {
                    hintRlyt.setVisibility(View.VISIBLE);
                    hintTv.setText("设备已经因缺水自动暂停了,请及时加水！");
                    waringType = 3;
                }
            } else {
                if (waringType == 3)
                    hintRlyt.setVisibility(View.GONE);
            }
        }
    }

    private RelativeLayout openTimingLayout;
    private TextView lightTv;
    /**
     * Slide range of the percent label in pixels; it stays 0 until the first global layout.
     */
    private int lightTvWidth = 0;
    private int topPpadding;
    private int titleHeight;
    private RelativeLayout loopRlyt;

    private TextView loopTv;
    private TextView loopLineTv;
    private TextView singleColorTv;
    private TextView singleLineTv;

    private TextView setOrderTv;
    private TextView orderTime1Tv;
    /**
     * Preset mist level last shown by refreshOrderMistMode.
     */
    private int orderGears = 0;

    /**
     * The preset counts as unset when its mist, brightness, hour and minute are all 0. The "not
     * set" hint is then shown and the time label is hidden; otherwise colour, brightness, mist and
     * start time are filled in.
     */
    private void orderOpenSet(Aroma3RunDataModel rundata){
        if(rundata!=null){
            if(rundata.getOrderMist()==0
                    && rundata.getOrderBrightness() == 0
                    && rundata.getPresetOpenH()==0
                    && rundata.getPresetOpenM()==0
                    ){
                orderNoSetTv.setVisibility(View.VISIBLE);
                orderOpoenLlyt.setVisibility(View.GONE);
                orderTime1Tv.setVisibility(View.INVISIBLE);
                setOrderTv.setText("设置定时开启");
            }else{
                orderNoSetTv.setVisibility(View.GONE);
                orderOpoenLlyt.setVisibility(View.VISIBLE);
                orderColorView.setmColor(Color.rgb(rundata.getOrderRed(), rundata.getOrderGreen(), rundata.getOrderBlue()));
                orderLightTv.setText(rundata.getOrderBrightness()+"%");
                refreshOrderMistMode(rundata.getOrderMist());
                // Hours and minutes are zero-padded to two digits, so hour 7 and minute 5 read
                // "07:05".
                final String h1 = rundata.getPresetOpenH()<10?("0"+rundata.getPresetOpenH()):(rundata.getPresetOpenH()+"");
                final String m1 = rundata.getPresetOpenM()<10?("0"+rundata.getPresetOpenM()):(rundata.getPresetOpenM()+"");
                orderTimeTv.setText(h1+":"+m1);

                orderTime1Tv.setVisibility(View.VISIBLE);
                orderTime1Tv.setText(h1 + ":" + m1);
                setOrderTv.setText("定时开启");
            }
        }
    }
    /**
     * Values outside 0 to 3 leave both the label and orderGears unchanged.
     */
    private void refreshOrderMistMode(int type){
        if(type == 2){
            orderGears=2;
            orderMistTv.setText("小雾");
        }else if(type == 1){
            orderMistTv.setText("大雾");
            orderGears=1;
        }else if(type == 3){
            orderMistTv.setText("睡眠");
            orderGears=3;
        }else if(type == 0){
            orderMistTv.setText("关闭");
            orderGears=0;
        }
    }

    private ImageView offbgIv;
    private RelativeLayout singleColorRlyt;

    /**
     * Empty input is ignored. A parsed config replaces the device config, which is what makes
     * isOnLine succeed.
     */
    protected void confUpdateSuccess(final String result) {
        if (TextUtils.isEmpty(result))
            return;
        Aroma3ConfigModel mode = GsonUtil.getGsonInstance().fromJson(result, Aroma3ConfigModel.class);

        if (mode != null) {
            mAroma3Dev.setmConfig(mode);
            Log.e("aroma confUpdateSuccess AromaConfigModel ", mode.toString());
        }

    }

    /**
     * Keeps gears in step with the label so the mist dialog opens at the shown level; values
     * outside 0 to 3 change nothing.
     */
    private void refreshMistMode(int mode) {
        if (mode == 2) {
            gears = 2;
            gearsTv.setText("小雾");
        } else if (mode == 1) {
            gearsTv.setText("大雾");
            gears = 1;
        } else if (mode == 3) {
            gearsTv.setText("睡眠");
            gears = 3;
        } else if (mode == 0) {
            gearsTv.setText("关闭");
            gears = 0;
        }
    }

    @Override
    public void updateError(int errorCode, String errorMsg, int type) {
        Log.e("UpdateError", errorMsg + "  updateError" + errorCode);
        // Only the not-online error blocks commands; other errors are just logged.
        if (errorCode == ComErrorCode.DEVICE_NOT_ONLINE)//设备不在线
            isOnline = false;
    }

    @Override
    public void submitSuccess(String result) {

    }

    @Override
    public void submitFailure(int errorCode, String errorMsg, String unSubmitData) {

    }

    /**
     * Outgoing path: the config JSON produced by the submit calls is parsed back into
     * Aroma3ConfigModel and packed into bytes by Aroma3OutPacket, with the hex logged.
     */
    @Override
    public byte[] paserJson2Byte(String result) {
        Aroma3ConfigModel mConfigModel = GsonUtil.getGsonInstance().fromJson(result, Aroma3ConfigModel.class);
        Log.e("Aroma3ConfigModel", mConfigModel.toString());
        byte[] config = Aroma3OutPacket.toConfigBytes(mConfigModel);
        Log.e("config out bytes", Aroma3InPacket.getHexString(config));
        return config;
    }

    /**
     * Incoming path: code 1 bytes become config JSON and code 2 bytes become run-data JSON,
     * matching the codes updateSuccess dispatches on. Any other code returns null.
     */
    @Override
    public String paserByte2Json(int successCode, byte[] bytes) {
        String model = null;
        if (successCode == 1) {
            model = ModelUtils.Model2Json(Aroma3InPacket.toConfigModel(bytes));
            Log.e("config bytes", Aroma3InPacket.getHexString(bytes));
        } else if (successCode == 2) {
            model = ModelUtils.Model2Json(Aroma3InPacket.toRunModel(bytes));
            Log.e("run bytes", Aroma3InPacket.getHexString(bytes));
        }
        return model;
    }

    /**
     * 判断设备是否在线
     */
    private boolean isOnLine() {
        // Commands need the device object, a received config and no pending offline state all at
        // once.
        if (mAroma3Dev != null && mAroma3Dev.getmConfig() != null && isOnline) {
            return true;
        } else {
            Log.e("isOnLine", "设备不在线！");
            return false;
        }
    }

    /**
     * Reuses the existing device config when there is one, so values set by config reports or by
     * commands are kept.
     */
    private Aroma3ConfigModel run2Confg(Aroma3RunDataModel runData) {
        if (mAroma3Dev.getmConfig() == null) {
            mAroma3ConfigModel = new Aroma3ConfigModel();
        } else {
            mAroma3ConfigModel = mAroma3Dev.getmConfig();
        }
        if (runData != null) {
            // Run data is copied into the config only once per screen (mist, brightness, colour
            // and remaining time as the close time); later reports return the config unchanged.
            if(isFrist){
                mAroma3ConfigModel.setMist(runData.getMist());
                mAroma3ConfigModel.setBrightness(runData.getBrightness());
                mAroma3ConfigModel.setRed(runData.getRed());
                mAroma3ConfigModel.setGreen(runData.getGreen());
                mAroma3ConfigModel.setBlue(runData.getBlue());
                mAroma3ConfigModel.setTimeCloseH(runData.getRemainingTimeH());
                mAroma3ConfigModel.setTimeCloseM(runData.getRemainingTimeM());
                isFrist = false;
            }

        }
        return mAroma3ConfigModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 546 for request 273 from the preset screen is handled; other results
        // are ignored.
        if(resultCode == 546 && requestCode == 273){
            if(data!=null){
                Aroma3ConfigModel config = (Aroma3ConfigModel)data.getSerializableExtra("config");

                // A preset with mist, brightness, hour and minute all at 0 changes nothing on
                // screen and sends nothing.
                if(config.getOrderMist()==0
                        && config.getOrderBrightness() == 0
                        && config.getPresetOpenH()==0
                        && config.getPresetOpenM()==0
                        ){
                }else {
                    orderNoSetTv.setVisibility(View.GONE);
                    orderOpoenLlyt.setVisibility(View.VISIBLE);
                    orderColorView.setmColor(Color.rgb(config.getOrderRed(), config.getOrderGreen(), config.getOrderBlue()));
                    orderLightTv.setText(config.getOrderBrightness() + "%");
                    String h = config.getPresetOpenH() < 10 ? ("0" + config.getPresetOpenH()) : (config.getPresetOpenH() + "");
                    String m = config.getPresetOpenM() < 10 ? ("0" + config.getPresetOpenM()) : (config.getPresetOpenM() + "");
                    orderTimeTv.setText(h + ":" + m);
                    refreshOrderMistMode(config.getOrderMist());

                    orderTime1Tv.setVisibility(View.VISIBLE);
                    orderTime1Tv.setText(h + ":" + m);
                    setOrderTv.setText("定时开启");

                    // The preset is mirrored into runData so that reopening the preset screen
                    // shows it before the next device report.
                    if (runData != null) {
                        runData.setOrderRed(config.getOrderRed());
                        runData.setOrderGreen(config.getOrderGreen());
                        runData.setOrderBlue(config.getOrderBlue());
                        runData.setOrderBrightness(config.getOrderBrightness());
                        runData.setOrderMist(config.getOrderMist());
                        runData.setPresetOpenH(config.getPresetOpenH());
                        runData.setPresetOpenM(config.getPresetOpenM());
                        runData.setPresetRuntimeM(config.getPresetRuntimeM());
                        runData.setPresetRuntimeH(config.getPresetRuntimeH());
                    }
                    try {
                        // The returned config is submitted as is, and the filter reset skips the
                        // next report as for the other commands.
                        fiflterNum = 0;
                        mSubmitProxy.submit(ModelUtils.Model2Json(config));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
