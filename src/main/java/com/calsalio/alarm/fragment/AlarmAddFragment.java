/*
 * A pager page holding a single button: tapping it stores 1 under "AlarmAddFragment.alarm_add" in
 * shared preferences, then opens the alarm edit screen.
 */
package com.calsalio.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.alarm.R;
import com.calsalio.alarm.activity.AlarmEditActivity;
import com.calsalio.common.utils.SharePreferencesUtil;
import android.support.v4.app.Fragment;

/**
 * The last page of the alarm pager: a button that adds a new alarm.
 */
public class AlarmAddFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the page to its container itself.
        View view = inflater.inflate(R.layout.vp_alarm_add, container, false);
        view.findViewById(R.id.btn_alarm_add).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // AlarmMainActivity.onRestart shows the new alarm when this flag is 1
        SharePreferencesUtil.putInt(getActivity(), "AlarmAddFragment.alarm_add", 1);
        // The flag is written before the edit screen is started, so it is already stored when that
        // screen opens.
        AlarmEditActivity.startAlarmEditAcitvity(getActivity());
    }
}
