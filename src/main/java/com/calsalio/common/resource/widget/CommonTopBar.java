/*
 * Title bar for the common screens that takes its colours and back icon from AppContext when it is
 * created.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.common.AppContext;
import com.calsalio.common.R;

/**
 * Title bar of the common screens; the ui-sdk title bar with the back icon and title colour set
 * through AppContext.initBaseLibTitleBar.
 */
public class CommonTopBar extends com.calsalio.ui.sdk.CommonTopBar {

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar's colour unless its layout gives one; the title colour set at start reads on it.
        if (getBackground() == null) {
            setBackgroundResource(R.color.common_top_bar_bg);
        }
        int titleColor = AppContext.getInstance().getTitleTextColor();
        // -1 means no title colour was set; any other value is used as a colour resource id for
        // the title and the right text.
        if (titleColor != -1) {
            setTitleColor(getResources().getColor(titleColor));
            mRightText.setTextColor(getResources().getColor(titleColor));
        }
        int back = AppContext.getInstance().getBackDrawableRes();
        // With a back icon set, the back text is emptied and the icon is shown at its start.
        if (back != -1) {
            mLeftBack.setText("");
            mLeftBack.setCompoundDrawablesWithIntrinsicBounds(back, 0, 0, 0);
        }
    }
}
