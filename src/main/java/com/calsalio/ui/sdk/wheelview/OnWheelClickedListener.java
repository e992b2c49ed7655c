/*
 * Callback interface that receives the wheel view and the index of a clicked item.
 */
package com.calsalio.ui.sdk.wheelview;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
