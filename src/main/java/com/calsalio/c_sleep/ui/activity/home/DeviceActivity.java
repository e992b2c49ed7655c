/*
 * Shows the signed-in user's bound devices in a pull-to-refresh list, opens a device's page when
 * it is tapped, and starts the add-device flow from the title bar's right icon. The list is first
 * filled in initData from DeviceManager's cached set. updateDevList then replaces it from the
 * server on each resume, each pull-down and each AutoUpdateUtil tick. Both paths use the same
 * rule: if any device has type id "43" and subtype "1", the list reaches the adapter only after
 * getOnlineStatus has stamped that device's online state; otherwise it is shown at once. The timer
 * runs from onResume to onPause, and only while logged in.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.MainDeviceAdapter;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.OnlineStatuModel;
import com.calsalio.c_sleep.ui.activity.bind.BleBindSucActivity;
import com.calsalio.c_sleep.utils.AutoUpdateUtil;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.CustomListView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.model.DeviceModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * 添加设备及已绑定设备列表
 *
 * @Package com.calsalio.c_sleep.ui.activity.home
 */
public class DeviceActivity extends BaseActivity {
    /**
     * Header block for the device list, shown when a non-empty list reaches the adapter and hidden
     * for empty lists, failed fetches and logged-out users.
     */
    private LinearLayout mLlyMyDev; //用于设置我的设备的文字显示和下划线
    private RelativeLayout mRlyDevExp;
    private CustomListView mDevList;//我的设备列表
    private MainDeviceAdapter mDeviceAdapter;
    /**
     * Period handed to AutoUpdateUtil for the repeating updateDevList call.
     */
    private final int DEV_UPDATE = 15000;
    /**
     * Created in initUpdate, or in onResume if still null; started in onResume and stopped in
     * onPause, so no periodic refresh runs while the screen is paused.
     */
    private AutoUpdateUtil mAutoUpdateDevs;//自刷新设备列表
    private PullToRefreshScrollView mPullScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
    }

    @Override
    protected void attachWidget() {
        // Runs first so that mPullScrollView exists before any fetch callback calls
        // onRefreshComplete on it.
        initPullToRefreshView();
        mLlyMyDev = (LinearLayout) findViewById(R.id.lly_my_dev);
        mDevList = (CustomListView) findViewById(R.id.lv_devs);
        mRlyDevExp = (RelativeLayout) findViewById(R.id.rly_dev_exp);
    }

    @Override
    protected void initWidgetEvent() {
        mRlyDevExp.setOnClickListener(this);
        mDevList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceModel model = (DeviceModel) parent.getItemAtPosition(position);
                // Hands the tapped DeviceModel to SleepDeviceManager.gotoTargetActivity, which
                // decides where to go for that device.
                SleepDeviceManager.getIntance().gotoTargetActivity(DeviceActivity.this, model);
            }
        });
        initUpdate();
    }

    /**
     * 列表刷新机制
     */
    private void initUpdate() {
        if (mAutoUpdateDevs == null) {
            mAutoUpdateDevs = new AutoUpdateUtil(DEV_UPDATE);
        }
        // This listener is what makes each timer tick re-fetch the list from the server.
        mAutoUpdateDevs.setOnUpdateRunListener(new AutoUpdateUtil.OnUpdateRunListener() {
            public void updateRun() {
                updateDevList();//刷新设备列表
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rly_dev_exp:
                //跳转到智能体验页面
                Intent intent = new Intent(this, SmartExpActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void gointoDevBind() {
        // Binding needs a logged-in user; otherwise the login screen opens and no bind starts.
        boolean isLogin = LoginApi.isLogin();
        if (isLogin) {
            try {
                DeviceBindManager.startBind(this, new ICallback<DeviceModel>() {
                    @Override
                    public void onSuccess(DeviceModel deviceModel, int i) {
                        Log.e("onSuccess1111", deviceModel.getDeviceId() + "  111111111");
                        // After a successful bind, the new device id goes to BleBindSucActivity
                        // under the "devId" extra.
                        Intent intent = new Intent(DeviceActivity.this, BleBindSucActivity.class);
                        intent.putExtra("devId", deviceModel.getDeviceId());
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int i, String s, int i1) {

                    }
                });
                // The analytics event is sent only when startBind returns without throwing; any
                // exception is only printed.
                MobclickAgent.onEvent(this, "enterAddDeviceList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginActivity.startLoginActivity(this);
        }
    }

    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.parseColor("#52358e"));
        mCustomTitle.setTilte("设备");
        // The title's add icon is the only caller of gointoDevBind.
        mCustomTitle.setRightImage(R.drawable.icon_add2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gointoDevBind();
            }
        });
        //我的设备适配器
        mDeviceAdapter = new MainDeviceAdapter(DeviceActivity.this);
        mDevList.setAdapter(mDeviceAdapter);
        mDevList.setFocusable(false);
        // The first fill comes from the local cache with no network call; onResume then refreshes
        // from the server when logged in.
        getMyDeviceList();//请求我的设备列表
    }

    private void initPullToRefreshView() {
        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置模式
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // When offline, the refresh is ended at once so the indicator stops, and a toast
                // is shown instead of sending a request.
                if (NetworkUtils.isNetworkAvailable(DeviceActivity.this)) {
                    updateDevList();//刷新设备列表
                } else {
                    mPullScrollView.onRefreshComplete();
                    PromptUtil.showShortToast(DeviceActivity.this, "网络不可用，请检查网络");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses mDeviceAdapter and mLlyMyDev, so attachWidget and initData must have set them up
        // before the first resume.
        if (LoginManager.isLogin()) {
            //判断是否已经登录过，如果登录过则直接请求数据
            updateDevList();//刷新设备列表
            if (mAutoUpdateDevs == null) {
                mAutoUpdateDevs = new AutoUpdateUtil(DEV_UPDATE);
            }
            mAutoUpdateDevs.startUpdate();
        } else {
            // When logged out, the list is cleared with an empty one and the header is hidden; no
            // timer is started.
            mLlyMyDev.setVisibility(View.GONE);
            List<DeviceModel> mData = new ArrayList<DeviceModel>();
            mDeviceAdapter.setMyDevices(mData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAutoUpdateDevs != null) {
            mAutoUpdateDevs.stopUpdate();
            mAutoUpdateDevs.removeCallbacksAndMessages(mAutoUpdateDevs);
        }
    }

    /**
     * 获取我的设备列表
     */
    private void getMyDeviceList() {
        Log.d("DeviceActivity", "getMyDeviceList");
        // 获取当前用户的所有设备列表
        Set<DeviceModel> mDeviceModels = DeviceManager.getInstance().getDeviceList();
        if (null != mDeviceModels && mDeviceModels.size() > 0) {
            final List<DeviceModel> deviceModels = new ArrayList<DeviceModel>();
            deviceModels.addAll(mDeviceModels);

            // 按设备添加时间重新排序
            Collections.sort(deviceModels, new Comparator<DeviceModel>() {
                public int compare(DeviceModel device1, DeviceModel device2) {
                    String bindTime1 = device1.getBindTime();
                    String bindTime2 = device2.getBindTime();
                    if (bindTime1 != null && bindTime2 != null) {
                        return bindTime2.compareTo(bindTime1);
                    }
                    return 0;
                }
            });
            //判断是否是智能体温计，且是否联网
            boolean haveIrDev = false;
            for (DeviceModel deviceModel : deviceModels) {
                // Each matching device triggers its own status request that carries the whole
                // list, and showing the list is then left to those callbacks.
                if ("43".equals(deviceModel.getDeviceTypeId()) && "1".equals(deviceModel.getDeviceSubtypeId())) {
                    haveIrDev = true;
                    getOnlineStatus(deviceModel, deviceModels);
                }
            }
            if (!haveIrDev) {
                //我的设备不用展示在线状态
                mDeviceAdapter.setMyDevices(deviceModels);
                mLlyMyDev.setVisibility(View.VISIBLE);
            }
        } else {
            List<DeviceModel> mData = new ArrayList<DeviceModel>();
            mDeviceAdapter.setMyDevices(mData);
            mLlyMyDev.setVisibility(View.GONE);
        }
    }

    private void updateDevList() {
        //更新设备列表
        DeviceBindApi.getBind(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> deviceModels, int i) {
                // Called on every success, including calls from the timer and from onResume when
                // no pull is in progress.
                mPullScrollView.onRefreshComplete();
                if (deviceModels != null && deviceModels.size() > 0) {
                    //判断是否是智能体温计，且是否联网
                    boolean haveIrDev = false;
                    for (DeviceModel deviceModel : deviceModels) {
                        if ("43".equals(deviceModel.getDeviceTypeId()) && "1".equals(deviceModel.getDeviceSubtypeId())) {
                            haveIrDev = true;
                            getOnlineStatus(deviceModel, deviceModels);
                        }
                    }
                    if (!haveIrDev) {
                        //我的设备不用展示在线状态
                        mDeviceAdapter.setMyDevices(deviceModels);
                        mLlyMyDev.setVisibility(View.VISIBLE);
                    }
                } else {
                    List<DeviceModel> mData = new ArrayList<DeviceModel>();
                    mDeviceAdapter.setMyDevices(mData);
                    mLlyMyDev.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, String errorMsg, int i1) {
                mPullScrollView.onRefreshComplete();
                // A failed fetch hides the header and shows the server's message as a toast.
                mLlyMyDev.setVisibility(View.GONE);
                PromptUtil.showShortToast(DeviceActivity.this, errorMsg);
            }
        }, null, null, null);
    }

    /**
     * 获取体温计设备在线状态
     */
    private void getOnlineStatus(final DeviceModel deviceModel, final List<DeviceModel> deviceModels) {
        // Requests status by device id and reads only the first returned entry: value "1" stores
        // "1" on the model, and anything else stores "2".
        MainApi.getOnlineStatus(new ICallback<List<OnlineStatuModel>>() {
            @Override
            public void onSuccess(List<OnlineStatuModel> onlineStatuModels, int i) {
                if (onlineStatuModels != null && onlineStatuModels.size() > 0) {
                    if ("1".equals(onlineStatuModels.get(0).getValue())) {
                        //在线
                        deviceModel.setOnlineStatus("1");
                    } else {
                        //离线
                        deviceModel.setOnlineStatus("2");
                    }
                    // The model is changed in place, so setting the whole list again shows the new
                    // status; with several matching devices this runs once per reply.
                    mDeviceAdapter.setMyDevices(deviceModels);
                    mLlyMyDev.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
            }
        }, deviceModel.getDeviceId());
    }
}
