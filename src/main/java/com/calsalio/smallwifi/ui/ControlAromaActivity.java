/*
 * Runs the control screen for one aroma device over Wi-Fi. Each tap on power, light, mist, colour,
 * timer or linkage controls updates the views at once, asks AromaDev for an updated
 * AromaConfigModel and submits it as JSON through mSubmitProxy. Device reports arrive through
 * updateSuccess: type 1 replaces the stored config, and type 2 parses run data, seeds the config
 * from the first report, and repaints the panels, warnings, timer and buckle state. paserJson2Byte
 * and paserByte2Json convert between that JSON and packet bytes, both keyed by configCmd. The
 * field list is cleared and refilled before each submit, and the isSetMac and runCallBackNums pair
 * lets dealBindResult judge a buckle bind or unbind a few run reports after it is sent.
 */
package com.calsalio.smallwifi.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.api.AromaApi;
import com.calsalio.smallwifi.business.aroma.AromaDev;
import com.calsalio.smallwifi.business.aroma.packet.AromaInPacket;
import com.calsalio.smallwifi.business.aroma.packet.AromaOutPacket;
import com.calsalio.smallwifi.model.aroma.AromaConfigModel;
import com.calsalio.smallwifi.model.aroma.AromaRunDataModel;
import com.calsalio.smallwifi.weiget.LinkgeBuckleDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlAromaActivity extends BaseWiFiDeviceActivity {

    /**
     * Created in initData, so it is null before then; onClick and the seek bar listener both check
     * for null before using it.
     */
    private AromaDev aromaDev;
    private RelativeLayout notificationRe;
    private TextView notificationTv;

    private LinearLayout mainLl;
    private Button togglePowerBtn;//开关
    private SeekBar orderSB;//预约
    private LinearLayout closedLl, openedLl;
    private Button openBtn;
    /**
     * linkRlyt and connectRlyt start hidden and are made visible in initData, and only for device
     * subtype "4".
     */
    private RelativeLayout lightRe, mistRe, linkRlyt,connectRlyt;
    private ImageView lightIv, mistIv, aromaIv, redIv, pinkIv, blueIv, skyblueIv, greenIv, buffIv, yellowIv,
            qustionIV;
    private TextView lightTv, mistTv, promptTv;
    private Button ignoreBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroma_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ControlAromaAcitity", "onDestroy");
        // Releases the device info that initData started with initDeviceInfo.
        DeviceManager.getInstance().disInitDeviceInfo();
    }

    @Override
    protected void attachWidget() {
        // The context field is set here because later code uses it for toasts, closeDevice and
        // string lookup in dealBindResult.
        context = this;
        mainLl = (LinearLayout) findViewById(R.id.mainLl);
        togglePowerBtn = (Button) findViewById(R.id.togglePowerBtn);
        orderSB = (SeekBar) findViewById(R.id.orderSB);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        openBtn = (Button) findViewById(R.id.openBtn);
        lightRe = (RelativeLayout) findViewById(R.id.lightRe);
        lightIv = (ImageView) findViewById(R.id.lightIv);
        lightTv = (TextView) findViewById(R.id.lightTv);
        mistRe = (RelativeLayout) findViewById(R.id.mistRe);
        mistIv = (ImageView) findViewById(R.id.mistIv);
        mistTv = (TextView) findViewById(R.id.mistTv);
        ignoreBtn = (Button) findViewById(R.id.ignoreBtn);

        aromaIv = (ImageView) findViewById(R.id.aromaIv);
        redIv = (ImageView) findViewById(R.id.redIv);
        pinkIv = (ImageView) findViewById(R.id.pinkIv);
        blueIv = (ImageView) findViewById(R.id.blueIv);
        skyblueIv = (ImageView) findViewById(R.id.skyblueIv);
        greenIv = (ImageView) findViewById(R.id.greenIv);
        buffIv = (ImageView) findViewById(R.id.buffIv);
        yellowIv = (ImageView) findViewById(R.id.yellowIv);
        notificationTv = (TextView) findViewById(R.id.notificationTv);
        notificationRe = (RelativeLayout) findViewById(R.id.notificationRe);

        // The buckle views are bound here as well because initWidgetEvent puts click listeners on
        // connect_buckle_iv, linkControlBtn and qustionIV.
        initLinkBuckleView();
    }

    /**
     * 初始化联动扣
     */
    private void initLinkBuckleView() {
        // These views are fields declared lower in the class; they stay null until this method
        // runs.
        connect_buckle_iv = (ImageView) findViewById(R.id.connect_buckle);
        linkControlBtn = (Button) findViewById(R.id.control_btn);
        linkRlyt = (RelativeLayout) findViewById(R.id.link_rlyt);
        connectRlyt = (RelativeLayout) findViewById(R.id.connect_buckle_layout);
        promptTv = (TextView) findViewById(R.id.tv_connect_prompt);
        qustionIV=(ImageView)findViewById(R.id.connect_question);
    }

    @Override
    protected void initWidgetEvent() {
        togglePowerBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        lightRe.setOnClickListener(this);
        mistRe.setOnClickListener(this);
        redIv.setOnClickListener(this);
        pinkIv.setOnClickListener(this);
        blueIv.setOnClickListener(this);
        skyblueIv.setOnClickListener(this);
        greenIv.setOnClickListener(this);
        buffIv.setOnClickListener(this);
        yellowIv.setOnClickListener(this);
        ignoreBtn.setOnClickListener(this);
        connect_buckle_iv.setOnClickListener(this);
        linkControlBtn.setOnClickListener(this);
        qustionIV.setOnClickListener(this);
        // Only onStopTrackingTouch acts, so the timer is sent once when the finger lifts, not on
        // every progress step. Calls to setProgress from code do not trigger it.
        orderSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The timer mode is sent alone (list holds only 4), with the bar's progress as the
                // close time. A progress of 12 sends "12" and shows a 12-minute toast. A progress
                // of 0 is still sent, but without a toast.
                if (aromaDev != null) {
                    list.clear();
                    list.add(4);
                    AromaConfigModel config = aromaDev.setTimeClose(String.valueOf(seekBar.getProgress()), list);
                    try {
                        mSubmitProxy.submit(setModel2Json(config));
                        if (seekBar.getProgress() != 0) {
                            PromptUtil.showToast(context, "定时" + seekBar.getProgress() + "分钟后关闭！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Builds the title bar, picks the packet command, shows the linkage controls for the right
        // subtype, then starts the device connection.
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.aroma_bg_color));
        mCustomTitle.setTitle(mDeviceModel.getDeviceName());
        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetailPage();
            }
        });
        aromaDev = new AromaDev();
        // configCmd stays at its default of 1 unless the subtype is "4" and getShare() is "2". In
        // that case it becomes 3 and is passed to every byte conversion from here on.
        if ("4".equals(mDeviceModel.getDeviceSubtypeId())&&"2".equals(mDeviceModel.getShare())) {
            connectRlyt.setVisibility(View.VISIBLE);
            configCmd=3;
        }
        if ("4".equals(mDeviceModel.getDeviceSubtypeId())) {
            linkRlyt.setVisibility(View.VISIBLE);
            // getIsLink asks the server and, when its callback runs, repaints the button and
            // stores the answer in AppConfig. The cached value read just below is what shows until
            // then.
            getIsLink(mDeviceModel.getDeviceId());
            if ("1".equals(AppConfig.getIntance().getLinkStatus(mDeviceModel.getDeviceId()))) {
                linkControlBtn.setBackgroundResource(R.drawable.btn_selected);
                isLink = true;
            } else {
                linkControlBtn.setBackgroundResource(R.drawable.btn_unselected);
                isLink = false;
            }
        }
        // Only warns; the screen still loads, and onClick only blocks input after updateError
        // reports the device offline.
        if ("2".equalsIgnoreCase(DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel))) {
            PromptUtil.showToast(mSelfActivity, "设备不在线!");
        }
        getRunData();
        try {
            // Failures here are only printed, so the screen stays open even if device setup
            // throws.
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the opened panel with slide animations and the normal title colour. It also sets
     * isOpened, which dataUpdateSuccess reads so it does not replay the animation.
     */
    private void runnable() {
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.aroma_bg_color));
        isOpened = true;
    }

    /**
     * Reverse of runnable: shows the closed panel, switches the title to the closed colour and
     * clears isOpened.
     */
    private void closed() {
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.close_bg_color));
        isOpened = false;
    }

    /**
     * Starts as true, matching the opened panel. The first run report whose mist and light are
     * both "3" calls closed().
     */
    private Boolean isOpened = true;
    private Context context;

    private int orderTime = 0;
    private List<Integer> list = new ArrayList<Integer>();//0雾化模式，1灯光模式，3颜色模式，4定时模式

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a config has arrived, and after updateError has marked the
        // device offline. updateSuccess sets isOnline back to true.
        if (aromaDev == null || aromaDev.getmConfig() == null) {
            return;
        }
        if (!isOnline) {
            return;
        }
        // A copy of the config taken before this click changes anything. dealBindResult later
        // compares the device's reported linkMac with this copy to see whether a bind took effect.
        orderCofgModel = AromaConfigModel.getCopyAromaConfigModel(aromaDev.getmConfig());
        // Each colour swatch follows the same steps: repaint the swatches at once, then ask
        // AromaDev for a config with the new colour and submit it with list holding only mode 3.
        // The code string matches refreshLightColor, for example "1" for red and "7" for pink.
        if (v.getId() == R.id.redIv) {
            list.clear();
            list.add(3);
            refreshLightColor("1");
            AromaConfigModel config = aromaDev.setAromaColor("1", list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.pinkIv) {
            list.clear();
            list.add(3);
            refreshLightColor("7");
            AromaConfigModel config = aromaDev.setAromaColor("7", list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.blueIv) {
            list.clear();
            list.add(3);
            refreshLightColor("6");
            AromaConfigModel config = aromaDev.setAromaColor("6", list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.skyblueIv) {
            list.clear();
            list.add(3);
            refreshLightColor("5");
            AromaConfigModel config = aromaDev.setAromaColor("5", list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.greenIv) {
            list.clear();
            list.add(3);
            refreshLightColor("4");
            AromaConfigModel config = aromaDev.setAromaColor("4", list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.buffIv) {
            list.clear();
            list.add(3);
            refreshLightColor("2");
            AromaConfigModel config = aromaDev.setAromaColor("2", list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.yellowIv) {
            list.clear();
            list.add(3);
            refreshLightColor("3");
            AromaConfigModel config = aromaDev.setAromaColor("3", list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.openBtn) {
            // Opening turns light and mist fully on in the views, shows the opened panel, and
            // sends modes 0 and 1 together.
            refreshLightMode("1");
            refreshMistMode("1");
            runnable();
            list.clear();
            list.add(0);
            list.add(1);
            AromaConfigModel configOpen = aromaDev.openDevice(list);
            try {
                mSubmitProxy.submit(setModel2Json(configOpen));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.togglePowerBtn) {
            // Power-off turns light and mist to "3" in the views, shows the closed panel and
            // resets the timer bar to 0. It sends mist, light and timer (modes 0, 1, 4) in one
            // config.
            refreshLightMode("3");
            refreshMistMode("3");
            closed();
            orderSB.setProgress(0);
            list.clear();
            list.add(0);
            list.add(1);
            list.add(4);
            AromaConfigModel config = aromaDev.closeDevice(context, list);
            try {
                mSubmitProxy.submit(setModel2Json(config));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.lightRe) {
            // Steps the light through "1" (full) to "2" (half) to "3" (off) and back to "1". Any
            // value other than "1" or "2" goes to full. The next mode is chosen from the stored
            // config, not from the views.
            AromaConfigModel config = aromaDev.getmConfig();
            if (config != null) {
                AromaConfigModel aromaConfig = null;
                String lightStr = config.getLight();
                list.clear();
                list.add(1);
                if (lightStr.equals("1")) {
                    refreshLightMode("2");
                    aromaConfig = aromaDev.setBrightness(AromaDev.Brightness.BRIGHTNESS_HALF, list);
                } else if (lightStr.equals("2")) {

                    // Turning the light off while mist is already "3" means both are off. In that
                    // case mist is added to the modes sent (list becomes [1, 0]) and the closed
                    // panel is shown.
                    if ("3".equalsIgnoreCase(config.getMist())) {
                        refreshMistMode("3");
                        list.add(0);
                        closed();
                    }

                    refreshLightMode("3");
                    aromaConfig = aromaDev.setBrightness(AromaDev.Brightness.BRIGHTNESS_CLOSE, list);
                } else {
                    refreshLightMode("1");
                    aromaConfig = aromaDev.setBrightness(AromaDev.Brightness.BRIGHTNESS_FULL, list);
                }

                try {
                    mSubmitProxy.submit(setModel2Json(aromaConfig));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.mistRe) {

            // Same cycle as the light, "1" to "2" to "3" to "1", with mist as the main mode (list
            // starts as [0]).
            AromaConfigModel config = aromaDev.getmConfig();
            if (config != null) {
                AromaConfigModel aromaConfig = null;
                list.clear();
                list.add(0);
                String mistStr = config.getMist();
                if (mistStr.equals("1")) {
                    refreshMistMode("2");
                    aromaConfig = aromaDev.setMist("2", list);
                } else if (mistStr.equals("2")) {
                    // Mirrors the light case: if the light is already off, turning mist off also
                    // sends light (list [0, 1]) and shows the closed panel.
                    if ("3".equalsIgnoreCase(config.getLight())) {
                        refreshLightMode("3");
                        list.add(1);
                        closed();
                    }

                    refreshMistMode("3");
                    aromaConfig = aromaDev.setMist("3", list);
                } else {
                    refreshMistMode("1");
                    aromaConfig = aromaDev.setMist("1", list);
                }

                try {
                    mSubmitProxy.submit(setModel2Json(aromaConfig));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.ignoreBtn) {
            // Only hides the banner on screen. isLackWater is not changed, so a later report with
            // warning "0" still runs the hide branch.
            notificationRe.setVisibility(View.GONE);
        } else if (v.getId() == R.id.connect_question) {

            LinkgeBuckleDialog.showbindBuckleQustionDailog(mSelfActivity, 0,
                    getResources().getString(R.string.connect_bukel),
                    getResources().getString(R.string.connect_bukel_prompt));
        } else if (v.getId() == R.id.connect_buckle) {
            aromaLinkgeBuckle();
        } else if (v.getId() == R.id.control_btn) {
            // Sends the opposite of the current state: "0" when linked, "1" when not. isLink
            // itself only flips when setLinked's request succeeds.
            if (isLink) {
                setLinked(mDeviceModel.getDeviceId(), "0");
            } else {
                setLinked(mDeviceModel.getDeviceId(), "1");
            }
        }
    }

    /**
     * Non-numeric input leaves code at 0, which matches no branch, so the views keep their last
     * state. The aroma image alpha follows the light level: 1, 0.5 or 0.
     */
    private void refreshLightMode(String lightMode) {
        int code = 0;
        if (StringUtil.isNum(lightMode)) {
            code = Integer.parseInt(lightMode);
        }
        if (code == 1) {
            lightIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_on);
            lightTv.setText("全亮灯");
            aromaIv.setAlpha(1f);
        } else if (code == 2) {
            lightIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_on);
            lightTv.setText("半亮灯");
            aromaIv.setAlpha(0.5f);
        } else if (code == 3) {
            lightIv.setBackgroundResource(R.drawable.humidifier_on);
            lightTv.setText("关闭灯");
            aromaIv.setAlpha(0.0f);
        }
    }

    /**
     * Here code 0, from "0" or from non-numeric input, shows half mist. An unknown number such as
     * 4 changes nothing.
     */
    private void refreshMistMode(String mist) {
        int code = 0;
        if (StringUtil.isNum(mist)) {
            code = Integer.parseInt(mist);
        }
        if (code == 1) {
            mistIv.setBackgroundResource(R.drawable.iv_mist_all);
            mistTv.setText("全雾化");
        } else if (code == 2 || code == 0) {
            mistIv.setBackgroundResource(R.drawable.iv_mist_half);
            mistTv.setText("半雾化");
        } else if (code == 3) {
            mistIv.setBackgroundResource(R.drawable.iv_mist_off);
            mistTv.setText("关雾化");
        }
    }

    /**
     * All seven swatches are reset to unselected first, so at most one shows as selected. A code
     * outside 1 to 7 leaves every swatch unselected and the aroma image as it was.
     */
    private void refreshLightColor(String colorMode) {

        int code = 0;
        if (StringUtil.isNum(colorMode)) {
            code = Integer.parseInt(colorMode);
        }
        redIv.setBackgroundResource(R.drawable.iv_red);
        buffIv.setBackgroundResource(R.drawable.iv_buff);
        yellowIv.setBackgroundResource(R.drawable.iv_yellow);
        greenIv.setBackgroundResource(R.drawable.iv_green);
        skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
        blueIv.setBackgroundResource(R.drawable.iv_blue);
        pinkIv.setBackgroundResource(R.drawable.iv_pink);

        if (code == 1) {
            redIv.setBackgroundResource(R.drawable.iv_red_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_red);
        } else if (code == 2) {
            buffIv.setBackgroundResource(R.drawable.iv_buff_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_buff);
        } else if (code == 3) {
            yellowIv.setBackgroundResource(R.drawable.iv_yellow_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_yellow);
        } else if (code == 4) {
            greenIv.setBackgroundResource(R.drawable.iv_green_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_green);
        } else if (code == 5) {
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_skyblue);
        } else if (code == 6) {
            blueIv.setBackgroundResource(R.drawable.iv_blue_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_blue);
        } else if (code == 7) {
            pinkIv.setBackgroundResource(R.drawable.iv_pink_selected);
            aromaIv.setBackgroundResource(R.drawable.iv_aroma_pink);
        }
    }

    @Override
    public void updateSuccess(int type, String json) {
        // Any successful report marks the device online again, which re-enables onClick after
        // updateError. Types other than 1 and 2 are ignored.
        isOnline = true;
        if (type == 1) {
            confUpdateSuccess(json);
        } else if (type == 2) {
            dataUpdateSuccess(json);
        }
    }

    /**
     * For subtype "3" the model is turned into JSON and the linkMac key is removed before submit.
     * If parsing fails, the empty string is returned. Other subtypes send the full model JSON.
     */
    private String setModel2Json(AromaConfigModel config) {
        String json = "";
        if ("3".equals(mDeviceModel.getDeviceSubtypeId())) {
            try {
                JSONObject jsonObject = new JSONObject(ModelUtils.Model2Json(config));
                jsonObject.remove("linkMac");
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            json = ModelUtils.Model2Json(config);
        }
        Log.e("json", json);
        return json;
    }

    @Override
    public void updateError(int code, String msg, int id) {

        Log.e("UpdateError", msg + "  updateError" + code);

        // Only this error code marks the device offline, which blocks clicks in onClick until the
        // device reports again.
        if (code == ComErrorCode.DEVICE_NOT_ONLINE) {
            isOnline = false;
        }
    }

    /**
     * Set by a report with warningStatus1 "1". Only when it is true does a later "0" hide the
     * banner.
     */
    private boolean isLackWater = false;
    /**
     * Passed to AromaOutPacket and AromaInPacket on every conversion; initData changes it from 1
     * to 3 for shared subtype "4" devices.
     */
    private int configCmd = 1;
    private boolean isSetBind = false;
    private AromaConfigModel orderCofgModel;
    private ImageView connect_buckle_iv;
    /**
     * A linkMac equal to this value is treated throughout as having no buckle linked. Unbinding
     * sends it as the new linkMac.
     */
    private String defaultBuckleMac = "000000000000";
    private Button linkControlBtn;
    /**
     * Mirrors the server link state. initData and getIsLink set it from cache or server, and
     * setLinked flips it after a successful request.
     */
    private boolean isLink = true;
    /**
     * Set by buckleBindOpera and cleared by dealBindResult. While true, each run report counts
     * toward the bind result check.
     */
    private boolean isSetMac = false;
    private boolean isOnline = true;
    /**
     * Makes run2Confg copy run data into the config only on the first run report after the screen
     * opens.
     */
    private boolean isFrist = true;
    /**
     * Counts run reports since a bind or unbind was sent; dealBindResult resets it to 0 once it
     * decides.
     */
    private int runCallBackNums = 0;
    private int bindOperaType;
    private String lastMac;

    /**
     * Parses the run report, refreshes the stored config and run data, then syncs the open or
     * closed panel without replaying an animation that already matches. It then repaints mist,
     * light and colour, the water warning, the timer and the buckle icon, and finally lets
     * dealBindResult count this report.
     */
    protected void dataUpdateSuccess(String json) {
        AromaRunDataModel t = GsonUtil.getGsonInstance().fromJson(json, AromaRunDataModel.class);
        if (t != null) {
            Log.e("aroma AromaRunDataModel", t.toString());
            // run2Confg returns the stored config, filled from this report only the first time.
            // Later reports leave the config unchanged, so onClick keeps cycling from the last
            // submitted values.
            aromaDev.setmConfig(run2Confg(t));
            aromaDev.setmRunData(t);
            // Both "3" means light and mist are off, so the closed panel is shown. Any other mix
            // shows the opened panel.
            if (t.getMist().equals("3") && t.getLight().equals("3")) {
                if (isOpened) {
                    closed();
                }
            } else {
                if (!isOpened) {
                    runnable();
                }
            }
            refreshMistMode(t.getMist());
            refreshLightMode(t.getLight());
            refreshLightColor(t.getColor());

            // On a water shortage the ignore button is hidden, so the banner stays until a report
            // with "0" arrives.
            if (!TextUtils.isEmpty(t.getWarningStatus1())) {
                if (t.getWarningStatus1().equals("1")) {
                    isLackWater = true;
                    notificationRe.setVisibility(View.VISIBLE);
                    ignoreBtn.setVisibility(View.GONE);
                    notificationTv.setText(String.format(getResources().getString(R.string.water_shortage_notification), mDeviceModel.getDeviceSubtypeName()));
                } else if (t.getWarningStatus1().equals("0")) {
                    if (isLackWater) {
                        notificationRe.setVisibility(View.GONE);
                    }
                }
            }

            // The reported remaining time goes straight to the seek bar as progress. A value like
            // "30" puts the bar at 30 minutes.
            if (!TextUtils.isEmpty(t.getRemainingTime())) {
                int remainingTime = Integer.valueOf(t.getRemainingTime());
                orderSB.setProgress(remainingTime);
            }
            // The icon and prompt follow the reported linkMac on every report, even while a bind
            // is still being checked.
            if (defaultBuckleMac.equals(t.getLinkMac())) {
                connect_buckle_iv.setBackgroundResource(R.drawable.not_connect_buckle);
                promptTv.setVisibility(View.VISIBLE);
            } else {
                connect_buckle_iv.setBackgroundResource(R.drawable.connect_buckle);
                promptTv.setVisibility(View.GONE);
            }
            // Runs last so the buckle icon above is already updated when the bind result is
            // judged.
            dealBindResult();
        }
    }

    /**
     * Replaces the stored config outright. Empty JSON or a null parse result keeps the previous
     * config.
     */
    protected void confUpdateSuccess(String json) {
        if (!TextUtils.isEmpty(json)) {
            AromaConfigModel t = GsonUtil.getGsonInstance().fromJson(json, AromaConfigModel.class);
            if (t != null) {
                aromaDev.setmConfig(t);
                Log.e("confUpdateSuccess AromaConfigModel ", t.toString());

            }
        }
    }

    @Override
    public void submitFailure(int code, String msg, String details) {
        Log.e("Aroma submitFailure", msg + "  submitFailure");

    }

    @Override
    public void submitSuccess(String result) {
        Log.e("Aroma submitSuccess", result + "   submitSuccess");
    }

    @Override
    public byte[] paserJson2Byte(String json) {
        // Turns the submitted JSON back into a config model and packs it with configCmd. This is
        // the reverse of setModel2Json followed by submit.
        AromaConfigModel conf = GsonUtil.getGsonInstance().fromJson(json, AromaConfigModel.class);
        return AromaOutPacket.toConfigBytes(conf, configCmd);
    }

    @Override
    public String paserByte2Json(int cmd, byte[] bytes) {
        String obj = null;
        // cmd 1 unpacks a config and cmd 2 unpacks run data, which match updateSuccess types 1 and
        // 2. Any other cmd returns null.
        if (cmd == 1) {
            obj = ModelUtils.Model2Json(AromaInPacket.toConfigModel(bytes, configCmd));

            Log.e("paserByte2Json config ", obj);
        } else if (cmd == 2) {
            obj = ModelUtils.Model2Json(AromaInPacket.toRunModel(bytes, configCmd));
            Log.e("paserByte2Json Run ", obj);
        }

        return obj;
    }

    /**
     * Reuses the stored config when there is one, so fields set by confUpdateSuccess survive. A
     * new model is created only when none exists yet.
     */
    private AromaConfigModel run2Confg(AromaRunDataModel runDataModel) {
        AromaConfigModel aromaConfigModel;
        if (aromaDev.getmConfig() == null) {
            aromaConfigModel = new AromaConfigModel();
        } else {
            aromaConfigModel = aromaDev.getmConfig();
        }
        // Mist, colour, light, linkMac, timer and preset times are copied from the run report
        // once. isFrist is then cleared so later reports do not overwrite values set by taps.
        if (runDataModel != null && isFrist) {
            aromaConfigModel.setMist(runDataModel.getMist());
            aromaConfigModel.setColor(runDataModel.getColor());
            aromaConfigModel.setLinkMac(runDataModel.getLinkMac());
            aromaConfigModel.setLight(runDataModel.getLight());
            aromaConfigModel.setTimeClose(runDataModel.getRemainingTime());
            if ("4".equals(mDeviceModel.getDeviceSubtypeId())) {
                aromaConfigModel.setLinkMac(runDataModel.getLinkMac());
            }
            aromaConfigModel.setPresetStartupTime(runDataModel.getPresetStartupTime());
            aromaConfigModel.setPresetShutdownTime(runDataModel.getPresetShutdownTime());
            isFrist = false;
        }
        return aromaConfigModel;
    }


    /**
     * 扣的联动操作
     */
    private void aromaLinkgeBuckle() {
        // Nothing happens until a run report has arrived, because the current linkMac comes from
        // the run data.
        if (aromaDev != null && aromaDev.getmRunData() != null) {

            // With no buckle linked, the server is asked for buckles to bind; otherwise the user
            // is asked to confirm an unbind.
            if (defaultBuckleMac.equals(aromaDev.getmRunData().getLinkMac().trim())) {
                showDialog();
                AromaApi.getLinkBuckle(new ICallback<List<DeviceModel>>() {
                    @Override
                    public void onSuccess(List<DeviceModel> deviceModels, int id) {
                        // With no buckles the loading dialog is hidden and the bind dialog opens.
                        // With exactly one, it is bound at once and the loading dialog stays until
                        // dealBindResult hides it. With two or more, the user picks one and then
                        // it is bound.
                        if (deviceModels.size() == 0) {
                            hideDialog();
                            LinkgeBuckleDialog.showBindBuckleDailog(mSelfActivity, null);
                        } else if (deviceModels.size() == 1) {
                            // The second argument of buckleBindOpera is 1 for bind and 0 for
                            // unbind.
                            buckleBindOpera(deviceModels.get(0).getMacAddress(), 1);
                        } else if (deviceModels.size() >= 2) {
                            hideDialog();
                            LinkgeBuckleDialog.showSelectBuckleDailog(mSelfActivity, deviceModels,
                                    new ICallback<DeviceModel>() {
                                        @Override
                                        public void onSuccess(DeviceModel deviceModel, int id) {
                                            showDialog();
                                            buckleBindOpera(deviceModel.getMacAddress(), 1);
                                        }

                                        @Override
                                        public void onFailure(int code, String msg, int id) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        hideDialog();
                        PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.get_bind_buckle_fail));
                    }
                }, -1);
            } else {
                // Confirming submits defaultBuckleMac as the new linkMac, which clears the link.
                LinkgeBuckleDialog.showUnbindBuckleDailog(mSelfActivity, new ICallback<String>() {
                    @Override
                    public void onSuccess(String success, int id) {
                        showDialog();
                        buckleBindOpera(defaultBuckleMac, 0);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {

                    }
                });
            }
        }
    }

    /**
     * Builds the linkage config through AromaDev with mode "4" and submits it. The result is not
     * read here; it is judged from later run reports in dealBindResult.
     */
    private void buckleBindOpera(String mac, int type) {
        AromaConfigModel config = aromaDev.setLinkgeBuckle(mac, "4");
        // Set before submit so the next run reports count toward the result even if the submit
        // throws.
        isSetMac = true;
        Log.e("isSetMac", "" + isSetMac);
        try {
            mSubmitProxy.submit(setModel2Json(config));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Waits for more than three run reports after a bind or unbind: reports 1 to 3 only count, and
     * the fourth decides. The loading dialog from aromaLinkgeBuckle stays up until then.
     */
    public void dealBindResult() {
        if (isSetMac) {
            runCallBackNums++;
            Log.e("runCallBackNums", "runCallBackNums = " + runCallBackNums);
            if (runCallBackNums > 3) {
                runCallBackNums = 0;
                // A linkMac still equal to the copy taken at the click means nothing changed, so
                // it counts as a failure. A linkMac of defaultBuckleMac means unbinding worked.
                // Any other value means a buckle is now bound.
                if (aromaDev.getmRunData().getLinkMac().equalsIgnoreCase(orderCofgModel.getLinkMac())) {//绑定失败
                    PromptUtil.showToast(mSelfActivity, "失败！");
                } else if (defaultBuckleMac.equalsIgnoreCase(aromaDev.getmRunData().getLinkMac().trim())) {//解绑成功
                    connect_buckle_iv.setBackgroundResource(R.drawable.not_connect_buckle);
                    promptTv.setVisibility(View.VISIBLE);
                    LinkgeBuckleDialog.showBindBuckleSucDailog(mSelfActivity, context.getResources().
                            getString(R.string.unbind_buckle_linkage_suc), new Handler());
                } else {//绑定成功
                    connect_buckle_iv.setBackgroundResource(R.drawable.connect_buckle);
                    promptTv.setVisibility(View.GONE);
                    LinkgeBuckleDialog.showbindBuckleQustionDailog(mSelfActivity, -1,
                            getResources().getString(R.string.bind_buckle_linkage_suc),
                            getResources().getString(R.string.connect_bukel_suc_prompt));
                }
                // Clearing the flag stops counting, so later run reports do not show these dialogs
                // again.
                isSetMac = false;
                hideDialog();
            }
        }
    }

    private void getIsLink(final String deviceId) {
        // A result of "1" means linked and anything else means not linked. The answer is cached
        // per device id so initData can show it the next time before the server replies.
        AromaApi.getIsLink(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if ("1".equals(result)) {
                    linkControlBtn.setBackgroundResource(R.drawable.btn_selected);
                    isLink = true;
                } else {
                    linkControlBtn.setBackgroundResource(R.drawable.btn_unselected);
                    isLink = false;
                }
                AppConfig.getIntance().setLinkStatus(deviceId, isLink ? "1" : "0");
            }

            @Override
            public void onFailure(int code, String msg, int id) {

            }
        }, deviceId, -1);
    }

    private void setLinked(final String deviceId, String type) {
        showDialog();
        AromaApi.isLinkage(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                // The new state is the inverse of the old, based on success alone; result is not
                // read. On failure isLink and the button are left unchanged.
                if (isLink) {
                    isLink = false;
                    linkControlBtn.setBackgroundResource(R.drawable.btn_unselected);
                } else {
                    isLink = true;
                    linkControlBtn.setBackgroundResource(R.drawable.btn_selected);
                }
                AppConfig.getIntance().setLinkStatus(deviceId, isLink ? "1" : "0");
                hideDialog();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
            }
        }, deviceId, type, -1);

    }
}
