/*
 * Shows a night's sleep summary (total, light and deep sleep durations and the turn-over count)
 * above a sleep chart. The constructor inflates the layout and finds the views. setData fills the
 * texts and converts the model's status list into chart data through paserChartData, or zeroes
 * everything when given null.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.R;
import com.calsalio.anti_snore.pillow.model.PillowSleepStutasModle;
import com.calsalio.anti_snore.pillow.model.SleepChartDataModle;
import com.calsalio.csleepbase.common.utils.AxisUtils;

import java.util.List;

public class SnoreSleepViewPagerLayout extends RelativeLayout {

    private TextView sleeptimeTv;
    private TextView lightSleepTimeTv;
    private TextView turnOverTimesTv;
    private TextView deepSleeptimeTv;
    private com.calsalio.anti_snore.pillow.custom.CustomSleepViewChart snoreViewChart;
    public SnoreSleepViewPagerLayout(Context context) {
        this(context, null);
    }

    public SnoreSleepViewPagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SnoreSleepViewPagerLayout(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
      View view =  LayoutInflater.from(context).inflate(R.layout.stop_snore_sleep_viewpager_layout, this ,true);
        sleeptimeTv = (TextView) view.findViewById(R.id.snore_sleep_time);
        lightSleepTimeTv = (TextView) view.findViewById(R.id.snore_light_sleep_times);
        turnOverTimesTv = (TextView) view.findViewById(R.id.stop_snore_turnOver_times);
        deepSleeptimeTv = (TextView) view.findViewById(R.id.snore_deep_sleep_time);
        snoreViewChart =  (com.calsalio.anti_snore.pillow.custom.CustomSleepViewChart) view.findViewById(R.id.snoreview_chart);

    }



    public void setData(PillowSleepStutasModle pillowSleepModle){

          if(pillowSleepModle == null){
              sleeptimeTv.setText("0h0min");
              lightSleepTimeTv.setText("0h0min");
              deepSleeptimeTv.setText("0h0min");
              turnOverTimesTv.setText("0");
              snoreViewChart.setData(null);
          }else{
              sleeptimeTv.setText(DataUtils.timeFormat(pillowSleepModle.getSleepDuration()));
              lightSleepTimeTv.setText(DataUtils.timeFormat( pillowSleepModle.getLightSleepDuration()));
              deepSleeptimeTv.setText(DataUtils.timeFormat(pillowSleepModle.getDeepSleepDuration()));
              turnOverTimesTv.setText("" + pillowSleepModle.getTurnOverTimes());
              // paserChartData returns null for an empty status list, so the chart is then cleared
              // while the texts still show the model's totals.
              snoreViewChart.setData(paserChartData(pillowSleepModle));
          }


    }
    // 解释数据成SleepChartDataModle
    private SleepChartDataModle paserChartData(PillowSleepStutasModle pillowSleepModle){

        SleepChartDataModle sleepChartDataModle = new SleepChartDataModle();
        List<PillowSleepStutasModle.SleepStatusListEntity> statusListEntities = pillowSleepModle.getSleepStatusList();

        // The first and last entries' start times bound the span; the last entry's start time, not
        // an end time, serves as the end.
        if(statusListEntities.size() > 0){
            String startTime = statusListEntities.get(0).getStartTime().trim(); // 睡眠开始时间
            String endTime = statusListEntities.get(statusListEntities.size() - 1).getStartTime().trim();// 结束时间
            String[] stutas = new String[statusListEntities.size()] ; // 数据状态
            String[] yValues = new String[statusListEntities.size()] ; // y的值
            String[] xValues = new String[statusListEntities.size()] ; // x的值
            for(int i=0; i< statusListEntities.size(); i++){
                stutas[i] = "" + statusListEntities.get(i).getStatus();
                // Each entry's status fills both the status and the y value, so the chart plots
                // the status itself as the height.
                yValues[i] = "" + statusListEntities.get(i).getStatus();
                xValues[i] = statusListEntities.get(i).getStartTime().trim();
            }
            // The axis labels and the stored start and end times come from AxisUtils working on
            // the raw first and last times, while each x value keeps its own trimmed time.
            sleepChartDataModle.setxAixs(AxisUtils.getAxixPiont(startTime,endTime));
            sleepChartDataModle.setEndTime(AxisUtils.getEndTime(startTime,endTime));
            sleepChartDataModle.setStartTime(AxisUtils.getStartTime(startTime));
            sleepChartDataModle.setStutas(stutas);
            sleepChartDataModle.setxValues(xValues);
            sleepChartDataModle.setyValues(yValues);
            // Three y labels: awake, light sleep and deep sleep.
            sleepChartDataModle.setyAixs(new String[]{"清醒","浅睡","深睡"});
        }else{
            // An empty list yields null, which setData passes on so that the chart is cleared.
            sleepChartDataModle = null;
        }


        return sleepChartDataModle;

    }

}
