/*
 * Holds the DataSetObserver list for wheel adapters. WheelView registers one observer here and
 * rebuilds its rows whenever a subclass calls notifyDataChangedEvent.
 */
package com.calsalio.usercenter.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 适配器基类：管理数据变化的观察者
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    private List<DataSetObserver> mObservers = new LinkedList<>();

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // A null empty item makes WheelView fill padding rows with a bare TextView.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : mObservers) {
            observer.onChanged();
        }
    }
}
