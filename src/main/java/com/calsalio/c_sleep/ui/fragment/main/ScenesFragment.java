/*
 * Shows the bedroom sleep-scene screen: a row of four device slots, matching scene icons above
 * them, a start/stop button for the scene and an entry to the scene log. After the tab is selected
 * or the list is pulled, updateAllData starts up to three polling loops on mTimeHandler. These
 * loops fetch the bound device list, the scene run status and, while the scene runs, recent scene
 * logs, and each one re-posts itself every TIMEOUT milliseconds. The shared isPolling flag gates
 * every network callback, so once it is cleared by deselection, pause or stop, late responses
 * neither touch the views nor reschedule, and all loops end. Device-list results fill the four
 * DeviceModel slots, which then drive icons, offline badges, click targets and which wave
 * animation a log entry triggers.
 */
package com.calsalio.c_sleep.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.ScenesApi;
import com.calsalio.c_sleep.model.ScenesLogListModel;
import com.calsalio.c_sleep.model.ScenesMainInfoModel;
import com.calsalio.c_sleep.ui.activity.bind.BleBindSucActivity;
import com.calsalio.c_sleep.ui.widget.BadgeView;
import com.calsalio.c_sleep.ui.widget.WaveView;
import com.calsalio.c_sleep.utils.DisplayUtil;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.csleepbase.ui.activity.UiSwitch;
import com.calsalio.csleepbase.ui.base.OnClickWithLoginListener;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.model.DeviceModel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ScenesFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ScenesFragment";
    private IFragmentSwitch update;
    /**
     * Top-row scene icons, one per slot, shown only when that slot has a bound device (see
     * initUpState). The third one is mVScenesDev3, declared further down.
     */
    private ImageView mIvScenesDev1;
    private ImageView mIvScenesDev2;
    private ImageView mIvScenesDev4;
    /**
     * Bottom-row slot buttons. Their click listeners are replaced on each device-list result, so
     * `this` only handles their clicks before the first result arrives.
     */
    private ImageView mIvDev1;
    private ImageView mIvDev2;
    private ImageView mIvDev3;
    private ImageView mIvDev4;
    private TextView mTvScenesInfo1;
    private TextView mTvScenesInfo2;
    private TextView mTbScenesSwitch;
    private TextView mTvScenesLogEntry;
    /**
     * Wave animations over the four slots, started by getLogs when a log entry names the slot's
     * device.
     */
    private WaveView whewView1;
    private WaveView whewView2;
    private WaveView whewView3;
    private WaveView whewView4;
    SleepDataFragment mSleepDataFragment;

    /**
     * Handler message id that hides the dialog and completes the pull-to-refresh. It is kept
     * distinct from the three poll ids 1 to 3.
     */
    private static final int END_REFRESH = 11;
    /**
     * Polling interval in milliseconds for all three loops: 5 * 1000 = 5000.
     */
    static final int TIMEOUT = 5 * 1000;
    private ImageView mVScenesDev3;
    private PullToRefreshScrollView mPullScrollView;
    /**
     * Set once the tab has been selected, so onResume refreshes only a fragment the user has
     * already opened.
     */
    private boolean isFirst = false;
    /**
     * Mirrors the last scene run status read by getScenceState; getLogs requests nothing while it
     * is false.
     */
    private boolean isOpen=false;
    /**
     * True while polling is wanted. Every ICallback here returns early when it is false, which
     * also skips the re-post and so stops that loop.
     */
    private boolean isPolling = false;
    /**
     * Bound device per slot, filled by getBindDeviceList from type/subtype pairs; null means the
     * slot has no bound device.
     */
    DeviceModel deviceModelSleep;
    DeviceModel deviceModelXxj;
    DeviceModel deviceModelLed;
    DeviceModel deviceModelBox;
    /**
     * Offline badges per slot, created lazily by addOfflineState and then only shown or hidden.
     */
    BadgeView badge1;
    BadgeView badge2;
    BadgeView badge3;
    BadgeView badge4;

    public void setUpdate(IFragmentSwitch update) {
        this.update = update;
    }

    /**
     * Called with the tab selection state. Selecting marks isFirst and refreshes at once, but only
     * if onViewCreated has already built mTimeHandler. Deselecting stops every loop.
     */
    public void notifiSelected(boolean isSelected) {
        if (isSelected) {
            isFirst = true;
            if (mTimeHandler != null)
                updateAllData();
        } else {
            // Clearing the flag first makes in-flight responses drop out; removing queued messages
            // stops loops that are waiting for their next tick.
            isPolling = false;
            if (mTimeHandler != null) {
                mTimeHandler.removeMessages(MSG_START_GET_LOG);
                mTimeHandler.removeMessages(MSG_START_GET_DEVICE_STATE);
                mTimeHandler.removeMessages(MSG_START_GET_SCENES_STATE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenes, container, false);
    }

    /**
     * Refreshes on return to the foreground only if the tab was selected earlier; onPause stops
     * the loops, so this is what restarts them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            updateAllData();
        }
    }

    /**
     * Same stop sequence as deselection. mTimeHandler is assumed non-null here because
     * onViewCreated creates it.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPolling = false;
        mTimeHandler.removeMessages(MSG_START_GET_LOG);
        mTimeHandler.removeMessages(MSG_START_GET_DEVICE_STATE);
        mTimeHandler.removeMessages(MSG_START_GET_SCENES_STATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        isPolling = false;
        mTimeHandler.removeMessages(MSG_START_GET_LOG);
        mTimeHandler.removeMessages(MSG_START_GET_DEVICE_STATE);
        mTimeHandler.removeMessages(MSG_START_GET_SCENES_STATE);
    }

    /**
     * The handler is created before anything can call updateAllData. initView must run before
     * initListener, which attaches listeners to the found views, and initPullToRefreshView sets
     * mPullScrollView, which END_REFRESH uses.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimeHandler = new HandlerUtil.StaticHandler(mMessageListener);
        initView(view);
        initListener();
        initPullToRefreshView(view);
    }

    /**
     * One tick of the scene-status loop. It reads the run status, updates the switch label and
     * isOpen, starts or stops the log loop, re-posts itself after TIMEOUT and ends any pending
     * refresh.
     */
    private void getScenceState() {
        ScenesApi.getScenesMainInfo(new ICallback<ScenesMainInfoModel>() {
            @Override
            public void onSuccess(ScenesMainInfoModel scenesMainInfoModel, int code) {
                if (!isPolling) return;
                if (scenesMainInfoModel.getRunStatus().equals("0")) {//运行状态  0：没运行  1：运行中
                    mTbScenesSwitch.setText(getString(R.string.scenes_start));
                    isOpen=false;
                    // The scene is not running, so any queued log poll is dropped and the log loop
                    // ends.
                    mTimeHandler.removeMessages(MSG_START_GET_LOG);
                } else if (scenesMainInfoModel.getRunStatus().equals("1")) {
                    isOpen=true;
                    mTbScenesSwitch.setText(getString(R.string.scenes_end));
                    // Removing before sending keeps a single log loop: each status tick while
                    // running would otherwise add one more chain of MSG_START_GET_LOG.
                    mTimeHandler.removeMessages(MSG_START_GET_LOG);
                    mTimeHandler.sendEmptyMessage(MSG_START_GET_LOG);
                }
                // This re-post happens for any run status, including values other than "0" and
                // "1", which leave the label and isOpen unchanged.
                mTimeHandler.sendEmptyMessageDelayed(MSG_START_GET_SCENES_STATE, TIMEOUT);
                mTimeHandler.sendEmptyMessage(END_REFRESH);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the button falls back to the start label, but isOpen keeps its
                // previous value.
                if (!isPolling) return;
                mTbScenesSwitch.setText(getString(R.string.scenes_start));
                mTimeHandler.sendEmptyMessageDelayed(MSG_START_GET_SCENES_STATE, TIMEOUT);
                mTimeHandler.sendEmptyMessage(END_REFRESH);
            }
        }, null, "BEDROOM");
    }

    /**
     * One tick of the log loop. If the user is logged out or isOpen is false it returns without
     * re-posting, so the loop stays idle until getScenceState reads status "1" and sends
     * MSG_START_GET_LOG again.
     */
    private void getLogs() {
        if (LoginManager.isLogin()&&isOpen) {
            ScenesApi.getScenesLogs(new ICallback<ScenesLogListModel>() {
                @Override
                public void onSuccess(ScenesLogListModel scenesLogListModel, int code) {
                    LogUtils.d("debug", "run: onSuccess");
                    if (!isPolling) return;
                    if (scenesLogListModel != null && scenesLogListModel.getList() != null && scenesLogListModel.getList().size() > 0) {
                        // One flag per slot, so each wave is started at most once per response.
                        // Example: entries with device ids A, B, A, where A is deviceModelSleep's
                        // id, start whewView1 only on the first A.
                        boolean[] switchs = new boolean[]{true, true, true, true};
                        for (int j = 0; j < scenesLogListModel.getList().size(); j++) {

                            if (switchs[0] && deviceModelSleep != null && scenesLogListModel.getList().get(j).getDeviceId().equals(deviceModelSleep.getDeviceId())) {
                                startWave(whewView1, 2000);
                                switchs[0] = false;
                            }
                            if (switchs[1] && deviceModelXxj != null && scenesLogListModel.getList().get(j).getDeviceId().equals(deviceModelXxj.getDeviceId())) {
                                startWave(whewView2, 2000);
                                switchs[1] = false;
                            }
                            if (switchs[2] && deviceModelLed != null && scenesLogListModel.getList().get(j).getDeviceId().equals(deviceModelLed.getDeviceId())) {
                                startWave(whewView3, 2000);
                                switchs[2] = false;
                                LogUtils.d("debug", "deviceModelLed");
                            }
                            if (switchs[3] && deviceModelBox != null && scenesLogListModel.getList().get(j).getDeviceId().equals(deviceModelBox.getDeviceId())) {
                                startWave(whewView4, 2000);
                                switchs[3] = false;
                            }
                        }

                    }
                    // Re-posted whether or not the list was empty, so the loop continues while
                    // isPolling holds.
                    mTimeHandler.sendEmptyMessageDelayed(MSG_START_GET_LOG, TIMEOUT);
                    mTimeHandler.sendEmptyMessage(END_REFRESH);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    LogUtils.d("debug", "onFailure");
                    if (!isPolling) return;
                    mTimeHandler.sendEmptyMessageDelayed(MSG_START_GET_LOG, TIMEOUT);
                    mTimeHandler.sendEmptyMessage(END_REFRESH);
                }
            }, "true", "5", null, "BEDROOM", "1", "100000");
        }
    }

    /**
     * The device list is always requested, because getBindDeviceList handles the logged-out case
     * itself; the scene status is fetched only for a logged-in user.
     */
    private void initData() {
        getBindDeviceList();
        if (LoginManager.isLogin()) {
            getScenceState();
        }
    }

    private void initView(View view) {
        mIvScenesDev1 = ((ImageView) view.findViewById(R.id.iv_scenes_dev1));
        mIvScenesDev2 = ((ImageView) view.findViewById(R.id.iv_scenes_dev2));
        mVScenesDev3 = ((ImageView) view.findViewById(R.id.iv_scenes_dev3));
        mIvScenesDev4 = ((ImageView) view.findViewById(R.id.iv_scenes_dev4));
        mIvDev1 = ((ImageView) view.findViewById(R.id.iv_dev1));
        mIvDev2 = ((ImageView) view.findViewById(R.id.iv_dev2));
        mIvDev3 = ((ImageView) view.findViewById(R.id.iv_dev3));
        mIvDev4 = ((ImageView) view.findViewById(R.id.iv_dev4));
        mTvScenesInfo1 = ((TextView) view.findViewById(R.id.tv_scenes_info1));
        mTvScenesInfo2 = ((TextView) view.findViewById(R.id.tv_scenes_info2));
        // The second info text joins two string resources with a line break.
        mTvScenesInfo2.setText(getResources().getString(R.string.scenes_info2) + "\n" + getResources().getString(R.string.scenes_info3));
        mTbScenesSwitch = ((TextView) view.findViewById(R.id.tb_scenes_switch));
        mTvScenesLogEntry = ((TextView) view.findViewById(R.id.tv_scenes_log_entry));
        whewView1 = ((WaveView) view.findViewById(R.id.iv_scenes_dev1_wv));
        whewView2 = ((WaveView) view.findViewById(R.id.iv_scenes_dev2_wv));
        whewView3 = ((WaveView) view.findViewById(R.id.iv_scenes_dev3_wv));
        whewView4 = ((WaveView) view.findViewById(R.id.iv_scenes_dev4_wv));
    }

    /**
     * Attaches a bottom-right badge to a slot icon that shows only a drawable on a transparent
     * background.
     */
    private BadgeView addOfflineState(ImageView view) {
        BadgeView badge = new BadgeView(mContext, view);
        Drawable drawable = getResources().getDrawable(R.drawable.pic_36xhdpi);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        badge.setBadgeBackgroundColor(getResources().getColor(R.color.transparent));
        badge.setCompoundDrawables(null, null, null, drawable);
        badge.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
        badge.show();
        return badge;
    }

    /**
     * Syncs the bottom-row slots with the four DeviceModel fields. A bound slot gets its device
     * icon, an offline badge unless getOnlineStatus is "1", and a click that opens the device
     * page. An empty slot gets the add icon, no badge, and a click that starts binding.
     */
    private void initOnlineBindState() {


        if (deviceModelSleep != null) {
            mIvDev1.setImageResource(R.drawable.ic_scenes_need_dev_sleep);
            // Only the exact string "1" counts as online; any other value shows the badge,
            // creating it on first need.
            if (deviceModelSleep.getOnlineStatus().equals("1")) {//在线 1
                if (badge1 != null) badge1.hide();
            } else {
                if (badge1 != null) {
                    badge1.show();
                } else {
                    badge1 = addOfflineState(mIvDev1);
                }
            }
            // The listener is replaced on every call, so a click always acts on the slot state
            // from the latest device-list result.
            mIvDev1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDeviceDetial(deviceModelSleep);
                }
            });
        } else {
            mIvDev1.setImageResource(R.drawable.ic_scenes_add_dev_sleep);
            if (badge1 != null) badge1.hide();
            mIvDev1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBind();
                }
            });
        }
        // The remaining three slots follow the same rules with their own field, icon pair and
        // badge.
        if (deviceModelXxj != null) {
            mIvDev2.setImageResource(R.drawable.ic_scenes_need_dev_xxj);
            if (deviceModelXxj.getOnlineStatus().equals("1")) {
                if (badge2 != null) badge2.hide();
            } else {
                if (badge2 != null) {
                    badge2.show();
                } else {
                    badge2 = addOfflineState(mIvDev2);
                }
            }
            mIvDev2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDeviceDetial(deviceModelXxj);
                }
            });
        } else {
            mIvDev2.setImageResource(R.drawable.ic_scenes_add_dev_xxj);
            mIvDev2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBind();
                }
            });
            if (badge2 != null) badge2.hide();
        }
        if (deviceModelLed != null) {
            mIvDev3.setImageResource(R.drawable.ic_scenes_need_dev_led);
            if (deviceModelLed.getOnlineStatus().equals("1")) {
                if (badge3 != null) badge3.hide();
            } else {
                if (badge3 != null) {
                    badge3.show();
                } else {
                    badge3 = addOfflineState(mIvDev3);
                }
            }
            mIvDev3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDeviceDetial(deviceModelLed);
                }
            });
        } else {
            mIvDev3.setImageResource(R.drawable.ic_scenes_add_dev_led);
            mIvDev3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBind();
                }
            });
            if (badge3 != null) badge3.hide();
        }
        if (deviceModelBox != null) {
            mIvDev4.setImageResource(R.drawable.ic_scenes_need_dev_box);
            if (deviceModelBox.getOnlineStatus().equals("1")) {
                if (badge4 != null) badge4.hide();
            } else {
                if (badge4 != null) {
                    badge4.show();
                } else {
                    badge4 = addOfflineState(mIvDev4);
                }
            }
            mIvDev4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDeviceDetial(deviceModelBox);
                }
            });
        } else {
            mIvDev4.setImageResource(R.drawable.ic_scenes_add_dev_box);
            mIvDev4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBind();
                }
            });
            if (badge4 != null) badge4.hide();
        }
    }

    private void goToBind() {
        if (LoginApi.isLogin()) {
            try {
                DeviceBindManager.startBind(getActivity(), new ICallback<DeviceModel>() {
                    @Override
                    public void onSuccess(DeviceModel deviceModel, int code) {
                        if (deviceModel != null) {//判断是否绑定成功
                            Log.e("onSuccess1111", deviceModel.getDeviceId() + "  111111111");
                            Intent intent = new Intent(getActivity(), BleBindSucActivity.class);
                            intent.putExtra("devId", deviceModel.getDeviceId());
                            getActivity().startActivity(intent);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                    }
                });
                MobclickAgent.onEvent(getActivity(), "enterAddDeviceList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginActivity.startLoginActivity(getActivity());
        }

    }

    /**
     * One tick of the device loop. When logged in it maps the returned devices into the four slots
     * by type and subtype ids, refreshes both icon rows and re-posts after TIMEOUT. When logged
     * out it resets every slot and ends the refresh without re-posting.
     */
    private void getBindDeviceList() {
        LogUtils.d(TAG, "getBindDeviceList: ");
        if (LoginManager.isLogin()) {
            DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
                @Override
                public void onSuccess(List<DeviceModel> deviceModels, int code) {
                    LogUtils.d("debug", "onSuccess: " + deviceModels);
                    // The slot fields are left unchanged when polling has stopped, and the loop
                    // ends here.
                    if (!isPolling) return;
                    // Records which slots matched in this response. Slots left false are cleared
                    // afterwards, so a device that is no longer in the list disappears. If several
                    // devices match one slot, the last one in the list wins.
                    boolean[] booleens = new boolean[]{false, false, false, false};
                    //查询到设备列表并获取执行绑定设备
                    if (deviceModels != null && deviceModels.size() > 0) {
                        for (DeviceModel deviceModel : deviceModels) {
                            if ("6".equals(deviceModel.getDeviceTypeId())) {
                                if ("1".equals(deviceModel.getDeviceSubtypeId())) {
                                    deviceModelSleep = deviceModel;
                                    booleens[0] = true;
                                }
                            } else if ("11".equals(deviceModel.getDeviceTypeId())) {
                                if ("3".equals(deviceModel.getDeviceSubtypeId())) {
                                    deviceModelXxj = deviceModel;
                                    booleens[1] = true;
                                }
                            } else if ("14".equals(deviceModel.getDeviceTypeId())) {
                                if ("3".equals(deviceModel.getDeviceSubtypeId())) {
                                    deviceModelLed = deviceModel;
                                    booleens[2] = true;
                                }
                            } else if ("28".equals(deviceModel.getDeviceTypeId())) {
                                if ("1".equals(deviceModel.getDeviceSubtypeId())) {
                                    deviceModelBox = deviceModel;
                                    booleens[3] = true;
                                }
                            }

                        }
                    }
                    if (!booleens[0]) {
                        deviceModelSleep = null;
                    }
                    if (!booleens[1]) {
                        deviceModelXxj = null;
                    }
                    if (!booleens[2]) {
                        deviceModelLed = null;
                    }
                    if (!booleens[3]) {
                        deviceModelBox = null;
                    }
                    // Runs after all four slots are final, so both rows reflect the same snapshot.
                    initUpState();
                    initOnlineBindState();

                    mTimeHandler.sendEmptyMessageDelayed(MSG_START_GET_DEVICE_STATE, TIMEOUT);
                    mTimeHandler.sendEmptyMessage(END_REFRESH);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    if (!isPolling) return;
                    mTimeHandler.sendEmptyMessageDelayed(MSG_START_GET_DEVICE_STATE, TIMEOUT);
                    mTimeHandler.sendEmptyMessage(END_REFRESH);
                }
            });
        } else {
            // Logged-out path: no request is sent and no re-post happens, so the device loop ends
            // here.
            changeToUnbindState();
            mTimeHandler.sendEmptyMessage(END_REFRESH);
        }

    }

    /**
     * Shows a top-row scene icon only for slots that hold a device.
     */
    private void initUpState() {
        if (deviceModelSleep != null) {
            mIvScenesDev1.setVisibility(View.VISIBLE);
        } else {
            mIvScenesDev1.setVisibility(View.GONE);
        }
        if (deviceModelXxj != null) {
            mIvScenesDev2.setVisibility(View.VISIBLE);
        } else {
            mIvScenesDev2.setVisibility(View.GONE);
        }
        if (deviceModelLed != null) {
            mVScenesDev3.setVisibility(View.VISIBLE);
        } else {
            mVScenesDev3.setVisibility(View.GONE);
        }
        if (deviceModelBox != null) {
            mIvScenesDev4.setVisibility(View.VISIBLE);
        } else {
            mIvScenesDev4.setVisibility(View.GONE);
        }
    }

    /**
     * Resets to the logged-out look. It clears all four slots, shows add icons with bind clicks,
     * hides the scene icons and hides any existing badges.
     */
    private void changeToUnbindState() {
        deviceModelSleep = null;
        deviceModelXxj = null;
        deviceModelLed = null;
        deviceModelBox = null;
        mIvDev1.setImageResource(R.drawable.ic_scenes_add_dev_sleep);
        mIvDev2.setImageResource(R.drawable.ic_scenes_add_dev_xxj);
        mIvDev3.setImageResource(R.drawable.ic_scenes_add_dev_led);
        mIvDev4.setImageResource(R.drawable.ic_scenes_add_dev_box);
        mIvDev1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBind();
            }
        });
        mIvDev2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBind();
            }
        });
        mIvDev3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBind();
            }
        });
        mIvDev4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBind();
            }
        });
        mIvScenesDev1.setVisibility(View.GONE);
        mIvScenesDev2.setVisibility(View.GONE);
        mVScenesDev3.setVisibility(View.GONE);
        mIvScenesDev4.setVisibility(View.GONE);
        if (badge1 != null) {
            badge1.hide();
        }
        if (badge2 != null) {
            badge2.hide();
        }

        if (badge3 != null) {
            badge3.hide();
        }
        if (badge4 != null) {
            badge4.hide();
        }
    }

    private void bindSleep() {
        DeviceInfoModel deviceinfoModel=new DeviceInfoModel();
        deviceinfoModel.setProductId(136);
        deviceinfoModel.setDeviceTypeId(6);
        deviceinfoModel.setDeviceSubtypeId(1);
        deviceinfoModel.setDeviceSubtypeName("睡眠监测器");
        deviceinfoModel.setProductIcon("http://203.0.113.10:8981/group1/M00/04/7F/yMjIOldcyFmADd8aAAFIPCW-kjE449.png");
        deviceinfoModel.setProductName("睡眠监测器");
        deviceinfoModel.setProductCode("HTSL-BT100");
        deviceinfoModel.setRemark("睡眠数据实时监测，伴您安心入眠。");
        deviceinfoModel.setModuleId(1);
        deviceinfoModel.setModuleType(2);
        deviceinfoModel.setRadiocastName(null);
        deviceinfoModel.setBindType(2);
        deviceinfoModel.setDeviceCode("0000000100060101");
        goToBind(deviceinfoModel);
    }

    private void bindXxj() {

        DeviceInfoModel deviceinfoModel=new DeviceInfoModel();
        deviceinfoModel.setProductId(56);
        deviceinfoModel.setDeviceTypeId(11);
        deviceinfoModel.setDeviceSubtypeId(3);
        deviceinfoModel.setDeviceSubtypeName("香薰机");
        deviceinfoModel.setProductIcon("http://203.0.113.10:8981/group2/M01/04/7F/yMjIOldX7qWAC3n1AAA78goGjZY832.png");
        deviceinfoModel.setProductName("香薰机(内部协议)");
        deviceinfoModel.setProductCode("CC-1001");
        deviceinfoModel.setRemark("11");
        deviceinfoModel.setModuleId(3);
        deviceinfoModel.setModuleType(1);
        deviceinfoModel.setRadiocastName(null);
        deviceinfoModel.setBindType(1);
        deviceinfoModel.setDeviceCode("00000001000b0401");
        goToBind(deviceinfoModel);
    }

    private void bindLed() {
        DeviceInfoModel deviceinfoModel=new DeviceInfoModel();
        deviceinfoModel.setProductId(63);
        deviceinfoModel.setDeviceTypeId(14);
        deviceinfoModel.setDeviceSubtypeId(3);
        deviceinfoModel.setDeviceSubtypeName("舒眠灯");
        deviceinfoModel.setProductIcon("http://203.0.113.10:8981/group1/M00/04/7F/yMjIOldX7uuATfp5AAA1d-Ig3js600.png");
        deviceinfoModel.setProductName("舒眠灯");
        deviceinfoModel.setProductCode("CC-1001");
        deviceinfoModel.setRemark("亮度、颜色智能调节，温馨生活从光开始");
        deviceinfoModel.setModuleId(3);
        deviceinfoModel.setBindType(1);
        deviceinfoModel.setModuleType(1);
        deviceinfoModel.setRadiocastName(null);
        deviceinfoModel.setDeviceCode("00000001000e0301");

        goToBind(deviceinfoModel);
    }

    private void bindBox() {
        DeviceInfoModel deviceinfoModel=new DeviceInfoModel();
        deviceinfoModel.setProductId(87);
        deviceinfoModel.setDeviceTypeId(28);
        deviceinfoModel.setDeviceSubtypeId(1);
        deviceinfoModel.setDeviceSubtypeName("智慧盒子");
        deviceinfoModel.setProductIcon("http://203.0.113.10:8981/group1/M00/04/7F/yMjIOldX71aAPBs3AABYvpawnmo503.png");
        deviceinfoModel.setProductName("智慧盒子");
        deviceinfoModel.setProductCode("CC-1001");
        deviceinfoModel.setRemark("1");
        deviceinfoModel.setModuleId(3);
        deviceinfoModel.setBindType(1);
        deviceinfoModel.setModuleType(1);
        deviceinfoModel.setRadiocastName(null);
        deviceinfoModel.setDeviceCode("00000001001c0101");
        goToBind(deviceinfoModel);
    }

    /**
     * Hands the device to SleepDeviceManager, which picks the screen to open.
     */
    private void goToDeviceDetial(DeviceModel deviceModel) {
        SleepDeviceManager.getIntance().gotoTargetActivity(mContext, deviceModel);

    }

    /**
     * Runs a red filled wave of up to 30 dp radius on the UI thread and stops it after stopTime
     * milliseconds, posted on the view itself. With the 2000 ms used by getLogs, the 5000 ms wave
     * is cut off after two seconds.
     */
    private void startWave(WaveView whewView1, int stopTime) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("debug", "run: wave start");
                final WaveView waveView = whewView1;
                waveView.setDuration(5000);
                waveView.setMaxRadius(DisplayUtil.dip2px(getContext(), 30));
                waveView.setStyle(Paint.Style.FILL);
                waveView.setColor(Color.RED);
                waveView.setInterpolator(new LinearOutSlowInInterpolator());
                waveView.start();
                waveView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("debug", "run: wave stop");
                        waveView.stop();
                    }
                }, stopTime);
            }
        });

    }

    /**
     * Poll message ids for the log, device-list and scene-status loops, dispatched by
     * mMessageListener.
     */
    static final int MSG_START_GET_LOG = 1;
    static final int MSG_START_GET_DEVICE_STATE = 2;
    static final int MSG_START_GET_SCENES_STATE = 3;


    /**
     * Created in onViewCreated; every delayed poll and END_REFRESH goes through it.
     */
    HandlerUtil.StaticHandler mTimeHandler;
    /**
     * 消息监听
     */
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {

        // Maps message ids to poll ticks. MSG_START_GET_DEVICE_STATE has no break, so after
        // starting the device-list request it also runs the END_REFRESH steps.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_GET_LOG:
                    getLogs();
                    break;
                case MSG_START_GET_SCENES_STATE:
                    getScenceState();
                    break;
                case MSG_START_GET_DEVICE_STATE:
                    getBindDeviceList();
                case END_REFRESH:
                    hideDialog();
                    mPullScrollView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Pull-down from the top only. Each pull restarts polling through updateAllData, and every
     * poll callback posts END_REFRESH to end the spinner.
     */
    private void initPullToRefreshView(View view) {


        mPullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                updateAllData();
            }
        });
    }

    /**
     * Turns polling on before the first requests so their callbacks are accepted. Without network
     * it ends the pull, shows a toast and schedules nothing.
     */
    private void updateAllData() {
        isPolling = true;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            initData();
        } else {
            mPullScrollView.onRefreshComplete();
            PromptUtil.showShortToast(mContext, "网络不可用，请检查网络");
        }
    }

    /**
     * The slot clicks set here are temporary: getBindDeviceList and changeToUnbindState replace
     * them.
     */
    private void initListener() {
        mIvDev1.setOnClickListener(this);
        mIvDev2.setOnClickListener(this);
        mIvDev3.setOnClickListener(this);
        mIvDev4.setOnClickListener(this);
        mTvScenesLogEntry.setOnClickListener(this);
        // needLogin returns true, so the login check is left to OnClickWithLoginListener before
        // onSmartClick runs.
        mTbScenesSwitch.setOnClickListener(new OnClickWithLoginListener(){
            @Override
            public boolean needLogin(View v) {
                return true;
            }

            @Override
            public void onSmartClick(View view) {
                // The button text is the only state used here. If it shows the start label the
                // scene is started, otherwise it is stopped.
                if (getString(R.string.scenes_start).equals(mTbScenesSwitch.getText().toString())) {//   开启状态按钮未开启

                    if (LoginManager.isLogin()) {
                        ScenesApi.startScenes(new ICallback<String>() {
                            @Override
                            public void onSuccess(String strings, int code) {
                                ToastUtils.show(mContext, "开启成功", Toast.LENGTH_SHORT);
                                mTbScenesSwitch.setText(getString(R.string.scenes_end));
                                // Schedules a log poll, but getLogs sends a request only once
                                // isOpen is true, which the next scene-status tick sets.
                                mTimeHandler.sendEmptyMessageDelayed(MSG_START_GET_LOG, TIMEOUT);
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg, int id) {
                                ToastUtils.show(mContext, errMsg, Toast.LENGTH_SHORT);
                            }
                        }, null, "BEDROOM");
                    } else {
                        LoginActivity.startLoginActivity(mContext);
                    }

                } else {
                    if (LoginManager.isLogin()) {
                        ScenesApi.stopScenes(new ICallback<String>() {
                            @Override
                            public void onSuccess(String strings, int code) {
                                ToastUtils.show(mContext, "关闭成功", Toast.LENGTH_SHORT);
                                mTbScenesSwitch.setText(getString(R.string.scenes_start));
                                // Drops any queued log poll so the log loop stops right after a
                                // successful stop.
                                mTimeHandler.removeMessages(MSG_START_GET_LOG);
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg, int id) {
                                ToastUtils.show(mContext, errMsg, Toast.LENGTH_SHORT);
                            }
                        }, null, "BEDROOM");
                    } else {
                        LoginActivity.startLoginActivity(mContext);
                    }
                }
            }
        });
    }

    /**
     * Starts binding for the given device info after a login check. On success it opens
     * BleBindSucActivity with the new device id as "devId"; failures are ignored. mContext is cast
     * to Activity for DeviceBindManager.
     */
    public void onBind(DeviceInfoModel deviceinfoModel) {
        if (LoginApi.isLogin()) {
            try {

                DeviceBindManager.startBind((Activity) mContext, new ICallback<DeviceModel>() {
                    @Override
                    public void onSuccess(DeviceModel deviceModel, int code) {
                        Log.e("onSuccess1111", deviceModel.getDeviceId() + "  111111111");
                        Intent intent = new Intent(mContext, BleBindSucActivity.class);
                        intent.putExtra("devId", deviceModel.getDeviceId());
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, int id) {

                    }
                }, deviceinfoModel);
                // The analytics event is sent after startBind returns without throwing; exceptions
                // from either call are only printed.
                MobclickAgent.onEvent(mContext, "enterAddDeviceList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginActivity.startLoginActivity(mContext);
        }

    }

    private void goToBind(DeviceInfoModel deviceModel) {
        if (LoginApi.isLogin()) {
            try {
                onBind(deviceModel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginActivity.startLoginActivity(mContext);
        }
    }

    /**
     * Handles the slot buttons only while `this` is still their listener, where all four start
     * binding. It also opens the scene log in a wrapper activity, or the login screen for a
     * logged-out user.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // All four slot ids take the same path; goToBind does its own login check.
            case R.id.iv_dev1:
                goToBind();
                break;
            case R.id.iv_dev2:
                goToBind();
                break;
            case R.id.iv_dev3:
                goToBind();
                break;
            case R.id.iv_dev4:
                goToBind();
                break;

            case R.id.tv_scenes_log_entry:
                if (LoginManager.isLogin()) {
                    UiSwitch.switchWithWrapperActivity(mContext, ScenesLogDetailFragment.class);
                } else {
                    LoginActivity.startLoginActivity(v.getContext());
                }
                break;
        }
    }

    /**
     * Nothing beyond the base class is done here; pending poll messages are removed earlier in
     * onPause and onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
