/*
 * A base presenter holding context, model and view. setVM assigns the view and model before
 * calling onStart, so onStart always sees both. onDestroy clears the presenter's own
 * subscriptions.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.content.Context;

/**
 * Presenter joined to its model (E) and view (T) by setVM, which then calls onStart; the
 * subscriptions in mRxManage end with onDestroy.
 */
public abstract class BasePresenter<E, T> {
    public Context mContext;
    public E mModel;
    public T mView;
    public RxManage mRxManage = new RxManage();

    public void setVM(T view, E model) {
        mView = view;
        mModel = model;
        onStart();
    }

    public abstract void onStart();

    /** The screen of this presenter, or null when it was not made by a screen. */
    public Activity getActivity() {
        // Null when mContext is not an Activity or has not been set yet.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}
