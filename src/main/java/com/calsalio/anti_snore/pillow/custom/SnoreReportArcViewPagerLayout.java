/*
 * Shows total sleep and snore durations as text next to a two-slice arc chart of the snore share.
 * The constructor inflates the layout, finds the views and gives the chart empty data. setData
 * then fills the texts and recomputes the slices from the model, or falls back to zero texts and
 * an empty chart.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.R;
import com.calsalio.anti_snore.pillow.model.PillowCollectDataModle;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;

/**
 *  打呼噜报告环形图Layout
 */
public class SnoreReportArcViewPagerLayout extends RelativeLayout {

    private TextView sleeptimeTv;
    private TextView snoretimeTv;
    private CustomArcChart customArcChart;
    public SnoreReportArcViewPagerLayout(Context context) {
        this(context, null);
    }

    public SnoreReportArcViewPagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SnoreReportArcViewPagerLayout(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
      // Inflating with attachToRoot true makes this layout the parent, so the returned view is
      // this layout and the lookups search its children.
      View view =  LayoutInflater.from(context).inflate(R.layout.stop_snore_viewpager_report_layout, this ,true);
        sleeptimeTv = (TextView) view.findViewById(R.id.snore_sleep_time);
        snoretimeTv = (TextView) view.findViewById(R.id.snore_time);
        customArcChart = (CustomArcChart) view.findViewById(R.id.snoreview_chart);
        String dataString = ReportDateModel.getReportDateModel(10, TimeUtil.getYesterday()).getWeekofyearString();
        // Until setData is called, the chart has no values but shows this date text and the same
        // two slice colors used later.
        customArcChart.setData(null, new int[]{Color.parseColor("#ffc919"), Color.parseColor("#54cfd3")}, dataString, "%");
    }



    public void setData(PillowCollectDataModle pillowCollectDataModle, String dateString){

         if(pillowCollectDataModle!= null){
             sleeptimeTv.setText(DataUtils.timeFormat(pillowCollectDataModle.getTotalSleepDuration()));
             snoretimeTv.setText(DataUtils.timeFormat(pillowCollectDataModle.getTotalSnoreDuration()));
             // A zero sleep duration is sent as empty data instead of being used as the divisor
             // below.
             if(pillowCollectDataModle.getTotalSleepDuration() == 0){
                 customArcChart.setData(null,new int[]{Color.parseColor("#ffc919"),Color.parseColor("#54cfd3") }, dateString, "%");
             }else{
                 // Integer percentage, with the remainder in the second slice; 130 minutes of
                 // snoring in 600 of sleep gives 13000 / 600 = 21, so the slices are 21 and 79.
                 int  snoreRatio = pillowCollectDataModle.getTotalSnoreDuration() * 100 / pillowCollectDataModle.getTotalSleepDuration();
                 customArcChart.setData(new int[]{snoreRatio,100 - snoreRatio},new int[]{Color.parseColor("#ffc919"),Color.parseColor("#54cfd3") }, dateString, "%");
             }
         }else{
             sleeptimeTv.setText("0h0min");
             snoretimeTv.setText("0h0min");
             customArcChart.setData(null,new int[]{Color.parseColor("#ffc919"),Color.parseColor("#54cfd3") }, dateString, "%");
         }

    }
    // 测试数据
    private PillowCollectDataModle initdata(){

        PillowCollectDataModle p = new PillowCollectDataModle();
        p.setTotalSleepDuration(600);
        p.setTotalSnoreDuration(130);
        return p;
    }
}
