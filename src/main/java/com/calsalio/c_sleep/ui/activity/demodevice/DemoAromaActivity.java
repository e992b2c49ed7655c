/*
 * A demo aroma-diffuser screen whose clicks change only views and local fields. It keeps the light
 * and mist modes as the strings lightStr and mistStr, using "1" for full, "2" for half and "3" for
 * off. The power button and the open button reset both modes and swap the closed and opened
 * panels. The light and mist rows each cycle through their three modes. Turning one off while the
 * other is already off switches the screen to the closed panel. Colour swatches map to codes 1 to
 * 7, which highlight one swatch and tint the aroma image. The seek bar only reports a timer toast
 * when released, and the product-intro row opens a web page.
 */
package com.calsalio.c_sleep.ui.activity.demodevice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.config.HttpUrl;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.smallwifi.business.aroma.AromaDev;
import com.calsalio.smallwifi.model.aroma.AromaConfigModel;
import com.calsalio.smallwifi.weiget.LinkgeBuckleDialog;

import java.util.ArrayList;
import java.util.List;

public class DemoAromaActivity extends BaseActivity {
    private LinearLayout mainLl;//主页面
    private Button togglePowerBtn;//关机按钮
    private SeekBar orderSB;//预约条
    private LinearLayout closedLl,openedLl;//关机页面和开机页面
    private Button openBtn;//打开按钮
    private RelativeLayout lightRe,mistRe,notificationRe,mRlyProduIntro;//light mist页面
    private ImageView lightIv,mistIv,aromaIv,blueIv,greenIv,redIv,pinkIv,skyblueIv,buffIv,yellowIv;//light mist icon
    private TextView lightTv,mistTv,notificationTv;//light mist 文字
    private Button ignoreBtn;//忽略按钮
    private ImageView qustionIV;// 问号按钮
    private ImageView connect_buckle_iv;//连接扣
    private RelativeLayout connectRlyt;
    private Button linkControlBtn;//联动控制
    private RelativeLayout linkRlyt;
    private TextView promptTv;
    /**
     * Tracks which panel is shown; opened() and closed() are the only places that change it.
     */
    private Boolean isOpened = true;
    private int orderTime=0;
    private List<Integer> list = new ArrayList<>();

    private Context context;

    private AromaDev aromaDev;
    private AromaConfigModel orderCofgModel;

    private boolean isLackWater = false;//是否缺水

    private int configCmd = 1;
    private boolean isSetBind = false;
    private String defaultBuckleMac="000000000000";
    private int bindOperaType;

    private boolean isLink = true;
    private boolean isSetMac = false;

    private boolean isOnline = true ;
    private String lastMac;

    private long startTime;
    /**
     * The light mode as the codes read by refreshLightMode; it starts at "1", matching the initial
     * on state.
     */
    private String lightStr="1";
    /**
     * The mist mode, using the same three codes as lightStr, read by refreshMistMode.
     */
    private String mistStr = "1";

    final String URL = "http://" + System.getProperty("demo.intro.host", "203.0.113.50") + "/manages/mobile/introPage/page/aromatherapyMachine.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_aroma_layout);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ControlAromaAcitity","onDestroy");

    }

    @Override
    protected void attachWidget() {
        // Kept so the seek bar listener can show a toast, since inside the anonymous listener
        // `this` is not the activity.
        context = this;
        //主页面
        mainLl = (LinearLayout) findViewById(R.id.mainLl);
        //关机按钮
        togglePowerBtn= (Button) findViewById(R.id.togglePowerBtn);
        //预约条
        orderSB = (SeekBar) findViewById(R.id.orderSB);
        //关机页面
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        //开机页面
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        //开启按钮
        openBtn = (Button) findViewById(R.id.openBtn);
        //light mist界面
        lightRe = (RelativeLayout) findViewById(R.id.lightRe);
        lightIv = (ImageView) findViewById(R.id.lightIv);
        lightTv = (TextView) findViewById(R.id.lightTv);
        mistRe = (RelativeLayout) findViewById(R.id.mistRe);
        mistIv = (ImageView) findViewById(R.id.mistIv);
        mistTv = (TextView) findViewById(R.id.mistTv);

        //忽略按钮
        ignoreBtn = (Button) findViewById(R.id.ignoreBtn);

        //颜色板
        aromaIv = (ImageView) findViewById(R.id.aromaIv);
        redIv = (ImageView) findViewById(R.id.redIv);
        pinkIv = (ImageView) findViewById(R.id.pinkIv);
        blueIv = (ImageView) findViewById(R.id.blueIv);
        skyblueIv = (ImageView) findViewById(R.id.skyblueIv);
        greenIv = (ImageView) findViewById(R.id.greenIv);
        buffIv = (ImageView) findViewById(R.id.buffIv);
        yellowIv = (ImageView) findViewById(R.id.yellowIv);

        //缺水提醒
        notificationTv = (TextView) findViewById(R.id.notificationTv);

        notificationRe = (RelativeLayout) findViewById(R.id.notificationRe);

        //产品介绍
        mRlyProduIntro = (RelativeLayout) findViewById(R.id.rly_product_introduce);
    }

    @Override
    protected void initWidgetEvent() {

        //关机按钮事件
        togglePowerBtn.setOnClickListener(this);

        //预约条事件
        orderSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 0 means no timer, so no toast is shown. Releasing at 30 shows
                // "定时30分钟后关闭！".
                if (seekBar.getProgress()!=0) {
                    PromptUtil.showToast(context, "定时" + seekBar.getProgress() + "分钟后关闭！");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        //开启按钮
        openBtn.setOnClickListener(this);

        //灯光按钮
        lightRe.setOnClickListener(this);
        //雾化按钮
        mistRe.setOnClickListener(this);

        redIv.setOnClickListener(this);
        pinkIv.setOnClickListener(this);
        blueIv.setOnClickListener(this);
        skyblueIv.setOnClickListener(this);
        greenIv.setOnClickListener(this);
        buffIv.setOnClickListener(this);
        yellowIv.setOnClickListener(this);

        //忽略按钮
        ignoreBtn.setOnClickListener(this);
        mRlyProduIntro.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // The title starts in the on colour, consistent with isOpened, lightStr and mistStr all
        // starting in the on state.
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.aroma_bg_color));
        mCustomTitle.setTitle("香薰机");

    }


    private void opened(){
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        // Animations start before the visibility swap, so the outgoing panel slides down while the
        // incoming one slides up. closed() mirrors this and also switches the title colour.
        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in);
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.aroma_bg_color));
        isOpened = true;
    }

    private void closed(){
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this,R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.close_bg_color));
        isOpened = false;
    }


    @Override
    public void onClick(View v) {
        // Swatch codes are red 1, buff 2, yellow 3, green 4, skyblue 5, blue 6 and pink 7. These
        // must match the branches in refreshLightColor.
        if (v.getId() == R.id.redIv){
            refreshLightColor("1");
        }else if (v.getId() == R.id.pinkIv){
            refreshLightColor("7");
        }else if (v.getId() == R.id.blueIv){
            refreshLightColor("6");
        }else if (v.getId() == R.id.skyblueIv){
            refreshLightColor("5");
        }else if (v.getId() == R.id.greenIv){
            refreshLightColor("4");
        }else if (v.getId() == R.id.buffIv){
            refreshLightColor("2");
        }else if (v.getId() == R.id.yellowIv){
            refreshLightColor("3");
        }else if (v.getId()== R.id.openBtn){//开启按钮
                // Powering on resets both light and mist to full, whatever they were before.
                lightStr="1";
                mistStr = "1";
                refreshLightMode("1");
                refreshMistMode("1");
                opened();
        }else  if (v.getId()==R.id.togglePowerBtn){//关闭按钮

                lightStr="3";
                mistStr = "3";
                refreshLightMode("3");
                refreshMistMode("3");
                closed();
                // Powering off also resets the timer bar, so no timer value carries over to the
                // next power-on.
                orderSB.setProgress(0);
        }else if (v.getId()== R.id.lightRe) {
            // The light cycles 1→2→3→1. Any value other than "1" or "2" falls to the last branch
            // and returns to "1".
            if (lightStr.equals("1")){
                lightStr = "2";
                refreshLightMode("2");
            }else  if (lightStr.equals("2")){
                lightStr = "3";
                // Only the second mode to be turned off closes the device. For example, if mist is
                // "3" and light goes from "2" to "3", the closed panel is shown.
                if ("3".equalsIgnoreCase(mistStr)) {
                    refreshMistMode("3");
                    closed();
                }
                refreshLightMode("3");
            }else {
                lightStr = "1";
                refreshLightMode("1");
            }
        }else if (v.getId()==R.id.mistRe){
            // The mist cycles 1→2→3→1 in the same way as the light row above.
            if (mistStr.equals("1")){
                mistStr = "2";
                refreshMistMode("2");
            }else  if (mistStr.equals("2")){
                mistStr="3";
                // As with light, turning mist off while light is already "3" switches the screen
                // to the closed panel.
                if ("3".equalsIgnoreCase(lightStr)) {
                    refreshLightMode("3");
                    closed();
                }
                    refreshMistMode("3");
            }else {
                mistStr="1";
                    refreshMistMode("1");
            }
        }else if(v.getId()==R.id.ignoreBtn){
            // This hides the low-water notice; nothing in this activity shows it again.
            notificationRe.setVisibility(View.GONE);
        }else if (v.getId()==R.id.connect_question){
            LinkgeBuckleDialog.showbindBuckleQustionDailog(mSelfActivity,0,getResources().getString(R.string.connect_bukel),
                    getResources().getString(R.string.connect_bukel_prompt));
        }else if (v.getId() == R.id.rly_product_introduce){//产品介绍
            // The page address is built from HttpUrl.H5_SERVER_HOST followed by the intro page
            // path, with a Chinese title for the web view.
            SleepWebviewActivity.startWebViewActivity(this,"产品介绍-香薰机",
                    HttpUrl.H5_SERVER_HOST+"manages/mobile/introPage/page/aromatherapyMachine.html");
        }
    }

    private void refreshLightMode(String Light){
        int code = 0;
        // Non-numeric input leaves code 0, which matches no branch, so the light views stay
        // unchanged.
        if (StringUtil.isNum(Light)) {
            code = Integer.parseInt(Light);
        }
        if (code==1){
            lightIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_on);
            lightTv.setText("全亮灯");
            // The aroma image's alpha follows the light mode: 1.0 for full, 0.5 for half and 0.0
            // for off.
            aromaIv.setAlpha(1.0f);
        }else if (code==2){
            lightIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_on);
            lightTv.setText("半亮灯");
            aromaIv.setAlpha(0.5f);
        }else if (code==3){
            lightIv.setBackgroundResource(R.drawable.humidifier_on);
            lightTv.setText("关闭灯");
            aromaIv.setAlpha(0.0f);
        }
    }

    private void refreshMistMode(String mist){
        int code =0;
        if (StringUtil.isNum(mist)) {
            code = Integer.parseInt(mist);
        }
        if (code==1){
            mistIv.setBackgroundResource(R.drawable.iv_mist_all);
            mistTv.setText("全雾化");
        }else if (code==2||code==0){
            mistIv.setBackgroundResource(R.drawable.iv_mist_half);
            mistTv.setText("半雾化");
        }else if(code==3){
            mistIv.setBackgroundResource(R.drawable.iv_mist_off);
            mistTv.setText("关雾化");
        }
    }

    private void refreshLightColor(String Color){
        int code =0;
        if (StringUtil.isNum(Color)) {
            code = Integer.parseInt(Color);
        }

        // Every swatch is first reset to its unselected image, so at most one appears selected. A
        // code outside 1 to 7 leaves all swatches unselected and the aroma image unchanged.
        redIv.setBackgroundResource(R.drawable.iv_red);
        buffIv.setBackgroundResource(R.drawable.iv_buff);
        yellowIv.setBackgroundResource(R.drawable.iv_yellow);
        greenIv.setBackgroundResource(R.drawable.iv_green);
        skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
        blueIv.setBackgroundResource(R.drawable.iv_blue);
        pinkIv.setBackgroundResource(R.drawable.iv_pink);

        if (code==1){
            redIv.setBackgroundResource(R.drawable.iv_red_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_red);
        }else if (code==2){
            buffIv.setBackgroundResource(R.drawable.iv_buff_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_buff);
        }else if (code==3){
            yellowIv.setBackgroundResource(R.drawable.iv_yellow_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_yellow);
        }else if (code == 4){
            greenIv.setBackgroundResource(R.drawable.iv_green_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_green);
        }else if (code==5){
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_skyblue);
        }else if (code==6){
            blueIv.setBackgroundResource(R.drawable.iv_blue_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_blue);
        }else  if (code==7){
            pinkIv.setBackgroundResource(R.drawable.iv_pink_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_pink);
        }

    }
}
