/*
 * Styles a segmented tab bar on top of BaseTabBar. Each new title list resets the selection to the
 * first tab, gives the first and last tabs end-cap backgrounds and all others a middle one, and
 * then colors the selected and unselected tabs. After the base class handles a tab click, the
 * colors are reapplied from the inherited mSelectIndex.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class CommonSegmentTabBar extends BaseTabBar {
    public CommonSegmentTabBar(Context context) {
        super(context);
    }

    public CommonSegmentTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(List<String> mTitles) {
        super.setData(mTitles);
        // The selection is reset before styling, so the first tab is highlighted for each new
        // list.
        mSelectIndex = 0;
        init();
    }

    private void init() {
        initBg();
        setSelectBg();
    }

    private void setSelectBg() {
        if (mTitles != null) {
            for (int i = 0; i < mTitles.size(); i++) {
                if (i == mSelectIndex) {
                    setItemSelectStatus(true, i);
                    // The selected tab gets the selected state and color29; every other tab gets
                    // color6.
                    setTextColor(getResources().getColor(R.color.color29), i);
                } else {
                    setItemSelectStatus(false, i);
                    setTextColor(getResources().getColor(R.color.color6), i);
                }
            }
        }
    }

    private void initBg() {
        if (mTitles != null) {
            for (int i = 0; i < mTitles.size(); i++) {
                // This case is checked before the last-tab case, so a single tab gets the left
                // style. Three titles give left, center and right.
                if (i == 0) {
                    setItemBackground(R.drawable.segment_tab_bg_left_style,i);
                } else if (i == mTitles.size() - 1) {
                    setItemBackground(R.drawable.segment_tab_bg_right_style,i);
                } else {
                    setItemBackground(R.drawable.segment_tab_bg_center_style,i);
                }
            }
        }
    }


    @Override
    protected void onSubViewClick(View view) {
        super.onSubViewClick(view);
        setSelectBg();
    }
}
