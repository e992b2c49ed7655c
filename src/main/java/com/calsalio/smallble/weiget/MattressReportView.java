/*
 * Adds no drawing of its own, so setData and every layout rule come unchanged from
 * SleepDataReportView.
 */
package com.calsalio.smallble.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 床垫/枕头的呼吸、心率、翻身折线图，与 SleepDataReportView 画法相同
 */
public class MattressReportView extends SleepDataReportView {

    public MattressReportView(Context context) {
        super(context);
    }

    public MattressReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
