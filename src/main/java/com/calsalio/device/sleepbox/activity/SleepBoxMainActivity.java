/*
 * Shows a sleep box's main screen, filling it from two sources: server requests made through
 * SleepBoxApi and device reports that arrive through the base class's update callbacks. Server
 * requests cover the city, the bound infrared device, the sleep score level and a chart page. Each
 * request callback posts END_REFRESH to a handler, which decrements mRefreshCount and dismisses
 * the loading dialog and the pull-to-refresh spinner when it reaches zero. Device bytes become
 * JSON in paserByte2Json and reach updateSuccess, which stores them in mSleepBoxDev and redraws
 * the readings. A lamp tap goes the other way: it flips mLampStatus, builds a config model, and
 * submits JSON that paserJson2Byte turns back into bytes.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.business.SleepBoxDev;
import com.calsalio.device.sleepbox.business.packet.SleepBoxInPacket;
import com.calsalio.device.sleepbox.business.packet.SleepBoxOutPacket;
import com.calsalio.device.sleepbox.model.DayDataPageListModel;
import com.calsalio.device.sleepbox.model.DeviceLocationModel;
import com.calsalio.device.sleepbox.model.IRBindInfoModel;
import com.calsalio.device.sleepbox.model.ScoreLevelModel;
import com.calsalio.device.sleepbox.model.SleepBoxConfigModel;
import com.calsalio.device.sleepbox.model.SleepBoxRunDataModel;
import com.calsalio.device.sleepbox.widget.LineChartView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Relies on the Wi-Fi device base class for mDeviceModel, mCustomTitle, mSubmitProxy and
 * showDialog/hideDialog, none of which are declared here.
 */
public class SleepBoxMainActivity extends BaseWiFiDeviceActivity {

    //用于获取所在城市
    private static final int LOCATION = 1;
    //结束提示框
    private static final int END_REFRESH = 1;
    //刷新控件
    private PullToRefreshScrollView mPullScrollView;
    //所在城市父控件
    private LinearLayout mLocation;
    //所在城市文本
    private TextView mTvCity;
    //<优 良 中 差 糟 >控件布局
    private LinearLayout mEnvironmentLevel;
    //<优 良 中 差 糟 >文本
    private TextView mTvLevel;
    //刷新时间
    private TextView mTvRefreshTime;
    //<优 良 中 差 糟>图标
    private ImageView mIvLevelIcon;
    //无评分等级
    private ImageView mIvLevelNoData;
    //温度
    private TextView mTvTemp;
    /**
     * Up or down arrow comparing the current temperature with the previous one; the light,
     * humidity and noise fields below follow the same pattern.
     */
    private ImageView mIvTempTrend;
    /**
     * Placeholder image shown in place of the temperature text when the run data has no
     * temperature.
     */
    private ImageView mIvTempNothing;
    //光线
    private TextView mTvLight;
    private ImageView mIvLightTrend;
    private ImageView mIvLightNothing;
    //灯
    private ImageView mIvLampOffOn;
    //湿度
    private TextView mTvHumidity;
    private ImageView mIvHumidityTrend;
    private ImageView mIvHumidityNothing;
    //噪声
    private TextView mTvNoise;
    private ImageView mIvNoiseTrend;
    private ImageView mIvNoiseNothing;
    //睡眠状态指数查看
    private ImageView mIvSleepStatusIndex;
    //连接盒子
    private ImageView mIvDeviceLink;
    //下载红外设备驱动
    private ImageView mIvDriverDownload;
    //进入实时监测页面
    private RelativeLayout mEnvironEnter;
    //折线图
    private LineChartView mChartView;
    //临时变量，记录上一次的值
    private String mTempValue;
    /**
     * Readings are kept as the raw strings from the run data and parsed only when the next reading
     * arrives; each stays null until its first reading.
     */
    private String mLightValue;
    private String mHumidityValue;
    private String mNoiseValue;
    //请求计数
    private int mRefreshCount;
    //数据实体类
    private SleepBoxDev mSleepBoxDev;
    //灯的开关状态
    private String mLampStatus;
    //IR设备model
    private DeviceModel mIrDeviceModel;

    /**
     * Handler消息处理
     */
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        // Runs on the handler's thread, so the loading dialog and the refresh widget are only
        // touched from here, never directly from the request callbacks.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case END_REFRESH://结束刷新
                    // Each request callback posts exactly one END_REFRESH, on success and on
                    // failure alike, so the counter drops once per finished request.
                    mRefreshCount--;
                    // With updateAllData(false) the counter starts at 4, and only the fourth
                    // message brings it to 0 and closes the dialog and spinner; the test is for
                    // exactly zero.
                    if (mRefreshCount == 0) {
                        hideDialog();//取消菊花
                        mPullScrollView.onRefreshComplete();//取消刷新控件
                    }
                    break;
            }
        }
    };
    /**
     * Wraps the listener so request callbacks can post END_REFRESH instead of changing the refresh
     * state themselves.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views that attachWidget looks up all come from this layout.
        setContentView(R.layout.activity_sleep_box_main);
    }

    /**
     * Binds every view field; initWidgetEvent and the request callbacks use these fields, so the
     * lookup must happen before them.
     */
    @Override
    protected void attachWidget() {
        //下拉刷新控件
        initPullToRefreshView();

        //定位
        mLocation = (LinearLayout) findViewById(R.id.sleepbox_main_location);
        mTvCity = (TextView) findViewById(R.id.tv_location);
        //<优 良 中 差 糟 >布局
        mEnvironmentLevel = (LinearLayout) findViewById(R.id.sleepbox_main_ll_environtiele);
        //<优 良 中 差 糟 >文本
        mTvLevel = (TextView) findViewById(R.id.tv_environtiele_status);
        //<优 良 中 差 糟 >图标
        mIvLevelIcon = (ImageView) findViewById(R.id.iv_environtiele_icon);
        mIvLevelNoData = (ImageView) findViewById(R.id.sleepbox_main_level_nothing);
        //刷新时间
        mTvRefreshTime = (TextView) findViewById(R.id.sb_main_tv_refreshtime);

        //三环箭头图标
        //温度
        mTvTemp = (TextView) findViewById(R.id.tv_environment_temp);
        mIvTempTrend = (ImageView) findViewById(R.id.sleepbox_main_iv_tempchange);
        mIvTempNothing = (ImageView) findViewById(R.id.iv_environment_temp_nothing);
        //光线
        mTvLight = (TextView) findViewById(R.id.tv_environment_bright);
        mIvLightTrend = (ImageView) findViewById(R.id.sleepbox_main_iv_brightchange);
        mIvLightNothing = (ImageView) findViewById(R.id.iv_environment_light_nothing);
        //湿度
        mTvHumidity = (TextView) findViewById(R.id.tv_environment_humidity);
        mIvHumidityTrend = (ImageView) findViewById(R.id.sleepbox_main_iv_humiditychange);
        mIvHumidityNothing = (ImageView) findViewById(R.id.iv_environment_humidity_nothing);
        //噪声
        mTvNoise = (TextView) findViewById(R.id.tv_environment_noise);
        mIvNoiseTrend = (ImageView) findViewById(R.id.sleepbox_main_iv_noticechange);
        mIvNoiseNothing = (ImageView) findViewById(R.id.iv_environment_noise_nothing);

        //睡眠状态指数查看
        mIvSleepStatusIndex = (ImageView) findViewById(R.id.sb_main_iv_statusindex);
        //连接盒子
        mIvDeviceLink = (ImageView) findViewById(R.id.sleepbox_main_iv_device);
        //下载红外设备驱动
        mIvDriverDownload = (ImageView) findViewById(R.id.sleepbox_main_iv_driver);
        //关灯开灯
        mIvLampOffOn = (ImageView) findViewById(R.id.sleepbox_main_iv_lamp);

        //进入实时监测页面
        mEnvironEnter = (RelativeLayout) findViewById(R.id.sleepbox_main_environ_enter);
        //初始化折线图
        mChartView = (LineChartView) findViewById(R.id.sleepbox_main_linechart);
    }

    /**
     * All seven targets share this activity as their listener, and onClick tells them apart by
     * view id.
     */
    @Override
    protected void initWidgetEvent() {
        //用于获取所在城市
        mLocation.setOnClickListener(this);
        //<优 良 中 差 糟 >布局
        mEnvironmentLevel.setOnClickListener(this);
        //睡眠状态指数查看
        mIvSleepStatusIndex.setOnClickListener(this);
        //连接盒子
        mIvDeviceLink.setOnClickListener(this);
        //下载红外设备驱动
        mIvDriverDownload.setOnClickListener(this);
        //灯的开关
        mIvLampOffOn.setOnClickListener(this);
        //进入卧室分页数据
        mEnvironEnter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        // Branches on the view id; views without a matching branch are ignored.
        if (id == R.id.sleepbox_main_location) {
            //用于获取所在城市
            intent = new Intent(this, ChooseLocationActivity.class);
            intent.putExtra("deviceModel", mDeviceModel);
            // Uses request code LOCATION so onActivityResult can recognise the picker's answer and
            // show the chosen city.
            startActivityForResult(intent, LOCATION);
        } else if (id == R.id.sleepbox_main_ll_environtiele) {
            //<优 良 中 差 糟 >布局，数据不全时不跳转
            intent = new Intent(this, SleepIndexActivity.class);
            String city = (String) mTvCity.getText();
            String level = (String) mTvLevel.getText();
            String refreshTime = (String) mTvRefreshTime.getText();
            // The level page opens only when the city, level and refresh time texts are all
            // non-empty; if any of them is still blank, the tap does nothing.
            if (!TextUtils.isEmpty(city)
                    && !TextUtils.isEmpty(level)
                    && !TextUtils.isEmpty(refreshTime)) {
                intent.putExtra("city", city);
                intent.putExtra("level", level);
                intent.putExtra("refreshTime", refreshTime);
                intent.putExtra("deviceModel", mDeviceModel);
                startActivity(intent);
            }
        } else if (id == R.id.sb_main_iv_statusindex) {
            //睡眠状态指数查看
            intent = new Intent(this, SleepIndexActivity.class);
            String city = (String) mTvCity.getText();
            String level = (String) mTvLevel.getText();
            String refreshTime = (String) mTvRefreshTime.getText();
            // Unlike the level layout, this button always opens the index page; the extra city,
            // level and time values are added only when all three are present.
            if (!TextUtils.isEmpty(city)
                    && !TextUtils.isEmpty(level)
                    && !TextUtils.isEmpty(refreshTime)) {
                intent.putExtra("city", city);
                intent.putExtra("level", level);
                intent.putExtra("refreshTime", refreshTime);
                intent.putExtra("deviceModel", mDeviceModel);
                startActivity(intent);
            } else {
                intent.putExtra("deviceModel", mDeviceModel);
                startActivity(intent);
            }
        } else if (id == R.id.sleepbox_main_iv_device) {
            //连接盒子
            intent = new Intent(this, BlueToothDeviceActivity.class);
            intent.putExtra("deviceModel", mDeviceModel);
            startActivity(intent);
        } else if (id == R.id.sleepbox_main_iv_driver) {
            //下载红外设备驱动
            if (null != mIrDeviceModel) {
                SleepDeviceManager.getIntance().gotoTargetActivity(this,mIrDeviceModel);
            } else {
                intent = new Intent(this, DownloadLibraryActivity.class);
                intent.putExtra("deviceModel", mDeviceModel);
                startActivity(intent);
            }
        } else if (id == R.id.sleepbox_main_iv_lamp) {
            //灯的开关
            Log.d("SleepBoxMainActivity", "mLampStatus==" + mLampStatus);
            SleepBoxConfigModel sleepBoxConfigModel = null;
            // Flips the lamp state: "0" becomes "1", and anything else, including null before any
            // run data has arrived, becomes "0".
            if (mLampStatus != null && mLampStatus.equals("0")) {
                mLampStatus = "1";
                // The icon changes before the command is sent, so the screen shows the new state
                // even if the submit below throws.
                refreshLightByConfig(mLampStatus);
                // Asks mSleepBoxDev for a config model carrying the new switch value, built on
                // whatever config updateConfigData last stored.
                sleepBoxConfigModel = mSleepBoxDev.setBoxLight(mLampStatus);
            } else {
                mLampStatus = "0";
                refreshLightByConfig(mLampStatus);
                sleepBoxConfigModel = mSleepBoxDev.setBoxLight(mLampStatus);
            }
            try {
                // The JSON has the same shape that paserJson2Byte parses back into a
                // SleepBoxConfigModel; any exception is printed and otherwise ignored.
                mSubmitProxy.submit(ModelUtils.Model2Json(sleepBoxConfigModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.sleepbox_main_environ_enter) {
            //进入实时监测界面
            intent = new Intent(this, AllBedroomDataActivity.class);
            intent.putExtra("deviceModel", mDeviceModel);
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        // Sets the fixed title colour and text, and the right-hand icon opens the device detail
        // page.
        mCustomTitle.setBackgroundColor(Color.parseColor("#30195B"));
        mCustomTitle.setTitle("智慧盒子");
        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetailPage();
            }
        });

        // Remembers this box for the signed-in user in shared preferences under the key userId +
        // "sleepBoxId" (for example "u1sleepBoxId"); nothing is saved when there is no user or no
        // user id.
        UserModel userModel = UserManager.getInstance().getUserModel();
        if (userModel != null) {
            if (userModel.getUserId() != null) {
                String userId = userModel.getUserId();
                String sleepBoxId = mDeviceModel.getDeviceId();
                SharePreferencesUtil.putString(this, userId + "sleepBoxId", sleepBoxId);
            }
        }

        // Created before any device report or lamp tap can reach updateConfigData, updateRunDataUI
        // or onClick, all of which use it.
        mSleepBoxDev = new SleepBoxDev();
        try {
            // Starts the device link for this model and is paired with disInitDeviceInfo in
            // onDestroy; a failure is only printed, and the screen still loads.
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化请求服务端数据
        updateAllData(true);
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so a city picked elsewhere or a newly bound
        // infrared device shows up without a manual refresh.
        super.onResume();
        //请求所在城市定位
        getLocation();
        //查询智慧盒子是否绑定红外设备
        getBindInfraredList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the device link opened in initData.
        DeviceManager.getInstance().disInitDeviceInfo();
    }

    private void initPullToRefreshView() {
        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Pulling is allowed from the top only.
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Without a network no request is made, so the spinner is closed right away and
                // the counter is left unchanged.
                if (NetworkUtils.isNetworkAvailable(SleepBoxMainActivity.this)) {
                    updateAllData(false);
                } else {
                    mPullScrollView.onRefreshComplete();
                    PromptUtil.showShortToast(SleepBoxMainActivity.this, "网络不可用，请检查网络");
                }
            }
        });
    }

    //初始化请求服务端数据
    private void updateAllData(boolean isShowDialog) {
        // The counter is set to the number of requests issued just below, so the END_REFRESH
        // messages balance it: 2 for score and chart, or 4 when location and infrared binding are
        // also refreshed.
        if (isShowDialog) {
            showDialog();
            mRefreshCount = 2;

            getScoreLevel();
            getChartData(1, 7);
        } else {
            mRefreshCount = 4;

            getLocation();
            getBindInfraredList();
            getScoreLevel();
            getChartData(1, 7);
        }
    }

    //修改定位选择页面返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the location picker is used; its "location" extra is shown
        // directly without asking the server again.
        if (requestCode == LOCATION && resultCode == RESULT_OK) {
            String location = data.getStringExtra("location");
            mTvCity.setText(location);
        }
    }

    //所在城市获取
    private void getLocation() {
        SleepBoxApi.getLocation(new ICallback<DeviceLocationModel>() {
            @Override
            public void onSuccess(DeviceLocationModel deviceLocationModel, int id) {
                if (deviceLocationModel != null) {
                    // A manually set city wins over the online-detected one; if neither has a
                    // city, the text is left as it was.
                    if (deviceLocationModel.getSetLocation() != null && deviceLocationModel.getSetLocation().getCity() != null) {
                        mTvCity.setText(deviceLocationModel.getSetLocation().getCity());
                    } else if (deviceLocationModel.getOnlineLocation() != null && deviceLocationModel.getOnlineLocation().getCity() != null) {
                        mTvCity.setText(deviceLocationModel.getOnlineLocation().getCity());
                    }
                }

                // Posted whether or not a city was found, so the refresh counter still drops.
                mStableHandler.sendEmptyMessage(END_REFRESH);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                PromptUtil.showShortToast(SleepBoxMainActivity.this, msg);
            }
        }, mDeviceModel.getDeviceId(), System.currentTimeMillis());
    }

    //查询智慧盒子绑定的红外设备
    private void getBindInfraredList() {
        SleepBoxApi.getBindInfraredList(new ICallback<List<IRBindInfoModel>>() {
            @Override
            public void onSuccess(List<IRBindInfoModel> irBindInfoModels, int id) {
                // Posted before the UI work, so it counts even if updating the icon fails.
                mStableHandler.sendEmptyMessage(END_REFRESH);

                // Only the first binding in the list is used; its minor device id is wrapped in a
                // DeviceModel with fixed type and subtype ids so SleepDeviceManager can open its
                // page.
                if (irBindInfoModels != null && irBindInfoModels.size() > 0) {
                    mIvDriverDownload.setImageResource(R.drawable.sleepbox_bound_irdev);
                    IRBindInfoModel irBindInfoModel = irBindInfoModels.get(0);
                    mIrDeviceModel = new DeviceModel();
                    mIrDeviceModel.setDeviceTypeId("43");
                    mIrDeviceModel.setDeviceSubtypeId("1");
                    mIrDeviceModel.setDeviceId(irBindInfoModel.getMinorDeviceId());
                } else {
                    // With no binding, the icon returns to the bind image and the model is
                    // cleared, so the next tap goes to the download screen.
                    mIvDriverDownload.setImageResource(R.drawable.sleepbox_bind_irdev);
                    mIrDeviceModel = null;
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
            }
        }, mDeviceModel.getDeviceId());
    }

    //获取睡眠质量等级数据
    private void getScoreLevel() {
        SleepBoxApi.getScoreLevel(new ICallback<ScoreLevelModel>() {
            @Override
            public void onSuccess(ScoreLevelModel scoreLevelModel, int i) {
                // A null model changes nothing but still counts down; a null level hides the level
                // layout, shows the no-data image and makes the status index button unclickable.
                if (scoreLevelModel != null) {
                    if (scoreLevelModel.getLevel() != null) {
                        mTvLevel.setText(scoreLevelModel.getLevel());
                        // The level text is checked for null first, which the String switch in
                        // setLevelIcon needs.
                        setLevelIcon(scoreLevelModel.getLevel());
                        mEnvironmentLevel.setVisibility(View.VISIBLE);
                        mIvLevelNoData.setVisibility(View.INVISIBLE);
                        mIvSleepStatusIndex.setClickable(true);
                    } else {
                        mEnvironmentLevel.setVisibility(View.INVISIBLE);
                        mIvLevelNoData.setVisibility(View.VISIBLE);
                        mIvSleepStatusIndex.setClickable(false);
                    }
                }

                mStableHandler.sendEmptyMessage(END_REFRESH);
            }

            @Override
            public void onFailure(int code, String msg, int i) {
                // A failed request leaves the screen in the same no-score state as a null level.
                mEnvironmentLevel.setVisibility(View.INVISIBLE);
                mIvLevelNoData.setVisibility(View.VISIBLE);
                mIvSleepStatusIndex.setClickable(false);

                mStableHandler.sendEmptyMessage(END_REFRESH);
                PromptUtil.showShortToast(SleepBoxMainActivity.this, msg);
            }
        }, mDeviceModel.getDeviceId());
    }

    //获取分页数据
    private void getChartData(Integer pageIndex, Integer pageRows) {
        // Requests the first page with seven rows for the line chart.
        SleepBoxApi.getDataPageList(new ICallback<DayDataPageListModel>() {
            @Override
            public void onSuccess(DayDataPageListModel dayDataPageListModel, int i) {
                // A null model leaves the chart's visibility as it was.
                if (dayDataPageListModel != null) {
                    // getDataList() is assumed non-null once the model is non-null. An empty list
                    // hides the chart with GONE, and a non-empty list makes it visible again.
                    if (dayDataPageListModel.getDataList().size() > 0) {
                        mChartView.setChartDatas(dayDataPageListModel.getDataList());
                        mChartView.setVisibility(View.VISIBLE);
                    } else {
                        mChartView.setVisibility(View.GONE);
                    }
                }

                mStableHandler.sendEmptyMessage(END_REFRESH);
            }

            @Override
            public void onFailure(int code, String msg, int i) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                // A failed request hides the chart completely (GONE), not just its contents.
                mChartView.setVisibility(View.GONE);

                PromptUtil.showShortToast(SleepBoxMainActivity.this, msg);
            }
        }, mDeviceModel.getDeviceId(), pageIndex, pageRows, System.currentTimeMillis());
    }

    /**
     * Maps the switch value to the lamp icon: "0" shows the lamp-on drawable and "1" the lamp-off
     * drawable; null or any other value leaves the icon unchanged.
     */
    private void refreshLightByConfig(String boxswitch) {
        if (boxswitch != null && boxswitch.equals("0")) {
            mIvLampOffOn.setImageResource(R.drawable.sleepbox_lamp_on);
        } else if (boxswitch != null && boxswitch.equals("1")) {
            mIvLampOffOn.setImageResource(R.drawable.sleepbox_lamp_off);
        }
    }

    //刷新实时数据页面
    private void refreshRunDataView(SleepBoxRunDataModel sleepBoxRunDataModel) {
        // The record time only decides whether to update; the text shows the phone's current clock
        // as HH:mm, not the record time itself.
        if (sleepBoxRunDataModel.getRecordTime() != null) {//刷新时间
            SimpleDateFormat timeString = new SimpleDateFormat("HH:mm");
            String strCurrentTime = timeString.format(new Date());
            mTvRefreshTime.setText(strCurrentTime);
        }

        // Same switch-to-icon mapping as refreshLightByConfig.
        if (sleepBoxRunDataModel.getBoxSwitch() != null && sleepBoxRunDataModel.getBoxSwitch().equals("1")) {
            mIvLampOffOn.setImageResource(R.drawable.sleepbox_lamp_off);
        } else
        if (sleepBoxRunDataModel.getBoxSwitch() != null && sleepBoxRunDataModel.getBoxSwitch().equals("0")) {
            mIvLampOffOn.setImageResource(R.drawable.sleepbox_lamp_on);
        }

        // Shows the value with its unit and sets the arrow against the last reading; for example,
        // "24.5" followed by "25.0" shows the up arrow, and an equal value hides it. Values must
        // be numeric strings for Double.parseDouble.
        if (sleepBoxRunDataModel.getTemperature() != null) {//温度
            mTvTemp.setText(sleepBoxRunDataModel.getTemperature() + " ℃");
            mTvTemp.setVisibility(View.VISIBLE);
            mIvTempNothing.setVisibility(View.INVISIBLE);
            if (mTempValue != null) {
                double oldTemp = Double.parseDouble(mTempValue);
                double newTemp = Double.parseDouble(sleepBoxRunDataModel.getTemperature());
                if (newTemp > oldTemp) {
                    mIvTempTrend.setVisibility(View.VISIBLE);
                    mIvTempTrend.setImageResource(R.drawable.sleepbox_up);
                } else if (newTemp < oldTemp) {
                    mIvTempTrend.setVisibility(View.VISIBLE);
                    mIvTempTrend.setImageResource(R.drawable.sleepbox_down);
                } else {
                    mIvTempTrend.setVisibility(View.INVISIBLE);
                }
            }
            // Updated only when a reading is present, so after a missing reading the next one is
            // compared with the last reading that was present.
            mTempValue = sleepBoxRunDataModel.getTemperature();
        } else {
            // A missing reading hides both the text and the arrow and shows the placeholder; the
            // stored previous value stays as it was.
            mTvTemp.setVisibility(View.INVISIBLE);
            mIvTempTrend.setVisibility(View.INVISIBLE);
            mIvTempNothing.setVisibility(View.VISIBLE);
        }

        // Same rule as temperature, with a Cd unit; for example, "120" followed by "80" shows the
        // down arrow.
        if (sleepBoxRunDataModel.getLightSensation() != null) {//光线
            mTvLight.setText(sleepBoxRunDataModel.getLightSensation() + " Cd");
            mTvLight.setVisibility(View.VISIBLE);
            mIvLightNothing.setVisibility(View.INVISIBLE);
            if (mLightValue != null) {
                double oldLight = Double.parseDouble(mLightValue);
                double newLight = Double.parseDouble(sleepBoxRunDataModel.getLightSensation());
                if (newLight > oldLight) {
                    mIvLightTrend.setVisibility(View.VISIBLE);
                    mIvLightTrend.setImageResource(R.drawable.sleepbox_up);
                } else if (newLight < oldLight) {
                    mIvLightTrend.setVisibility(View.VISIBLE);
                    mIvLightTrend.setImageResource(R.drawable.sleepbox_down);
                } else {
                    mIvLightTrend.setVisibility(View.INVISIBLE);
                }
            }
            mLightValue = sleepBoxRunDataModel.getLightSensation();
        } else {
            mTvLight.setVisibility(View.INVISIBLE);
            mIvLightTrend.setVisibility(View.INVISIBLE);
            mIvLightNothing.setVisibility(View.VISIBLE);
        }

        // Same rule as temperature, with a % unit; for example, "45" followed by "45" hides the
        // arrow.
        if (sleepBoxRunDataModel.getHumidity() != null) {//湿度
            mTvHumidity.setText(sleepBoxRunDataModel.getHumidity() + " %");
            mTvHumidity.setVisibility(View.VISIBLE);
            mIvHumidityNothing.setVisibility(View.INVISIBLE);
            if (mHumidityValue != null) {
                double oldHumidity = Double.parseDouble(mHumidityValue);
                double newHumidity = Double.parseDouble(sleepBoxRunDataModel.getHumidity());
                if (newHumidity > oldHumidity) {
                    mIvHumidityTrend.setVisibility(View.VISIBLE);
                    mIvHumidityTrend.setImageResource(R.drawable.sleepbox_up);
                } else if (newHumidity < oldHumidity) {
                    mIvHumidityTrend.setVisibility(View.VISIBLE);
                    mIvHumidityTrend.setImageResource(R.drawable.sleepbox_down);
                } else {
                    mIvHumidityTrend.setVisibility(View.INVISIBLE);
                }
            }
            mHumidityValue = sleepBoxRunDataModel.getHumidity();
        } else {
            mTvHumidity.setVisibility(View.INVISIBLE);
            mIvHumidityTrend.setVisibility(View.INVISIBLE);
            mIvHumidityNothing.setVisibility(View.VISIBLE);
        }

        // Same rule as temperature, with a dB unit; the first reading is only shown and stored,
        // without changing the arrow.
        if (sleepBoxRunDataModel.getNoise() != null) {//噪声
            mTvNoise.setText(sleepBoxRunDataModel.getNoise() + " dB");
            mTvNoise.setVisibility(View.VISIBLE);
            mIvNoiseNothing.setVisibility(View.INVISIBLE);
            if (mNoiseValue != null) {
                double oldNoise = Double.parseDouble(mNoiseValue);
                double newNoise = Double.parseDouble(sleepBoxRunDataModel.getNoise());
                if (newNoise > oldNoise) {
                    mIvNoiseTrend.setVisibility(View.VISIBLE);
                    mIvNoiseTrend.setImageResource(R.drawable.sleepbox_up);
                } else if (newNoise < oldNoise) {
                    mIvNoiseTrend.setVisibility(View.VISIBLE);
                    mIvNoiseTrend.setImageResource(R.drawable.sleepbox_down);
                } else {
                    mIvNoiseTrend.setVisibility(View.INVISIBLE);
                }
            }
            mNoiseValue = sleepBoxRunDataModel.getNoise();
        } else {
            mTvNoise.setVisibility(View.INVISIBLE);
            mIvNoiseTrend.setVisibility(View.INVISIBLE);
            mIvNoiseNothing.setVisibility(View.VISIBLE);
        }
    }

    //评分等级图标设置
    private void setLevelIcon(String level) {
        // Five level words each select their own icon; any other word leaves the previous icon in
        // place.
        switch (level) {
            case "差":
                mIvLevelIcon.setImageResource(R.drawable.point_status_bad);
                break;
            case "中":
                mIvLevelIcon.setImageResource(R.drawable.point_status_medium);
                break;
            case "优":
                mIvLevelIcon.setImageResource(R.drawable.point_status_super);
                break;
            case "良":
                mIvLevelIcon.setImageResource(R.drawable.point_status_good);
                break;
            case "糟":
                mIvLevelIcon.setImageResource(R.drawable.point_status_poor);
                break;
        }
    }

    /**
     * 处理各种接收盒子返回的操作指令
     */
    @Override
    public void updateSuccess(int cmd, String jsonData) {
        // cmd uses the same codes as operationId in paserByte2Json: 1 is config data and 2 is run
        // data. Other codes are only logged.
        Log.d("SleepBoxMainActivity", jsonData);
        if (cmd == 1) {//盒子设置信息
            updateConfigData(jsonData);
        } else if (cmd == 2) {//更新盒子运行数据
            updateRunDataUI(jsonData);
        }
    }

    private void updateConfigData(String jsonData) {
        // Gson returns null for empty input, and a null model leaves the stored config unchanged.
        SleepBoxConfigModel configModel = GsonUtil.getGsonInstance().fromJson(jsonData, SleepBoxConfigModel.class);
        if (configModel != null) {
            mSleepBoxDev.setConfig(configModel);
        }
    }

    private void updateRunDataUI(String jsonData) {//更新盒子运行数据
        SleepBoxRunDataModel runDataModel = GsonUtil.getGsonInstance().fromJson(jsonData, SleepBoxRunDataModel.class);
        if (runDataModel != null) {
            // mLampStatus is taken from the device's report, so the next lamp tap toggles from the
            // state the box actually reported.
            mSleepBoxDev.setRunData(runDataModel);

            mLampStatus = runDataModel.getBoxSwitch();
            refreshLightByConfig(mLampStatus);

            refreshRunDataView(runDataModel);
        }
    }

    @Override
    public void updateError(int errorCode, String msg, int i) {
        // Errors are only logged; the screen keeps its last values.
        Log.e("SleepBoxMainActivity", msg + "  updateError");
    }

    @Override
    public void submitFailure(int errorCode, String comGoodsId, String msg) {
    }

    @Override
    public void submitSuccess(String result) {
    }

    /**
     * 处理通过json生成byte,并提交给底层SDK
     */
    @Override
    public byte[] paserJson2Byte(String json/*模块控制的json*/) {
        // Parses the submitted config JSON back into a model and lets SleepBoxOutPacket encode it
        // into the bytes sent to the device.
        SleepBoxConfigModel conf = GsonUtil.getGsonInstance().fromJson(json, SleepBoxConfigModel.class);
        return SleepBoxOutPacket.toConfigBytes(conf);
    }

    /**
     * 透传接口：处理透传接口 结果返回到回调函数updata
     */
    @Override
    public String paserByte2Json(int operationId, byte[] resJson/*模块主动发送的byte*/) {
        // operationId 1 decodes config bytes and 2 decodes run-data bytes, each re-serialised as
        // JSON for updateSuccess; any other id returns null.
        String json = null;
        if (operationId == 1) {
            json = ModelUtils.Model2Json(SleepBoxInPacket.toConfigModel(resJson));
        } else if (operationId == 2) {
            json = ModelUtils.Model2Json(SleepBoxInPacket.toRunModel(resJson));
        }
        return json;
    }
}
