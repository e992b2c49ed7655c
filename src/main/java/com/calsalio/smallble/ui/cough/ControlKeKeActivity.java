/*
 * Shows a cough monitor's daily summary: cough count, a severity prompt and icon chosen from that
 * count, maximum and average decibels, and battery. On setup the widgets are reset to zeros and
 * the current UTC date, then filled from the per-device cache, and a device sync is started. The
 * day-list request in getHistoryData keeps the record with the latest cough date, writes it back
 * to the cache and redraws through setViewFromData. Pull-to-refresh and a RESULT_OK return from
 * the real-time screen (request 1002) both sync again. Real-time packets update only the battery
 * line, and a fifth byte of -1 shows the charging state.
 */
package com.calsalio.smallble.ui.cough;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseBleDeviceActivity;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.smallble.R;
import com.calsalio.smallble.model.cough.CoughDataModel;

import java.util.List;

public class ControlKeKeActivity extends BaseBleDeviceActivity {
    private final static String TAG = "ControlKeKeActivity";

    private TextView cough_time;
    private TextView cough_count;
    private TextView cough_count_tv;
    private TextView cough_prompt;
    private ImageView cough_prompt_icon;
    private TextView cough_max_decibel;
    private TextView cough_average_decibel;
    private TextView cough_battery;

    private LinearLayout cough_share;
    private LinearLayout llayout_history;
    private ImageView cough_real_entry;

    /**
     * Six severity messages built in initValus and indexed 0 to 5 by the count bands in
     * setViewFromData. It is null until initValus has run.
     */
    private String[] promptStr = null;

    /**
     * Charging indicator, made visible only when the real-time battery byte reads -1.
     */
    private ImageView shandianImg;

    private PullToRefreshScrollView scroll;

    CoughDataModel coughData;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_keke);
    }

    @Override
    protected void attachWidget() {
        initPullToRefreshView();

        cough_time = (TextView) findViewById(R.id.titleTv);
        cough_count = (TextView) findViewById(R.id.sorceTv);
        cough_prompt = (TextView) findViewById(R.id.desTv);
        cough_count_tv = (TextView) findViewById(R.id.desTv5);
        cough_max_decibel = (TextView) findViewById(R.id.desTv126);
        cough_average_decibel = (TextView) findViewById(R.id.desTv81);
        cough_share = (LinearLayout) findViewById(R.id.shareLl);
        llayout_history = (LinearLayout) findViewById(R.id.llayout_history);
        cough_prompt_icon = (ImageView) findViewById(R.id.picIv);
        cough_battery = (TextView) findViewById(R.id.keke_battery);
        cough_real_entry = (ImageView) findViewById(R.id.keke_real_entry);
        shandianImg = (ImageView) findViewById(R.id.iv_shandian);
    }

    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.keke_scroll);
        // Only pulling down from the top of the scroll view starts a refresh.
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Syncing needs a bound device. This passes true, as onActivityResult does, while
                // initData passes false.
                if (mDeviceModel != null) {
                    syncDevData(true);
                }
            }

        });
    }

    @Override
    protected void initWidgetEvent() {
        cough_share.setOnClickListener(this);
        llayout_history.setOnClickListener(this);
        cough_real_entry.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (mCustomTitle != null) {
            // The title starts out with the not-connected text appended. The listener registered
            // below uses the local class name as its key, and onDestroy removes it with the same
            // key.
            mCustomTitle.setTitle(getResources().getString(R.string.health_analysis) + getResources().getString(R.string.dev_not_Connected));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.keke_bg_color));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetailPage();
                }
            });
            bleStutasManager.addBleChangeListener(getResources().getString(R.string.health_analysis), mCustomTitle, getLocalClassName());
        }
        // Defaults are set first so every widget shows a value, cached data then overrides them
        // when present, and only then are the dialog and the sync started. The getHistoryData
        // callbacks hide the dialog.
        initValus();
        setViewFromLocal();
        showDialog();
        syncDevData(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shareLl) { // 分享
            share(scroll.getRefreshableView());
        } else if (view.getId() == R.id.keke_real_entry) {  // 实时数据
            Intent kekeitent = new Intent(mSelfActivity, ControlKeKeRealActivity.class);
            kekeitent.putExtra("deviceModel", mDeviceModel);
            startActivityForResult(kekeitent, 1002);
        } else if (view.getId() == R.id.llayout_history) {
            gotoHistoryPage(KekeReportActivity.class);
        }

        // The base handler runs for every click, after the local handling, so it also sees the ids
        // handled above.
        super.onClick(view);
    }

    /**
     * Resets every summary widget to a zero state and fills promptStr. It must run before
     * setViewFromData, which indexes promptStr.
     */
    public void initValus() {
        promptStr = new String[]{getResources().getString(R.string.cough_prompt1),
                getResources().getString(R.string.cough_prompt2), getResources().getString(R.string.cough_prompt3),
                getResources().getString(R.string.cough_prompt4), getResources().getString(R.string.cough_prompt5),
                getResources().getString(R.string.cough_prompt6)};

        cough_time.setText(String.format(getResources().getString(R.string.cough_hint), TimeUtils.getCurUtcDateString()));
        cough_count.setText("0");
        cough_count_tv.setText("0");
        cough_prompt.setText(promptStr[0]);
        cough_prompt_icon.setBackgroundResource(R.drawable.iv_keke_coughnormal);
        cough_max_decibel.setText("0");
        cough_average_decibel.setText("0");
        if (mDeviceModel != null) {

            // Until a real-time packet replaces it, the battery value comes from the figure stored
            // in AppConfig for this device.
            cough_battery.setText(getResources().getString(R.string.dump_energy) + AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId()) + "%");
        }

    }

    /**
     * Requests per-day cough records for the bound device, from TimeUtil.getBeforeDate(8) to the
     * current UTC date string. Both callbacks hide the dialog, rewrite the stored battery text and
     * end the pull-to-refresh. A non-empty list also shows a toast, caches the newest record and
     * renders it. A null or empty response leaves the screen unchanged.
     */
    @Override
    protected void getHistoryData() {
        if (mDeviceModel != null) {
            DeviceApi.listByDay(new ICallback<String>() {

                @Override
                public void onSuccess(String response, int id) {
                    hideDialog();
                    cough_battery.setText(getResources().getString(R.string.dump_energy)
                            + AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId()) + "%");
                    // The refresh view is completed through handler, not directly inside the
                    // network callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.onRefreshComplete();
                        }
                    });
                    if (response != null) {
                        List<CoughDataModel> datas = GsonUtil.getGsonInstance().fromJson(
                                response, new TypeToken<List<CoughDataModel>>() {
                                }.getType());
                        if (datas != null && datas.size() > 0) {
                            PromptUtil.showToast(mSelfActivity,
                                    getResources().getString(R.string.data_update_success));
                            LogUtils.i(TAG, "listDetialByDay suc : " + response);

                            // The first record is kept, and any later record whose date string
                            // compares greater replaces it. With dates A, C, B where C sorts
                            // highest, C's record wins. Because compareTo on String is
                            // lexicographic, the order is correct only while all date strings
                            // share one fixed-width format.
                            CoughDataModel lastDay = null;
                            for (CoughDataModel m : datas) {
                                if (lastDay == null) {
                                    lastDay = m;
                                    continue;
                                } else {
                                    // A record without a date never replaces one that has a date.
                                    if (m.getCoughDate() != null && (lastDay.getCoughDate() == null
                                            || m.getCoughDate().compareTo(lastDay.getCoughDate()) > 0)) {
                                        lastDay = m;
                                    }
                                }
                            }

                            // This is the same cache entry that setViewFromLocal reads, so the
                            // next start shows the last fetched day before any sync finishes.
                            BleDeviceHelper.setBleCacheData(mDeviceModel.getDeviceId(), lastDay);
                            setViewFromData(lastDay);
                        }
                    }
                }

                // On failure the values already on screen stay as they are, and the user only sees
                // a failure toast.
                @Override
                public void onFailure(int code, String errorInfo, int id) {
                    hideDialog();
                    cough_battery.setText(getResources().getString(R.string.dump_energy)
                            + AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId()) + "%");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.onRefreshComplete();
                        }
                    });
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.data_update_failure));
                    LogUtils.i(TAG, "listDetialByDay fail : " + errorInfo);
                }
            }, mDeviceModel.getDeviceId(), TimeUtil.getBeforeDate(8), TimeUtil.getCurUtcDateString());
        }
    }

    /**
     * 获取缓存数据
     */
    private void setViewFromLocal() {
        // Without a device model there is no cache key, so only the empty-data toast appears. A
        // device with nothing cached passes null on, and setViewFromData ignores it.
        if (mDeviceModel != null) {
            CoughDataModel coughData = (CoughDataModel) BleDeviceHelper.getBleCacheData(mDeviceModel.getDeviceId());
            setViewFromData(coughData);
        } else {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.local_data_empty));
            LogUtils.i(TAG, "本地数据为空");
        }

    }

    /**
     * 填充页面
     *
     * @param coughData
     */
    private void setViewFromData(CoughDataModel coughData) {
        // Records without a date are skipped entirely, so the defaults from initValus stay
        // visible.
        if (coughData == null || coughData.getCoughDate() == null) {
            return;
        }
        // Only the text before the first space of the date is shown, which drops any time-of-day
        // part.
        cough_time.setText(String.format(getResources().getString(R.string.cough_hint), coughData.getCoughDate().split(" ")[0]));
        cough_count.setText(String.valueOf(coughData.getCoughAmount()));
        // The amount string is parsed for banding. Text that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        int coughCount = Integer.parseInt(coughData.getCoughAmount());
        // The bands are 0-5, 6-19, 20-39, 40-69, 70-99 and 100 or more, each with its own prompt
        // and icon. A count of 5 also passes the second test, but the first branch wins. For
        // example, 25 coughs selects promptStr[2] and the 2kg icon. A negative count matches no
        // band and leaves the previous prompt and icon.
        if (coughCount >= 0 && coughCount <= 5) {
            cough_prompt.setText(promptStr[0]);
            cough_prompt_icon.setBackgroundResource(R.drawable.iv_keke_coughnormal);
        } else if (coughCount >= 5 && coughCount < 20) {
            cough_prompt.setText(promptStr[1]);
            cough_prompt_icon.setBackgroundResource(R.drawable.iv_keke_1kg);
        } else if (coughCount >= 20 && coughCount < 40) {
            cough_prompt.setText(promptStr[2]);
            cough_prompt_icon.setBackgroundResource(R.drawable.iv_keke_2kg);
        } else if (coughCount >= 40 && coughCount < 70) {
            cough_prompt.setText(promptStr[3]);
            cough_prompt_icon.setBackgroundResource(R.drawable.iv_keke_3kg);
        } else if (coughCount >= 70 && coughCount < 100) {
            cough_prompt.setText(promptStr[4]);
            cough_prompt_icon.setBackgroundResource(R.drawable.iv_keke_football);
        } else if (coughCount >= 100) {
            cough_prompt.setText(promptStr[5]);
            cough_prompt_icon.setBackgroundResource(R.drawable.iv_keke_coughbox);
        }


        cough_max_decibel.setText(String.valueOf(coughData.getCoughDecibelsMax()));
        cough_average_decibel.setText(String.valueOf(coughData.getCoughDecibelsAvg()));
        cough_count_tv.setText(String.valueOf(coughData.getCoughAmount()));
    }

    /**
     * Reads one real-time packet and uses only its fifth byte, as the battery level. Packets
     * shorter than five bytes are dropped, and failures are only logged.
     */
    @Override
    protected void getRealTimeData() {
        if (mDeviceModel == null) {
            Log.e(TAG, "getRealTimeData----mDeviceModel null");
            return;
        }
        BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
            @Override
            public void onSuccess(byte[] datas, int id) {
                if (datas != null && datas.length >= 5) {
                    Log.i(TAG, "Keke Realtime Data : " + StringUtil.byteArrayTo4HexString(datas));
                    // Java bytes are signed, so 0xFF arrives as -1, the value treated as charging.
                    // Any other value is shown as a percentage; for example, 80 gives the
                    // dump_energy text followed by 80%.
                    final int battery = datas[4];
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (battery == -1) {
                                shandianImg.setVisibility(View.VISIBLE);
                                cough_battery.setText(getResources().getString(R.string.charge_process));
                            } else {
                                shandianImg.setVisibility(View.GONE);
                                cough_battery.setText(getResources().getString(R.string.dump_energy) + battery + "%");
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                Log.d(TAG, "getRealTimeData OnFail[" + msg + "]");
            }
        }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
    }

    @Override
    protected void onDestroy() {
        // Disconnects this device's BLE link and removes the status listener added in initData,
        // both before the base class tears down.
        if (mDeviceModel != null)
            BleDeviceHelper.disConnectDev(mDeviceModel.getMacAddress());
        bleStutasManager.removeBleChangeListener(getLocalClassName());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1002 is the real-time screen, which sets RESULT_OK whenever it receives a
        // packet. That return triggers a full resync with the dialog shown. All other results go
        // to the base class.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            showDialog();
            syncDevData(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
