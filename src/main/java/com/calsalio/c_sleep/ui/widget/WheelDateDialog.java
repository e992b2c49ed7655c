/*
 * Shows a bottom-anchored date picker with year, month and day wheels filled from the caller's
 * lists and preset to today's date. The constructor copies the lists, and init, run from onCreate,
 * sizes the window, binds the wheels and wires the two buttons. Cancel reports false to the
 * OnOperate callback and closes. Save closes, refuses with a toast any date later than today, and
 * otherwise writes year-month-day into the given TextView, reports true and posts the same string
 * to the Handler as WHEEL_DATE_MSG. Three inner adapter classes each present a copied list as
 * wheel text.
 */
package com.calsalio.c_sleep.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.usercenter.view.wheelview.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class WheelDateDialog extends Dialog {
    private static final String TAG = "wheelDate";
    private Context mContext;

    private OnOperate onOperate;

    private Handler mHandler;
    /**
     * Message what used when posting the chosen date; the message's obj is the year-month-day
     * string.
     */
    public static final int WHEEL_DATE_MSG = 100;
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>();

    private TextView textView;

    /**
     * The three lists are copied, so later changes by the caller do not reach the wheels; handler
     * and textView may be null, and each is then skipped on save.
     */
    public WheelDateDialog(List<String> yearList, List<String>monthList, List<String>dayList,
                           Handler handler, TextView textView, Context context) {
        super(context, R.style.CustomDialogNew);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.yearList.clear();
        this.monthList.clear();
        this.dayList.clear();
        this.yearList.addAll(yearList);
        this.monthList.addAll(monthList);
        this.dayList.addAll(dayList);
        this.mHandler = handler;
        this.mContext = context;
        this.textView = textView;

    }

    public void setOnOperate(OnOperate onOperate){
        this.onOperate = onOperate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Needs the dialog's window, which exists by onCreate; the window spans the full screen width
     * and a third of its height at the bottom, over a transparent background.
     */
    public void init() {
        setContentView(R.layout.my_test_date_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        //获取屏幕的宽度传给弹出框
        lp.width = display.widthPixels;
        lp.height = display.heightPixels / 3;

        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogStyle);

        // Touches outside the window do not close it.
        this.setCanceledOnTouchOutside(false);

        final MscrollerNumberPicker yearWv = (MscrollerNumberPicker) findViewById(R.id.yearWv);
        final MscrollerNumberPicker monthWv = (MscrollerNumberPicker) findViewById(R.id.monthWv);
        final MscrollerNumberPicker dayWv = (MscrollerNumberPicker) findViewById(R.id.dayWv);

        TextView cancelTv = (TextView) findViewById(R.id.cancelTv);
        TextView saveTv = (TextView) findViewById(R.id.saveTv);

        yearWv.setData(yearList);
        monthWv.setData(monthList);
        dayWv.setData(dayList);

        // Month and day are padded to two digits, so 7 becomes 07, because the lists are searched
        // by exact string; the year is looked up without padding.
        int currMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String strMonth, strDay;
        if (currMonth < 10) strMonth = "0" + currMonth;
        else strMonth = String.valueOf(currMonth);

        if (currDay < 10) strDay = "0" + currDay;
        else strDay = String.valueOf(currDay);

        // indexOf gives -1 when today's value is not in a list, and that -1 is passed to
        // setDefault as it is.
        int yearInt = yearList.indexOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        int monthInt = monthList.indexOf(strMonth);
        int dayInt = dayList.indexOf(strDay);
        LogUtils.i(TAG, "  yearInt:" + yearInt +",  monthInt:"+monthInt + ", dayInt:" + dayInt);

        yearWv.setDefault(yearInt);
        monthWv.setDefault(monthInt);
        dayWv.setDefault(dayInt);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOperate != null){
                    onOperate.operate(false);
                }
                WheelDateDialog.this.dismiss();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String year = yearWv.getSelectedText();
                String month = monthWv.getSelectedText();
                String day = dayWv.getSelectedText();
                LogUtils.i(TAG, "  year: " + year + ", month:" + month + ",  day:" + day);

                // The dialog closes before the check, so a refused date leaves it closed with only
                // the toast shown, and no callback, text change or message follows.
                WheelDateDialog.this.dismiss();
                if (isAfter(year, month, day)) {
                    ToastUtils.showShort(mContext, mContext.getString(R.string.cs_test_birthday_tip));
                } else {
                    // Joined as the wheels show them, so padded wheel entries give a yyyy-MM-dd
                    // shaped string, the same form the receivers of the message get.
                    String date = year+"-"+month+"-"+day;
                    if (WheelDateDialog.this.textView != null){
                        WheelDateDialog.this.textView.setText(date);
                    }
                    if (onOperate != null){
                        onOperate.operate(true);
                    }

                    if (null != mHandler) {
                        // obtainMessage ties the message to mHandler, and sendToTarget queues it
                        // on that handler's thread.
                        mHandler.obtainMessage(WHEEL_DATE_MSG, date).sendToTarget();
                    }
                }
            }
        });
    }

    public interface OnOperate{
        public void operate(boolean isSure);
    }

    /**
     * Non-static inner class, so each instance refers to its dialog; the list is copied at
     * construction and each item's text is the element's string form.
     */
    public class YearDialogAdapter extends AbstractWheelTextAdapter {

        List data = new ArrayList();

        public YearDialogAdapter(Context context, List list) {
            super(context, R.layout.my_test_date_item, 0);
            setTextColor(Color.parseColor("#7748d6"));
            data.addAll(list);
            setItemTextResource(R.id.date_value);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with an empty string turns any element into text, and a null element
            // becomes the text null.
            return "" + data.get(index);
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }
    }

    /**
     * Same code as YearDialogAdapter, holding its own copy of the given list.
     */
    public class MonthDialogAdapter extends AbstractWheelTextAdapter {

        List data = new ArrayList();

        public MonthDialogAdapter(Context context, List list) {
            super(context, R.layout.my_test_date_item, 0);
            setTextColor(Color.parseColor("#7748d6"));
            data.addAll(list);
            setItemTextResource(R.id.date_value);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + data.get(index);
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }
    }

    /**
     * Same code as YearDialogAdapter, holding its own copy of the given list.
     */
    public class DayDialogAdapter extends AbstractWheelTextAdapter {

        List data = new ArrayList();

        public DayDialogAdapter(Context context, List list) {
            super(context, R.layout.my_test_date_item, 0);
            setTextColor(Color.parseColor("#7748d6"));
            data.addAll(list);
            setItemTextResource(R.id.date_value);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + data.get(index);
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }
    }

    /**
     * True when the chosen date falls strictly after today or names a day its month lacks. Today
     * itself gives false, since both calendars are built at midnight from year, month and day
     * alone.
     */
    private boolean isAfter(String year, String month, String day) {
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        int addedYear = Integer.parseInt(year);
        int addedMonth = Integer.parseInt(month) - 1;
        int addedDay = Integer.parseInt(day);

        // A leading zero is dropped before parsing, so 09 gives month index 8 and day 9.
        if (month.startsWith("0")) {
            addedMonth = Integer.parseInt(month.substring(1)) - 1;
        }
        if (day.startsWith("0")) {
            addedDay = Integer.parseInt(day.substring(1));
        }

        // GregorianCalendar is lenient by default, so month 02 with day 30 lands in March and
        // DAY_OF_MONTH no longer reads 30.
        GregorianCalendar bTime = new GregorianCalendar(addedYear, addedMonth, addedDay);
        GregorianCalendar cTime = new GregorianCalendar(mYear, mMonth, mDay);
        // A day the chosen month does not have rolls over, so it is refused like a later date.
        if (bTime.get(Calendar.DAY_OF_MONTH) != addedDay) {
            return true;
        }
        return bTime.after(cTime);
    }
}
