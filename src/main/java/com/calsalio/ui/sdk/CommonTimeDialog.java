/*
 * Lets the user pick an hour and a minute on two wheels from the base dialog, starting at the
 * current time. The choice and two toggles are reported to one callback. initData fills the wheels
 * and labels. The confirm, cancel, repeat and every-day handlers then act on the chosen wheel
 * positions and the toggle views.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonTimeDialog extends BaseWheelViewDialog {
    /**
     * 选中了时间周期 经过时间回调
     */
    private onTimeSelectCallBack onTimeSelectCallBack;

    public CommonTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.TWO);
        // Hour values 0..23 and minute values 0..59 are listed starting from 0, so a wheel
        // position equals the value it shows.
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, getDataArray(24)));
        wheelView2.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView2, getDataArray(60)));
        wheelViewText1.setText(getContext().getText(R.string.common_time_hour));
        wheelViewText2.setText(getContext().getText(R.string.common_time_min));
        titleView.setText("");
        // Both wheels start at the current local time; for example, 14:05 selects positions 14 and
        // 5.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMin(calendar.get(Calendar.MINUTE));
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (null != onTimeSelectCallBack) {
            // The chosen wheel positions are passed as the hour and the minute. The dialog closes
            // after confirm whether or not a callback is set.
            onTimeSelectCallBack.onTimeSelect(wheelView1.getCurrentItem(), wheelView2.getCurrentItem());
        }
        dismiss();
    }

    @Override
    protected void onRepeatClick() {
        // The toggle flips first and the callback receives the new state. The dialog stays open.
        repeatView.setSelected(!repeatView.isSelected());
        if (null != onTimeSelectCallBack) {
            onTimeSelectCallBack.onTimeRepeat(repeatView.isSelected());
        }
    }

    @Override
    protected void onEveryDayClick() {
        everyDayView.setSelected(!everyDayView.isSelected());
        if (null != onTimeSelectCallBack) {
            onTimeSelectCallBack.onTimeEveryDay(everyDayView.isSelected());
        }
    }

    /**
     * 选中了时间周期 经过时间回调
     */
    public void setOnTimeSelectCallBack(CommonTimeDialog.onTimeSelectCallBack onTimeSelectCallBack) {
        this.onTimeSelectCallBack = onTimeSelectCallBack;
    }

    /**
     * 设置小时
     *
     * @param hour
     */
    public void setHour(int hour) {
        // The hour is used directly as a wheel position, which works because the list starts at 0.
        wheelView1.setCurrentItem(hour);
    }

    /**
     * 设置分钟
     *
     * @param min
     */
    public void setMin(int min) {
        wheelView2.setCurrentItem(min);
    }

    /**
     * 获取时间数据数组
     *
     * @param size 数组分组大小
     * @return
     */
    private List<String> getDataArray(int size) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Entries are plain decimal strings with no zero padding, for example 5 rather than
            // 05.
            strings.add(String.valueOf(i));
        }
        return strings;
    }

    /**
     * 时间选中回调
     */
    public interface onTimeSelectCallBack {
        /**
         * 每天
         *
         * @param isSelect true 选中 false未选中
         */
        void onTimeEveryDay(boolean isSelect);

        /**
         * 重复
         *
         * @param isSelect true 选中 false未选中
         */
        void onTimeRepeat(boolean isSelect);

        /**
         * 确认选中时间
         *
         * @param hour 小时
         * @param min  分钟
         */
        void onTimeSelect(int hour, int min);
    }
}
