package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.calsalio.common.resource.widget.ClearEditText;

/**
 * Text field of the ui-sdk dialogs, with a clear button whose colour can be set.
 */
public class CommonEditText extends ClearEditText {

    public CommonEditText(Context context) {
        super(context);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearDrawableTint(int color) {
        Drawable[] d = getCompoundDrawables();
        if (d[2] != null) d[2].setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
