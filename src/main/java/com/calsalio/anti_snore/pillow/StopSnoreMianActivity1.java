/*
 * Hosts two tabs, stop-snore and sleep analysis, each backed by a fragment added once to the same
 * frag_content container. mTagSelect holds the active tab. initTabHost turns it into label colors
 * and a single show/hide transaction, and onClick only changes it when a different tab is clicked.
 * gotoHistory also reads it to decide whether to add a report_type extra. The text views must be
 * attached before initData runs, because initTabHost colors them. The remaining public methods
 * expose the device model, sharing, detail navigation and the status view color to callers.
 */
package com.calsalio.anti_snore.pillow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.model.DeviceModel;

public class StopSnoreMianActivity1 extends BaseDeviceActivity {

    /**
     * Tab identifiers kept in mTagSelect; SLEEP is also the value sent as the report_type extra in
     * gotoHistory.
     */
    private static int STOP_SNORE = 1, SLEEP = 2;
    private TextView sleepTv, stopSnoreTv;
    private StopSnoreFragment stopSnoreFragment;
    private SleepAnalyzeFragment sleepAnalyzeFragment;
    private int mTagSelect = STOP_SNORE;
    /**
     * Label colors for the active and the inactive tab, parsed in initData before initTabHost
     * first uses them.
     */
    private int mTagChooseColor, mTagUnChooseColor;
    private View stutasView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_snore);
        removeTitle();
    }

    protected void attachWidget() {
        sleepTv = (TextView) findViewById(R.id.sleep_tv);
        stopSnoreTv = (TextView) findViewById(R.id.stop_snore_tv);
        stutasView = findViewById(R.id.view_stutas);
        // The status view is made visible only on API level 19 and above; on older levels its
        // visibility stays as the layout defines it.
        if (Build.VERSION.SDK_INT >= 19) {
            stutasView.setVisibility(View.VISIBLE);
        }
    }

    protected void initWidgetEvent() {
        sleepTv.setOnClickListener(this);
        stopSnoreTv.setOnClickListener(this);
    }

    protected void initData() {
        mTagChooseColor = Color.parseColor("#35354d");
        mTagUnChooseColor = Color.parseColor("#bcbcbf");
        stopSnoreFragment = (StopSnoreFragment) getSupportFragmentManager().findFragmentByTag("stop_snore");
        sleepAnalyzeFragment = (SleepAnalyzeFragment) getSupportFragmentManager().findFragmentByTag("sleep_analyze");
        // Each fragment is added once, or reused from the fragment manager after recreation, and
        // is never replaced. Tab switches only show or hide them, so each keeps its state while hidden.
        if (stopSnoreFragment == null) {
            stopSnoreFragment = new StopSnoreFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frag_content, stopSnoreFragment, "stop_snore").commit();
        }
        if (sleepAnalyzeFragment == null) {
            sleepAnalyzeFragment = new SleepAnalyzeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frag_content, sleepAnalyzeFragment, "sleep_analyze").commit();
        }
        // Runs only after both fragment fields are non-null, because each branch of initTabHost
        // shows one fragment and hides the other.
        initTabHost();
    }

    /**
     * Applies mTagSelect: the active label gets mTagChooseColor, and the matching fragment is
     * shown while the other is hidden in one transaction.
     */
    private void initTabHost() {
        if (mTagSelect == STOP_SNORE) {
            stopSnoreTv.setTextColor(mTagChooseColor);
            sleepTv.setTextColor(mTagUnChooseColor);
            getSupportFragmentManager().beginTransaction().show(stopSnoreFragment).hide(sleepAnalyzeFragment).commit();
        } else {
            stopSnoreTv.setTextColor(mTagUnChooseColor);
            sleepTv.setTextColor(mTagChooseColor);
            getSupportFragmentManager().beginTransaction().show(sleepAnalyzeFragment).hide(stopSnoreFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stop_snore_tv) {
            // Clicking the tab that is already active does nothing, so no redundant transaction is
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


    public void mShare(View v) {
        share(v);
    }

    public DeviceModel getDeviceModel() {
        return mDeviceModel;
    }

    public void gotoDetail() {
        gotoDetailPage();
    }

    /**
     * Opens StopSnoreReportActivity with the device model under "deviceModel"; report_type is
     * added only while the sleep tab is active, with the value 2.
     */
    public void gotoHistory() {
        Intent intent = new Intent(this, StopSnoreReportActivity.class);
        intent.putExtra("deviceModel", mDeviceModel);
        if (mTagSelect == SLEEP) {
            intent.putExtra("report_type", SLEEP);
        }
        startActivity(intent);
    }

    /**
     * Callers pass the color; it only recolors the status view found in attachWidget.
     */
    public void changeStutasViewColor(int color) {
        stutasView.setBackgroundColor(color);
    }
}
