/*
 * Full-screen intro screen that loops a bundled video while a seven-second countdown runs, then
 * opens the main screen. The video is loaded from a resource URI, sized to the display, started
 * and looped once prepared, and reloaded if it completes. The countdown and the start button both
 * lead to MainActivity and finish this activity. The button cancels the timer first so only one of
 * the two paths fires. attachWidget must run before initWidgetEvent and initData, which use the
 * views it looks up.
 */
package com.calsalio.c_sleep.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.widget.MyVideoView;
import com.calsalio.csleepbase.ui.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    private MyVideoView videoView;
    private Uri uri;
    private TextView tvCountDown;
    private Button btnStart;
    private int screenWidth;
    private int screenHeight;
    /**
     * Kept in a field so the start button can cancel it; it is null once cancelled.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        // The status bar is hidden before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void attachWidget() {
        videoView = (MyVideoView) findViewById(R.id.video_view);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        btnStart = (Button) findViewById(R.id.btn_start);
    }

    @Override
    protected void initWidgetEvent() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reloading the same uri restarts playback through onPrepared if the video ever
                // completes.
                videoView.setVideoURI(uri);
            }
        });

        btnStart.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initScreen();

        // The surface is fixed to the display size, so initScreen must run first.
        videoView.getHolder().setFixedSize(screenWidth, screenHeight);
        // The uri is stored in the field so onCompletion can reload it.
        uri = Uri.parse("android.resource://" + getPackageName() + "/2131099649");
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
        countDown();
    }

    private void countDown() {
        final Handler handler = new Handler(getMainLooper());
        // Runs 7000 ms in 1000 ms ticks, and each tick shows whole seconds left; for example, 6400
        // ms left shows 6.
        timer = new CountDownTimer(1000 * (5 + 2), 1000) {
            public void onTick(final long millisUntilFinished) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvCountDown.setText(String.format(
                                getString(R.string.guide_count_format), String
                                        .valueOf((int) (millisUntilFinished / 1000))));
                    }
                });
            }

            public void onFinish() {
                tvCountDown.setVisibility(View.GONE);
                // When the timer runs out, the guide is replaced by the main screen.
                MainActivity.startMainActivity(GuideActivity.this);
                finish();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Cancelling before launching stops onFinish from opening MainActivity a second
                // time.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                MainActivity.startMainActivity(this);
                finish();
                break;


        }
    }

    private void initScreen() {
        Point point = new Point();
        // The size is in pixels of the default display.
        getWindowManager().getDefaultDisplay().getSize(point);
        screenWidth = point.x;    // 屏幕宽（像素，如：480px）
        screenHeight = point.y;
    }

    /**
     * Entry point other screens use to open the guide with a plain intent.
     */
    public static void startGuideActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }
}
