/*
 * Adds no behaviour; both constructors pass their arguments unchanged to the superclass bottom
 * dialog.
 */
package com.calsalio.common.resource.widget.pop;

import android.content.Context;

import java.util.List;

/**
 * The bottom sheet dialog of the common screens; the same as the ui-sdk one.
 */
public class CommonBottomDialog extends com.calsalio.ui.sdk.CommonBottomDialog {

    public CommonBottomDialog(Context context) {
        super(context);
    }

    public CommonBottomDialog(Context context, List<String> datas) {
        super(context, datas);
    }
}
