/*
 * Only the two-argument constructor calls setCancelable(true). The one-argument constructor leaves
 * Dialog's own default cancel behavior untouched.
 */
package com.calsalio.smallwifi.weiget;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the loading dialogs: a themed dialog that the back key may cancel.
 */
public class HetBaseLoadingDialog extends Dialog {

    public HetBaseLoadingDialog(Context context) {
        super(context);
    }

    public HetBaseLoadingDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(true);
    }
}
