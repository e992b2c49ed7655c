/*
 * Wraps a titled card around a sleep report line chart. It inflates its layout into itself and
 * keeps the title, hint, value, unit and suggestion text views and the chart, passing chart data
 * straight through to the chart view.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.smallble.weiget.SleepDataReportView;

public class DayDataLineChart extends RelativeLayout {
    private TextView mTvTitle;
    private TextView mTvSuggest;
    private SleepDataReportView mLineChart;
    private TextView mTvHint;
    private TextView mTvValue;
    private TextView mTvUnit;

    public DayDataLineChart(Context context) {
        this(context, null);
    }

    public DayDataLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.widget_day_line_chart, this);

        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        mTvValue = (TextView) view.findViewById(R.id.tv_value);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);

        mLineChart = (SleepDataReportView) view.findViewById(R.id.line_chart);
        mTvSuggest = (TextView) view.findViewById(R.id.tv_suggest);
    }

    /**
     * Forwards every argument unchanged to SleepDataReportView.setData, doing no checking or
     * conversion here.
     */
    public void setChartDatas(String[] xAisx, String[] yAisx, String[] xAisxValue, String[] yAisxValue, String startTime, String endTime, int topValue, int bottomValue, boolean isRandge) {
        mLineChart.setData(xAisx, yAisx, xAisxValue, yAisxValue, startTime, endTime, topValue, bottomValue, isRandge);
    }

    /**
     * Null or empty text leaves the suggestion as it was; a non-empty text is shown and made
     * visible, and nothing in this class hides it again.
     */
    public void setSuggestText(String suggestText) {
        if (!TextUtils.isEmpty(suggestText)) {
            mTvSuggest.setText(suggestText);
            mTvSuggest.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setValue(String hint, String value, String unit) {
        mTvHint.setText(hint);
        mTvValue.setText(value);
        mTvUnit.setText(unit);
    }

    /**
     * Changes only the value, leaving the hint and unit as they were.
     */
    public void setValue(String value) {
        mTvValue.setText(value);
    }
}
