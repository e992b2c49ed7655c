package com.calsalio.ui.sdk.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * <p> 
 * The item getter takes three arguments: index, convertView and parent.
 * The index stands for the item index in wheel. The ConvertView stands for 
 * a previous created view. And the third argument stands for view parent. 
 */
public interface WheelViewAdapter extends com.calsalio.usercenter.view.wheelview.WheelViewAdapter {

    /**
     * Register an observer that is called when changes happen to the 
     * data used by this adapter.
     * @param observer the object that gets notified
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the
     * data used by this adapter.
     * @param observer the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays an empty wheel position.
     * @param convertView recycled view or null.
     * @param parent stands for the parent that may be used to get spec.
     * @return the wheel empty item View.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified index in the wheel
     * @param index the index of the item to be displayed
     * @param convertView the old view to reuse if possible.
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get count of Items in wheel.
     * @return the count of wheel items
     */
    int getItemsCount();
}
