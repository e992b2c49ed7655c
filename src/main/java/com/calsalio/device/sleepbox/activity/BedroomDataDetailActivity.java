/*
 * Shows one day's bedroom readings for the date passed in by the list screen. initData reads the
 * "dataTime" and "level" extras and requests that day's details when a date is present.
 * upDateDataView then fills each TextView, preferring the server's level and date and falling back
 * to the extras when those are null. Temperature is rounded to one decimal place, and each reading
 * gets its unit suffix.
 */
package com.calsalio.device.sleepbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.DayDataDetailModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BedroomDataDetailActivity extends BaseDeviceActivity{

    private TextView     mTvDataGrade ;          //睡眠等级
    private TextView     mTvDataDate ;           //数据日期
    private TextView     mTvDataOrigin ;         //数据来源
    private TextView     mTvDataTemp ;           //温度
    private TextView     mTvDataLight ;          //光照
    private TextView     mTvDataHumidity ;       //湿度
    private TextView     mTvDataNoise ;          //噪声

    /**
     * Both come from the launching intent and serve as fallbacks when the detail response leaves
     * the level or date null.
     */
    private String       dataTime , level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bedroom_data_detail);
    }

    @Override
    protected void attachWidget() {
        mTvDataGrade = (TextView) findViewById(R.id.bedroom_data_grade);
        mTvDataDate = (TextView) findViewById(R.id.bedroom_data_date);
        mTvDataOrigin = (TextView) findViewById(R.id.bedroom_data_origin);
        mTvDataTemp = (TextView) findViewById(R.id.bedroom_data_temp);
        mTvDataLight = (TextView) findViewById(R.id.bedroom_data_light);
        mTvDataHumidity = (TextView) findViewById(R.id.bedroom_data_humidity);
        mTvDataNoise = (TextView) findViewById(R.id.bedroom_data_noise);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle("详细信息");
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_bar));
            mCustomTitle.getRightIv().setVisibility(View.GONE);
        }

        dataTime = getIntent().getStringExtra("dataTime");
        level = getIntent().getStringExtra("level");

        // Without a date no request is made and no dialog is shown, so the fields keep their
        // layout text.
        if (dataTime != null) {
            getDetailData(dataTime);
        }
    }

    /**
     * The dialog is hidden once the request completes, whether it succeeds, fails or returns no model.
     */
    private void getDetailData(String dataTime) {
        showDialog();
        // The current time in milliseconds is passed as the last argument, the same way the list
        // request passes it.
        SleepBoxApi.getDayDataDetail(new ICallback<DayDataDetailModel>() {
            @Override
            public void onSuccess(DayDataDetailModel detailModel, int id) {
                // A null model leaves every field unchanged and only closes the dialog.
                if (detailModel != null) {
                    upDateDataView(detailModel);
                 } else {
                    hideDialog();
                 }
            }

            @Override
            public void onFailure(int errcode, String errmsg, int id) {
                hideDialog();
                PromptUtil.showShortToast(BedroomDataDetailActivity.this,errmsg);
            }
        } , mDeviceModel.getDeviceId() , dataTime , System.currentTimeMillis());

    }

    private void upDateDataView(DayDataDetailModel detailModel) {
        if (detailModel.getLevel() != null){
            mTvDataGrade.setText(detailModel.getLevel());
        }else {
            mTvDataGrade.setText(level);
        }

        if (detailModel.getDataTime() != null){
            // Shows characters 5 to 9 of the trimmed date. For the ten-character value that the
            // list screen sends, the fallback substring(5) yields the same five characters.
            mTvDataDate.setText(detailModel.getDataTime().trim().substring(5,10));
        }else {
            mTvDataDate.setText(dataTime.substring(5));
        }

        // The source has no fallback, so a null value keeps the layout text.
        if (detailModel.getDataSource() != null){
            mTvDataOrigin.setText(detailModel.getDataSource());
        }

       if (!(detailModel.getTemperature() + "").isEmpty()){
            // The pattern "0.0" with HALF_UP gives exactly one decimal place, so 26 becomes "26.0"
            // and 23.46 becomes "23.5".
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            mTvDataTemp.setText(decimalFormat.format(detailModel.getTemperature())+" ℃");
        }

        if (!(detailModel.getLightSensation() + "").isEmpty()) {
            mTvDataLight.setText(detailModel.getLightSensation()+" Cd");
        }
        if (!(detailModel.getHumidity() + "").isEmpty()){
            mTvDataHumidity.setText(detailModel.getHumidity()+" %");
        }
        if (!(detailModel.getNoise() + "").isEmpty()){
            mTvDataNoise.setText(detailModel.getNoise()+" dB");
        }
        // On the non-null success path, this last step is what closes the dialog opened in
        // getDetailData.
        hideDialog();
    }
}
