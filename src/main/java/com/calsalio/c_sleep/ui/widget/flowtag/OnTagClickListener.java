/*
 * Callback receiving the tapped tag view and its position in a FlowTagLayout.
 */
package com.calsalio.c_sleep.ui.widget.flowtag;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
