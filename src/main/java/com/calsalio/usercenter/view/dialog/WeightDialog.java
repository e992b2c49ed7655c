/*
 * Picks a weight on the middle wheel from a caller-supplied list of whole kilograms, while the
 * user model stores grams. setCurrentItem converts grams to kilograms to find the row. The save
 * click converts the chosen kilograms back to grams before writing the value and passing it on.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.usercenter.adapter.WheelViewAdapter;

import java.util.List;

/**
 * 体重选择：列表为kg，用户资料中的体重以克保存
 */
public class WeightDialog extends AbstractBaseDialog {

    private List<String> mData;

    public WeightDialog(Context context) {
        super(context);
    }

    @Override
    public void initData(Context context) {
        wheelViewFirst.setVisibility(View.INVISIBLE);
        wheelViewThree.setVisibility(View.GONE);
        mUnit.setVisibility(View.VISIBLE);
        mUnit.setText("kg");
    }

    public void setData(List<String> data) {
        mData = data;
        wheelViewSecond.setViewAdapter(new WheelViewAdapter(getContext(), data));
    }

    /** weight为克 */
    public void setCurrentItem(String weight) {
        if (mData == null || TextUtils.isEmpty(weight)) {
            return;
        }
        // Integer division drops the remainder: "65500" grams looks up "65", so fractions of a
        // kilogram are not kept.
        int index = mData.indexOf(String.valueOf(Integer.valueOf(weight) / 1000));
        if (index >= 0) {
            wheelViewSecond.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        String kg = mData.get(wheelViewSecond.getCurrentItem());
        // The saved value is always a whole number of kilograms in grams; for example, "65"
        // becomes "65000".
        String weight = String.valueOf(Integer.valueOf(kg) * 1000);
        if (getUserModel() != null) {
            getUserModel().setWeight(weight);
        }
        if (mOnSaveListener != null) {
            mOnSaveListener.onSave(weight);
        }
        dismiss();
    }
}
