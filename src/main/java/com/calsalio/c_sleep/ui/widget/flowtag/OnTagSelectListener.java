/*
 * Callback receiving a FlowTagLayout and the integer list describing its selection.
 */
package com.calsalio.c_sleep.ui.widget.flowtag;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
