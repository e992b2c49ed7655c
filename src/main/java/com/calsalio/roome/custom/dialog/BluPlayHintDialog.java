/*
 * Shows a centered prompt that can send the user to the system Bluetooth settings, with a check
 * row whose state is saved through AppConfig. The constructor only stores the context. onCreate
 * inflates the layout, sizes the window to four fifths of the screen width and binds the
 * listeners, so the views exist only after the first show. Cancel just dismisses. Confirm opens
 * Bluetooth settings and then dismisses. The check row toggles a flag that is kept in the field,
 * the icon and the stored value together.
 */
package com.calsalio.roome.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.roome.R;

public class BluPlayHintDialog extends Dialog {

    private Context context;

    private Button cancelBtn;
    private Button comfirmBtn;
    private ImageView isHintIv;
    private LinearLayout isHintLlyt;

    /**
     * Current state of the check row. It starts false for every new instance and is flipped on
     * each tap of the row.
     */
    private boolean ishint = false;

    public BluPlayHintDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public BluPlayHintDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_blu_hint_layout, null);
        setContentView(view);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Integer math on the pixel width: a 1080 px wide screen gives 1080 * 4 / 5 = 864 px.
        lp.width = outMetrics.widthPixels * 4 / 5;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        attchView(view);
    }

    private void attchView(View view) {
        cancelBtn = (Button) view.findViewById(R.id.btn_negative);
        comfirmBtn = (Button) view.findViewById(R.id.btn_positive);
        isHintIv = (ImageView) view.findViewById(R.id.ishint_iv);
        isHintLlyt = (LinearLayout) view.findViewById(R.id.ishint_layout);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluPlayHintDialog.this.dismiss();
            }
        });

        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings activity is started from the context given to the constructor, and
                // only after that is the dialog closed.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                context.startActivity(intent);
                BluPlayHintDialog.this.dismiss();
            }
        });

        isHintLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the icon drawable, the field and the stored string together.
                // After any tap, the value saved under roome_ishint_ble is the text "true" or
                // "false" matching what the row shows.
                if (ishint) {
                    isHintIv.setBackgroundResource(R.drawable.rm_unchecked);
                    ishint = false;
                    AppConfig.getIntance().setValue("roome_ishint_ble", "false");
                } else {
                    isHintIv.setBackgroundResource(R.drawable.rm_checked);
                    ishint = true;
                    AppConfig.getIntance().setValue("roome_ishint_ble", "true");
                }
            }
        });
    }

    /**
     * Calls show only when the dialog isn't already showing, so repeated calls are harmless. The
     * first show is what runs onCreate and builds the views.
     */
    public void showDialog() {
        if(!isShowing()) {
            show();
        }
    }

}
