/*
 * Date picker dialog with year, month and day wheels. Each wheel position is an index: year is the
 * index plus 1970, and month and day are the index plus one. initData fills the adapters and
 * selects today. When the year or month changes, the day adapter is rebuilt to match that month's
 * length. Confirm reports the chosen date through the callback, which also gets the toggles of the
 * repeat and every-day views.
 */
package com.calsalio.common.resource.widget.dialog;

import android.content.Context;

import com.calsalio.common.R;
import com.calsalio.usercenter.view.wheelview.OnWheelChangedListener;
import com.calsalio.usercenter.view.wheelview.SimpleWheelViewAdapter;
import com.calsalio.usercenter.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonDateDialog extends BaseWheelViewDialog implements OnWheelChangedListener {
    /**
     * While this is null, the repeat and every-day views do not toggle, and confirm only
     * dismisses.
     */
    private onDateSelectCallBack onDateSelectCallBack;
    /**
     * Year at wheel index 0; setYear and onConfirmClick convert through it.
     */
    private final int YEAR_MIN = 1970;
    // 时间
    private Calendar calendar;

    // 天的适配器
    private SimpleWheelViewAdapter dayWheelAdapter;

    public CommonDateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onEveryDayClick() {
        if (onDateSelectCallBack != null) {
            everyDayView.setSelected(!everyDayView.isSelected());
            onDateSelectCallBack.onDateEveryDayClick(everyDayView.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        if (onDateSelectCallBack != null) {
            repeatView.setSelected(!repeatView.isSelected());
            onDateSelectCallBack.onDateRepeatClick(repeatView.isSelected());
        }
    }

    @Override
    protected void initData() {
        // 时间初始化
        calendar = Calendar.getInstance();
        // These first adapters are built with every wheel at index 0, so getDaysCount gives
        // January 1970, which has 31 days.
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, getYears()));
        wheelView2.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView2, getDataArray(12)));
        wheelView3.setViewAdapter(dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount())));
        wheelViewText1.setText(R.string.base_year);
        wheelViewText2.setText(R.string.base_month);
        wheelViewText3.setText(R.string.base_day);
        titleView.setText("");
        // The clock is read again here because getDaysCount moved the shared calendar.
        calendar.setTime(new Date());
        // Year and month are set before the day. The day adapter is rebuilt once they are set,
        // so its length matches the current month.
        int day = calendar.get(Calendar.DATE);
        // No listeners are attached yet, so these calls never reach onChanged, and the day adapter
        // has to be rebuilt by hand.
        setYear(calendar.get(Calendar.YEAR));
        setMonth(calendar.get(Calendar.MONTH) + 1);
        wheelView3.setViewAdapter(dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount())));
        setDay(day);
        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);
    }

    @Override
    protected void onCancelClick() {
        this.dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (onDateSelectCallBack != null) {
            // Converts indices back to values; indices 54, 1 and 28 give 2024, 2 and 29.
            onDateSelectCallBack.onDateSelect(wheelView1.getCurrentItem() + YEAR_MIN, wheelView2.getCurrentItem() + 1, wheelView3.getCurrentItem() + 1);
        }
        this.dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Rebuilds the day list for the new year or month and keeps the day index, clamped to the
        // last day. The 31st (index 30), moved to April, becomes index 29, the 30th.
        if (wheel == wheelView1 || wheel == wheelView2) {
            int selectIndex = wheelView3.getCurrentItem();
            dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount()));
            wheelView3.setViewAdapter(dayWheelAdapter);
            if (selectIndex < dayWheelAdapter.getItemsCount()) {
                wheelView3.setCurrentItem(selectIndex);
            } else {
                wheelView3.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
            }
        }
    }

    public void setOnDateSelectCallBack(CommonDateDialog.onDateSelectCallBack onDateSelectCallBack) {
        this.onDateSelectCallBack = onDateSelectCallBack;
    }

    public void setYear(int year) {
        // 2024 selects index 54.
        wheelView1.setCurrentItem(year - YEAR_MIN);
    }

    public void setMonth(int month) {
        wheelView2.setCurrentItem(month - 1);
    }

    public void setDay(int day) {
        wheelView3.setCurrentItem(day - 1);
    }

    /**
     * Years from 1970 through the current year inclusive, one entry each.
     */
    private List<String> getYears() {
        calendar.setTime(new Date());
        int thisYear = calendar.get(Calendar.YEAR);
        int count = thisYear - YEAR_MIN;
        List<String> years = new ArrayList<>();
        for (int i = 0; i <= count; i++) {
            years.add(String.valueOf(i + YEAR_MIN));
        }
        return years;
    }

    private List<String> getDataArray(int count) {
        List<String> strings = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            strings.add(String.valueOf(i + 1));
        }
        return strings;
    }

    /**
     * The month wheel index is zero-based, so setting MONTH to index+1 picks the next month, and
     * its first day minus one is the last day of the selected month. For February 2024, index 1
     * gives March 1, which steps back to the 29th. December rolls into January of the next year
     * under the default lenient calendar.
     */
    private int getDaysCount() {
        calendar.setTime(new Date());
        calendar.set(Calendar.YEAR, wheelView1.getCurrentItem() + YEAR_MIN);
        calendar.set(Calendar.MONTH, wheelView2.getCurrentItem() + 1);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    public interface onDateSelectCallBack {
        void onDateRepeatClick(boolean selected);

        void onDateEveryDayClick(boolean selected);

        void onDateSelect(int year, int month, int day);
    }
}
