/*
 * Gives subclasses the attached activity's context, resources and inflater, plus one loading
 * dialog that is built on first use. showDialog creates the dialog when none is held and
 * hideDialog drops it, so every show after a hide builds a fresh dialog for the current activity.
 * onDestroy calls hideDialog, so no dialog outlives the fragment.
 */
package com.calsalio.csleepbase.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;

/**
 * Base of the app's fragments: keeps the context, resources and inflater from onAttach and shows
 * a loading dialog.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * These three are null until onAttach runs, so subclasses must not read them in a constructor
     * or a field initializer.
     */
    protected Context mContext;
    protected Resources mResources;
    protected LayoutInflater mInflater;
    public CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mResources = activity.getResources();
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * Left empty so that subclasses which register themselves as a click listener override only
     * the clicks they handle.
     */
    @Override
    public void onClick(View v) {
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String title) {
        // Returns without showing anything when the fragment is detached or its activity is
        // finishing, because there is no live window to show the dialog on.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(getActivity());
        }
        mCommonLoadingDialog.show(title);
    }

    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.hide();
        }
        // Cleared even when the dialog was not showing, so the next showDialog always creates a
        // new instance.
        mCommonLoadingDialog = null;
    }

    @Override
    public void onDestroy() {
        hideDialog();
        super.onDestroy();
    }
}
