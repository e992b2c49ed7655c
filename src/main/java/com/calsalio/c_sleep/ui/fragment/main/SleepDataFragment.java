/*
 * Drives the home screen that shows one user's sleep summary for the previous day, recommended
 * music albums and a slide-down drawer. On resume it works out which device ids belong to the
 * logged-in user and keeps them in mSaveRelateDevIds. It then loads the summary, the music list
 * and the self-test flag from MainApi, and polls the device list every 15 s while started. Device
 * ids, the "had device" flag and the last summary JSON are cached in shared preferences under keys
 * prefixed with the user id, so cached data can be shown before the network answers. Each network
 * callback posts END_REFRESH to a handler, which counts replies and closes the pull-to-refresh
 * header once all expected replies have arrived.
 */
package com.calsalio.c_sleep.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.SummaryDataModel;
import com.calsalio.c_sleep.model.TestFlagModel;
import com.calsalio.c_sleep.model.TuiMusicModel;
import com.calsalio.c_sleep.music.activity.AlbumDetailActivity;
import com.calsalio.c_sleep.music.activity.MusicMainActivity;
import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.ui.activity.bind.BleBindSucActivity;
import com.calsalio.c_sleep.ui.activity.home.SleepTestActivity;
import com.calsalio.c_sleep.ui.activity.home.SleepTestReportActivity;
import com.calsalio.c_sleep.ui.activity.sleepChart.SleepDataActivity;
import com.calsalio.c_sleep.ui.widget.ColorArcProgressBar;
import com.calsalio.c_sleep.ui.widget.scrollnumber.MultiScrollNumber;
import com.calsalio.c_sleep.utils.AutoUpdateUtil;
import com.calsalio.c_sleep.utils.MainPopUpUtils;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.model.DeviceModel;
import com.umeng.analytics.MobclickAgent;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Views register this fragment itself as their click listener, so BaseFragment must implement
 * View.OnClickListener; mContext also comes from BaseFragment and is cast to Activity for binding
 * and sharing.
 */
public class SleepDataFragment extends BaseFragment {
    private View mView;
    private PullToRefreshScrollView mPullScrollView;
    private ColorArcProgressBar mColorBar;
    private TextView mTvSleepQuality;
    private TextView mTvSleepType;
    private TextView mTvSleepRelative;
    private MultiScrollNumber mHeartRate;
    private MultiScrollNumber mBreathRate;
    private MultiScrollNumber mOverCount;
    private MultiScrollNumber mSoberCount;
    private LinearLayout mLlyHeartRate;
    private LinearLayout mLlySoberCount;
    private RelativeLayout mRlyBreathRate;
    private LinearLayout mLlyOverCount;
    private LinearLayout mLlySleepIndex;
    private LinearLayout mLlyDataPage2;
    private LinearLayout mLlyDataPage1;
    private TextView mTvDataTime;
    private SlidingDrawer mSlidingDrawer;
    private ImageView mIvArrow;
    private TextView mTvHandle;
    private ImageView mIvHandleBg;
    private View mBgDrawerOpen;
    private TextView mTvSleepType2;
    private SimpleDraweeView mIvRecomendMusic1;
    private SimpleDraweeView mIvRecomendMusic2;
    private SimpleDraweeView mIvRecomendMusic3;
    private TextView mTvMusicTips;
    private TextView mTvSleepTypeTips;
    private TextView mTvSleepData;
    private TextView mTvMusicName1;
    private TextView mTvMusicName2;
    private TextView mTvMusicName3;
    /**
     * Prefix for every shared-preference key this fragment reads or writes; reset to an empty
     * string while logged out, so those keys then carry no user prefix.
     */
    private String mUserId;
    /**
     * Underscore-joined device ids, at most one chosen per device category, as in "id1_id2"; sent
     * to the summary and music APIs and persisted under userId + "devIds".
     */
    private String mSaveRelateDevIds;
    /**
     * The summary currently on screen, also stored as JSON under the bare user id key;
     * getSleepData compares new replies against it to skip redundant redraws.
     */
    private SummaryDataModel mSummaryDataModel;
    /**
     * Timer that re-fetches the device list; started in onResume and stopped in onStop.
     */
    private AutoUpdateUtil mAutoUpdateDevs;
    private String mSleepType;
    private String mSleepTypeTips;
    /**
     * Albums behind the three recommendation tiles; while null a tile tap opens the music main
     * screen instead of an album.
     */
    private AlbumModel mAlbums1;
    private AlbumModel mAlbums2;
    private AlbumModel mAlbums3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before initEvent attaches listeners, and before initData, which
        // may draw a cached summary into them; the pull view is wired last because its listeners
        // touch the drawer and handle views found earlier.
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        initView(mView);
        initEvent();
        initData();
        initPullToRefreshView();
        return mView;
    }

    private void initView(View view) {
        // Under Android 4.4 and later the status placeholder is shown; on older versions it keeps
        // whatever visibility the layout gives it.
        addStutasView(view);
        mLlyDataPage1 = (LinearLayout) view.findViewById(R.id.lly_sleep_data_page1);
        mColorBar = (ColorArcProgressBar) view.findViewById(R.id.color_bar);
        mLlySleepIndex = (LinearLayout) view.findViewById(R.id.lly_sleep_index);
        mTvSleepQuality = (TextView) view.findViewById(R.id.tv_sleep_quality);
        mTvSleepRelative = (TextView) view.findViewById(R.id.tv_sleep_relative);
        mTvSleepType = (TextView) view.findViewById(R.id.tv_sleep_type);
        mTvDataTime = (TextView) view.findViewById(R.id.tv_time);
        mTvSleepData = (TextView) view.findViewById(R.id.tv_sleep_data);

        mLlyHeartRate = (LinearLayout) view.findViewById(R.id.lly_heart_rate);
        mHeartRate = (MultiScrollNumber) view.findViewById(R.id.heart_rate);

        mLlySoberCount = (LinearLayout) view.findViewById(R.id.lly_sober_count);
        mSoberCount = (MultiScrollNumber) view.findViewById(R.id.sober_count);

        mRlyBreathRate = (RelativeLayout) view.findViewById(R.id.rly_breath_rate);
        mBreathRate = (MultiScrollNumber) view.findViewById(R.id.breath_rate);

        mLlyOverCount = (LinearLayout) view.findViewById(R.id.lly_over_count);
        mOverCount = (MultiScrollNumber) view.findViewById(R.id.over_count);

        //下拉部分
        mSlidingDrawer = (SlidingDrawer) view.findViewById(R.id.slidingdrawer);

        mIvHandleBg = (ImageView) view.findViewById(R.id.iv_handle_bg);
        mBgDrawerOpen = view.findViewById(R.id.bg_drawer_open);
        mTvHandle = (TextView) view.findViewById(R.id.tv_handle);
        mIvArrow = (ImageView) view.findViewById(R.id.iv_arrow);

        mLlyDataPage2 = (LinearLayout) view.findViewById(R.id.lly_sleep_data_page2);
        mTvSleepType2 = (TextView) view.findViewById(R.id.tv_sleep_type2);
        mTvSleepTypeTips = (TextView) view.findViewById(R.id.tv_sleep_type_tips);
        mTvMusicTips = (TextView) view.findViewById(R.id.tv_music_tips);
        mIvRecomendMusic1 = (SimpleDraweeView) view.findViewById(R.id.iv_music1);
        mIvRecomendMusic2 = (SimpleDraweeView) view.findViewById(R.id.iv_music2);
        mIvRecomendMusic3 = (SimpleDraweeView) view.findViewById(R.id.iv_music3);
        mTvMusicName1 = (TextView) view.findViewById(R.id.tv_music_name1);
        mTvMusicName2 = (TextView) view.findViewById(R.id.tv_music_name2);
        mTvMusicName3 = (TextView) view.findViewById(R.id.tv_music_name3);
        Button btnSleepTest = (Button) view.findViewById(R.id.btn_sleep_test);

        //睡眠测试
        btnSleepTest.setOnClickListener(this);
    }

    private void addStutasView(View view) {
        View stutasView = view.findViewById(R.id.view_stutas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stutasView.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mLlyHeartRate.setOnClickListener(this);
        mLlySoberCount.setOnClickListener(this);
        mRlyBreathRate.setOnClickListener(this);
        mLlyOverCount.setOnClickListener(this);
        mLlySleepIndex.setOnClickListener(this);
        mIvRecomendMusic1.setOnClickListener(this);
        mIvRecomendMusic2.setOnClickListener(this);
        mIvRecomendMusic3.setOnClickListener(this);

        // Every 15000 ms the listener calls updateDevList, so bind or unbind changes made
        // elsewhere reach this screen without a manual refresh.
        mAutoUpdateDevs = new AutoUpdateUtil(15 * 1000);
        mAutoUpdateDevs.setOnUpdateRunListener(new AutoUpdateUtil.OnUpdateRunListener() {
            @Override
            public void updateRun() {
                updateDevList();
            }
        });

        mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                // When the drawer opens, the handle background and label are hidden, the
                // open-state background is shown, and the arrow turns to point up; the close
                // listener reverses all four changes.
                mIvHandleBg.setVisibility(View.INVISIBLE);
                mBgDrawerOpen.setVisibility(View.VISIBLE);
                mTvHandle.setVisibility(View.INVISIBLE);
                mIvArrow.setImageResource(R.drawable.iv_arrow_up);
            }
        });
        mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                mIvHandleBg.setVisibility(View.VISIBLE);
                mBgDrawerOpen.setVisibility(View.INVISIBLE);
                mTvHandle.setVisibility(View.VISIBLE);
                mIvArrow.setImageResource(R.drawable.iv_arrow_down);
            }
        });
        mSlidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                // While an open drawer is being dragged, the open-state background is hidden; it
                // comes back only if the drawer is still open when the drag ends.
                if (mSlidingDrawer.isOpened()) {
                    mBgDrawerOpen.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollEnded() {
                if (mSlidingDrawer.isOpened()) {
                    mBgDrawerOpen.setVisibility(View.VISIBLE);
                }
            }
        });

        // Position fields live in the anonymous listener, so they persist across events: DOWN
        // records the start point, each MOVE overwrites the latest point, and UP compares them.
        mLlyDataPage2.setOnTouchListener(new View.OnTouchListener() {
            float posX = 0;
            float posY = 0;
            float curPosX = 0;
            float curPosY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posX = event.getX();
                        posY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // The gesture closes the drawer only if it was mostly vertical and moved
                        // more than 200 px downward; for example, a start at y=100 with a last
                        // move at y=350 and small x change gives 250 and closes it, while a 150 px
                        // drag does nothing.
                        if ((Math.abs(curPosY - posY) > Math.abs(curPosX - posX))) {
                            if (curPosY - posY > 200) {// 向下滑动
                                mSlidingDrawer.animateClose();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curPosX = event.getX();
                        curPosY = event.getY();
                        break;
                }
                // Returning true consumes every touch on page 2, so the page must handle the whole
                // gesture itself for UP to arrive.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sleep index tile leads to the login screen when logged out, to the chart screen
            // when a data device is known, and otherwise to the device binding flow.
            case R.id.lly_sleep_index:
                if (LoginManager.isLogin()) {
                    if (isHadDevice) {
                        gotoDataActivity();
                    } else {
                        try {
                            // On a successful bind, the success screen is opened with the new
                            // device id under the "devId" extra; a failure is ignored.
                            DeviceBindManager.startBind((Activity) mContext, new ICallback<DeviceModel>() {
                                @Override
                                public void onSuccess(DeviceModel model, int statusCode) {
                                    Intent intent = new Intent(mContext, BleBindSucActivity.class);
                                    intent.putExtra("devId", model.getDeviceId());
                                    mContext.startActivity(intent);
                                }

                                @Override
                                public void onFailure(int statusCode, String error, int errorCode) {

                                }
                            });
                            MobclickAgent.onEvent(mContext, "enterAddDeviceList");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LoginActivity.startLoginActivity(mContext);
                }
                break;
            case R.id.lly_heart_rate:
                // All four metric tiles open the same chart screen; their clickability is turned
                // on or off in updateSleepView depending on whether that metric has data.
                gotoDataActivity();
                break;
            case R.id.lly_sober_count:
                gotoDataActivity();
                break;
            case R.id.rly_breath_rate:
                gotoDataActivity();
                break;
            case R.id.lly_over_count:
                gotoDataActivity();
                break;
            // Each recommendation tile opens its loaded album, or falls back to the music home
            // when getTuiMusic has not filled that slot yet.
            case R.id.iv_music1:
                if (mAlbums1 != null) {
                    gotoAlbumDetail(mAlbums1);
                } else {
                    MusicMainActivity.startMusicMainActivity(mContext);
                }
                break;
            case R.id.iv_music2:
                if (mAlbums2 != null) {
                    gotoAlbumDetail(mAlbums2);
                } else {
                    MusicMainActivity.startMusicMainActivity(mContext);
                }
                break;
            case R.id.iv_music3:
                if (mAlbums3 != null) {
                    gotoAlbumDetail(mAlbums3);
                } else {
                    MusicMainActivity.startMusicMainActivity(mContext);
                }
                break;
            case R.id.btn_sleep_test:
                // The report is shown once the server has returned a test flag of 1, otherwise the
                // test itself; both paths log the same analytics event.
                if (hadTested) {
                    startActivity(new Intent(mContext, SleepTestReportActivity.class));
                    MobclickAgent.onEvent(mContext, "enterSelfTest");
                } else {
                    startActivity(new Intent(mContext, SleepTestActivity.class));
                    MobclickAgent.onEvent(mContext, "enterSelfTest");
                }
                break;
        }
    }

    private void gotoDataActivity() {
        // Passes the current underscore-joined device ids so the chart screen queries the same
        // devices as this summary.
        SleepDataActivity.startSleepDataActivity(mContext, mSaveRelateDevIds);
    }

    private void gotoAlbumDetail(AlbumModel albumModel) {
        // The album id is copied from the model's id before the model is sent as an extra, so the
        // detail screen can read it from the album id field.
        albumModel.setAlbumId(albumModel.getId());
        Intent intent = new Intent(mContext, AlbumDetailActivity.class);
        intent.putExtra("album", albumModel);
        intent.putExtra("isFromHome", true);
        startActivity(intent);
    }

    private void initData() {
        // Falls back to the cached user id; when no user model is available, mUserId stays as it
        // was (null on first creation).
        UserModel userModel = UserManager.getInstance().getUserModel();
        if (userModel != null && userModel.getUserId() != null) {
            mUserId = userModel.getUserId();
        }

        //本地缓存睡眠概要数据
        String dataStr = SharePreferencesUtil.getString(mContext, mUserId);
        // The cached summary is drawn only when its data date equals yesterday's date from
        // getDataTime, so a stale summary from an earlier day is kept in memory but not shown.
        mSummaryDataModel = GsonUtil.getGsonInstance().fromJson(dataStr, SummaryDataModel.class);
        if (mSummaryDataModel != null && getDataTime().equals(mSummaryDataModel.getDataTime())) {
            updateSleepView(mSummaryDataModel);
        }
        //临时缓存当前用户是否有数据设备
        isHadDevice = SharePreferencesUtil.getBoolean(mContext, mUserId + "isHadDevice");
    }

    /**
     * Set from the server test flag in getTestCount and cleared on logout; decides which screen
     * the sleep-test button opens.
     */
    private boolean hadTested = false;
    /**
     * True when the user owns at least one shared monitoring-type device (see isHadDevice(List));
     * cached per user so the index tile works before the device list arrives.
     */
    private boolean isHadDevice = false;
    private void initPullToRefreshView() {
        mPullScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.scrollView);
        // BOTH mode enables both gestures: pulling down reloads data, while pulling up is used
        // only to open the drawer.
        mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Logged-out users get no requests, so the header has to be completed here or it
                // would stay spinning.
                if (LoginManager.isLogin()) {
                    //刷新数据
                    updateAllData();
                } else {
                    mPullScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                //打开抽屉
                mPullScrollView.onRefreshComplete();
                // The refresh state is completed first and then the drawer is opened, so the
                // pull-up gesture acts as a drawer trigger rather than a load.
                mSlidingDrawer.open();
            }
        });

        //下拉时调整阴影图片高度
        mPullScrollView.setOnHeaderScrollListener(new PullToRefreshBase.OnHeaderScrollListener() {
            @Override
            public void onHeaderScrollChanged(int scrollValue) {
                // The handle shadow grows with the header pull: its height is 64 dp plus the
                // scroll offset, so a 40 px pull makes it 64 dp + 40 px; negative offsets are
                // ignored.
                if (scrollValue >= 0) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 64) + scrollValue);
                    mIvHandleBg.setLayoutParams(param);
                }
            }

        });
    }

    private void updateAllData() {
        // Without a network connection the header is released at once and a toast is shown, and no
        // requests or refresh counting happen.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // mRefreshCount must equal the number of END_REFRESH replies expected: with no device
            // ids the summary is reset locally, so only music and test count reply (2); with ids,
            // the summary request adds a third (3).
            if (TextUtils.isEmpty(mSaveRelateDevIds)) {
                mRefreshCount = 2;
                mLlySleepIndex.setClickable(false);
                //初始化概要数据
                initialView();
            } else {
                mRefreshCount = 3;
                getSleepData(mSaveRelateDevIds);
            }
            getTuiMusic(mSaveRelateDevIds);
            getTestCount();
        } else {
            mPullScrollView.onRefreshComplete();
            PromptUtil.showShortToast(mContext, "网络不可用，请检查网络");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it reconciles the in-memory device ids with the cached
        // ones before polling starts.
        if (LoginManager.isLogin()) {
            UserModel userModel = UserManager.getInstance().getUserModel();
            if (userModel != null && userModel.getUserId() != null) {
                mUserId = userModel.getUserId();
            }

            //获取缓存在本地的用户关联设备ID
            String saveDevIds = SharePreferencesUtil.getString(mContext, mUserId + "devIds");
            //网络可用时才重新初始化概要数据
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                // A summary and music reload happens whenever the cached ids differ from the
                // in-memory ids and at least one side is non-empty; the two branches cover which
                // side is non-empty.
                if (!TextUtils.isEmpty(mSaveRelateDevIds) && !mSaveRelateDevIds.equals(saveDevIds)) {
                    getSleepData(saveDevIds);
                    getTuiMusic(saveDevIds);
                } else if (!TextUtils.isEmpty(saveDevIds) && !saveDevIds.equals(mSaveRelateDevIds)) {
                    getSleepData(saveDevIds);
                    getTuiMusic(saveDevIds);
                } else if (TextUtils.isEmpty(saveDevIds) && TextUtils.isEmpty(mSaveRelateDevIds) && !"数据监测(参考标准)".equals(mTvSleepData.getText())) {
                    // The "数据监测(参考标准)" text is set only by initialView, so it serves as a marker
                    // that placeholder data is already shown and need not be redrawn.
                    initialView();
                }
            } else {

                //当网络不可用且没有缓存的概要数据时，显示初始数据
                if (mSummaryDataModel == null) {
                    // Offline, cached data stays on screen; placeholders appear only when there is
                    // no summary in memory.
                    initialView();
                }
            }
            // Assigned only after the comparisons above, which need the previous value.
            mSaveRelateDevIds = saveDevIds;

            //清空缓存中的设备ID
            if (TextUtils.isEmpty(mSaveRelateDevIds)) {
                // With no related devices left, the per-category selected-device keys are cleared,
                // so getDevsIdGroup will pick fresh defaults when devices appear.
                SharePreferencesUtil.putString(mContext, mUserId + "JianceDevId", null);
                SharePreferencesUtil.putString(mContext, mUserId + "JiluDevId", null);
                SharePreferencesUtil.putString(mContext, mUserId + "ZhihanDevId", null);
                SharePreferencesUtil.putString(mContext, mUserId + "SmartZhenDevId", null);
                SharePreferencesUtil.putString(mContext, mUserId + "SmartTanDevId", null);
            }
            //获取用户下的所有设备
            updateDevList();
            //每15s刷新一次用户设备列表
            mAutoUpdateDevs.startUpdate();
            //获取测试状态
            getTestCount();
        } else {
            //页面与用户无关的初始化操作
            mLlyHeartRate.setClickable(false);
            mLlySoberCount.setClickable(false);
            mRlyBreathRate.setClickable(false);
            mLlyOverCount.setClickable(false);
            // Logging out disables the metric tiles and drops all per-user state, so nothing from
            // the previous user remains in memory.
            hadTested = false;

            //临时清空用户Id
            mUserId = "";
            //临时清空关联设备Ids
            mSaveRelateDevIds = "";
            //临时清空睡眠总览数据
            mSummaryDataModel = null;

            //初始化概要数据
            if (!"数据监测(参考标准)".equals(mTvSleepData.getText())) {
                // Placeholders and a device-less music request are issued only on the first
                // logged-out resume; later resumes see the marker text and skip them.
                initialView();
                getTuiMusic(mSaveRelateDevIds);
            }
        }
    }

    //初始化概要数据
    private void initialView() {
        // Resets the summary area to fixed sample values with a "bind a device" prompt, and clears
        // isHadDevice so the index tile starts the bind flow.
        isHadDevice = false;
        mLlySleepIndex.setClickable(true);
        mColorBar.setDatas(null, false);
        mTvSleepData.setText("数据监测(参考标准)");
        mTvDataTime.setText("生成时间:暂无");
        mTvSleepQuality.setText("优秀");
        mTvSleepType.setText("健康型睡眠");
        mTvSleepRelative.setText("绑定我的睡眠监测设备");
        mTvSleepType2.setText("健康型");
        // getString needs the fragment attached; when it is detached the tips text keeps its
        // previous value.
        if (isAdded()) {
            mTvSleepTypeTips.setText(mContext.getString(R.string.sleep_type_tips));
        }
        // Fixed sample readings shown until real data arrives: heart rate 68, breath rate 16, one
        // wake and five turn-overs.
        mHeartRate.setNumber(68);
        mBreathRate.setNumber(16);
        mSoberCount.setNumber(1);
        mOverCount.setNumber(5);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startUpdate in onResume so device polling stops while the fragment is not
        // visible.
        mAutoUpdateDevs.stopUpdate();
        mAutoUpdateDevs.removeCallbacksAndMessages(mAutoUpdateDevs);
    }

    /**
     * Per-category device buckets that getDevsIdGroup rebuilds on each device-list reply; the
     * saveNew* methods choose one device from each.
     */
    private List<DeviceModel> mJianceDevList = new ArrayList<>();
    private List<DeviceModel> mJiluDevList = new ArrayList<>();
    private List<DeviceModel> mSmartZhenDevList = new ArrayList<>();
    private List<DeviceModel> mSmartTanDevList = new ArrayList<>();

    /**
     * Called from onResume and every 15 s; each reply also posts END_REFRESH, which counts against
     * mRefreshCount even when no pull refresh is running.
     */
    private void updateDevList() {//获取用户的所有设备
        Log.d("HomeFragment", "updateDevList");
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> models, int statusCode) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                if (models != null && models.size() > 0) {
                    // The flag is recomputed from the full list before the ids are grouped, and is
                    // persisted only after getDevsIdGroup has run.
                    isHadDevice = isHadDevice(models);

                    //获取用户关联设备的ID值
                    getDevsIdGroup(models);
                    SharePreferencesUtil.putBoolean(mContext, mUserId + "isHadDevice", isHadDevice);
                } else {
                    isHadDevice = false;
                    //当用户设备为空且之前绑定设备时，更新用户的睡眠概要
                    if (!TextUtils.isEmpty(mSaveRelateDevIds)) {
                        // All devices are gone although ids were related before, so the summary is
                        // reloaded with no ids and the cached id string is emptied.
                        mSaveRelateDevIds = "";
                        getSleepData(mSaveRelateDevIds);
                        SharePreferencesUtil.putString(mContext, mUserId + "devIds", "");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
                // A failed request clears the flag in memory only; the cached value in preferences
                // stays unchanged.
                isHadDevice = false;
                mStableHandler.sendEmptyMessage(END_REFRESH);
            }
        });
    }

    /**
     * Returns true at the first shared ("2") device that is type 6 with subtype 1 or 2, or type 26
     * or 42; types 33 and other subtypes do not count, and an empty list gives false.
     */
    private boolean isHadDevice(List<DeviceModel> models) {
        boolean flag = true;
        for (DeviceModel model : models) {
            // Because && binds tighter than ||, this reads as (type 6 and shared and subtype 1 or
            // 2) or ((type 26 or 42) and shared).
            if ((model.getDeviceTypeId().equals("6") && "2".equals(model.getShare())
                    && (model.getDeviceSubtypeId().equals("1") || model.getDeviceSubtypeId().equals("2"))) ||
                    (model.getDeviceTypeId().equals("26") || model.getDeviceTypeId().equals("42"))
                            && "2".equals(model.getShare())) {
                return flag;
            }
        }

        return false;
    }

    /**
     * For each of four categories, keeps one selected device id in preferences and in
     * mSaveRelateDevIds: it picks the earliest-bound device when none is selected, and replaces a
     * selection whose device no longer appears in the list.
     */
    private void getDevsIdGroup(List<DeviceModel> models) {
        boolean hasChanged = false;
        String allDevIds = "";
        mJianceDevList.clear();
        mJiluDevList.clear();
        mSmartZhenDevList.clear();
        mSmartTanDevList.clear();
        //统计所有的数据设备ID
        for (DeviceModel model : models) {
            // Every shared type 6 device contributes its id to allDevIds, but only subtypes 1 and
            // 2 can become the selected one for this category.
            if (model.getDeviceTypeId().equals("6") && "2".equals(model.getShare())) {
                if (model.getDeviceSubtypeId().equals("1")
                        || model.getDeviceSubtypeId().equals("2")) {
                    mJianceDevList.add(model);
                }
                // Each id is followed by "_", so for two devices allDevIds is "a_b_"; the validity
                // checks below use contains on this string, which is a substring test.
                allDevIds = allDevIds + model.getDeviceId().trim() + "_";
            } else if (model.getDeviceTypeId().equals("26") && "2".equals(model.getShare())) {
                mJiluDevList.add(model);
                allDevIds = allDevIds + model.getDeviceId().trim() + "_";
            } else if (model.getDeviceTypeId().equals("42") && model.getDeviceSubtypeId().equals("2") && "2".equals(model.getShare())) {
                mSmartZhenDevList.add(model);
                allDevIds = allDevIds + model.getDeviceId().trim() + "_";
            } else if (model.getDeviceTypeId().equals("33") && model.getDeviceSubtypeId().equals("3") && "2".equals(model.getShare())) {
                mSmartTanDevList.add(model);
                allDevIds = allDevIds + model.getDeviceId().trim() + "_";
            }
        }

        // A cached value of "noSelected" is never replaced or cleared here, so it keeps this
        // category without a selected device.
        String jianceDevId = SharePreferencesUtil.getString(mContext, mUserId + "JianceDevId");
        if (mJianceDevList.size() > 0 && TextUtils.isEmpty(jianceDevId)) {
            saveNewJianCeDevId();
            hasChanged = true;
        } else if (!TextUtils.isEmpty(allDevIds) && !TextUtils.isEmpty(jianceDevId) && !jianceDevId.equals("noSelected") && !allDevIds.contains(jianceDevId)) { //缓存中的设备ID是否有效
            // The stored id no longer matches any current device, so it is cleared, removed from
            // mSaveRelateDevIds, and replaced by the earliest-bound remaining device of the same
            // category if there is one.
            SharePreferencesUtil.putString(mContext, mUserId + "JianceDevId", null);
            removeUnbindDevId(jianceDevId);
            hasChanged = true;
            //解绑当前设备且仍有同类设备，选取最早绑定的设备
            if (mJianceDevList.size() > 0) {
                saveNewJianCeDevId();
                hasChanged = true;
            }
        }

        // Same selection rule as above, applied to the type 26 category.
        String jiluDevId = SharePreferencesUtil.getString(mContext, mUserId + "JiluDevId");
        if (mJiluDevList.size() > 0 && TextUtils.isEmpty(jiluDevId)) {
            saveNewJiLuDevId();
            hasChanged = true;
        } else if (!TextUtils.isEmpty(allDevIds) && !TextUtils.isEmpty(jiluDevId) && !jiluDevId.equals("noSelected") && !allDevIds.contains(jiluDevId)) { //缓存中的设备ID是否有效
            SharePreferencesUtil.putString(mContext, mUserId + "JiluDevId", null);
            removeUnbindDevId(jiluDevId);
            hasChanged = true;
            if (mJiluDevList.size() > 0) {
                saveNewJiLuDevId();
                hasChanged = true;
            }
        }

        // Same selection rule, applied to shared type 42 devices with subtype 2.
        String smartZhenDevId = SharePreferencesUtil.getString(mContext, mUserId + "SmartZhenDevId");
        if (mSmartZhenDevList.size() > 0 && TextUtils.isEmpty(smartZhenDevId)) {
            saveNewSmartZhenDevId();
            hasChanged = true;
        } else if (!TextUtils.isEmpty(allDevIds) && !TextUtils.isEmpty(smartZhenDevId) && !smartZhenDevId.equals("noSelected") && !allDevIds.contains(smartZhenDevId)) { //缓存中的设备ID是否有效
            SharePreferencesUtil.putString(mContext, mUserId + "SmartZhenDevId", null);
            removeUnbindDevId(smartZhenDevId);
            hasChanged = true;
            if (mSmartZhenDevList.size() > 0) {
                saveNewSmartZhenDevId();
                hasChanged = true;
            }
        }

        // Same selection rule, applied to shared type 33 devices with subtype 3.
        String smartTanDevId = SharePreferencesUtil.getString(mContext, mUserId + "SmartTanDevId");
        if (mSmartTanDevList.size() > 0 && TextUtils.isEmpty(smartTanDevId)) {
            saveNewSmartTanDevId();
            hasChanged = true;
        } else if (!TextUtils.isEmpty(allDevIds) && !TextUtils.isEmpty(smartTanDevId) && !smartTanDevId.equals("noSelected") && !allDevIds.contains(smartTanDevId)) { //缓存中的设备ID是否有效
            SharePreferencesUtil.putString(mContext, mUserId + "SmartTanDevId", null);
            removeUnbindDevId(smartTanDevId);
            hasChanged = true;
            if (mSmartTanDevList.size() > 0) {
                saveNewSmartTanDevId();
                hasChanged = true;
            }
        }

        // Only when a selection changed are the ids persisted and the summary and music requested
        // again, so the 15 s poll does not cause a reload on every tick.
        if (hasChanged) {
            //本地缓存用户关联的智能设备ID
            SharePreferencesUtil.putString(mContext, mUserId + "devIds", mSaveRelateDevIds);
            //更新绑定状态的设备Ids到概要数据
            getSleepData(mSaveRelateDevIds);

            //更新绑定状态的设备Ids到推广音乐
            getTuiMusic(mSaveRelateDevIds);
        }
    }

    /**
     * Rebuilds the id string without exact matches of the given id; for example "a_b_c" minus "b"
     * becomes "a_c_" and then "a_c" once the trailing separator is cut.
     */
    private void removeUnbindDevId(String unbindDevId) {
        if (!TextUtils.isEmpty(mSaveRelateDevIds) && mSaveRelateDevIds.contains(unbindDevId)) {
            String[] devIds = mSaveRelateDevIds.split("_");
            mSaveRelateDevIds = "";
            for (String devId : devIds) {
                if (!unbindDevId.equals(devId)) {
                    mSaveRelateDevIds = mSaveRelateDevIds + devId + "_";
                }
            }
            if (!TextUtils.isEmpty(mSaveRelateDevIds)) {
                mSaveRelateDevIds = mSaveRelateDevIds.substring(0, mSaveRelateDevIds.length() - 1);
            }
        }
    }

    /**
     * Picks the device with the earliest bind time, starting from the current time, so a bind time
     * later than now is never chosen; because the comparison is strict, the first of two equal
     * times wins.
     */
    private void saveNewJianCeDevId() {
        String saveJianceDevId = "";
        long smallTime = System.currentTimeMillis();
        for (DeviceModel model : mJianceDevList) {
            // An unparsable bind time yields 0 from getComparedDateStringCN, which makes that
            // device look earliest.
            long time = getComparedDateStringCN(model.getBindTime().trim());
            if (time < smallTime) {
                smallTime = time;
                saveJianceDevId = model.getDeviceId().trim();
            }
        }

        // The chosen id is stored for its category and then appended to the related ids with a "_"
        // separator, or becomes the whole string when that is empty.
        SharePreferencesUtil.putString(mContext, mUserId + "JianceDevId", saveJianceDevId);
        if (TextUtils.isEmpty(mSaveRelateDevIds)) {
            mSaveRelateDevIds = saveJianceDevId;
        } else {
            mSaveRelateDevIds = mSaveRelateDevIds + "_" + saveJianceDevId;
        }
    }

    /**
     * Same earliest-bind selection, applied to the type 26 bucket.
     */
    private void saveNewJiLuDevId() {
        String saveJiluDevId = "";
        long smallTime = System.currentTimeMillis();
        for (DeviceModel model : mJiluDevList) {
            long time = getComparedDateStringCN(model.getBindTime().trim());
            if (time < smallTime) {
                smallTime = time;
                saveJiluDevId = model.getDeviceId().trim();
            }
        }

        SharePreferencesUtil.putString(mContext, mUserId + "JiluDevId", saveJiluDevId);
        if (TextUtils.isEmpty(mSaveRelateDevIds)) {
            mSaveRelateDevIds = saveJiluDevId;
        } else {
            mSaveRelateDevIds = mSaveRelateDevIds + "_" + saveJiluDevId;
        }
    }

    /**
     * Same earliest-bind selection, applied to the type 42 bucket.
     */
    private void saveNewSmartZhenDevId() {
        String saveSmartZhenDevId = "";
        long smallTime = System.currentTimeMillis();
        for (DeviceModel model : mSmartZhenDevList) {
            long time = getComparedDateStringCN(model.getBindTime().trim());
            if (time < smallTime) {
                smallTime = time;
                saveSmartZhenDevId = model.getDeviceId().trim();
            }
        }

        SharePreferencesUtil.putString(mContext, mUserId + "SmartZhenDevId", saveSmartZhenDevId);
        if (TextUtils.isEmpty(mSaveRelateDevIds)) {
            mSaveRelateDevIds = saveSmartZhenDevId;
        } else {
            mSaveRelateDevIds = mSaveRelateDevIds + "_" + saveSmartZhenDevId;
        }
    }

    /**
     * Same earliest-bind selection, applied to the type 33 bucket.
     */
    private void saveNewSmartTanDevId() {
        String saveSmartTanDevId = "";
        long smallTime = System.currentTimeMillis();
        for (DeviceModel model : mSmartTanDevList) {
            long time = getComparedDateStringCN(model.getBindTime().trim());
            if (time < smallTime) {
                smallTime = time;
                saveSmartTanDevId = model.getDeviceId().trim();
            }
        }

        SharePreferencesUtil.putString(mContext, mUserId + "SmartTanDevId", saveSmartTanDevId);
        if (TextUtils.isEmpty(mSaveRelateDevIds)) {
            mSaveRelateDevIds = saveSmartTanDevId;
        } else {
            mSaveRelateDevIds = mSaveRelateDevIds + "_" + saveSmartTanDevId;
        }
    }

    //获取睡眠数据
    private void getSleepData(String relateDeviceIds) {
        // Changing the text away from "数据监测(参考标准)" clears the placeholder marker that onResume
        // checks, so placeholders can be redrawn later.
        mTvSleepData.setText("数据监测");
        // Requests the summary for yesterday's date (getDataTime) and the given ids; an empty id
        // string is passed as-is.
        MainApi.getSummaryDayData(new ICallback<SummaryDataModel>() {
            @Override
            public void onSuccess(SummaryDataModel summaryDataModel, int i) {
                mStableHandler.sendEmptyMessage(END_REFRESH);//刷新完毕
                // A reply is treated as unchanged only when both its update time and breath rate
                // equal the cached ones as strings; a null update time in the reply never matches,
                // so the view is redrawn.
                if (summaryDataModel != null) {
                    //与缓存数据一致时不刷新界面
                    if (mSummaryDataModel != null && ("" + mSummaryDataModel.getUpdateTime()).equals(summaryDataModel.getUpdateTime())
                            && ("" + mSummaryDataModel.getBreathRate()).equals(summaryDataModel.getBreathRate())
                    ) {
                        Log.d("getSummaryDayData", "与缓存一致");
                    } else {
                        // The view is drawn before the new model replaces the cached one and is
                        // saved as JSON under the user id key.
                        updateSleepView(summaryDataModel);
                        mSummaryDataModel = summaryDataModel;

                        String dataStr = GsonUtil.getGsonInstance().toJson(summaryDataModel);
                        SharePreferencesUtil.putString(mContext, mUserId, dataStr);
                    }
                } else {
                    // A null reply blanks the summary with dashes rather than keeping older data.
                    refreshEmptyDataView();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
                // On failure the last known summary is redrawn if there is one, otherwise the dash
                // view is shown.
                mStableHandler.sendEmptyMessage(END_REFRESH);
                if (mSummaryDataModel != null) {
                    updateSleepView(mSummaryDataModel);
                } else {
                    refreshEmptyDataView();
                }

            }
        }, relateDeviceIds, getDataTime());
    }


    //获取推荐音乐
    private void getTuiMusic(String relateDeviceIds) {
        // Requests music recommendations for the given device ids; only the first recommendation
        // entry is used.
        MainApi.getMusicTools(new ICallback<List<TuiMusicModel>>() {
            @Override
            public void onSuccess(List<TuiMusicModel> models, int i) {
                mStableHandler.sendEmptyMessage(END_REFRESH);//刷新完毕
                if (models != null && models.size() > 0) {
                    String tips = models.get(0).getDesc();
                    // The literal four-character text "/r/n" in the description is replaced with a
                    // Chinese comma before it is shown after the "音乐推荐：" prefix.
                    if (tips != null && tips.contains("/r/n")) {
                        tips = tips.replace("/r/n", "，");
                    }
                    mTvMusicTips.setText("音乐推荐：" + tips);
                    // Up to three albums fill the tiles in order; when fewer than three come back,
                    // the remaining tiles keep whatever album and cover they showed before.
                    List<AlbumModel> albumsList = models.get(0).getAlbumsList();
                    if (albumsList != null) {
                        if (albumsList.size() > 0) {
                            mAlbums1 = albumsList.get(0);
                            mIvRecomendMusic1.setImageURI(Uri.parse(mAlbums1.getCoverUrlMiddle()));
                            mTvMusicName1.setText(mAlbums1.getTitle());

                        }
                        if (albumsList.size() > 1) {
                            mAlbums2 = albumsList.get(1);
                            mIvRecomendMusic2.setImageURI(Uri.parse(mAlbums2.getCoverUrlMiddle()));
                            mTvMusicName2.setText(mAlbums2.getTitle());
                        }
                        if (albumsList.size() > 2) {
                            mAlbums3 = albumsList.get(2);
                            mIvRecomendMusic3.setImageURI(Uri.parse(mAlbums3.getCoverUrlMiddle()));
                            mTvMusicName3.setText(mAlbums3.getTitle());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
            }
        }, relateDeviceIds);
    }

    /**
     * Fetches whether the user has taken the sleep self-test; any failure or null model counts as
     * not tested.
     */
    private void getTestCount() {
        MainApi.getTestCount(new ICallback<TestFlagModel>() {
            @Override
            public void onSuccess(TestFlagModel testFlagModel, int i) {
                mStableHandler.sendEmptyMessage(END_REFRESH);//刷新完毕
                //testFlag为1表示已测试
                hadTested = testFlagModel != null && testFlagModel.getTestFlag() == 1;
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                hadTested = false;
            }
        });
    }

    /**
     * Fills every summary widget from the model; each missing field shows a dash or empty state,
     * and the index tile is clickable only if an update time or at least one sleep type is
     * present.
     */
    private void updateSleepView(SummaryDataModel summaryDataModel) {
        boolean isHadData = false;
        String defaultStr = "——";
        String time = summaryDataModel.getUpdateTime();
        if (time != null) {
            isHadData = true;
            try {
                time = TimeUtil.getUserZoneDateTimeString(time);
                // After conversion to the user's zone, characters 5–6 and everything from index 8
                // on are joined with a dot and followed by " 生成"; a ParseException leaves the
                // previous time text in place.
                mTvDataTime.setText(time.substring(5, 7) + "." + time.substring(8) + " 生成");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mTvDataTime.setText("——:——:——生成");
        }
        String sleepQuality = summaryDataModel.getSleepQuality();
        if (sleepQuality != null) {
            mTvSleepQuality.setText(sleepQuality);
        } else {
            mTvSleepQuality.setText(defaultStr);
        }
        List<SummaryDataModel.SleepType> sleepTypeList = summaryDataModel.getSleepTypeList();

        if (sleepTypeList != null && sleepTypeList.size() > 0 && sleepTypeList.get(0) != null) {
            isHadData = true;
            if (sleepTypeList.size() > 1) {
                // With several sleep types, the heading reads composite and the tip comes from a
                // randomly indexed entry of the list; a single type shows its own name and tip.
                mTvSleepType.setText("综合型睡眠");
                mTvSleepType2.setText("综合型");
                int index = (int) (Math.random() * (sleepTypeList.size() - 1));
                mSleepTypeTips = sleepTypeList.get(index).sleepTypeTips;
            } else {
                mTvSleepType.setText(sleepTypeList.get(0).sleepTypeName + "睡眠");
                mTvSleepType2.setText(sleepTypeList.get(0).sleepTypeName);
                mSleepTypeTips = sleepTypeList.get(0).sleepTypeTips;
            }
            mTvSleepTypeTips.setText(mSleepTypeTips);

            StringBuilder sbSleepType = new StringBuilder();
            for (SummaryDataModel.SleepType sleepType : sleepTypeList) {
                sbSleepType.append(sleepType.sleepTypeName).append("、");
            }
            // Joins all type names with "、" and then drops the final separator, so names A and B
            // give "A、B".
            mSleepType = sbSleepType.toString().substring(0, sbSleepType.toString().length() - 1);
        } else {
            mTvSleepType.setText("——型睡眠");
            mTvSleepType2.setText("——型");
            mTvSleepTypeTips.setText("");
        }

        String beatPercent = summaryDataModel.getBeatPercent();
        if (beatPercent != null) {
            // Format "0" uses DecimalFormat's default HALF_EVEN rounding, so 72.5 shows as 72 and
            // 73.5 as 74; a non-numeric value would throw NumberFormatException.
            float precent = Float.valueOf(beatPercent);
            DecimalFormat decimalFormat2 = new DecimalFormat("0");//格式化设置
            mTvSleepRelative.setText("超过" + decimalFormat2.format(precent) + "%用户");
        } else {
            mTvSleepRelative.setText("超过——%用户");
        }

        if (isHadData) {
            mLlySleepIndex.setClickable(true);
        } else {
            mLlySleepIndex.setClickable(false);
        }

        ArrayList<String> sleepDatas = new ArrayList<>();
        ArrayList<String> colorList = new ArrayList<>();
        // Durations arrive as whole minutes and are shown in hours with one decimal, rounded half
        // up; for example 95 minutes gives 1.5833 and is shown as "1.6h".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String strDeepSleepDuration = summaryDataModel.getDeepSleepDuration();
        if (strDeepSleepDuration != null) {
            // A zero duration adds no label or colours, so the arc only has segments for phases
            // with time.
            float deepSleeplengh = Integer.parseInt(strDeepSleepDuration) / 60f;
            if (deepSleeplengh > 0) {
                sleepDatas.add(decimalFormat.format(deepSleeplengh) + "h");
                colorList.add("#c52ff0");
                colorList.add("#c52ff0");
            }
        }

        String strLightSleepDuration = summaryDataModel.getLightSleepDuration();
        if (strLightSleepDuration != null) {
            float lightSleeplengh = Integer.parseInt(strLightSleepDuration) / 60f;
            if (lightSleeplengh > 0) {
                sleepDatas.add(decimalFormat.format(lightSleeplengh) + "h");
                colorList.add("#3e55ff");
                colorList.add("#3e55ff");
            }
        }

        String strwakeDuration = summaryDataModel.getWakeDuration();
        if (strwakeDuration != null) {
            float wakelengh = Integer.parseInt(strwakeDuration) / 60f;
            if (wakelengh > 0) {
                sleepDatas.add(decimalFormat.format(wakelengh) + "h");
                colorList.add("#30d2b9");
                colorList.add("#30d2b9");
            }
        }

        if (sleepDatas.size() > 0) {
            // Each label adds its colour twice, and the last colour is repeated once more, so
            // there are always 2 × labels + 1 colours; for deep and light sleep that is two labels
            // and five colours.
            colorList.add(colorList.get(colorList.size() - 1));
            int[] colorArr = new int[colorList.size()];
            for (int i = 0; i < colorList.size(); i++) {
                colorArr[i] = Color.parseColor(colorList.get(i));
            }
            String[] strings = sleepDatas.toArray(new String[sleepDatas.size()]);
            mColorBar.setDatas(strings, colorArr, true);
        } else {
            // With no durations the arc is cleared but the true flag still differs from the
            // placeholder and empty-view calls, which pass false.
            mColorBar.setDatas(null, true);
        }

        //平均心率
        String heartRate = summaryDataModel.getHeartRate();
        if (heartRate != null) {
            mHeartRate.setNumber(Integer.valueOf(heartRate));
            mLlyHeartRate.setClickable(true);
        } else {
            mHeartRate.setEmptyData();
            mLlyHeartRate.setClickable(false);
        }

        //平均呼吸率
        String breathRate = summaryDataModel.getBreathRate();
        if (breathRate != null) {
            mBreathRate.setNumber(Integer.valueOf(breathRate));
            mRlyBreathRate.setClickable(true);
        } else {
            mBreathRate.setEmptyData();
            mRlyBreathRate.setClickable(false);
        }


        int lightWakeTimes = 0;
        int deepWakeTimes = 0;
        // Light and deep wake counts default to 0 when absent, so a single present value is shown
        // on its own; the tile is empty only when both are missing.
        if (summaryDataModel.getLightWakeTimes() != null) {
            lightWakeTimes = Integer.parseInt(summaryDataModel.getLightWakeTimes());
        }

        if (summaryDataModel.getDeepWakeTimes() != null) {
            deepWakeTimes = Integer.parseInt(summaryDataModel.getDeepWakeTimes());
        }

        if (summaryDataModel.getLightWakeTimes() == null && summaryDataModel.getDeepWakeTimes() == null) {
            mSoberCount.setEmptyData();
            mLlySoberCount.setClickable(false);
        } else {
            mSoberCount.setNumber(lightWakeTimes + deepWakeTimes);
            mLlySoberCount.setClickable(true);
        }

        //夜间翻身次数
        String turnOverTimes = summaryDataModel.getTurnOverTimes();
        if (turnOverTimes != null) {
            mOverCount.setNumber(Integer.valueOf(turnOverTimes));
            mLlyOverCount.setClickable(true);
        } else {
            mOverCount.setEmptyData();
            mLlyOverCount.setClickable(false);
        }
    }

    //所有刷新数据都完成后再收起刷新控件
    private int mRefreshCount;

    /**
     * Each END_REFRESH lowers the counter, and only when it reaches exactly 0 are the dialog and
     * the pull header closed, so a counter that is already below zero never closes them.
     */
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case END_REFRESH:
                    mRefreshCount--;
                    if (mRefreshCount == 0) {
                        hideDialog();
                        mPullScrollView.onRefreshComplete();
                    }
                    break;
            }
        }
    };
    /**
     * Message code posted by every network callback above once its reply is handled.
     */
    private final static int END_REFRESH = 1;
    /**
     * Field initialisers run in textual order, so mMessageListener above is already assigned when
     * this handler is built; moving this line above it would pass null.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);

    /**
     * Used when the server has no summary or the request fails with nothing cached: every value
     * becomes a dash and the arc is cleared.
     */
    private void refreshEmptyDataView() {
        String defaultStr = "——";
        mColorBar.setDatas(null, false);
        mTvDataTime.setText("——:——:——生成");
        mTvSleepQuality.setText(defaultStr);
        mTvSleepType.setText("——型睡眠");
        mTvSleepRelative.setText("超过——%用户");
        mTvSleepType2.setText("——型");
        mTvSleepTypeTips.setText("");
        mHeartRate.setEmptyData();
        mBreathRate.setEmptyData();
        mSoberCount.setEmptyData();
        mOverCount.setEmptyData();
    }

    /**
     * Yesterday's date in the device's default time zone, formatted as yyyy-MM-dd; used both as
     * the request date and to check that a cached summary is current.
     */
    private String getDataTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    //得到指定日期距离1970年的毫秒数
    public long getComparedDateStringCN(String dateString) {
        // Both strings are parsed in the same default time zone, so the offset cancels and the
        // result is the milliseconds since 1970-01-01 00:00:00 local time; on a parse error the
        // method returns 0.
        long result = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(true);
        try {
            // Lenient parsing lets out-of-range fields roll over, for example a minute of 60
            // becomes the next hour, instead of throwing.
            Date startDate = format.parse("1970-01-01 00:00:00");
            Date lastDate = format.parse(dateString);
            long startTime = startDate.getTime();
            long endTime = lastDate.getTime();
            result = endTime - startTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    //分享睡眠状态视图
    public void shareSleepDataView() {
        // Shares a snapshot of page 1 of the summary through ShareManager; mContext must be an
        // Activity for the cast to succeed.
        ShareManager shareManager = new ShareManager((Activity) mContext);
        shareManager.Share(mLlyDataPage1);
        MobclickAgent.onEvent(mContext, "shareDataHomePage");
    }

    /**
     * The top-right popup gets the current device ids and device flag so its menu matches what
     * this screen knows; logged-out users are sent to login instead.
     */
    public void showPopUp(View rightView, boolean hideShare) {
        if (LoginManager.isLogin()) {
            MainPopUpUtils.popUp(mContext, rightView, mSaveRelateDevIds, isHadDevice, hideShare);
            MobclickAgent.onEvent(mContext, "enterAddDevice");
        } else {
            LoginActivity.startLoginActivity(mContext);
        }
    }
}
