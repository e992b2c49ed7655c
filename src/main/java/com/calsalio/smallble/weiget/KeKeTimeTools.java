/*
 * Builds a bottom-anchored dialog with two wheels, one for hours and one for minutes, filled from
 * the lists given to the constructor. It can preselect both wheels from a "HH:MM" string. On save,
 * it joins the two selected list entries with ":" and hands the result to the registered listener.
 * Both wheels share the single scrolling flag through their scroll listeners. The listener is read
 * when save is tapped, so setOnSaveClickListener may be called before or after createCustomDialog.
 */
package com.calsalio.smallble.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.smallble.R;
import com.calsalio.smallble.adapter.HourDialogAdapter;
import com.calsalio.smallble.adapter.MinuteDialogAdapter;
import com.calsalio.usercenter.view.wheelview.OnWheelChangedListener;
import com.calsalio.usercenter.view.wheelview.OnWheelScrollListener;
import com.calsalio.usercenter.view.wheelview.WheelView;

import java.util.ArrayList;

public class KeKeTimeTools
{

    /**
     * Used to create the dialog and inflate its layout; the dialog is only shown automatically
     * when this is an Activity.
     */
    private Context context;
    /**
     * Wheel index i shows hourList.get(i); the preselect logic assumes index i holds the hour with
     * numeric value i.
     */
    private ArrayList<String> hourList;

    private ArrayList<String> minuteList;
    private OnSaveClickListener onSaveClickListener;
    /**
     * Shared by both wheels: true from any wheel's scroll start until any wheel's scroll finish.
     */
    private boolean scrolling = false;

    public KeKeTimeTools(ArrayList<String> hourList, ArrayList<String> minuteList, Context context) {
        this.hourList = hourList;
        this.minuteList = minuteList;
        this.context = context;
    }

    /**
     * Inflates the layout, wires the buttons and wheels, applies the initial selection and window
     * placement, then shows the dialog if possible; the dialog is returned whether shown or not.
     */
    public Dialog createCustomDialog(int style, String timeString) {

        final Dialog customDialog = new Dialog(context, style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_keke_time, null);
        final WheelView hourWv = (WheelView) view.findViewById(R.id.hourWv);
        final WheelView minuteWv = (WheelView) view.findViewById(R.id.minuteWv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        TextView saveTv = (TextView) view.findViewById(R.id.saveTv);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entries are read at click time, so the result is the text currently centred
                // on each wheel rather than a value cached on change.
                String hourStr = hourList.get(hourWv.getCurrentItem());
                String minuteStr = minuteList.get(minuteWv.getCurrentItem());
                if (onSaveClickListener != null)
                {
                    onSaveClickListener.onSaveListener(hourStr + ":" + minuteStr);
                }
                // Dismisses after notifying, so the dialog closes even when no listener is set.
                customDialog.dismiss();
            }
        });

        // 时
        hourWv.setVisibleItems(2);
        hourWv.setViewAdapter(new HourDialogAdapter(context, hourList));
        hourWv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                if (!scrolling)
                {
                }
            }
        });
        hourWv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });

        // 分
        minuteWv.setVisibleItems(2);
        minuteWv.setViewAdapter(new MinuteDialogAdapter(context, minuteList));
        minuteWv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                if (!scrolling)
                {
                }
            }
        });
        minuteWv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });

        // TextUtils.isEmpty covers both null and "", and both fall to index 0 on each wheel.
        if (!TextUtils.isEmpty(timeString))
        {
            // Expects at least one ':' and a non-empty hour part; e.g. "08:30" gives hour "08" and
            // minute "30".
            String[] timeArray = timeString.split(":");
            String hourStr = timeArray[0];
            String minuteStr = timeArray[1];

            // A leading zero is dropped before parsing, so "08" selects item 8 and "15" selects
            // item 15, i.e. the parsed number is used directly as the wheel index.
            if (hourStr.substring(0, 1).equals("0"))
            {
                hourWv.setCurrentItem(Integer.valueOf(hourStr.substring(1, 2)));
            } else
            {
                hourWv.setCurrentItem(Integer.valueOf(hourStr));
            }

            if (minuteStr.substring(0, 1).equals("0"))
            {
                minuteWv.setCurrentItem(Integer.valueOf(minuteStr.substring(1, 2)));
            } else
            {
                minuteWv.setCurrentItem(Integer.valueOf(minuteStr));
            }
        } else
        {
            hourWv.setCurrentItem(0);
            minuteWv.setCurrentItem(0);
        }

        Window win = customDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0; // 新位置X坐标
        // With BOTTOM gravity, y is an offset from the bottom edge.
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        // Asks for at least this many pixels of width so the content can span the dialog window
        // horizontally.
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(lp);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        // A non-Activity context, or an Activity that is finishing, gets the dialog back without
        // it being shown.
        if (context instanceof Activity)
        {
            if (!((Activity) context).isFinishing())
            {
                customDialog.show();
            }
        }

        return customDialog;
    }

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
    }

    public interface OnSaveClickListener
    {
        void onSaveListener(String time);}

}
