/*
 * Picks a height in cm on the middle wheel from a list the caller supplies through setData.
 * setCurrentItem selects the matching string. The save click writes the selected string into the
 * user model as the height and passes it to the listener.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;
import android.view.View;

import com.calsalio.usercenter.adapter.WheelViewAdapter;

import java.util.List;

/**
 * 身高选择(cm)
 */
public class HeightDialog extends AbstractBaseDialog {

    private List<String> mData;

    public HeightDialog(Context context) {
        super(context);
    }

    @Override
    public void initData(Context context) {
        // INVISIBLE keeps the first wheel's space in the layout, while GONE removes the third
        // wheel entirely.
        wheelViewFirst.setVisibility(View.INVISIBLE);
        wheelViewThree.setVisibility(View.GONE);
        mUnit.setVisibility(View.VISIBLE);
        mUnit.setText("cm");
    }

    public void setData(List<String> data) {
        mData = data;
        wheelViewSecond.setViewAdapter(new WheelViewAdapter(getContext(), data));
    }

    /** 选中值为height的一项 */
    public void setCurrentItem(String height) {
        // Matching is by exact string, so setData must come first. A value not in the list leaves
        // the wheel where it was.
        int index = mData == null ? -1 : mData.indexOf(height);
        if (index >= 0) {
            wheelViewSecond.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        String height = mData.get(wheelViewSecond.getCurrentItem());
        if (getUserModel() != null) {
            getUserModel().setHeight(height);
        }
        if (mOnSaveListener != null) {
            mOnSaveListener.onSave(height);
        }
        dismiss();
    }
}
