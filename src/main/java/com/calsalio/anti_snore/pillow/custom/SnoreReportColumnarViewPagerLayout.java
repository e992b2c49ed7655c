/*
 * Builds the data model for a bar chart of per-day sleep, snore and a third count over a week or a
 * month, and hands it to the chart. setData asks ReportDateModel for the date range of the
 * selected date and type and sets fixed axis labels and maxima. It then walks the range day by
 * day, matching each day to an entry in the model's list by date string. Days without an entry
 * keep their date with zero values.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsalio.anti_snore.pillow.R;
import com.calsalio.anti_snore.pillow.model.PillowMonthDataModle;
import com.calsalio.anti_snore.pillow.model.SleepColumnChartDataModle;
import com.calsalio.csleepbase.model.ReportDateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 打呼噜报告柱状图Layout
 */
public class SnoreReportColumnarViewPagerLayout extends RelativeLayout {

    private CustomColumnarChart customColumnarChart;
    public SnoreReportColumnarViewPagerLayout(Context context) {
        this(context, null);
    }

    public SnoreReportColumnarViewPagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SnoreReportColumnarViewPagerLayout(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
      View view =  LayoutInflater.from(context).inflate(R.layout.stop_snore_viewpager_report_layout2, this ,true);
        customColumnarChart = (CustomColumnarChart) view.findViewById(R.id.snoreview_chart);
    }

    public void setData(PillowMonthDataModle pillowMonthDataModle, String selectDate, int type){

        ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(type,selectDate);
        String startDate = reportDateModel.getStartDateString();
        String endDate = reportDateModel.getEndDateString();
        SleepColumnChartDataModle sleepColumnChartDataModle = new SleepColumnChartDataModle();

        // The left axis labels run to 6h with a maximum of 360, so the left values are minutes;
        // the right axis runs to 30 with a matching maximum of 30.
        sleepColumnChartDataModle.setY_Left_Aixs(new String[]{"0h","1h","2h","3h","4h","5h","6h"});
        sleepColumnChartDataModle.setY_Right_Aixs(new String[]{"0","5","10","15","20","25","30"});
        sleepColumnChartDataModle.setStartTime(startDate);
        sleepColumnChartDataModle.setType(type);

        sleepColumnChartDataModle.setY_Max_Left(360);
        sleepColumnChartDataModle.setY_Max_Right(30);
        // Type 11 labels seven weekdays and type 12 labels days of the month ending at the day
        // part of the end date; any other type sets no x labels.
        if(type == 11){
            sleepColumnChartDataModle.setXAixs(new String[]{"周一","周二","周三","周四","周五","周六","周日"});
        }else if(type == 12){
            sleepColumnChartDataModle.setXAixs(new String[]{"1","5","10","15","20","25",endDate.split("-")[2]});
        }

        if(pillowMonthDataModle != null){
            List<PillowMonthDataModle.PillowCountListEntity> pillowCountList = pillowMonthDataModle.getPillowCountList();
            // With no model or an empty list, the chart model keeps only the axes, the start time
            // and the type, without value arrays.
            if(pillowCountList != null && pillowCountList.size() > 0){
                String[] xValues ;
                int[] sleepValues;
                int[] snoreValues;
                int[] lineValues;
                int size;
                int i,j;
                // One slot per day: seven for type 11, otherwise the day number of the end date,
                // so an end date ending in -31 gives 31 slots.
                if(type == 11){
                    size = 7;
                }else{
                    size = Integer.parseInt(endDate.split("-")[2]);
                }
                xValues = new String[size];
                sleepValues = new int[size];
                snoreValues = new int[size];
                lineValues = new int[size];
                for(j=0; j<size; j++){
                    // 第j天的日期
                   String date = ReportDateModel.nextDayDate(startDate, j);
                    // Each non-matching entry resets the slot to the date and zeros, and the loop
                    // stops at the first match, so a day ends with the first matching entry's
                    // values or, if none match, with zeros.
                    for(i=0; i < pillowCountList.size();i++){
                        PillowMonthDataModle.PillowCountListEntity  pillowCountListEntity=  pillowCountList.get(i);
                        if(date.equals(pillowCountListEntity.getDataTime().trim())){
                            // The entry's untrimmed time is stored here, while the comparison
                            // above trimmed it.
                            xValues[j] = pillowCountListEntity.getDataTime();
                            sleepValues[j]= pillowCountListEntity.getSleepDuration();
                            snoreValues[j] = pillowCountListEntity.getSnoreDuration();
                            lineValues[j] = pillowCountListEntity.getSnoreStopperSuccess();

                            break;
                        }else{
                            xValues[j] = date;
                            sleepValues[j]= 0;
                            snoreValues[j] = 0;
                            lineValues[j] = 0;
                        }
                    }

                }

                sleepColumnChartDataModle.setY_Left_Values(sleepValues);
                sleepColumnChartDataModle.setY_Left_Values2(snoreValues);
                sleepColumnChartDataModle.setY_Right_Values(lineValues);
                sleepColumnChartDataModle.setXValues(xValues);
            }
        }

        customColumnarChart.setData(sleepColumnChartDataModle);
    }



    /**
     * Builds a fixed sample of four days with sleep, snore and count values in the same shape that
     * setData reads.
     */
    private PillowMonthDataModle initData(){

        PillowMonthDataModle pillowMonthDataModle = new PillowMonthDataModle();
        List<PillowMonthDataModle.PillowCountListEntity> pillowCountList = new ArrayList<>();

        PillowMonthDataModle.PillowCountListEntity pillowCountListEntity = new PillowMonthDataModle.PillowCountListEntity();
        pillowCountListEntity.setDataTime("2015-12-08");
        pillowCountListEntity.setSleepDuration(500);
        pillowCountListEntity.setSnoreDuration(200);
        pillowCountListEntity.setSnoreStopperSuccess(5);
        pillowCountList.add(pillowCountListEntity);

        PillowMonthDataModle.PillowCountListEntity pillowCountListEntity1 = new PillowMonthDataModle.PillowCountListEntity();
        pillowCountListEntity1.setDataTime("2015-12-09");
        pillowCountListEntity1.setSleepDuration(530);
        pillowCountListEntity1.setSnoreDuration(100);
        pillowCountListEntity1.setSnoreStopperSuccess(2);
        pillowCountList.add(pillowCountListEntity1);

        PillowMonthDataModle.PillowCountListEntity pillowCountListEntity2 = new PillowMonthDataModle.PillowCountListEntity();
        pillowCountListEntity2.setDataTime("2015-12-11");
        pillowCountListEntity2.setSleepDuration(480);
        pillowCountListEntity2.setSnoreDuration(100);
        pillowCountListEntity2.setSnoreStopperSuccess(6);
        pillowCountList.add(pillowCountListEntity2);

        PillowMonthDataModle.PillowCountListEntity pillowCountListEntity3 = new PillowMonthDataModle.PillowCountListEntity();
        pillowCountListEntity3.setDataTime("2015-12-12");
        pillowCountListEntity3.setSleepDuration(420);
        pillowCountListEntity3.setSnoreDuration(150);
        pillowCountListEntity3.setSnoreStopperSuccess(12);

        pillowCountList.add(pillowCountListEntity3);
        pillowMonthDataModle.setPillowCountList(pillowCountList);
        return pillowMonthDataModle;
    }
}
