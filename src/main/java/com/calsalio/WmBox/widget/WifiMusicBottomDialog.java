/*
 * Wraps any content view in a dialog pinned to the bottom of the screen, with a tap outside
 * closing it. The title feature is requested before setContentView, as Dialog requires. The window
 * attributes are read and written back afterwards, so only the width changes.
 */
package com.calsalio.WmBox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog of the music box screens that rises from the bottom, the screen's width wide.
 */
public class WifiMusicBottomDialog extends Dialog {

    public WifiMusicBottomDialog(Context context, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }
}
