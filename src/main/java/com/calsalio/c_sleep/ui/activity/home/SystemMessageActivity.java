/*
 * Displays one system message under a given title. The static starter stores the title and content
 * in static fields shared by all instances and starts the activity with an intent carrying no
 * extras. initData later copies both into the custom title bar and the text view, so a later start
 * call overwrites earlier values.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.csleepbase.ui.base.BaseActivity;

public class SystemMessageActivity extends BaseActivity {

    private TextView mTextView;
    static String mTitle,mContent;
    public static void startSystemMessageActivity(Context context,String title,String content){
        Intent intent = new Intent(context,SystemMessageActivity.class);
        mTitle = title;
        mContent = content;
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
    }

    @Override
    protected void attachWidget() {

        mTextView = (TextView) findViewById(R.id.textView_SystemMessage);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        // Both values must be non-null; otherwise the title and text keep their layout defaults.
        if (mTitle!=null&&mContent!=null){
            mCustomTitle.setTitle(mTitle);
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));
            mTextView.setText(mContent);}
    }
}
