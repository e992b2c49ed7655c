/*
 * Provides a pop-up time picker with hour and minute wheels that reports the chosen time as text.
 * onCreateView fills the wheels with zero-padded values, "00"–"23" and "00"–"59", and preselects
 * the "defaultH" and "defaultM" arguments, falling back to 22 and 0. OK sends "HH:mm" to the
 * registered OnItemContentChangeListener and pops the back stack. Cancel, or a touch outside the
 * body, pops without reporting.
 */
package com.calsalio.smallble.ui.buckle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.smallble.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectTimeFragment extends Fragment {
    public static final String ARGUMENTS_ITEM_TYPE = "itemType";
    public static final String ARGUMENTS_DATE = "date";
    /**
     * Assigned in onAttach from the hosting activity.
     */
    protected Context mContext = null;
    /**
     * -1 means unset; initData fills these fields from the device's local calendar.
     */
    protected int year = -1;
    protected int month = -1;
    protected int day = -1;
    protected int hour = -1;
    protected int minute = -1;
    protected OnItemContentChangeListener onItemContentChangeListener = null;
    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> muniteList = new ArrayList<>();
    private MscrollerNumberPicker hourView;
    private MscrollerNumberPicker muniteView;
    private View viewLayout1;

    public void setOnItemContentChangeListener(OnItemContentChangeListener onItemContentChangeListener) {
        this.onItemContentChangeListener = onItemContentChangeListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * 注册所有事件回调接口
     */
    private void initListener() {
        View okView = viewLayout1.findViewById(R.id.ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the two wheels' texts, so hour "07" with minute "05" gives "07:05".
                String content = hourView.getSelectedText() + ":" + muniteView.getSelectedText();
                // The listener must be set before OK is tapped; a null listener throws
                // NullPointerException here.
                onItemContentChangeListener.changeContent(content);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        View cancelView = viewLayout1.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        muniteView.setOnSelectListener(new MscrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {

            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    /**
     * 初始化小时和分钟数据
     *
     */
    private void initTimeData() {

        // Position i in each list holds the value i, padded to two digits (7 becomes "07").
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                hourList.add("0" + i);
            else
                hourList.add("" + i);
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10)
                muniteList.add("0" + i);
            else
                muniteList.add("" + i);
        }

        /**初始化时间数据**/

        hourView.setData(hourList);
        muniteView.setData(muniteList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewLayout1 = inflater.inflate(R.layout.frg_buckle_select_time, container, false);
        hourView = (MscrollerNumberPicker) viewLayout1.findViewById(R.id.wheelview_view_hour);
        muniteView = (MscrollerNumberPicker) viewLayout1.findViewById(R.id.wheelview_view_munite);
        /** 初始化数据 **/
        initListener();
        initTimeData();
        // getArguments() must be non-null; an absent key gives hour 22 or minute 0.
        int defaultH = getArguments().getInt("defaultH", 22);
        int defaultM = getArguments().getInt("defaultM", 0);

        hourView.setDefault(defaultH);
        muniteView.setDefault(defaultM);
        return viewLayout1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view closes the picker on ACTION_DOWN and consumes every touch event.
        viewLayout1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    getActivity().getSupportFragmentManager().popBackStack();
                return true;
            }
        });
        final View bodyView = viewLayout1.findViewById(R.id.all_layout);
        // Touches inside the body are consumed here, so a tap on the picker does not reach the
        // root's close handler.
        bodyView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initData() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, so adding 1 gives 1–12.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DATE);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
    }

    /**
     * 将选择的时间回传给启动此fragment的页面
     */
    public interface OnItemContentChangeListener {
        /**
         * Receives the "HH:mm" text built when OK is tapped.
         */
        void changeContent(String content);
    }

}
