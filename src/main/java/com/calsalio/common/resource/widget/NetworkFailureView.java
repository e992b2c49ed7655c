/*
 * Failure screen inflated from XML that exposes one reload text view, whose text and click
 * listener callers set after inflation.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.R;

public class NetworkFailureView extends LinearLayout {

    TextView mReloadView;

    public NetworkFailureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookup must wait until children are inflated, so setReloadViewText and
        // setOnReloadClickListener work only after this has run.
        mReloadView = (TextView) findViewById(R.id.textView_NetworkFailureReload);
    }

    public void setReloadViewText(String msg) {
        mReloadView.setText(msg);
    }

    public void setOnReloadClickListener(View.OnClickListener l) {
        mReloadView.setOnClickListener(l);
    }
}
