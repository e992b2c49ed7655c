/*
 * Shows one week of buckle history as a seven-bar chart, Monday to Sunday, with arrows to page to
 * earlier weeks and back toward the current week. The device id comes from the "arg1" fragment
 * argument set by newInstance. offsetDate holds the Monday of the week on screen and todayDate the
 * Monday of the current week; each page step computes the new range from offsetDate, updates the
 * label, requests data, then moves offsetDate. initData resets the chart to zero bars and fills it
 * when the matching response arrives, using dayForWeek to place each record.
 */
package com.calsalio.smallble.ui.buckle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.TextUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.smallble.R;
import com.calsalio.smallble.api.BuckleApi;
import com.calsalio.smallble.model.buckle.BuckleHistoryModel;
import com.calsalio.smallble.weiget.BuckleBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BuckleWeekFragment extends BaseFragment {

    private TextView tvDate;
    private ImageView ivLeft;
    private ImageView ivRight;

    /**
     * Monday of the current week, fixed at view creation; the forward arrow stops when offsetDate
     * equals it.
     */
    String todayDate;
    /**
     * Monday of the displayed week; changed only by the arrow listeners, after their range has
     * been computed.
     */
    String offsetDate;


    String deviceId = null;
    public static BuckleWeekFragment newInstance(String arg1) {

        Bundle args = new Bundle();
        args.putString("arg1", arg1);
        BuckleWeekFragment fragment = new BuckleWeekFragment();
        fragment.setArguments(args);
        return fragment;
    }

    BuckleBarView buckleBarView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_buckle_history_week_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceId = getArguments().getString("arg1");
        buckleBarView = (BuckleBarView) view.findViewById(R.id.histogram_view);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        offsetDate = TimeUtil.getThisWeekMonday();
        todayDate =  TimeUtil.getThisWeekMonday();
        // The label joins the converted Monday and Sunday of the current week with a hyphen.
        tvDate.setText(doConvert(TimeUtil.getThisWeekMonday()) + "-" + doConvert(TimeUtil.getThisWeekSunday()));
        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        initData(TimeUtil.getThisWeekMonday(), TimeUtil.getThisWeekSunday());
        initListener();
    }

    /**
     * Parses with TextUtil.df and reformats with TextUtil.df1. If the text does not parse, the
     * stack trace is printed and null is returned, which string concatenation then shows as "null"
     * in the label.
     */
    private String doConvert(String date) {
        String s = null;
        try {
            s = TextUtil.df1.format(TextUtil.df.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;

    }

    private void initListener() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is derived from the old offsetDate; offsetDate is moved back only
                // after the label and the request have used it.
                tvDate.setText(doConvert(TimeUtil.getFirstDayLastWeek(offsetDate)) + "-" + doConvert(TimeUtil.getLastDayLastWeek(offsetDate)));
                initData(TimeUtil.getFirstDayLastWeek(offsetDate), TimeUtil.getLastDayLastWeek(offsetDate));
                offsetDate = TimeUtil.getFirstDayLastWeek(offsetDate);
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging forward is refused once the displayed week is the current one, so no
                // future week is requested.
                if (offsetDate.equals(todayDate)) {
                    ToastUtils.show(getActivity(),"不能是未来时间",Toast.LENGTH_SHORT);
                }else{
                    tvDate.setText(doConvert(TimeUtil.getFirstDayNextWeek(offsetDate)) + "-" + doConvert(TimeUtil.getLastDayNextWeek1(offsetDate)));
                    initData(TimeUtil.getFirstDayNextWeek(offsetDate), TimeUtil.getLastDayNextWeek1(offsetDate));
                    offsetDate = TimeUtil.getFirstDayNextWeek(offsetDate);
                }

            }
        });

    }


    /**
     * Converts Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, to a Monday-first number
     * 1..7: Sunday 1 becomes 7 and Wednesday 4 becomes 3. If pTime does not parse as yyyy-MM-dd,
     * the Calendar keeps the current time, so today's weekday is returned.
     */
    public static int dayForWeek(String pTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayForWeek = 0;
        if(c.get(Calendar.DAY_OF_WEEK) == 1){
            dayForWeek = 7;
        }else{
            dayForWeek = c.get(Calendar.DAY_OF_WEEK)-1;
        }
        return dayForWeek;
    }


    ArrayList<BuckleBarView.Bar> dataLists = new ArrayList<>();
    /**
     * Bar labels Monday through Sunday, indexed like judes and like dayForWeek minus one.
     */
    String[] labels = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * For each weekday slot, the index into the response list of the record for that day, or -1
     * when there is none.
     */
    int[] judes = {-1,-1,-1,-1,-1,-1,-1};
    // number of the latest initData request; only its callback may draw
    private int requestSeq = 0;
    /**
     * Before the request, the chart is reset to seven zero bars so the previous week's values are
     * not shown while loading. Each call takes a new sequence number.
     */
    private void initData(String startTime, String endTime) {
        final int seq = ++requestSeq;
        dataLists.clear();
        for(int i=0;i<7;i++){
            BuckleBarView.Bar bar2 = buckleBarView.new Bar(1,
                    0,
                    Color.parseColor("#15b9c9"), labels[i], "");
            dataLists.add(bar2);
            buckleBarView.setBarLists(dataLists);
        }


        showDialog();
        BuckleApi.getBuckleTime(new ICallback<List<BuckleHistoryModel>>() {
            @Override
            public void onSuccess(List<BuckleHistoryModel> buckleHistoryModels, int code) {
                hideDialog();
                // hideDialog runs first so the dialog closes even for a stale response that is
                // then ignored.
                if (seq != requestSeq) {
                    return;
                }
                // A null or empty list leaves the zero bars from the reset in place.
                if(buckleHistoryModels!=null&&buckleHistoryModels.size()>0){
                    // Cleared so indexes from an earlier response cannot remain in slots this
                    // response lacks.
                    Arrays.fill(judes, -1);
                    for(int i=0;i<buckleHistoryModels.size();i++){
                        // Record i goes into slot dayForWeek - 1, so a record dated on a Sunday
                        // lands in slot 6. If two records share a weekday, the later index wins.
                        judes[dayForWeek(buckleHistoryModels.get(i).dataTime)-1] =i;

                    }
                    dataLists.clear();
                    for(int ii=0;ii<7;ii++){
                        if(judes[ii]!=-1){
                            // turnOverTimes is parsed as an int for the bar value; weekdays
                            // without a record get a zero bar.
                            BuckleBarView.Bar bar = buckleBarView.new Bar(1,
                                    Integer.parseInt(buckleHistoryModels.get(judes[ii]).turnOverTimes),
                                    Color.parseColor("#15b9c9"), labels[ii], "");
                            dataLists.add(bar);
                        }else{
                            BuckleBarView.Bar bar = buckleBarView.new Bar(1,
                                    0,
                                    Color.parseColor("#15b9c9"), labels[ii], "");
                            dataLists.add(bar);
                        }
                    }
                buckleBarView.setBarLists(dataLists);
                }
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                hideDialog();
            }
        },startTime,endTime,deviceId);
    }
}
