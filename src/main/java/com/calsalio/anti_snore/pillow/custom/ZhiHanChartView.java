/*
 * Wraps a horizontally scrolling ZhiHanDataChart. setChartData passes data straight to the chart,
 * and scrollTo moves the scroll view to a clock hour using the screen width read once at
 * construction.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.calsalio.anti_snore.pillow.R;
import com.calsalio.csleepbase.common.utils.DensityUtil;

import java.util.List;

/**
 * 枕头鼾声智鼾动作图表
 */

public class ZhiHanChartView extends RelativeLayout {

    private ZhiHanDataChart mDataChart;
    private HorizontalScrollView mScrollView;

    private Context mContext;

    private int screenWidth;

    public ZhiHanChartView(Context context) {
        this(context,null);
    }

    public ZhiHanChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        View view = View.inflate(context, R.layout.widget_zhihan_chart, this);

        mScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
        mDataChart = (ZhiHanDataChart) view.findViewById(R.id.data_chart);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    public void setChartData(List<ZhiHanDataChart.FenBei> dataList,List<ZhiHanDataChart.ZhihanAction> list){
        mDataChart.setData(dataList, list);
    }

    public void setChartData(String startTime, List<ZhiHanDataChart.FenBei> dataList,List<ZhiHanDataChart.ZhihanAction> list){
        mDataChart.setData(startTime,dataList, list);
    }

    public void scrollTo(String dataTime){
        // Characters 11 and 12 are read as the hour, as in a "yyyy-MM-dd HH:mm" string. The hour
        // is then shifted by 12, so noon maps to 0 and 03:00 maps to 15.
        int hour = Integer.valueOf(dataTime.substring(11, 13));
        if (hour < 12){
            hour += 12;
        }
        else {
            hour -= 12;
        }
        // 24 hours span 12 screen widths, each less 60dp, plus 30dp; the scroll goes to hour/24 of
        // that span, 4dp earlier. For a 1080 px screen where 60dp, 30dp and 4dp are 180, 90 and 12
        // px, hour 15 gives 15/24 * 10890 - 12 = 6794 px.
        int totalWidth = (screenWidth - DensityUtil.dip2px(mContext,60.0F)) * 12 + DensityUtil.dip2px(mContext,30.0F);
        int scrollWidth = (int) (hour/24F * totalWidth - DensityUtil.dip2px(mContext,4.0F));
        mScrollView.scrollTo(scrollWidth, 0);
    }
}
