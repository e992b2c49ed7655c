/*
 * Drives the device's control screen: light on/off, brightness, light mode (plain light or
 * coloured ambient light), and alarm or now-playing info. Run data from the device arrives through
 * updateSuccess, is parsed into the ConfigModel kept in rundata, and updateRunDataUI brings the
 * views in line with it. User actions change that same rundata object in place, set its control
 * number to 1 and submit it as JSON through the inherited submit proxy. Until the first run data
 * arrives, rundata is null, so those actions change only local views or do nothing. Alarm, music
 * and settings screens are opened with the device model and the current rundata as extras, and the
 * volume keys open a volume dialog when playback runs on the device.
 */
package com.calsalio.roome.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.business.CsleepDeviceDetailCallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.controlhandler.HandlerDeviceUpdate;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.WmBox.XimalaySignUtil.CommonRequest;
import com.calsalio.roome.custom.ArcChangeView;
import com.calsalio.roome.custom.CircleSeekBar;
import com.calsalio.roome.custom.ColorSelectLayout;
import com.calsalio.roome.custom.ColorSelectView;
import com.calsalio.roome.custom.SpectrogramView;
import com.calsalio.roome.custom.dialog.ColorPickerDialog;
import com.calsalio.roome.custom.dialog.SettingDialog;
import com.calsalio.roome.custom.dialog.VolumeControlDialog;
import com.calsalio.roome.model.ConfigModel;
import com.calsalio.roome.soundbox.ui.activity.RoomeMusicActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class RoomeActivity extends BaseWiFiDeviceActivity {

    private Button alarmBtn;
    private Button musicBtn;
    private Button openBtn;
    private Button offBtn;
    private TextView musicTv;
    private TextView alarmTv;
    private TextView lightTv;
    private TextView ambientTv;

    private RelativeLayout translateRlyt;
    private RelativeLayout offLayout;
    private LinearLayout openLayout;
    private SpectrogramView spectrogramView;
    private ArcChangeView arcChangeView;
    private CircleSeekBar circleSeekBar;

    private ColorSelectLayout colorSelectLayout;
    private ColorPickerDialog colorPickerDialog;

    /**
     * Running sum of the drag deltas reported by ArcChangeView, applied as translationY to
     * translateRlyt. It starts at 0 and is never reset in this class.
     */
    private int translateDistance = 0;
    /**
     * Latest device run data, null until the first run-data update. Each update replaces it
     * wholesale, and the controls mutate it in place before submitting, so any field they do not
     * touch is resent with the device's last reported value.
     */
    private ConfigModel rundata;
    /**
     * Mode chosen by the user: 0 is plain light, 1 is ambient colour. Only taps set it, never
     * device updates, and it is both sent as the lighting pattern number and passed to the colour
     * picker.
     */
    private int lightType = 0;
    private ImageView rmIv;
    private RelativeLayout lightRlyt;
    private RelativeLayout ambientRlyt;
    private ImageView lightIv;
    private ImageView ambientIv;

    /**
     * Local belief about the light switch, starting as on. updateRunDataUI compares the device's
     * switch value with it so the open/off animation runs only when the state changes. The open
     * and off buttons set it directly.
     */
    private boolean isOpen = true;
    private SettingDialog mSettingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roome_layout);
    }

    @Override
    protected void attachWidget() {
        spectrogramView = (SpectrogramView) findViewById(R.id.spectrogramview);
        arcChangeView = (ArcChangeView) findViewById(R.id.bezier_view);
        translateRlyt = (RelativeLayout) findViewById(R.id.traslate_layout);
        musicTv = (TextView) findViewById(R.id.rm_music_name_tv);
        alarmTv = (TextView) findViewById(R.id.rm_alarm_tv);
        alarmBtn = (Button) findViewById(R.id.rm_alarm_btn);
        openBtn = (Button) findViewById(R.id.open_btn);
        offBtn = (Button) findViewById(R.id.off_btn);
        openLayout = (LinearLayout) findViewById(R.id.open_layout);
        offLayout = (RelativeLayout) findViewById(R.id.off_layout);
        colorSelectLayout = (ColorSelectLayout) findViewById(R.id.rm_color_select_layout);

        ambientTv = (TextView) findViewById(R.id.ambient_tv);
        ambientIv = (ImageView) findViewById(R.id.ambient_iv);
        ambientRlyt = (RelativeLayout) findViewById(R.id.ambient_layout);
        lightTv = (TextView) findViewById(R.id.light_tv);
        lightIv = (ImageView) findViewById(R.id.light_iv);
        lightRlyt = (RelativeLayout) findViewById(R.id.light_layout);

        rmIv = (ImageView) findViewById(R.id.rm_icon_iv);

        circleSeekBar = (CircleSeekBar) findViewById(R.id.circle_seekbar);

        musicBtn = (Button) findViewById(R.id.rm_music_btn);

        // Both dialogs are created here because initWidgetEvent registers listeners on them, so
        // attachWidget has to run first.
        colorPickerDialog = new ColorPickerDialog(mSelfActivity);
        mSettingDialog = new SettingDialog(mSelfActivity);
    }

    @Override
    protected void initWidgetEvent() {
        offBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        alarmBtn.setOnClickListener(this);
        musicBtn.setOnClickListener(this);
        lightRlyt.setOnClickListener(this);
        ambientRlyt.setOnClickListener(this);

        arcChangeView.setTranslationListener(new ArcChangeView.TranslationListener() {
            @Override
            public void translation(int distance) {
                // Deltas accumulate, so reports of -30 and then -20 leave translateRlyt shifted up
                // by 50 pixels.
                translateDistance = translateDistance + distance;
                ViewHelper.setTranslationY(translateRlyt, translateDistance);
            }
        });

        colorPickerDialog.setSelectColorListener(new ColorPickerDialog.SelectColorListener() {
            @Override
            public void selectColor(int color) {
                // -1 is treated as "no colour chosen". Because Color.WHITE is also -1, opaque
                // white can never be applied through this path.
                if (color != -1) {
                    colorSelectLayout.addColor(color);
                    rmIv.setColorFilter(color);
                    if (rundata != null) {
                        // The channel getters keep only the 8-bit RGB parts and drop alpha; for
                        // example, 0xFF3366CC becomes R 51, G 102, B 204.
                        rundata.setLightColorR(Color.red(color));
                        rundata.setLightColorG(Color.green(color));
                        rundata.setLightColorB(Color.blue(color));
                        rundata.setControlNumber(1);

                        try {
                            mSubmitProxy.submit(ModelUtils.Model2Json(rundata));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        colorSelectLayout.setSelectOnClickListener(new ColorSelectLayout.SelectOnClickListener() {
            @Override
            public void selectOnClick(View v) {
                // The fixed select button opens the picker for the current lightType. Every other
                // child is cast to ColorSelectView and its colour is applied at once, so any other
                // view type reaching this branch would throw ClassCastException.
                if (v.getId() == R.id.rm_color_select) {
                    colorPickerDialog.showDialog(lightType);
                } else {
                    rmIv.setColorFilter(((ColorSelectView) v).getmColor());
                    if (rundata != null) {
                        rundata.setLightColorR(Color.red(((ColorSelectView) v).getmColor()));
                        rundata.setLightColorG(Color.green(((ColorSelectView) v).getmColor()));
                        rundata.setLightColorB(Color.blue(((ColorSelectView) v).getmColor()));
                        rundata.setControlNumber(1);

                        try {
                            mSubmitProxy.submit(ModelUtils.Model2Json(rundata));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        circleSeekBar.setOnProgressListener(new CircleSeekBar.OnProgressListener() {
            @Override
            public void currentProgress(int currentProgress) {
                // Live preview only: the icon's alpha follows the drag, and nothing is sent until
                // completeProgress.
                rmIv.setAlpha((float) currentProgress / 100);
            }

            @Override
            public void completeProgress(int currentProgress) {
                if (rundata != null) {
                    // Maps the 0–100 ring to the device's 0–120 lightness range, truncating the
                    // result. For example, 50 gives 60, and 33 gives 39.6, which becomes 39.
                    rundata.setLightness((int) ((currentProgress * 1.0f / 100) * 120));
                    Log.e("ness1 ", "ness = " + rundata.getLightness());
                    rundata.setControlNumber(1);
                    try {
                        mSubmitProxy.submit(ModelUtils.Model2Json(rundata));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mSettingDialog.setIOnItemListener(new SettingDialog.IOnItemListener() {
            @Override
            public void gotoSet() {
                Intent intent = new Intent(mSelfActivity, RoomeSetActivity.class);
                // rundata is passed even when it is still null, so the settings screen may receive
                // a null extra.
                intent.putExtra("deviceModel", mDeviceModel);
                intent.putExtra("rundata", rundata);
                startActivity(intent);
            }

            @Override
            public void gotoDeviceDetails() {
                if (mDeviceModel != null && mDeviceModel.getDeviceId() != null) {
                    // The detail callback is installed statically before the detail screen starts,
                    // so that screen picks it up on launch.
                    DeviceDetailActivity.setDeviceDetailCallback(new CsleepDeviceDetailCallback());
                    DeviceDetailActivity.startDeviceDetailActivity(mSelfActivity, mDeviceModel.getDeviceId());
                } else {
                    PromptUtil.showToast(mSelfActivity, "gotoDetailPage fail[DeviceModel null !]");
                }
            }
        });
    }

    @Override
    protected void initData() {

        // Assumes mDeviceModel is already set; getDeviceName is called on it without a null check.
        mCustomTitle.setTilte(mDeviceModel.getDeviceName());
        mCustomTitle.setBackgroundColor(Color.parseColor("#2ccaff"));
        mCustomTitle.setRightImage(R.drawable.rm_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettingDialog.show();
            }
        });
        // Initial look before any data arrives: check state off, spectrogram animation stopped,
        // and ambient mode shown until run data sets the real pattern.
        setIsCheck(false);
        CommonRequest.getInstanse().init(BaseAppContext.appContext().context());
        spectrogramView.controlAnimation(false);
        showModeView(1);

        // "2" means the device is offline
        if("2".equalsIgnoreCase(DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceModel))){
            PromptUtil.showToast(mSelfActivity,"设备不在线!");
        }
    }

    @Override
    public void onClick(View v) {
        // Open and off act only once rundata exists; before that, a tap neither animates nor
        // submits anything.
        if (v.getId() == R.id.open_btn) {
            if (rundata != null) {
                arcChangeView.setType(1);
                openAnimation();
                isOpen = true;
                rundata.setLightSwitch(1);
                rundata.setControlNumber(1);

                try {
                    mSubmitProxy.submit(ModelUtils.Model2Json(rundata));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.off_btn) {
            if (rundata != null) {
                arcChangeView.setType(2);
                offAnimation();
                isOpen = false;
                rundata.setLightSwitch(0);
                rundata.setControlNumber(1);

                try {
                    mSubmitProxy.submit(ModelUtils.Model2Json(rundata));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.rm_alarm_btn) {
            // The alarm and music screens open whether or not rundata has arrived.
            Intent intent = new Intent(this, RoomeAlarmActivity.class);
            intent.putExtra("deviceModel", mDeviceModel);
            intent.putExtra("rundata", rundata);
            startActivity(intent);
        } else if (v.getId() == R.id.rm_music_btn) {
            Intent intent = new Intent(this, RoomeMusicActivity.class);
            intent.putExtra("deviceModel", mDeviceModel);
            intent.putExtra("rundata", rundata);
            startActivity(intent);
        } else if (v.getId() == R.id.light_layout) {
            // The mode views switch locally even without rundata; changeLightPlace then skips the
            // submit.
            lightType = 0;
            colorSelectLayout.setVisibility(View.INVISIBLE);
            rmIv.setImageResource(R.drawable.rm_icon);
            rmIv.setColorFilter(Color.parseColor("#cccccc"));
            showModeView(lightType);
            changeLightPlace(lightType);
        } else if (v.getId() == R.id.ambient_layout) {
            lightType = 1;
            colorSelectLayout.setVisibility(View.VISIBLE);
            rmIv.setImageResource(R.drawable.rm_icon1);
            // showModeView's ambient branch sets no tint, so the icon is tinted here with the
            // swatch row's current colour.
            rmIv.setColorFilter(colorSelectLayout.getmColor());
            showModeView(lightType);
            changeLightPlace(lightType);
        }
    }

    /**
     * Sends the mode as the lighting pattern number: 0 for plain light, 1 for ambient.
     */
    private void changeLightPlace(int type) {
        if (rundata != null) {
            rundata.setLightingPatternNumber(type);
            rundata.setControlNumber(1);
            try {
                mSubmitProxy.submit(ModelUtils.Model2Json(rundata));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭灯光
     */
    private void offAnimation() {
        // Off: offLayout slides from one screen height below up to 0 while openLayout fades out,
        // both over 500 ms.
        offLayout.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(offLayout, "translationY", ScreenUtils.getScreenHeight(this), 0).setDuration(500).start();
        ObjectAnimator.ofFloat(openLayout, "alpha", 1.0f, 0f).setDuration(500).start();
    }

    /**
     * 打开灯光
     */
    private void openAnimation() {
        // Open: the reverse of offAnimation. offLayout stays VISIBLE but is moved a full screen
        // height down, off view.
        offLayout.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(offLayout, "translationY", 0, ScreenUtils.getScreenHeight(this)).setDuration(500).start();
        ObjectAnimator.ofFloat(openLayout, "alpha", 0f, 1.0f).setDuration(500).start();
    }

    /**
     * 收到设备数据后更新ui
     *
     */
    private void updateRunDataUI(String json) {
        // Each update replaces rundata. If parsing yields null, rundata becomes null, and the
        // controls stop submitting until a later update parses.
        rundata = GsonUtil.getGsonInstance().fromJson(json, ConfigModel.class);

        if (rundata != null) {
            // The mode views follow the device's pattern, but lightType is not updated, so the
            // colour picker still receives the last tapped mode.
            showModeView(rundata.getLightingPatternNumber());
            if (isOpen) {
                if (rundata.getLightSwitch() == 0) {
                    arcChangeView.setType(2);
                    offAnimation();
                    isOpen = false;
                }
            } else {
                if (rundata.getLightSwitch() == 1) {
                    arcChangeView.setType(1);
                    openAnimation();
                    isOpen = true;
                }
            }
            // Converts 0–120 lightness back to 0–1. For example, 60 gives 0.5 and progress 50, but
            // 39 gives 0.325 and progress 32, so a round trip through the ring can drift down by
            // one step.
            float ness = rundata.getLightness() * 1.0f / 120;
            Log.e("ness ", "ness = " + ness + "    " + rundata.getLightness());
            rmIv.setAlpha(ness);
            circleSeekBar.setProgress((int) (ness * 100));

            showAlarmOrMusic(rundata);

            int color = Color.rgb(rundata.getLightColorR(), rundata.getLightColorG(), rundata.getLightColorB());
            // Color.rgb always sets alpha to 0xFF, so pure white and pure black equal Color.WHITE
            // and Color.BLACK; both are skipped, so an unset (all zero) device color never reaches
            // the swatch row or the icon tint.
            if (color != Color.WHITE && color != Color.BLACK) {
                // The icon is tinted only in ambient mode (pattern 1); the swatch row gets the
                // colour in either mode.
                if (rundata.getLightingPatternNumber() == 1) {
                    rmIv.setColorFilter(color);
                }
                colorSelectLayout.addColor(color);
            }
        }
    }

    /**
     * 切换灯光模式
     *
     */
    private void showModeView(int type) {
        // Only 0 and 1 are handled, so any other pattern value leaves the views unchanged. The
        // active mode's label gets #1bb1e4 and the inactive one gets #a8a8a8.
        if (type == 0) {
            colorSelectLayout.setVisibility(View.INVISIBLE);
            lightTv.setTextColor(Color.parseColor("#1bb1e4"));
            lightIv.setBackgroundResource(R.drawable.rm_light_open);
            rmIv.setColorFilter(Color.parseColor("#cccccc"));
            rmIv.setImageResource(R.drawable.rm_icon);
            ambientTv.setTextColor(Color.parseColor("#a8a8a8"));
            ambientIv.setBackgroundResource(R.drawable.rm_ambient);
        } else if (type == 1) {
            colorSelectLayout.setVisibility(View.VISIBLE);
            lightTv.setTextColor(Color.parseColor("#a8a8a8"));
            lightIv.setBackgroundResource(R.drawable.rm_light);
            ambientTv.setTextColor(Color.parseColor("#1bb1e4"));
            rmIv.setImageResource(R.drawable.rm_icon1);
            ambientIv.setBackgroundResource(R.drawable.rm_ambient_open);
        }
    }

    /**
     * 展示闹钟 和 音乐信息
     *
     */
    private void showAlarmOrMusic(ConfigModel runData) {
        // Music info wins only when a play manager exists, its state is PLAYING and it has play
        // info. If the title is then empty, nothing here changes and the previous text and
        // visibility remain.
        if (PlayCtlCore.core().getPlayManager() != null && PlayCtlCore.core().getPlayManager().getCurPlayState() == PlayState.PLAYING && PlayCtlCore.core().getPlayManager().getCurPlayInfo() != null) {
            if (!TextUtils.isEmpty(PlayCtlCore.core().getPlayManager().getCurPlayInfo().getTitle())) {
                musicTv.setText(PlayCtlCore.core().getPlayManager().getCurPlayInfo().getTitle());
                musicTv.setVisibility(View.VISIBLE);
                alarmTv.setVisibility(View.GONE);
                spectrogramView.controlAnimation(true);
            }
        } else {
            // Alarm 1 takes precedence over alarm 2. Hours and minutes below 10 get a leading
            // zero, so 7 and 5 display as "07:05".
            if (runData.getAlarmClock1Switch() == 1) {
                String hour;
                if (runData.getAlarmClock1Hour() < 10) {
                    hour = "0" + runData.getAlarmClock1Hour();
                } else {
                    hour = "" + runData.getAlarmClock1Hour();
                }
                String minute;
                if (runData.getAlarmClock1Minute() < 10) {
                    minute = "0" + runData.getAlarmClock1Minute();
                } else {
                    minute = "" + runData.getAlarmClock1Minute();
                }
                alarmTv.setText(hour + ":" + minute);
                alarmTv.setVisibility(View.VISIBLE);
                musicTv.setVisibility(View.INVISIBLE);
            } else if (runData.getAlarmClock2Switch() == 1) {
                String hour;
                if (runData.getAlarmClock2Hour() < 10) {
                    hour = "0" + runData.getAlarmClock2Hour();
                } else {
                    hour = "" + runData.getAlarmClock2Hour();
                }
                String minute;
                if (runData.getAlarmClock2Minute() < 10) {
                    minute = "0" + runData.getAlarmClock2Minute();
                } else {
                    minute = "" + runData.getAlarmClock2Minute();
                }
                alarmTv.setText(hour + ":" + minute);
                alarmTv.setVisibility(View.VISIBLE);
                musicTv.setVisibility(View.INVISIBLE);
            } else {
                // With no alarm on and nothing playing, both labels are hidden. The alarm label is
                // GONE, which frees its space, while the music label is INVISIBLE, which keeps its
                // space.
                alarmTv.setVisibility(View.GONE);
                musicTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Submit results are not used; the views were already changed before each submit.
     */
    @Override
    public void submitSuccess(String json) {

    }

    @Override
    public void submitFailure(int code, String json, String msg) {

    }

    @Override
    public void updateSuccess(int cmdType, String json) {
        // Only run data is used by the UI; config data and other types are ignored.
        switch (cmdType) {
            case HandlerDeviceUpdate.TYPE_CONF_DATA:
                break;
            case HandlerDeviceUpdate.TYPE_RUN_DATA:
                updateRunDataUI(json);
                break;
        }
    }

    @Override
    public void updateError(int cmdType, String json, int code) {

    }

    @Override
    public byte[] paserJson2Byte(String json) {
        // No byte conversion is done here: this returns an empty array, and paserByte2Json below
        // returns null.
        return new byte[0];
    }

    @Override
    public String paserByte2Json(int cmd, byte[] json) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true marks the key as consumed. The device-playback branches keep it, so the system
        // volume does not change while the dialog is shown.
        boolean result = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_DOWN:{
                if(RoomePlayCore.core().getPlayType()== RoomePlayCore.PlayType.DEVICE){
                        VolumeControlDialog dialog = new VolumeControlDialog(mSelfActivity);
                        // The last volume is stored as a string under "roome_volume", defaulting
                        // to "50". Integer.parseInt throws NumberFormatException if the stored
                        // value is not an integer.
                        dialog.showDialog(Integer.parseInt(AppConfig.getIntance().getValue("roome_volume","50")));
                    }else{
                         result = super.onKeyDown(keyCode, event);
                    }
            }
            // This break sits after the case's braced block and stops fall-through into the
            // volume-up case.
            break;
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if(RoomePlayCore.core().getPlayType() == RoomePlayCore.PlayType.DEVICE){
                    VolumeControlDialog dialog = new VolumeControlDialog(mSelfActivity);
                    dialog.showDialog(Integer.parseInt(AppConfig.getIntance().getValue("roome_volume","50")));
                }else{
                    result = super.onKeyDown(keyCode,event);
                }
            }
            break;
            default:{
                // Every other key goes to the base activity, which decides whether it is consumed.
                result = super.onKeyDown(keyCode,event);
            }

        }
        return result;
    }
}
