/*
 * Shows a menu of tool icons and routes taps by view id: the back icon returns, the alarm icon
 * opens the alarm screen and the music icon opens the music screen. Every listener is registered
 * in attachWidget with the activity itself as click handler, and initWidgetEvent and initData are
 * left empty.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.alarm.activity.AlarmFrontActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.music.activity.MusicMainActivity;
import com.calsalio.csleepbase.ui.base.BaseActivity;

public class ToolsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        setContentView(R.layout.activity_tools);
    }

    @Override
    protected void attachWidget() {
        View stutasView = findViewById(R.id.view_stutas);
        // The status spacer view is made visible only on API level 19 and above; older versions
        // keep the layout's visibility.
        if (Build.VERSION.SDK_INT >= 19){
            stutasView.setVisibility(View.VISIBLE);
        }
        ImageView ivBack = (ImageView) findViewById(R.id.icon_back);
        ivBack.setOnClickListener(this);
        ImageView ivAlarm = (ImageView) findViewById(R.id.iv_alarm);
        ivAlarm.setOnClickListener(this);
        ImageView ivSleepMusic = (ImageView) findViewById(R.id.iv_sleep_music);
        ivSleepMusic.setOnClickListener(this);
        ImageView ivEnvironAssess = (ImageView) findViewById(R.id.iv_environment_assess);
        ivEnvironAssess.setOnClickListener(this);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                onBackPressed();
                break;
            case R.id.iv_alarm:
                AlarmFrontActivity.startAlarmFrontActivity(ToolsActivity.this);
                break;
            case R.id.iv_sleep_music:
                MusicMainActivity.startMusicMainActivity(ToolsActivity.this);
                break;
        }
    }
}
