/*
 * Binds a RecyclerView of per-day chart cells, each with a day number, a weekday label and a top
 * bar chart. The type field picks both the data list and the lower part of the cell. Type 3 draws
 * from dateTwos with a food text group; other types draw from dataOnes, with a second bar chart
 * for type 1 or a text label otherwise. Each of the two setters replaces a list, sets the mode and
 * refreshes, and both the count and the binding switch on the same type test.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.widget.CustomTextGroup;
import com.calsalio.c_sleep.ui.widget.SleepColumnarChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SleepChartAdapter extends RecyclerView.Adapter {
    private Context context;
    // 1:下方柱状图 3:文本列表 其他:下方文本
    private int type = 1;

    private ArrayList<ChartDataOne> dataOnes = new ArrayList<>();
    private ArrayList<ChartDataTwo> dateTwos = new ArrayList<>();

    public SleepChartAdapter(Context context) {
        this.context = context;
    }

    public void setDateOnes(ArrayList<ChartDataOne> dataOnes, int type) {
        this.dataOnes = dataOnes;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setDateTwo(ArrayList<ChartDataTwo> dateTwo) {
        this.dateTwos = dateTwo;
        // Setting food data always switches to mode 3, so dataOnes stays stored but is not shown
        // until setDateOnes is called again.
        this.type = 3;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout root's own layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sleep_chart_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders are reused across modes, so each branch sets the visibility of both lower views.
        if (type == 3) {
            Log.e("aaaaaa", " position = " + position);
            ((ViewHolder) viewHolder).customTextGroup.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).bottomChart.setVisibility(View.GONE);
            // dateString is parsed as yyyy-MM-dd; its third dash-separated part, the day of month,
            // is shown as the date.
            ChartDataTwo chartDataTwo = dateTwos.get(position);
            ((ViewHolder) viewHolder).dateTv.setText(chartDataTwo.dateString.split("-")[2]);
            ((ViewHolder) viewHolder).weekTv.setText(getWeekOfDate(chartDataTwo.dateString));

            ((ViewHolder) viewHolder).topChart.setData(chartDataTwo.topScale, chartDataTwo.topColor, 1);

            if (null == chartDataTwo.foodLists) {
                // A null food list is replaced with an empty one and stored back on the model, so
                // later binds skip this step.
                chartDataTwo.foodLists = new ArrayList<>();
            }

            ((ViewHolder) viewHolder).customTextGroup.setData(chartDataTwo.foodLists);
        } else {
            ((ViewHolder) viewHolder).bottomChart.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).customTextGroup.setVisibility(View.GONE);
            ChartDataOne chartDataOne = dataOnes.get(position);
            ((ViewHolder) viewHolder).dateTv.setText(chartDataOne.dateString.split("-")[2]);
            ((ViewHolder) viewHolder).weekTv.setText(getWeekOfDate(chartDataOne.dateString));

            ((ViewHolder) viewHolder).topChart.setData(chartDataOne.topScale, chartDataOne.topColor, 1);
            // Type 1 draws a second bar; any other type outside 3 shows textString in the bottom
            // colour instead.
            if (type == 1) {
                ((ViewHolder) viewHolder).bottomChart.setData(chartDataOne.bottomScale, chartDataOne.bottomColor, 2);
            } else {
                ((ViewHolder) viewHolder).bottomChart.setText(chartDataOne.textString, chartDataOne.bottomColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list the current mode binds from.
        return type == 3 ? dateTwos.size() : dataOnes.size();
    }

    public String getWeekOfDate(String datesString) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        try {
            // 先将字符型格式转换为日期型
            dt1 = df1.parse(datesString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String[] weekDaysName = {"SUN", "MON", "TUE", "WEN", "THU", "FRI", "SAT"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt1);
        // Calendar numbers days 1 (Sunday) to 7 (Saturday), and subtracting 1 gives an index into
        // weekDaysName, so 1 maps to "SUN" and 7 to "SAT".
        int intWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

        return weekDaysName[intWeek];
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 第一个列表柱状图数据
        SleepColumnarChart topChart;
        // 第二个列表柱状图数据
        SleepColumnarChart bottomChart;
        // 第三个列表文本数据
        CustomTextGroup customTextGroup;
        // 日期
        TextView dateTv;
        // 周几
        TextView weekTv;

        public ViewHolder(View view) {
            super(view);
            topChart = (SleepColumnarChart) view.findViewById(R.id.top_chart);
            bottomChart = (SleepColumnarChart) view.findViewById(R.id.bottom_chart);
            customTextGroup = (CustomTextGroup) view.findViewById(R.id.text_chart);
            dateTv = (TextView) view.findViewById(R.id.date_tv);
            weekTv = (TextView) view.findViewById(R.id.week_tv);
        }
    }


    public static class ChartDataOne {
        // 第一个列表柱状图数据
        public float topScale;
        // 第一个列表柱状图数据颜色
        public int topColor;
        // 第二个列表柱状图数据
        public float bottomScale;
        // 第二个列表柱状图数据颜色
        public int bottomColor;

        // 字符数据
        public String textString;

        // 日期
        public String dateString;

    }

    public static class ChartDataTwo {
        // 第一个列表柱状图数据
        public float topScale;
        // 第一个列表柱状图数据颜色
        public int topColor;

        // 食物数据
        public ArrayList<CustomTextGroup.FoodItem> foodLists;

        // 日期
        public String dateString;
    }
}
