/*
 * Screen that shows and changes the state of an infrared air conditioner. It first loads the
 * binding info for the device, then makes sure the code library for the bound model is cached
 * locally, downloading it if it is missing, and only then builds the IRAirCondiDev that sends
 * commands. Each control passes the shared mState and the bound model id to IRAirCondiDev and then
 * redraws its label and icon for the chosen value. mState is restored from a per-user, per-device
 * ACache entry in initData and written back in onPause. Until the command object exists, every
 * click other than reconnect only shows a toast.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.business.CsleepDeviceDetailCallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.business.IRAirCondiDev;
import com.calsalio.device.sleepbox.business.packet.IRCodeDb;
import com.calsalio.device.sleepbox.model.IRAirStateModel;
import com.calsalio.device.sleepbox.model.IRBindInfoModel;
import com.calsalio.device.sleepbox.model.IRCodeModel;
import com.calsalio.device.sleepbox.model.IRDeviceModel;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AirConditionerActivity extends BaseDeviceActivity {
    ImageView bnt_power;
    Button bnt_auto_wind_direction;
    RelativeLayout rl_dectmp, rl_inctmp, rl_mode_speed, rl_mode_direction;
    TextView mTvTemp;
    /**
     * runnable() shows openedLl and hides closedLl; closed() does the reverse. Each swap plays a
     * slide animation.
     */
    private LinearLayout openedLl;
    private LinearLayout closedLl;
    /*****
     * 文本信息
     ****/
    private ImageView windTypeIv, windToIv;
    private TextView windTypeTv, windToTv, notRespond, tvclosedTem, tvReconnect;
    private Button openBtn;
    /**
     * The one state object the UI is drawn from and every command receives. It is replaced in
     * initData by the cached copy when one exists.
     */
    IRAirStateModel mState;
    /**
     * Stays null until the code library for the bound model is in IRCodeDb. onClick and the mode
     * listener check it before sending anything.
     */
    IRAirCondiDev mIRAirCondiDev;

    /**
     * Assigned only in the binding callback, before mIRAirCondiDev is ever created. So code that
     * runs after a non-null check on mIRAirCondiDev can read it without its own check.
     */
    IRBindInfoModel mAirBindInfo;
    ICallback<String> mCmdCallback;
    /**
     * Mirrors whether mState is in AUTO mode. While it is true, the temperature up and down clicks
     * match no branch in onClick and do nothing.
     */
    boolean isAutoMode;
    /**
     * The fuzzyType JSON from the binding info. It decides whether the not-respond entry is shown
     * and is forwarded to the repair screen.
     */
    private String learnCodeJson;

    /*** 模式选择 ***/
    private RadioButton mHotMode, mAutoMode, mCoolMode, mClearMode, mWindMode;
    private RadioGroup mModeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airconditioner);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, so the last sent state survives a restart. writeAirState silently
        // skips the write when the user is logged out or mState is null.
        writeAirState(mDeviceModel.getDeviceId(), mState);
        super.onPause();
    }

    @Override
    protected void attachWidget() {
        bnt_power = (ImageView) findViewById(R.id.bnt_power);
        bnt_auto_wind_direction = (Button) findViewById(R.id.bnt_auto_wind_direction);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        mTvTemp = (TextView) findViewById(R.id.temTv);
        rl_dectmp = (RelativeLayout) findViewById(R.id.rl_dectmp);
        rl_inctmp = (RelativeLayout) findViewById(R.id.rl_inctmp);
        rl_mode_speed = (RelativeLayout) findViewById(R.id.rl_mode_speed);
        rl_mode_direction = (RelativeLayout) findViewById(R.id.rl_mode_direction);

        /*** RadioGroup **/
        mModeGroup = (RadioGroup) findViewById(R.id.rg_aircondition_mode);
        mAutoMode = (RadioButton) findViewById(R.id.rb_mode_auto);
        mCoolMode = (RadioButton) findViewById(R.id.rb_mode_cold);
        mClearMode = (RadioButton) findViewById(R.id.rb_mode_clear);
        mWindMode = (RadioButton) findViewById(R.id.rb_mode_wind);
        mHotMode = (RadioButton) findViewById(R.id.rb_mode_hot);

        windTypeIv = (ImageView) findViewById(R.id.windTypeIv);
        windTypeTv = (TextView) findViewById(R.id.windTypeTv);
        windToIv = (ImageView) findViewById(R.id.windToIv);
        windToTv = (TextView) findViewById(R.id.windToTv);

        notRespond = (TextView) findViewById(R.id.not_respond);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openBtn = (Button) findViewById(R.id.openBtn);
        tvclosedTem = (TextView) findViewById(R.id.closedTemTv);
        tvReconnect = (TextView) findViewById(R.id.tv_reconnect);
    }

    @Override
    protected void initWidgetEvent() {
        bnt_power.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        bnt_auto_wind_direction.setOnClickListener(this);
        rl_dectmp.setOnClickListener(this);
        rl_inctmp.setOnClickListener(this);
        rl_mode_speed.setOnClickListener(this);
        rl_mode_direction.setOnClickListener(this);
        notRespond.setOnClickListener(this);
        tvReconnect.setOnClickListener(this);
        mModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch maps one radio button to an AirMode and sends it. With no command
                // object yet, the check changes on screen but no command is sent.
                if (mAutoMode.getId() == checkedId) {
                    if (mIRAirCondiDev != null) {
                        mIRAirCondiDev.setMode(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirMode.AUTO);
                    }
                } else if (mCoolMode.getId() == checkedId) {
                    if (mIRAirCondiDev != null) {
                        mIRAirCondiDev.setMode(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirMode.COLD);
                    }
                } else if (mClearMode.getId() == checkedId) {
                    if (mIRAirCondiDev != null) {
                        mIRAirCondiDev.setMode(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirMode.CLEAR);
                    }
                } else if (mWindMode.getId() == checkedId) {
                    if (mIRAirCondiDev != null) {
                        mIRAirCondiDev.setMode(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirMode.WIND);
                    }
                } else if (mHotMode.getId() == checkedId) {
                    if (mIRAirCondiDev != null) {
                        mIRAirCondiDev.setMode(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirMode.HOT);
                    }
                }

                // Tests the mode held in mState after the command, not the checked button. If no
                // command was sent, the earlier mode decides. In AUTO the display and state are
                // forced to 25 and the temperature buttons are locked.
                if (mState.getMode() == IRAirStateModel.AirMode.AUTO) {
                    mTvTemp.setText("25");
                    mState.setTmp(25);
                    isAutoMode = true;
                } else {
                    isAutoMode = false;
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle(getResources().getString(R.string.air_condition));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_dev_bar));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The brand id and name are copied into mDeviceModel only when the binding
                    // info has already arrived. Otherwise the detail screen opens without them.
                    if (mAirBindInfo != null) {
                        mDeviceModel.setDeviceBrandId(mAirBindInfo.getDeviceId());
                        mDeviceModel.setDeviceBrandName(mAirBindInfo.getModelName());
                    }
                    if (mDeviceModel != null && mDeviceModel.getDeviceId() != null) {
                        // The detail screen's callback is set through a static setter before the
                        // screen is started.
                        IrDevDetailActivity.setDeviceDetailCallback(new CsleepDeviceDetailCallback());
                        IrDevDetailActivity.startIrDevDetailActivity(mSelfActivity, mDeviceModel.getDeviceId());
                    } else {
                        PromptUtil.showToast(mSelfActivity, "gotoDetailPage fail[DeviceModel null !]");
                    }
                }
            });
        }
        // The cached entry is cast straight to IRAirStateModel. A missing entry gives a fresh
        // default state, so mState is never null after this.
        mState = (IRAirStateModel) getAirState(mDeviceModel.getDeviceId());
        if (mState == null) {
            mState = new IRAirStateModel();
        }
        // Seeded from the restored mode so the temperature lock holds even before any mode click.
        isAutoMode = (mState.getMode() == IRAirStateModel.AirMode.AUTO);


        // Success is ignored; failures only toast the message, and mState is not rolled back here.
        mCmdCallback = new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {

            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                ToastUtils.showLong(mSelfActivity, "控制命令失败：" + msg);
            }
        };
        // The binding request is started before initAirCondition draws the restored state. The
        // command object is built later, inside that request's callbacks.
        getRelevanceIRInfo();
        initAirCondition();
    }

    /**
     * @Description: 获取关联的红外空调信息
     */
    private void getRelevanceIRInfo() {
        SleepBoxApi.getRelevanceIRInfo(new ICallback<IRBindInfoModel>() {
            @Override
            public void onSuccess(IRBindInfoModel irBindInfoModel, int id) {
                mAirBindInfo = irBindInfoModel;
                // Parsed by initRepaireView right away to decide whether the repair entry appears.
                learnCodeJson = mAirBindInfo.getFuzzyType();
                initRepaireView(learnCodeJson);
                String modelId = mAirBindInfo.getModel() + "";
                //先检测码库文件是否存在,如果不存在就去下载到本地
                ArrayList<IRCodeModel> codes = IRCodeDb.getInstance().getCodes(modelId);
                if (codes != null && codes.size() != 0) {
                    // Built from the bound device id, type and fuzzy brand; the model id is passed
                    // separately with each command.
                    mIRAirCondiDev = new IRAirCondiDev(mAirBindInfo.getDeviceId(), mAirBindInfo.getType(), mAirBindInfo.getFuzzyBrand());
                } else {
                    getIRCodeList(modelId);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                ToastUtils.showLong(mSelfActivity, "获取设备信息失败！" + msg);
            }
        }, mDeviceModel.getDeviceId());
    }

    /**
     * @Description: 获取IR空调码库
     */
    private void getIRCodeList(final String modelId) {
        SleepBoxApi.getIRCodeList(modelId, new ICallback<List<IRCodeModel>>() {
            @Override
            public void onSuccess(List<IRCodeModel> irCodeModels, int id) {
                // Only a non-empty download is stored in IRCodeDb and allowed to create the
                // command object. An empty result leaves controls disabled and shows a toast.
                if (irCodeModels != null && irCodeModels.size() > 0) {
                    IRCodeDb.getInstance().setCodes(modelId, (ArrayList<IRCodeModel>) irCodeModels);
                    mIRAirCondiDev = new IRAirCondiDev(mAirBindInfo.getDeviceId(), mAirBindInfo.getType(), mAirBindInfo.getFuzzyBrand());
                } else {
                    ToastUtils.showLong(mSelfActivity, "码库为空");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                ToastUtils.showLong(mSelfActivity, "获取码库信息失败！" + msg);
            }
        });
    }

    private void initRepaireView(String learnCodeJson) {
        // A TypeToken keeps the generic element type, which a plain class literal cannot carry, so
        // Gson can build a List<IRDeviceModel>.
        Type type = new TypeToken<List<IRDeviceModel>>() {
        }.getType();
        List<IRDeviceModel> irDeviceModels = GsonUtil.getGsonInstance().fromJson(learnCodeJson, type);
        // The not-respond entry is only ever made visible here, never hidden. An empty list or a
        // null parse leaves the layout's default visibility.
        if (irDeviceModels != null && irDeviceModels.size() > 0) {
            notRespond.setVisibility(View.VISIBLE);
        }
    }

    private void initAirCondition() {
        // Redraws every control from mState: temperature text, mode button, wind speed, wind
        // direction, then the auto-direction overlay.
        if (mState != null) {
            mTvTemp.setText(mState.getTmp() + "");
            initMode();
            initWindSpeed();
            initWindDirection();

            // With auto direction off, the direction label shows closed, overriding what
            // initWindDirection just drew.
            if (mState.isAutoDirection()) {
                bnt_auto_wind_direction.setBackgroundResource(R.drawable.btn_selected);
            } else {
                windToIv.setImageResource(R.drawable.windtype_close);
                windToTv.setText("关闭");
                bnt_auto_wind_direction.setBackgroundResource(R.drawable.btn_unselected);
            }
        }
    }

    private void initMode() {
        if (mState.getMode() == IRAirStateModel.AirMode.AUTO) {
            // RadioGroup.check fires any registered OnCheckedChangeListener when the selection
            // changes. So if the listener is already set, restoring AUTO here also resets the
            // temperature to 25 and may send a mode command.
            mModeGroup.check(mAutoMode.getId());
        } else if (mState.getMode() == IRAirStateModel.AirMode.COLD) {
            mModeGroup.check(mCoolMode.getId());
        } else if (mState.getMode() == IRAirStateModel.AirMode.CLEAR) {
            mModeGroup.check(mClearMode.getId());
        } else if (mState.getMode() == IRAirStateModel.AirMode.WIND) {
            mModeGroup.check(mWindMode.getId());
        } else if (mState.getMode() == IRAirStateModel.AirMode.HOT) {
            mModeGroup.check(mHotMode.getId());
        }
    }


    private void initWindSpeed() {
        // A speed outside HIGH, MID and LOW leaves the icon and text from the layout unchanged.
        if (mState.getSpeed() == IRAirStateModel.AirWindSpeed.HIGH) {
            windTypeIv.setImageResource(R.drawable.wind_high);
            windTypeTv.setText("高");
        } else if (mState.getSpeed() == IRAirStateModel.AirWindSpeed.MID) {
            windTypeIv.setImageResource(R.drawable.wind_mid);
            windTypeTv.setText("中");
        } else if (mState.getSpeed() == IRAirStateModel.AirWindSpeed.LOW) {
            windTypeIv.setImageResource(R.drawable.wind_low);
            windTypeTv.setText("低");
        }
    }


    private void initWindDirection() {
        if (mState.getDirection() == IRAirStateModel.AirWindDirection.VERTICAL) {
            windToIv.setImageResource(R.drawable.windtype_updown);
            windToTv.setText("上下");
        } else if (mState.getDirection() == IRAirStateModel.AirWindDirection.HORIZONTAL) {
            windToIv.setImageResource(R.drawable.windtype_rightleft);
            windToTv.setText("左右");
        }
    }


    @Override
    public void onClick(View v) {
        // Reconnect is handled before the command-object check, so it works even when the code
        // library failed to load. It needs the binding info and passes only the bound device id to
        // the download screen, then closes this screen.
        if (v.getId() == R.id.tv_reconnect) {
            if (mAirBindInfo != null) {
                DeviceModel boxDeviceModel = new DeviceModel();
                boxDeviceModel.setDeviceId(mAirBindInfo.getDeviceId());
                Intent intent = new Intent(this, DownloadLibraryActivity.class);
                intent.putExtra("deviceModel", boxDeviceModel);
                startActivity(intent);
                finish();
            }
            return;
        }
        // Guards every control below, including open and the repair entry, since each one uses
        // mIRAirCondiDev or mAirBindInfo.
        if (mIRAirCondiDev == null) {
            ToastUtils.showLong(mSelfActivity, "设备不在线或者码库有问题！");
            return;
        }
        // Sends power off and then swaps to the closed panel, without waiting for the command
        // callback.
        if (v.getId() == R.id.bnt_power) {
            mIRAirCondiDev.power(mCmdCallback, mAirBindInfo.getModel() + "", mState, false);
            closed();
        } else if (v.getId() == R.id.rl_inctmp && !isAutoMode) {
            // The temperature range is 16 to 30. At 29 this sends 29 to 30; at 30 it only toasts.
            if (mState.getTmp() < 30) {
                mIRAirCondiDev.setTmp(mCmdCallback, mAirBindInfo.getModel() + "", mState, mState.getTmp(), mState.getTmp() + 1);
                // The label is read back from mState after setTmp, so it shows whatever value the
                // command left in the state.
                mTvTemp.setText(mState.getTmp() + "");
            } else {
                PromptUtil.showShortToast(this, "已是上限温度");
            }
        } else if (v.getId() == R.id.rl_dectmp && !isAutoMode) {
            // The mirror of the increase branch: at 17 it sends 17 to 16, and at 16 it only
            // toasts.
            if (mState.getTmp() > 16) {
                mIRAirCondiDev.setTmp(mCmdCallback, mAirBindInfo.getModel() + "", mState, mState.getTmp(), mState.getTmp() - 1);
                mTvTemp.setText(mState.getTmp() + "");
            } else {
                PromptUtil.showShortToast(this, "已是下限温度");
            }
        } else if (v.getId() == R.id.rl_mode_speed) {
            setWindSpeed();
        } else if (v.getId() == R.id.rl_mode_direction) {
            setWindDirection();
        } else if (v.getId() == R.id.bnt_auto_wind_direction) {
            setAutoDirection();
        } else if (v.getId() == R.id.not_respond) {
            // The repair screen receives the learn-code JSON and this screen's device id, not the
            // bound device id.
            Intent intent = new Intent(this, IRcodeRepairActivity.class);
            intent.putExtra("learnCodeJson", learnCodeJson);
            intent.putExtra("irId", mDeviceModel.getDeviceId());
            startActivity(intent);
        } else if (v.getId() == R.id.openBtn) {
            // Sends power on, then shows the controls panel.
            mIRAirCondiDev.power(mCmdCallback, mAirBindInfo.getModel() + "", mState, true);
            runnable();
        }
    }

    private void runnable() {
        // Each panel runs its animation and has its visibility set at once, so the hidden panel's
        // slide-out is not kept visible until it finishes.
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_dev_bar));
    }

    private void closed() {
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        // The closed panel shows the temperature held in mState at the moment of closing.
        tvclosedTem.setText(mState.getTmp() + "");
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources()
                .getColor(R.color.close_bg_color));

    }

    public static Object getAirState(String devId) {
        // The key combines the logged-in user id and the device id, so each user keeps a separate
        // state per air conditioner. getAirState does not check login first.
        String key = "IR_AIR_" + UserManager.getInstance().getUserModel().getUserId() + "_dev_" + devId
                + "_Data";

        // Returns null when nothing is stored under the key; initData then falls back to a default
        // state.
        return ACache.get(BaseAppContext.appContext().context()).getAsObject(key);
    }

    public static void writeAirState(String devId, Serializable obj) {
        // Writing needs a device id, a state and a logged-in user; otherwise the call does
        // nothing.
        if (devId != null && obj != null && LoginManager.isLogin()) {
            String key = "IR_AIR_" + UserManager.getInstance().getUserModel().getUserId() + "_dev_" + devId
                    + "_Data";

            ACache.get(BaseAppContext.appContext().context()).put(key, obj);
        }
    }


    /**
     * 设置风速
     */
    private void setWindSpeed() {
        // Cycles HIGH to MID, MID to LOW and LOW to HIGH; any other speed sends nothing.
        if (mState.getSpeed() == IRAirStateModel.AirWindSpeed.HIGH) {
            mIRAirCondiDev.setWindSpeed(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirWindSpeed.MID);
            windTypeIv.setImageResource(R.drawable.wind_mid);
            windTypeTv.setText("中");
        } else if (mState.getSpeed() == IRAirStateModel.AirWindSpeed.MID) {
            mIRAirCondiDev.setWindSpeed(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirWindSpeed.LOW);
            windTypeIv.setImageResource(R.drawable.wind_low);
            windTypeTv.setText("低");
        } else if (mState.getSpeed() == IRAirStateModel.AirWindSpeed.LOW) {
            mIRAirCondiDev.setWindSpeed(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirWindSpeed.HIGH);
            windTypeIv.setImageResource(R.drawable.wind_high);
            windTypeTv.setText("高");
        }
    }

    /**
     * 设置风向
     */
    private void setWindDirection() {
        // Toggles between VERTICAL and HORIZONTAL. The label is drawn from the chosen target, not
        // read back from mState.
        if (mState.getDirection() == IRAirStateModel.AirWindDirection.VERTICAL) {
            mIRAirCondiDev.setWindDirection(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirWindDirection.HORIZONTAL);
            windToIv.setImageResource(R.drawable.windtype_rightleft);
            windToTv.setText("左右");

        } else if (mState.getDirection() == IRAirStateModel.AirWindDirection.HORIZONTAL) {
            mIRAirCondiDev.setWindDirection(mCmdCallback, mAirBindInfo.getModel() + "", mState, IRAirStateModel.AirWindDirection.VERTICAL);
            windToIv.setImageResource(R.drawable.windtype_updown);
            windToTv.setText("上下");
        }

        // Picking a direction while auto direction is off also switches it on. The button turns
        // selected first, then autoWindDirection is sent with the negated current flag, which is
        // true here.
        if (!mState.isAutoDirection()) {
            bnt_auto_wind_direction.setBackgroundResource(R.drawable.btn_selected);
            mIRAirCondiDev.autoWindDirection(mCmdCallback, mAirBindInfo.getModel() + "", mState, !mState.isAutoDirection());
        }
    }

    /**
     * 设置自动风向
     */
    private void setAutoDirection() {
        // When auto direction is on, only the UI changes here. Otherwise the current direction is
        // sent again and redrawn before auto is turned on.
        if (mState.isAutoDirection()) {
            windToIv.setImageResource(R.drawable.windtype_close);
            windToTv.setText("关闭");
            bnt_auto_wind_direction.setBackgroundResource(R.drawable.btn_unselected);

        } else {
            mIRAirCondiDev.setWindDirection(mCmdCallback, mAirBindInfo.getModel() + "", mState, mState.getDirection());
            initWindDirection();
            bnt_auto_wind_direction.setBackgroundResource(R.drawable.btn_selected);
        }
        // Sent in both branches with the negation of the flag as read at this point, so it
        // requests the opposite of the current auto-direction setting.
        mIRAirCondiDev.autoWindDirection(mCmdCallback, mAirBindInfo.getModel() + "", mState, !mState.isAutoDirection());

    }


}
