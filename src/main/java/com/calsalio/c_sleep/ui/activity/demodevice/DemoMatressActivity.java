/*
 * Shows a sleep-monitor report filled from a bundled asset file. initData sets the title, today's
 * date and a fixed power level, then calls getdata. getdata reads matressdemodata.json on a
 * background thread, parses it with Gson into a MatressDataModel, and hands it to setDataView on
 * the UI thread. setDataView draws the breath, heart and turn-over charts, each only when its
 * series has at least two points, and switches from the no-data layout to the data layout when any
 * series has a point. The buttons open a real-time screen and a product page in a web view.
 */
package com.calsalio.c_sleep.ui.activity.demodevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.webview.SleepWebviewActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.csleepbase.common.utils.AxisUtils;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.HttpUrl;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.smallble.model.matress.MatressDataModel;
import com.calsalio.smallble.model.matress.RealTimeDataModel;
import com.calsalio.smallble.weiget.SleepDataReportView;
import com.calsalio.smallble.weiget.SpringProgressView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DemoMatressActivity extends BaseActivity {

    private static final String TAG = "MatressActivity";
    private static final int MSG_TIMING = 1234;

    private Button realTimeBtn;

    /**
     * Three chart views, each filled by setDataView from one series of MatressDataModel.
     */
    private SleepDataReportView breathView;
    private SleepDataReportView heartView;
    private SleepDataReportView turnOverView;
    private SpringProgressView progressView;

    private TextView allTimeTv;
    private TextView heartTv;
    private TextView breathTv;
    private TextView turnoverTv;
    private TextView powerTv;
    private TextView deviceNameTv;
    private TextView connectStateTv;

    private RealTimeDataModel mLastRTD = new RealTimeDataModel();
    private PullToRefreshScrollView scroll;
    private TextView dateTv;
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;
    /**
     * Set in initData to the current UTC date string and passed to getWeekOfDate, which parses it
     * as yyyy-MM-dd.
     */
    private String dateString;
    private Button introduceBtn;

    private int numBed = 0;

    private int timing = 0;

    private RelativeLayout introduceRlyt;   //顶部上 产品介绍

    private TextView heartRangeTv;  //心率标准范围
    private TextView breathRangeTv; //呼吸率标准范围


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matress_new);

    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void attachWidget() {
        breathView = (SleepDataReportView) findViewById(R.id.breath_view);
        heartView = (SleepDataReportView) findViewById(R.id.heart_view);
        turnOverView = (SleepDataReportView) findViewById(R.id.turnover_view);
        progressView = (SpringProgressView) findViewById(R.id.power_view);

        realTimeBtn = (Button) findViewById(R.id.real_time_btn);
        allTimeTv = (TextView) findViewById(R.id.all_time_tv);
        heartTv = (TextView) findViewById(R.id.heart_tv);
        breathTv = (TextView) findViewById(R.id.breath_tv);
        turnoverTv = (TextView) findViewById(R.id.turnover_tv);
        deviceNameTv = (TextView) findViewById(R.id.name_tv);
        powerTv = (TextView) findViewById(R.id.power_tv);
        connectStateTv = (TextView) findViewById(R.id.state_tv);
        dateTv = (TextView) findViewById(R.id.day_date);
        havaDataLayout = (LinearLayout) findViewById(R.id.hava_data_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

        introduceRlyt = (RelativeLayout) findViewById(R.id.rly_product_introduce);
        // Shows the product-introduction bar on this screen; onClick opens the product page when
        // it is tapped.
        introduceRlyt.setVisibility(View.VISIBLE);

        heartRangeTv = (TextView) findViewById(R.id.heart_range_tv);
        breathRangeTv = (TextView) findViewById(R.id.breath_range_tv);

    }


    @Override
    protected void initWidgetEvent() {
        realTimeBtn.setOnClickListener(this);
        introduceRlyt.setOnClickListener(this);


    }


    /**
     * Shows today's UTC date first; setDataView replaces it with the date from the loaded data
     * once any series has points.
     */
    @Override
    protected void initData() {
        mCustomTitle.setTilte("睡眠监测器");
        mCustomTitle.setBackgroundColor(Color.parseColor("#211b34"));

        deviceNameTv.setText("睡眠监测器");

        dateString = TimeUtil.getCurUtcDateString();
        dateTv.setText(dateString + " " + getWeekOfDate(dateString));
        // Fixed value of 20 for the power gauge; no device reading is involved.
        progressView.setCurrentCount(20);
        getdata();
    }


    /**
     * Reads and parses the asset off the UI thread, because both are blocking work, then returns
     * to the UI thread for setDataView.
     */
    private void getdata() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MatressDataModel matressDataModel = null;
                try {
                    InputStream is = mSelfActivity.getAssets().open("matressdemodata.json");
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));

                    // Lines are joined without separators; the parse does not depend on the line
                    // breaks.
                    StringBuffer stringBuffer = new StringBuffer();
                    String str = null;
                    while ((str = br.readLine()) != null) {
                        stringBuffer.append(str);
                    }
                    Type type = new TypeToken<MatressDataModel>() {
                    }.getType();
                    // Gson parses the whole text into one MatressDataModel, with its nested series
                    // entities.
                    matressDataModel = GsonUtil.getGsonInstance().fromJson(stringBuffer.toString(), type);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Copied into a final local so the anonymous Runnable below can capture it.
                final MatressDataModel finalMatressDataModel = matressDataModel;
                // setDataView changes views, which must happen on the UI thread, hence the
                // hand-off.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setDataView(finalMatressDataModel);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }).start();
    }

    /**
     * Fills the three charts the same way. The first and last keys give the start and end time
     * strings, and AxisUtils builds the x-axis labels from them with a count of 6. Fixed y labels
     * run from the top down to 0, and each point's key and value become parallel x and y string
     * arrays. The average goes into the matching text view, and the analysis max and min go to the
     * chart.
     */
    private void setDataView(MatressDataModel matressDataModel) throws ParseException {
        MatressDataModel.SleepDetialEntity breathRateEntity = matressDataModel.getBreathRate();
        List<MatressDataModel.ListHistoryEntity> breathEntityList = breathRateEntity.getList();
        MatressDataModel.SleepAnalysisVOEntity breathAnalysisVO = breathRateEntity.getSleepAnalysisVO();
        if (breathRateEntity != null && breathEntityList != null && breathEntityList.size() > 1) {
            String startTime = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(breathEntityList.size() - 1).getKey());
            String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
            // Y labels are listed top to bottom; breath and turn-over share a 0 to 30 scale, while
            // heart uses 0 to 150.
            String[] yAixs = new String[]{"30", "20", "10", "0"};
            String[] xAixsValue = new String[breathEntityList.size()];
            String[] yAixsValue = new String[breathEntityList.size()];
            // Both arrays are sized to the list, so xAixsValue[i] and yAixsValue[i] always
            // describe the same point.
            for (int i = 0; i < breathEntityList.size(); i++) {
                xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(i).getKey());
                yAixsValue[i] = breathEntityList.get(i).getValue();
            }
            breathTv.setText("" + breathRateEntity.getAvgValue());
            breathView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, breathAnalysisVO.getMaxValue(), breathAnalysisVO.getMinValue());
            // Shows the analysis range as min-max after the label, e.g. 12-20 for a minimum of 12
            // and a maximum of 20.
            breathRangeTv.setText("正常呼吸率为："+breathAnalysisVO.getMinValue()+"-"+breathAnalysisVO.getMaxValue());

        }

        MatressDataModel.SleepDetialEntity heartRateEntity = matressDataModel.getHeartRate();
        List<MatressDataModel.ListHistoryEntity> heartEntityList = heartRateEntity.getList();
        MatressDataModel.SleepAnalysisVOEntity heartAnalysisVO = heartRateEntity.getSleepAnalysisVO();
        if (heartRateEntity != null && heartEntityList != null && heartEntityList.size() > 1) {
            String startTime = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(heartEntityList.size() - 1).getKey());
            String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
            String[] yAixs = new String[]{"150", "100", "50", "0"};
            String[] xAixsValue = new String[heartEntityList.size()];
            String[] yAixsValue = new String[heartEntityList.size()];
            for (int i = 0; i < heartEntityList.size(); i++) {
                xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(i).getKey());
                yAixsValue[i] = heartEntityList.get(i).getValue();
            }
            heartTv.setText("" + heartRateEntity.getAvgValue());
            heartView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, heartAnalysisVO.getMaxValue(), heartAnalysisVO.getMinValue());
            heartRangeTv.setText("正常心率为："+heartAnalysisVO.getMinValue()+"-"+heartAnalysisVO.getMaxValue());
        }

        MatressDataModel.SleepDetialEntity turnOverRateEntity = matressDataModel.getTurnOverTimes();
        List<MatressDataModel.ListHistoryEntity> turnOverEntityList = turnOverRateEntity.getList();
        MatressDataModel.SleepAnalysisVOEntity turnOverAnalysisVO = turnOverRateEntity.getSleepAnalysisVO();
        if (turnOverRateEntity != null && turnOverEntityList != null && turnOverEntityList.size() > 1) {
            String startTime = TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(turnOverEntityList.size() - 1).getKey());
            String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
            String[] yAixs = new String[]{"30", "20", "10", "0"};
            String[] xAixsValue = new String[turnOverEntityList.size()];
            String[] yAixsValue = new String[turnOverEntityList.size()];
            for (int i = 0; i < turnOverEntityList.size(); i++) {
                xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(i).getKey());
                yAixsValue[i] = turnOverEntityList.get(i).getValue();
            }
            turnoverTv.setText("" + turnOverRateEntity.getAvgValue());
            // Turn-overs get no range text, unlike breath and heart.
            turnOverView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, turnOverAnalysisVO.getMaxValue(), turnOverAnalysisVO.getMinValue());
        }

        // && binds tighter than ||, so this holds when any of the three lists is non-null and
        // non-empty. One point is enough here, though a chart needs two.
        if (turnOverEntityList != null && turnOverEntityList.size() > 0 || heartEntityList != null && heartEntityList.size() > 0 || breathEntityList != null && breathEntityList.size() > 0) {
            // The date now comes from the data, replacing today's date set in initData.
            dateTv.setText(matressDataModel.getDateTime() + " " + getWeekOfDate(matressDataModel.getDateTime()));
            havaDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The detection duration is passed to timeFormat as a count of minutes.
            allTimeTv.setText(timeFormat(matressDataModel.getDetectionDuration()));
        }
    }


    /**
     * real_time_btn opens DemoMatressRealTimeActivity, and the product bar opens the product page
     * in the web view screen; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.real_time_btn) {
            Intent i = new Intent(mSelfActivity, DemoMatressRealTimeActivity.class);
            startActivity(i);
        }
        //产品介绍
        else if (v.getId() == R.id.rly_product_introduce) {

            SleepWebviewActivity.startWebViewActivity(DemoMatressActivity.this,"产品介绍-睡眠监测器",HttpUrl.H5_SERVER_HOST+"manages/mobile/introPage/page/sleepTape.html");

        }
    }


    /**
     * Turns a minute count into HH:MM:00, padding each part below 10 with a zero. For example, 485
     * gives hour 8 and minute 5, so the result is 08:05:00; 6000 minutes or more prints an hour of
     * three digits.
     */
    public String timeFormat(int allTime) {
        int hour = allTime / 60;
        int minute = (allTime - hour * 60);
        return (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute) + ":00";
    }

    /**
     * Builds a signed HTTPS request for the mattress default-data path, with id -1, the given
     * callback and the MatressDataModel type, and commits it.
     */
    public void getData(ICallback<MatressDataModel> callback) {
        Type type = new TypeToken<MatressDataModel>() {
        }.getType();
        new CsleepNetworkBuilder<MatressDataModel>(callback, type).setHttps().setId(-1).setSign()
                .setUrl("v1/app/csleep/mattress/getMattressDefaultData").commit();
    }

    /**
     * Parses a yyyy-MM-dd string and returns the full weekday name from the EEEE pattern, in the
     * device's default locale. Both formats are created on each call, so this static method shares
     * no SimpleDateFormat state between threads.
     */
    private static String getWeekOfDate(String dayDate) {

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // If parsing fails, the stack trace is printed and date stays null.
            date = sdf1.parse(dayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String week = sdf.format(date);

        return week;
    }
}
