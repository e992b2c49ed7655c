/*
 * Shows one device's per-day counts for a single calendar month as a bar chart, with left and
 * right arrows that step one month at a time. onViewCreated reads the device id from the
 * arguments, starts on the current month and calls initData, which draws zero-height placeholder
 * bars at once and replaces them when BuckleApi answers. offsetDate holds the first day of the
 * month on screen and todayDate the first day of the current month; comparing the two is what
 * stops the right arrow from moving into future months.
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
import java.util.Calendar;
import java.util.List;

public class BuckleMonthFragment extends BaseFragment {

    BuckleBarView buckleBarView;
    String deviceId = null;
    private ImageView ivLeft, ivRight;
    private TextView tvDate;
    ArrayList<BuckleBarView.Bar> dataLists = new ArrayList<BuckleBarView.Bar>();
    String offsetDate;
    String todayDate;
    int dayCount = 0;


    /**
     * The device id goes under the key "arg1"; onViewCreated reads it back from the same key, so
     * both places must change together.
     */
    public static BuckleMonthFragment newInstance(String deviceId) {

        Bundle args = new Bundle();
        args.putString("arg1", deviceId);
        BuckleMonthFragment fragment = new BuckleMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_buckle_history_month_layout, container, false);
    }

    /**
     * The day is set to 1 before the year and month so that a large current day (such as 31)
     * cannot roll a shorter month over into the next one. The result is the number of days in the
     * 1-based month, e.g. month 2 of a leap year gives 29.
     */
    public static int judgeDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);//把日期设置为当月第一天
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Reparses a date from the TextUtil.df pattern into the TextUtil.df1 pattern; returns null
     * when the text does not match df.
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

    /**
     * Reloads the current month's data, but leaves offsetDate and the date label as they are.
     */
    public void notifiSelected() {
        initData(TimeUtil.getThisMonthFirstDay(), TimeUtil.getThisMonthLastDay());
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceId = getArguments().getString("arg1");
        buckleBarView = (BuckleBarView) view.findViewById(R.id.histogram_view);
        // Set before initData makes its first setBarLists call, so the first drawing already uses
        // month mode.
        buckleBarView.isMonth = true;

        tvDate = (TextView) view.findViewById(R.id.tvDate);
        // Both fields start on the same first-day string, so right-arrow clicks are refused until
        // the user has gone back at least one month.
        offsetDate = TimeUtil.getThisMonthFirstDay();
        todayDate = TimeUtil.getThisMonthFirstDay();
        tvDate.setText(doConvert(TimeUtil.getThisMonthFirstDay()) + "-" + doConvert(TimeUtil.getThisMonthLastDay()));
        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        initData(TimeUtil.getThisMonthFirstDay(), TimeUtil.getThisMonthLastDay());
        initListener();
    }

    private void initListener() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the request are both computed from the old offsetDate; offsetDate
                // moves only after them, so the order of these three lines matters.
                tvDate.setText(doConvert(TimeUtil.getFirstDayLastMonth(offsetDate)) + "-" + doConvert(TimeUtil.getLastDayLastMonth(offsetDate)));
                initData(TimeUtil.getFirstDayLastMonth(offsetDate), TimeUtil.getLastDayLastMonth(offsetDate));
                offsetDate = TimeUtil.getFirstDayLastMonth(offsetDate);
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plain string equality works because both values come from TimeUtil's
                // first-day-of-month strings.
                if (offsetDate.equals(todayDate)) {
                    ToastUtils.show(getActivity(), "不能是未来时间", Toast.LENGTH_SHORT);
                } else {
                    tvDate.setText(doConvert(TimeUtil.getFirstDayNextMonth1(offsetDate)) + "-" + doConvert(TimeUtil.getLastDayNextMonth(offsetDate)));
                    initData(TimeUtil.getFirstDayNextMonth1(offsetDate), TimeUtil.getLastDayNextMonth(offsetDate));
                    offsetDate = TimeUtil.getFirstDayNextMonth1(offsetDate);
                }

            }
        });
    }

    /**
     * Only the leading "yyyy-MM-dd" part is parsed, so a value ending "-07 10:30:00" yields 7. If
     * parsing fails, the calendar keeps the current time and today's day is returned.
     */
    public static int dayOfMounth(String pTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.get(Calendar.DAY_OF_MONTH);
    }

    // index of the history record for each day of the month, -1 when the day has no data
    int[] judes;
    // number of the latest initData request; only its callback may draw
    private int requestSeq = 0;

    /**
     * Rebuilds the chart for one month: first fills every day with an empty bar so the view shows
     * the full month at once, then replaces them with server values when the request succeeds.
     * Each call resets dataLists and judes, so a callback from an older call is ignored.
     */
    private void initData(String startTime, String endTime) {
        final int seq = ++requestSeq;
        dataLists.clear();
        // dayCount sizes both the placeholder bar list and judes, so both have one slot per day.
        dayCount = TimeUtil.getDayOfMonth(startTime);
        for (int i = 0; i < dayCount; i++) {
            BuckleBarView.Bar bar1 = buckleBarView.new Bar(1, 0, Color.parseColor("#15b9c9"), "", "");
            dataLists.add(bar1);
        }
        buckleBarView.setBarLists(dataLists);
        judes = new int[dayCount];
        for (int i = 0; i < dayCount; i++) {
            judes[i] = -1;
        }
        showDialog();
        BuckleApi.getBuckleTime(new ICallback<List<BuckleHistoryModel>>() {
            @Override
            public void onSuccess(List<BuckleHistoryModel> buckleHistoryModels, int code) {
                // The dialog is hidden before the sequence check, so a stale reply still closes
                // it.
                hideDialog();
                if (seq != requestSeq) {
                    return;
                }
                // When the list is null or empty, the zero placeholders drawn above stay on
                // screen.
                if (buckleHistoryModels != null && buckleHistoryModels.size() > 0) {
                    for (int i = 0; i < buckleHistoryModels.size(); i++) {
                        // The day of the month minus one is the slot index: a record at position 3
                        // whose dataTime falls on day 15 sets judes[14] = 3. If two records share
                        // a day, the later one wins.
                        judes[dayOfMounth(buckleHistoryModels.get(i).dataTime) - 1] = i;
                    }
                    dataLists.clear();
                    for (int j = 0; j < dayCount; j++) {
                        if (judes[j] != -1) {
                            // turnOverTimes must be an integer string; Integer.parseInt throws
                            // NumberFormatException otherwise.
                            BuckleBarView.Bar bar = buckleBarView.new Bar(1, Integer.parseInt(buckleHistoryModels.get(judes[j]).turnOverTimes), Color.parseColor("#15b9c9"), "", "");
                            dataLists.add(bar);
                        } else {
                            BuckleBarView.Bar bar = buckleBarView.new Bar(1, 0, Color.parseColor("#15b9c9"), "", "");
                            dataLists.add(bar);
                        }
                    }
                    buckleBarView.setBarLists(dataLists);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure only the dialog is closed; the zero placeholder bars remain.
                hideDialog();
            }
        }, startTime, endTime, deviceId);
    }
}
