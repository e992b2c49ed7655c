/*
 * Shows one night's pillow snore summary: four text fields and a snore chart inflated from a
 * layout into this RelativeLayout. setData fills the texts straight from the model, or with zero
 * values when the model is null. It then hands the chart either null or a chart model built by
 * paserChartData. That builder turns the model's run-data list into three parallel arrays with one
 * slot per record, plus axis bounds derived from the first and last record times.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.R;
import com.calsalio.anti_snore.pillow.model.PillowSleepModle;
import com.calsalio.anti_snore.pillow.model.SleepChartDataModle;
import com.calsalio.csleepbase.common.utils.AxisUtils;
import com.calsalio.csleepbase.common.utils.TimeUtil;

import java.text.ParseException;
import java.util.List;

/**
 * 枕头鼾声统计页
 */

public class SnoreViewPagerLayout extends RelativeLayout {
    private TextView sleeptimeTv;
    private TextView snoreTimesTv;
    private TextView stopSnoreTimesTv;
    private TextView snoretimeTv;
    private CustomSnoreViewChart snoreViewChart;

    public SnoreViewPagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnoreViewPagerLayout(Context context) {
        this(context, null);
    }

    public SnoreViewPagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Inflating with attachToRoot true adds the layout's views under this view and returns
        // this view, so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.stop_snore_viewpager_layout, this, true);
        sleeptimeTv = (TextView) view.findViewById(R.id.snore_sleep_time);
        snoreTimesTv = (TextView) view.findViewById(R.id.snore_times);
        stopSnoreTimesTv = (TextView) view.findViewById(R.id.stop_snore_times);
        snoretimeTv = (TextView) view.findViewById(R.id.snore_time);
        snoreViewChart = (CustomSnoreViewChart) view.findViewById(R.id.snoreview_chart);


    }

    public void setData(PillowSleepModle pillowSleepModle) {
        if (pillowSleepModle==null){
            sleeptimeTv.setText("0h0min");
            snoreTimesTv.setText("0");
            stopSnoreTimesTv.setText("0");
            snoretimeTv.setText("0h0min");
            // Null chart data is also what paserChartData returns for an empty run list, so both
            // cases reach the chart the same way.
            snoreViewChart.setData(null);

        }else{
            sleeptimeTv.setText(DataUtils.timeFormat(pillowSleepModle.getSleepDuration()));
            snoreTimesTv.setText(""+pillowSleepModle.getSnoreTimes());
            stopSnoreTimesTv.setText(""+pillowSleepModle.getSnoreStopperTimes());
            snoretimeTv.setText(DataUtils.timeFormat(pillowSleepModle.getSnoreDuration()));

            // If a record time fails to parse, the text fields above have already been updated but
            // the chart is not given new data.
            try {
                snoreViewChart.setData(paserChartData(pillowSleepModle));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    private SleepChartDataModle paserChartData(PillowSleepModle pillowSleepModle) throws ParseException {
        SleepChartDataModle sleepChartDataModle = new SleepChartDataModle();

        List<PillowSleepModle.RunDataListEntity> runDataListEntity = pillowSleepModle.getRunDataList();

        // An empty list yields a null model; otherwise the first and last records bound the time
        // span used for the axes.
        if (runDataListEntity.size()>0) {
            String startTime = TimeUtil.getUserZoneDateTimeString(runDataListEntity.get(0).getRecordTime().trim());
            String endTime = TimeUtil.getUserZoneDateTimeString(runDataListEntity.get(runDataListEntity.size() - 1).getRecordTime().trim());


            String[] stutas = new String[runDataListEntity.size()];
            String[] yValues = new String[runDataListEntity.size()];
            String[] xValues = new String[runDataListEntity.size()];
            // state holds the last stopper value that was marked, starting at 0.
            int state = 0;
            for (int i = 0; i < runDataListEntity.size(); i++) {
                // Only a record whose stopper value is 1 or 2 and differs from the last marked
                // value gets that value; every other record gets "-1". A 0 never resets state, so
                // values 0,1,1,2,0,2 give -1,1,-1,2,-1,-1.
                if (runDataListEntity.get(i).getSnoringStopper() != state && (runDataListEntity.get(i).getSnoringStopper() == 1 || runDataListEntity.get(i).getSnoringStopper() == 2)) {
                    stutas[i] = runDataListEntity.get(i).getSnoringStopper() + "";
                    state = runDataListEntity.get(i).getSnoringStopper();
                } else {

                    stutas[i] = "-1";
                }

                // yValues and xValues keep one entry per record, index-aligned with stutas.
                yValues[i] = "" + runDataListEntity.get(i).getSnoringDecibel();
                xValues[i] = TimeUtil.getUserZoneDateTimeString(runDataListEntity.get(i).getRecordTime().trim());
            }


            sleepChartDataModle.setxAixs(AxisUtils.getAxixPiont(startTime, endTime));//返回x轴的数据
            sleepChartDataModle.setEndTime(AxisUtils.getEndTime(startTime, endTime));
            sleepChartDataModle.setStartTime(AxisUtils.getStartTime(startTime));
            sleepChartDataModle.setStutas(stutas);
            sleepChartDataModle.setxValues(xValues);
            sleepChartDataModle.setyValues(yValues);
            // The y axis is fixed at 0 to 120 in steps of 20, whatever the decibel values are.
            sleepChartDataModle.setyAixs(new String[]{"0", "20", "40", "60", "80", "100", "120"});
        } else {
            sleepChartDataModle = null;
        }

        return sleepChartDataModle;
    }
}
