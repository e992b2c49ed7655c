/*
 * Simulates a bedside light's control panel without any device calls: every control only changes
 * views on screen. attachWidget looks up the views, initWidgetEvent wires the clicks and the two
 * seek bars, and initData selects the reading preset and styles the title. The brightness bar sets
 * lightIv's alpha, and the colour bar swaps its background among thirteen drawables. The three
 * preset tiles (reading, rest, night light) set both bars and, through refreshLight, the tile
 * highlight. The open and close buttons swap two panels with slide animations.
 */
package com.calsalio.c_sleep.ui.activity.demodevice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.webview.SleepWebviewActivity;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.csleepbase.config.HttpUrl;
import com.calsalio.csleepbase.ui.base.BaseActivity;

public class DemoLedActivity extends BaseActivity {
    private LinearLayout mainLl;
    /**
     * Panel swapped with openedLl by opened() and closed(); after either call exactly one of the
     * two is VISIBLE.
     */
    private LinearLayout closedLl;
    private Button openBtn;
    private LinearLayout openedLl;
    private Button closeBtn;
    /**
     * Brightness bar; its progress divided by 10 becomes lightIv's alpha.
     */
    private SeekBar lightSB;
    /**
     * Colour bar; progress 0 to 12 picks one of iv_led_1 to iv_led_13 as lightIv's background. It
     * is disabled, with colorClosedIv shown over it, while the reading preset is active.
     */
    private SeekBar colorSB;
    private SeekBar orderSB;
    private Button wakeUpBtn;
    private Button hypnosisBtn;

    /**
     * Shared output of both bars: brightness changes only its alpha and colour changes only its
     * background, so neither bar undoes the other.
     */
    private ImageView lightIv;    //灯光效果

    /**
     * Set to true or false by opened() and closed() but never read in this class.
     */
    private Boolean isOpened = true;
    private Context context;

    private RelativeLayout mRlyProduIntro;  //产品介绍页

    private RelativeLayout readRe; //阅读
    private RelativeLayout restRe; //休息
    private RelativeLayout yedengRe; //夜灯

    private ImageView readIv;
    private ImageView restIv;
    private ImageView yedengIv;

    private TextView readTv;
    private TextView restTv;
    private TextView yedengTv;
    private ImageView colorClosedIv;//色灯不可用时状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_led);

    }


    @Override
    protected void attachWidget() {
        // Kept for the ToastUtils calls in onClick.
        context = this;

        mainLl = (LinearLayout) findViewById(R.id.mainLl);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openBtn = (Button) findViewById(R.id.openBtn);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        lightSB = (SeekBar) findViewById(R.id.lightSB);
        colorSB = (SeekBar) findViewById(R.id.colorSB);
        orderSB = (SeekBar) findViewById(R.id.orderSB);
        wakeUpBtn = (Button) findViewById(R.id.wakeUpBtn);
        hypnosisBtn = (Button) findViewById(R.id.hypnosisBtn);
        lightIv = (ImageView) findViewById(R.id.lightIv);
        readRe = (RelativeLayout) findViewById(R.id.readRe);
        restRe = (RelativeLayout) findViewById(R.id.restRe);
        yedengRe = (RelativeLayout) findViewById(R.id.yedengRe);

        readIv = (ImageView) findViewById(R.id.readIv);
        restIv = (ImageView) findViewById(R.id.restIv);
        yedengIv = (ImageView) findViewById(R.id.yedengIv);

        readTv = (TextView) findViewById(R.id.readTv);
        restTv = (TextView) findViewById(R.id.restTv);
        yedengTv = (TextView) findViewById(R.id.yedengTv);
        colorClosedIv = (ImageView) findViewById(R.id.colorClosedIv);

        mRlyProduIntro = (RelativeLayout) findViewById(R.id.rly_product_introduce);

    }


    /**
     * Registers the activity as click listener for the eight clickable views and attaches the two
     * seek-bar listeners. It reads fields set in attachWidget, so that method must have run first.
     * The colour bar starts disabled with its overlay shown, matching the reading preset that
     * initData selects.
     */
    @Override
    protected void initWidgetEvent() {
        openBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        wakeUpBtn.setOnClickListener(this);
        hypnosisBtn.setOnClickListener(this);
        readRe.setOnClickListener(this);
        restRe.setOnClickListener(this);
        yedengRe.setOnClickListener(this);
        mRlyProduIntro.setOnClickListener(this);
        colorSB.setEnabled(false);
        colorClosedIv.setVisibility(View.VISIBLE);


        //亮度控制
        lightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Scales progress to alpha by dividing by 10: the presets' values of 10, 8 and 2
                // give 1.0, 0.8 and 0.2.
                float start2Center = 1.0f * (progress) / 10.0f;
                lightIv.setAlpha(start2Center);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //色温度控制
        colorSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Shifts the zero-based progress to the one-based drawable suffix, e.g. progress 2
                // (rest preset) gives i = 3 and iv_led_3. A value outside 1 to 13 leaves the
                // background as it was.
                int i = progress+1;


                if(i==1){
                    lightIv.setBackgroundResource(R.drawable.iv_led_1);
                }
                else if(i==2){
                    lightIv.setBackgroundResource(R.drawable.iv_led_2);
                }
                else if(i==3){
                    lightIv.setBackgroundResource(R.drawable.iv_led_3);
                }
                else if(i==4){
                    lightIv.setBackgroundResource(R.drawable.iv_led_4);
                }
                else if(i==5){
                    lightIv.setBackgroundResource(R.drawable.iv_led_5);
                }
                else if(i==6){
                    lightIv.setBackgroundResource(R.drawable.iv_led_6);
                }
                else if(i==7){
                    lightIv.setBackgroundResource(R.drawable.iv_led_7);
                }
                else if(i==8){
                    lightIv.setBackgroundResource(R.drawable.iv_led_8);
                }
                else if(i==9){
                    lightIv.setBackgroundResource(R.drawable.iv_led_9);
                }
                else if(i==10){
                    lightIv.setBackgroundResource(R.drawable.iv_led_10);
                }
                else if(i==11){
                    lightIv.setBackgroundResource(R.drawable.iv_led_11);
                }
                else if(i==12){
                    lightIv.setBackgroundResource(R.drawable.iv_led_12);
                }
                else if(i==13){
                    lightIv.setBackgroundResource(R.drawable.iv_led_13);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Override
    protected void initData() {

        // Marks the reading tile as selected, so the tile row matches the locked colour bar set up
        // in initWidgetEvent.
        refreshLight(1);

        // mCustomTitle is checked for null here, but opened() and closed() use it without a
        // check.
        if (mCustomTitle != null) {
            mCustomTitle.setTitle("舒眠灯");
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.led_bg_color));
        }
    }

    /**
     * Dispatches by view id for the views registered in initWidgetEvent; an id that matches no
     * branch is ignored. The wake-up and hypnosis buttons only show a toast.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.openBtn) {
            opened();
        } else if (v.getId() == R.id.closeBtn) {
            closed();
        } else if (v.getId() == R.id.wakeUpBtn) {
            ToastUtils.showShort(context, "此功能正在开发中...");
        } else if (v.getId() == R.id.hypnosisBtn) {
            ToastUtils.showShort(context, "此功能正在开发中...");
        }
        //阅读
        else if (v.getId() == R.id.readRe) {
            // Reading preset: full brightness, colour bar reset and locked.
            refreshLight(1);
            // SeekBar.setProgress calls the bar's listener when the value changes, so this also
            // sets lightIv's alpha (10 gives 1.0).
            lightSB.setProgress(10);
            colorSB.setProgress(0);
            lightSB.setEnabled(true);
            colorSB.setEnabled(false);
            // Must come after colorSB.setProgress(0): that call can trigger the colour listener,
            // which sets iv_led_1, and this line then replaces that image with iv_led_nor.
            lightIv.setBackgroundResource(R.drawable.iv_led_nor);
            colorClosedIv.setVisibility(View.VISIBLE);
        }
        //休息
        else if (v.getId() == R.id.restRe) {
            // Rest preset: brightness 8 (alpha 0.8) and colour 2, which the colour listener turns
            // into iv_led_3. The colour bar is unlocked and its overlay hidden.
            refreshLight(2);
            lightSB.setProgress(8);
            colorSB.setProgress(2);
            lightSB.setEnabled(true);
            colorSB.setEnabled(true);
            colorClosedIv.setVisibility(View.GONE);
        }
        //夜灯
        else if (v.getId() == R.id.yedengRe) {
            // Night-light preset: brightness 2 (alpha 0.2) and colour 1, which the listener shows
            // as iv_led_2.
            refreshLight(3);
            lightSB.setProgress(2);
            colorSB.setProgress(1);
            lightSB.setEnabled(true);
            colorSB.setEnabled(true);
            colorClosedIv.setVisibility(View.GONE);
        }
        //产品介绍
        else if (v.getId() == R.id.rly_product_introduce) {
            // Opens the product page in the web view screen; the URL is the H5 host with the page
            // path appended.
            SleepWebviewActivity.startWebViewActivity(DemoLedActivity.this, "产品介绍-舒眠灯", HttpUrl.H5_SERVER_HOST + "manages/mobile/introPage/page/sleepLight.html");

        }
    }

    /**
     * Highlights one preset tile: code 1 is reading, 2 is rest and 3 is night light. The chosen
     * tile gets its _selected drawable and led_text_selected text; the other two get their plain
     * drawable and darkgray text. Each branch sets all three tiles, so the result does not depend
     * on which tile was selected before, and any other code changes nothing.
     */
    private void refreshLight(int code) {
        //阅读
        if (code==1) {
            readIv.setBackgroundResource(R.drawable.iv_led_yd_selected);
            restIv.setBackgroundResource(R.drawable.iv_led_xx);
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);

            readTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            restTv.setTextColor(getResources().getColor(R.color.darkgray));
            yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
        }
        //休息
        else if (code==2) {
            restIv.setBackgroundResource(R.drawable.iv_led_xx_selected);
            readIv.setBackgroundResource(R.drawable.iv_led_yd);
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);

            restTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            readTv.setTextColor(getResources().getColor(R.color.darkgray));
            yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
        }
        //夜灯
        else if (code==3) {
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng_selected);
            readIv.setBackgroundResource(R.drawable.iv_led_yd);
            restIv.setBackgroundResource(R.drawable.iv_led_xx);

            yedengTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            readTv.setTextColor(getResources().getColor(R.color.darkgray));
            restTv.setTextColor(getResources().getColor(R.color.darkgray));
        }
    }

    /**
     * Handles openBtn. Both panels animate at once, while their visibility is
     * switched at once, so the outgoing panel is already GONE during its slide-out.
     */
    private void opened() {
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);

        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        // Sets led_bg_color, the same colour initData uses, replacing the colour closed() sets.
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.led_bg_color));
        isOpened = true;
    }

    /**
     * Reverse of opened(): the closed panel slides up in, the opened panel slides down out, and
     * the title bar takes the closed colour.
     */
    private void closed() {
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        // The title switches to close_bg_color here, while opened() and initData use led_bg_color,
        // so the title colour follows which panel is showing.
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.close_bg_color));
        isOpened = false;
    }
}
