/*
 * Shows a snore report for a connected BLE device. It draws the latest summary (score icon, texts,
 * counts) and a per-time decibel chart. On start, initData fills the screen from the device's
 * cached detail record, then shows a dialog and calls syncDevData(false); pull-to-refresh calls
 * syncDevData(true). The getHistoryData override fetches daily summaries, picks the newest day,
 * fetches that day's detail, caches it and redraws from it. Each branch of that fetch hides the
 * dialog and ends the pull-to-refresh. getRealTimeData updates the battery line from the device's
 * real-time reply, and onDestroy disconnects and unregisters the status listener.
 */
package com.calsalio.smallble.ui.snore;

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
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseBleDeviceActivity;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.smallble.R;
import com.calsalio.smallble.model.snore.SnoringDataModel;
import com.calsalio.smallble.model.snore.SnoringDetailModel;
import com.calsalio.smallble.weiget.CustomStatementView;

import java.util.List;

public class ControlHanHanActivity extends BaseBleDeviceActivity {

    private static final String TAG = "ControlHanHanActivity";

    private TextView timeTextView, sorceTextView, desTextView, dahuNumTextView, zantTextView, powerTv, resultTextView;
    private ImageView shandianImg, historyImg;
    //分享按钮
    private LinearLayout share;
    private ImageView iconImageView;
    /**
     * Chart view; initValus sets its axis labels once, and setViewFromData later passes both axis
     * labels and plotted points to it.
     */
    private CustomStatementView statementView;

    private PullToRefreshScrollView scroll;


    /**
     * Fixed x-axis labels, every four hours across a day; they are passed unchanged on every
     * redraw.
     */
    private String[] xValue = new String[]{"00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00"};
    /**
     * Initial y-axis labels; setViewFromData overwrites these seven entries in place, so later
     * draws use the rescaled values.
     */
    private String[] yValue = new String[]{"0", "20", "40", "60", "80", "100", "120"};
    /**
     * Per-sample chart points rebuilt by setViewFromData, one entry per detail item, with x as
     * "HH:mm" and y as the raw decibel string.
     */
    private String[] coordinateX;
    private String[] coordinateY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in attachWidget and initPullToRefreshView search this layout.
        setContentView(R.layout.activity_hanhan_layout);
    }

    @Override
    protected void attachWidget() {
        initPullToRefreshView();
        timeTextView = (TextView) findViewById(R.id.titleTv);
        sorceTextView = (TextView) findViewById(R.id.sorceTv);
        desTextView = (TextView) findViewById(R.id.desTv);
        dahuNumTextView = (TextView) findViewById(R.id.desTv126);
        zantTextView = (TextView) findViewById(R.id.desTv81);
        resultTextView = (TextView) findViewById(R.id.notificationTv);
        iconImageView = (ImageView) findViewById(R.id.picIv);
        statementView = (CustomStatementView) findViewById(R.id.dahanChartView);
        share = (LinearLayout) findViewById(R.id.shareLl);
        powerTv = (TextView) findViewById(R.id.powerTv);
        shandianImg = (ImageView) findViewById(R.id.iv_shandian);
        historyImg = (ImageView) findViewById(R.id.iv_history);
    }

    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.hanhan_scroll);
        // Only a pull from the top starts a refresh.
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Without a bound device there is nothing to sync, so the pull indicator is left
                // for the library to handle.
                if (mDeviceModel != null) {
                    syncDevData(true);
                }
            }
        });
    }

    @Override
    protected void initWidgetEvent() {
        // Both clicks go to this activity's onClick, which dispatches on view id.
        share.setOnClickListener(this);
        historyImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {


        if (mCustomTitle != null) {
            // The title starts in its not-connected form; the listener registered below is given
            // the same title view and base text.
            mCustomTitle.setTitle(getResources().getString(R.string.sleep_analysis) + getResources().getString(R.string.dev_not_Connected));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoDetailPage();
                }
            });
            // Keyed by the local class name; onDestroy removes it with the same key.
            bleStutasManager.addBleChangeListener(getResources().getString(R.string.sleep_analysis), mCustomTitle, getLocalClassName());
        }

        initValus();


        String dateTime = TimeUtil.getCurUtcDateString();
        // Until cached or fetched data arrives, the heading shows today's UTC date, taking the
        // second and third dash-separated fields as the two format arguments.
        timeTextView.setText(String.format(getResources().getString(R.string.snoring_hint), dateTime.split("-")[1], dateTime.split("-")[2]));
        // Cached data is shown first so the screen is filled before the sync started below
        // returns.
        setViewFromLocal();
        showDialog();
        syncDevData(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shareLl) {
            // 分享
        }
        if (v.getId() == R.id.iv_history) {
            gotoHistoryPage(HanHanReportActivity.class);
        }
        // Passed on so the base class can still handle any ids it owns.
        super.onClick(v);
    }

    public void initValus() {
        // Sets the default axis labels before any data arrives.
        statementView.setPosition(xValue, yValue);

        if (mDeviceModel != null) {
            // Shows the last battery level stored for this device; getRealTimeData replaces it
            // once the device answers.
            powerTv.setText(getResources().getString(R.string.dump_energy) + AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId()) + "%");
        }

    }

    @Override
    protected void getHistoryData() {
        if (mDeviceModel != null) {
            // Two-step fetch: daily summaries over the range from TimeUtil.getBeforeDate(8) to
            // today, then the detail for the newest day only.
            DeviceApi.listByDay(new ICallback<String>() {
                @Override
                public void onSuccess(final String json, int id) {
                    // A null body, an empty list or a newest day without a time all skip the
                    // second request but still hide the dialog and end the refresh.
                    if (json != null) {
                        List<SnoringDataModel> days = GsonUtil.getGsonInstance().
                                fromJson(json, new TypeToken<List<SnoringDataModel>>() {
                                }.getType());
                        if (days != null && days.size() > 0) {
                            PromptUtil.showToast(mSelfActivity, getResources()
                                    .getString(R.string.data_update_success));
                            LogUtils.i(TAG, "listDetialByDay suc : " + json);
                            SnoringDataModel lastDay = null;
                            // Keeps the summary whose dataTime string sorts highest. This is
                            // chronological only while all strings share one zero-padded format.
                            // The first element seeds the search, so a single-element list returns
                            // that element.
                            for (SnoringDataModel m : days) {
                                if (lastDay == null) {
                                    lastDay = m;
                                    continue;
                                }
                                if (m.getDataTime().compareTo(lastDay.getDataTime()) > 0) {
                                    lastDay = m;
                                }
                            }
                            final SnoringDataModel data = lastDay;
                            if (data != null && data.getDataTime() != null) {
                                DeviceApi.listDetailByDay(new ICallback<String>() {
                                    @Override
                                    public void onSuccess(final String t, int id) {
                                        hideDialog();
                                        // onRefreshComplete goes through the handler so it runs on
                                        // that handler's thread, not directly inside the network
                                        // callback.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scroll.onRefreshComplete();
                                            }
                                        });
                                        LogUtils.i(TAG, "listDetailByDay suc : " + t);

                                        List<SnoringDetailModel> details = GsonUtil.getGsonInstance().
                                                fromJson(t, new TypeToken<List<SnoringDetailModel>>() {
                                                }.getType());
                                        // Only the first detail record is used; it is cached per
                                        // device so setViewFromLocal shows it on the next start.
                                        if (details != null && details.size() > 0 && details.get(0) != null) {
                                            BleDeviceHelper.setBleCacheData(mDeviceModel.getDeviceId(), details.get(0));
                                            setViewFromData(details.get(0));
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, int id) {
                                        LogUtils.i(TAG, "listDetailByDay fail : " + msg);
                                        hideDialog();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scroll.onRefreshComplete();
                                            }
                                        });
                                    }
                                }, mDeviceModel.getDeviceId(), "7", data.getDataTime());
                            } else {
                                hideDialog();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll.onRefreshComplete();
                                    }
                                });
                            }
                        } else {
                            hideDialog();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    scroll.onRefreshComplete();
                                }
                            });
                        }
                    } else {
                        hideDialog();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.onRefreshComplete();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    hideDialog();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.onRefreshComplete();
                        }
                    });
                    // Only this failure shows a toast. The other non-success branches end silently
                    // apart from closing the dialog and the refresh.
                    PromptUtil.showToast(mSelfActivity, getResources()
                            .getString(R.string.data_update_failure));
                    LogUtils.i(TAG, "listByDay fail : " + msg);
                }

            }, mDeviceModel.getDeviceId(), TimeUtil.getBeforeDate(8), TimeUtil.getCurUtcDateString());

        }
    }

    private void setViewFromLocal() {
        if (mDeviceModel != null) {
            // The cache holds whatever the fetch stored for this device id, so the cast expects a
            // SnoringDetailModel; setViewFromData accepts null and then does nothing.
            SnoringDetailModel lastData = (SnoringDetailModel)BleDeviceHelper.getBleCacheData(mDeviceModel.getDeviceId());
            setViewFromData(lastData);
        } else {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.local_data_empty));
            LogUtils.i(TAG, "本地数据为空");
        }
    }

    private void setViewFromData(SnoringDetailModel lastData) {
        if (lastData != null) {
            SnoringDataModel day = lastData.getDayData();
            if (day != null) {
                // averageDecibel must be an integer string, as Integer.parseInt throws otherwise.
                // It picks the icon and texts in changImage.
                changImage(Integer.parseInt(day.getAverageDecibel()));
                // Takes the date part before the first space and uses its second and third
                // dash-separated fields, as the UTC heading in initData does.
                String[] times = day.getDataTime().split(" ")[0].split("-");
                timeTextView.setText(String.format(getResources().getString(R.string.snoring_hint), times[1], times[2]));
                sorceTextView.setText(day.getMaxDecibel());
                dahuNumTextView.setText(day.getSnoreTimes());
                // This counter is always set to "0" here.
                zantTextView.setText("0");
            }

            List<SnoringDetailModel.SnoringItem> items = lastData.getDetail();
            // Without detail items the summary part above is shown but the chart keeps its
            // previous points.
            if (items == null || items.size() == 0) {
                return;
            }
            coordinateX = new String[items.size()];
            coordinateY = new String[items.size()];
            // min stays 0, so the y-axis always starts at zero and only max grows.
            int max = 0, min = 0;
            for (int i = 0; i < items.size(); i++) {
                SnoringDetailModel.SnoringItem item = items.get(i);
                // A time without ':' stops the whole redraw. The chart is not updated, and points
                // already written this pass are kept in the arrays.
                if (item.getDataTime() == null || !item.getDataTime().contains(":")) {
                    return;
                }
                int temp = Integer.parseInt(item.getDecibel());
                if (temp > max) {
                    max = temp;
                }
                // From a time such as "<date> 23:15:40", this takes the part after the space and
                // keeps hour and minute, giving "23:15".
                coordinateX[i] = item.getDataTime().split(" ")[1].split(":")[0] + ":" + item.getDataTime().split(" ")[1].split(":")[1];
                coordinateY[i] = item.getDecibel();
            }
            // Step between seven labels sized so the top label exceeds max. For example, max = 95
            // gives rev = 95 / 6 + 1 = 16, so the labels are 0, 16, ... 96. With max = 0 the step
            // is 1.
            int rev = (max - min) / 6 + 1;
            for (int i = 0; i < 7; i++) {
                yValue[i] = String.valueOf(i * rev + min);
            }
            statementView.setCoordinateValue(xValue, yValue, coordinateX, coordinateY);
        }
    }

    /**
     * Chooses the icon, description and health text from 20-wide bands of the average decibel. For
     * example, 45 falls in 40 to 60 and shows prompt3 with health_prompt3. The two lowest bands
     * share one health text, as do the two middle ones. Negative values match no band and leave
     * the views unchanged.
     */
    private void changImage(int socre) {
        if (socre >= 0 && socre < 20) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_0_20);
            desTextView.setText(getResources().getString(R.string.snoring_prompt1));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt4));
        } else if (socre >= 20 && socre < 40) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_20_40);
            desTextView.setText(getResources().getString(R.string.snoring_prompt2));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt4));
        } else if (socre >= 40 && socre < 60) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_40_60);
            desTextView.setText(getResources().getString(R.string.snoring_prompt3));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt3));
        } else if (socre >= 60 && socre < 80) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_60_80);
            desTextView.setText(getResources().getString(R.string.snoring_prompt4));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt3));
        } else if (socre >= 80 && socre < 100) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_80_100);
            desTextView.setText(getResources().getString(R.string.snoring_prompt5));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt2));
        } else if (socre >= 100) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_100);
            desTextView.setText(getResources().getString(R.string.snoring_prompt6));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt1));
        }
    }

    @Override
    protected void getRealTimeData() {
        if (mDeviceModel == null) {
            Log.e(TAG, "getRealTimeData----mDeviceModel null");
            return;
        }
        BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
            @Override
            public void onSuccess(byte[] t, int id) {
                // Replies shorter than five bytes are ignored, since the battery is read from
                // index 4.
                if (t != null && t.length >= 5) {
                    Log.i(TAG, "Keke Realtime Data : " + StringUtil.byteArrayToHexString(t));
                    // The byte is sign-extended, so a raw 0xFF reads as -1, which the branch below
                    // shows as charging instead of a percentage.
                    final int battery = t[4];
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Charging shows the lightning icon and a charging text; any other
                            // value hides the icon and prints the number as a percent.
                            if (battery == -1) {
                                shandianImg.setVisibility(View.VISIBLE);
                                powerTv.setText(getResources().getString(R.string.charge_process));
                            } else {
                                shandianImg.setVisibility(View.GONE);
                                powerTv.setText(getResources().getString(R.string.dump_energy) + battery + "%");
                            }

                        }
                    });

                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure only a log is written, and the battery line keeps its last value.
                Log.d(TAG, "getRealTimeData Fail");

            }
        }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDeviceModel != null) {
            // Leaving the screen drops the BLE link to this device.
            BleDeviceHelper.disConnectDev(mDeviceModel.getMacAddress());
        }
        bleStutasManager.removeBleChangeListener(getLocalClassName());
    }
}
