/*
 * Builds a time-picking dialog from two wheel pickers and ties it to a caller's text view,
 * preferences and handler. The constructor only stores what createCustomDialog needs. The dialog
 * reads the text view's time to preselect the wheels and writes the chosen time back on save. It
 * is returned without being shown.
 */
package com.calsalio.csleepbase.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.csleepbase.R;

import java.util.ArrayList;

import scene.utils.AppPreferencesUtils;

/**
 * Bottom dialog with hour and minute pickers. Saving writes "HH:mm" into the text view and into
 * the preference "IntelligenceBedTime", then sends msgInt to the handler.
 */
public class TimeTools {
    private final ArrayList<String> mHourList;
    private final ArrayList<String> mMinuteList;
    private final Context mContext;
    private final Handler mHandler;
    private final TextView mTextView;
    /**
     * Sent as the message's what, with mType as arg1.
     */
    private final int mMsgInt;
    private final int mType;

    public TimeTools(ArrayList<String> hourList, ArrayList<String> minuteList, Context context, Handler handler,
                     TextView textView, int msgInt, int type) {
        mHourList = hourList;
        mMinuteList = minuteList;
        mContext = context;
        mHandler = handler;
        mTextView = textView;
        mMsgInt = msgInt;
        mType = type;
    }

    public Dialog createCustomDialog(int style) {
        final Dialog dialog = new Dialog(mContext, style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_dialog, null);
        final MscrollerNumberPicker hourWv = (MscrollerNumberPicker) view.findViewById(R.id.hourWv);
        final MscrollerNumberPicker minuteWv = (MscrollerNumberPicker) view.findViewById(R.id.minuteWv);
        hourWv.setData(mHourList);
        minuteWv.setData(mMinuteList);
        // Text that does not split into exactly two parts at ':' leaves both wheels where they
        // were; a part missing from its list gives -1, which setDefault ignores.
        String[] current = mTextView.getText().toString().trim().split(":");
        if (current.length == 2) {
            hourWv.setDefault(mHourList.indexOf(current[0]));
            minuteWv.setDefault(mMinuteList.indexOf(current[1]));
        }
        view.findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.saveTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the items as they appear in the lists, so the lists decide the padding,
                // e.g. "07" and "30" give "07:30".
                String time = hourWv.getSelectedText() + ":" + minuteWv.getSelectedText();
                mTextView.setText(time);
                AppPreferencesUtils.putString(mContext, "IntelligenceBedTime", time);
                dialog.dismiss();
                if (mHandler != null) {
                    // Sent after the dialog closes, with the time string as obj.
                    Message msg = mHandler.obtainMessage(mMsgInt, mType, 0, time);
                    mHandler.sendMessage(msg);
                }
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
