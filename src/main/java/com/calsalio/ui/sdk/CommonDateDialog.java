/*
 * Drives a three-wheel year/month/day picker built on the base dialog's wheels and reports the
 * chosen date through onDateSelectCallBack. Wheel positions are indices: the year wheel is offset
 * by YEAR_MIN, and the month and day wheels are offset by one, so every setter and onConfirmClick
 * converts between index and value. One Calendar is shared by getYears and getDaysCount, and each
 * of them overwrites it, so no date can be kept in it across those calls. initData must fill and
 * position the wheels before the change listeners are added; after that, onChanged keeps the day
 * wheel's length matched to the selected year and month.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonDateDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    /**
     * Scratch calendar that each helper resets to now before use. Between calls its fields do not
     * reflect the wheel selection.
     */
    private Calendar calendar;

    /**
     * Year shown at wheel index 0. Index i shows year i + YEAR_MIN.
     */
    private final int YEAR_MIN = 1900;

    /**
     * Kept so onChanged can read the rebuilt day list's length when it clamps the selection.
     */
    private SimpleWheelViewAdapter dayWheelAdapter;

    private onDateSelectCallBack onDateSelectCallBack;

    public CommonDateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

        calendar = Calendar.getInstance();

        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, getYears()));
        wheelView2.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView2, getDataArray(12)));
        // Both wheels are still at index 0 here, so this first day list is sized for January 1900
        // (31 days). It is rebuilt below once today's year and month are selected.
        wheelView3.setViewAdapter(dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount())));

        wheelViewText1.setText(R.string.common_time_year);
        wheelViewText2.setText(R.string.common_time_month);
        wheelViewText3.setText(R.string.common_time_day);
        titleView.setText("");

        calendar.setTime(new Date());
        setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, setMonth expects 1-12
        setMonth(calendar.get(Calendar.MONTH) + 1);
        // The day is read before getDaysCount runs, because that helper overwrites the shared
        // calendar.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Rebuilt for the month just selected, so that, for example, a day of 31 has an item at
        // index 30 before setDay uses it.
        wheelView3.setViewAdapter(dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount())));
        setDay(day);

        // Listeners are attached only now, so the positioning above does not trigger onChanged.
        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);

    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (onDateSelectCallBack != null) {
            // Converts indices back to values: year index 100 becomes 2000, month index 0 becomes
            // 1, and day index 0 becomes 1.
            onDateSelectCallBack.onDateSelect(wheelView1.getCurrentItem() + YEAR_MIN, wheelView2.getCurrentItem() + 1, wheelView3.getCurrentItem() + 1);
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
        // Without a callback, the tap does not toggle the view's selected state at all.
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
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Only a year or month change can alter the month's length, so day-wheel changes need no
        // work.
        if (wheel == wheelView1 || wheel == wheelView2) {
            int selectIndex = wheelView3.getCurrentItem();
            dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount()));
            wheelView3.setViewAdapter(dayWheelAdapter);
            // Keeps the same day when it still exists and otherwise clamps to the last day. Index
            // 30 (the 31st), moved into a 30-day month, becomes index 29.
            if (selectIndex < dayWheelAdapter.getItemsCount()) {
                wheelView3.setCurrentItem(selectIndex);
            } else {
                wheelView3.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
            }
        }

    }

    public void setOnDateSelectCallBack(onDateSelectCallBack onDateSelectCallBack) {
        this.onDateSelectCallBack = onDateSelectCallBack;
    }

    public void setYear(int year) {
        wheelView1.setCurrentItem(year - YEAR_MIN);
    }

    public void setMonth(int month) {
        wheelView2.setCurrentItem(month - 1);
    }

    public void setDay(int day) {
        wheelView3.setCurrentItem(day - 1);
    }

    /**
     * Lists every year from YEAR_MIN through the current year inclusive. If the current year is
     * 2000, count is 100 and 101 labels, "1900" to "2000", are produced.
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

    /**
     * Produces the labels "1" to count. A count of 0 yields an empty list.
     */
    private List<String> getDataArray(int count) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            strings.add(String.valueOf(i + 1));
        }
        return strings;
    }

    /**
     * 通过当前时间最大天数
     */
    private int getDaysCount() {

        calendar.setTime(new Date());

        calendar.set(Calendar.YEAR, wheelView1.getCurrentItem() + YEAR_MIN);
        // MONTH is zero-based, so month index + 1 selects the following month, and its first day
        // minus one day is the selected month's last day. Month index 1 in 2000 sets March 1,
        // steps back to February 29 and returns 29. Month index 11 rolls into January of the next
        // year and yields 31.
        calendar.set(Calendar.MONTH, wheelView2.getCurrentItem() + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Receives the confirmed date with a 1-based month and day, plus the toggled states of the
     * repeat and every-day views.
     */
    public interface onDateSelectCallBack {
        void onDateSelect(int year, int month, int day);

        void onDateRepeatClick(boolean open);

        void onDateEveryDayClick(boolean select);
    }
}
