/*
 * Hosts two report tabs, the stop-snore report and the sleep-analysis report, each a fragment
 * added once to frag_content. Tab switches only show one fragment and hide the other. The first
 * tab comes from the "report_type" intent extra, and label colors follow mTagSelect. The device
 * model is read from the intent in onCreate and exposed through getDeviceModel, which
 * StopSnoreReportFragment reads while building its view. The title's share button shares the whole
 * fragment container.
 */
package com.calsalio.anti_snore.pillow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.model.DeviceModel;

public class StopSnoreReportActivity1 extends BaseActivity {

    /**
     * Tab identifiers; SLEEP matches the value 2 that callers put in report_type.
     */
    private static int STOP_SNORE = 1, SLEEP = 2;
    private TextView sleepTv, stopSnoreTv;
    private LinearLayout shareLayout;
    private FrameLayout frameLayout;
    private StopSnoreReportFragment stopSnoreReportFragment;
    private SleepAnalyzeReportFragment sleepAnalyzeReportFragment;
    private int mTagSelect = STOP_SNORE;
    private int mTagChooseColor, mTagUnChooseColor;
    private DeviceModel mDeviceModel;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same activity_stop_snore layout as StopSnoreMianActivity1, so the same tab and
        // container ids are found in attachWidget.
        setContentView(R.layout.activity_stop_snore);
        // Parsed in onCreate so the field is set on the activity before fragments ask for it
        // through getDeviceModel.
        parserDeviceModel();
    }


    private void parserDeviceModel() {
        Intent intent = getIntent();
        // Without the extra, mDeviceModel stays null.
        if (intent != null && intent.hasExtra("deviceModel")) {
            mDeviceModel = (DeviceModel) intent.getSerializableExtra("deviceModel");
        }
    }

    protected void attachWidget() {
        sleepTv = (TextView) findViewById(R.id.sleep_tv);
        stopSnoreTv = (TextView) findViewById(R.id.stop_snore_tv);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        frameLayout = (FrameLayout) findViewById(R.id.frag_content);
    }

    protected void initWidgetEvent() {
        sleepTv.setOnClickListener(this);
        stopSnoreTv.setOnClickListener(this);
    }

    protected void initData() {
        if (mCustomTitle != null) {
            mCustomTitle.setBackgroundColor(Color.parseColor("#55cdd4"));
            mCustomTitle.setRightImage(R.drawable.snore_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the container view that holds both fragments.
                    share(frameLayout);
                }
            });
            mCustomTitle.setTitle(getResources().getString(R.string.snore_stop));
        }
        // Without the extra the stop-snore tab is selected; any value other than 1 selects the
        // sleep tab, because initTabHost handles every non-STOP_SNORE value in its else branch.
        mTagSelect = getIntent().getIntExtra("report_type", STOP_SNORE);
        mTagChooseColor = Color.parseColor("#35354d");
        mTagUnChooseColor = Color.parseColor("#bcbcbf");
        // After recreation the fragment manager already holds the fragments under these tags, so
        // they are reused instead of being added a second time.
        stopSnoreReportFragment = (StopSnoreReportFragment) getSupportFragmentManager().findFragmentByTag("stop_snore_report");
        sleepAnalyzeReportFragment = (SleepAnalyzeReportFragment) getSupportFragmentManager().findFragmentByTag("sleep_analyze_report");
        if (stopSnoreReportFragment == null) {
            stopSnoreReportFragment = new StopSnoreReportFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frag_content, stopSnoreReportFragment, "stop_snore_report").commit();
        }
        if (sleepAnalyzeReportFragment == null) {
            sleepAnalyzeReportFragment = new SleepAnalyzeReportFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frag_content, sleepAnalyzeReportFragment, "sleep_analyze_report").commit();
        }
        initTabHost();
    }

    /**
     * Colors the labels and shows the selected report fragment while hiding the other, in one
     * transaction.
     */
    private void initTabHost() {
        if (mTagSelect == STOP_SNORE) {
            stopSnoreTv.setTextColor(mTagChooseColor);
            sleepTv.setTextColor(mTagUnChooseColor);
            getSupportFragmentManager().beginTransaction().show(stopSnoreReportFragment).hide(sleepAnalyzeReportFragment).commit();
        } else {
            stopSnoreTv.setTextColor(mTagUnChooseColor);
            sleepTv.setTextColor(mTagChooseColor);
            getSupportFragmentManager().beginTransaction().show(sleepAnalyzeReportFragment).hide(stopSnoreReportFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stop_snore_tv) {
            // Clicking the already active tab does nothing, so no redundant transaction is
            // committed.
            if (mTagSelect != STOP_SNORE) {
                mTagSelect = STOP_SNORE;
                initTabHost();
            }
        } else if (v.getId() == R.id.sleep_tv) {
            if (mTagSelect != SLEEP) {
                mTagSelect = SLEEP;
                initTabHost();
            }
        }
    }


    public DeviceModel getDeviceModel() {
        return mDeviceModel;
    }

}
