/*
 * A full-width bottom sheet that lets the user pick a color, previews it as a tint on an icon and
 * hands it to a SelectColorListener on confirm. onCreate inflates the layout, stretches the window
 * to the screen width and binds the views. The ColorPickerView callback keeps the preview tint and
 * the color field in step, and the confirm tap reads that field. The icon view only exists after
 * the first show, so showDialog shows first and sets the icon afterwards.
 */
package com.calsalio.roome.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.roome.R;
import com.calsalio.roome.custom.ColorPickerView;

/**
 * 调色板dialog
 *
 */
public class ColorPickerDialog extends Dialog {


    private Context context;
    private ColorPickerView colorPickerView;
    private TextView cancelTv;
    private TextView comfirmTv;
    private ImageView roomeIv;
    private SelectColorListener selectColorListener;

    /**
     * One handler for both text buttons, told apart by view id. Confirm dismisses first and then
     * reports the stored color; nothing is reported when no listener is set.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.rm_cancel_tv) {
                ColorPickerDialog.this.dismiss();
            }else if (v.getId() == R.id.rm_comfirm_tv) {
                ColorPickerDialog.this.dismiss();
                if(selectColorListener != null) {
                    selectColorListener.selectColor(color);
                }
            }

        }
    };
    /**
     * Last color reported by the picker. It stays 0 until the picker calls back, so a confirm with
     * no pick reports 0.
     */
    private int color;

    public ColorPickerDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public ColorPickerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker_layout, null);
        setContentView(view);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        lp.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        attchView(view);
    }


    private void attchView(View view) {
        cancelTv = (TextView) view.findViewById(R.id.rm_cancel_tv);
        comfirmTv = (TextView) view.findViewById(R.id.rm_comfirm_tv);
        colorPickerView = (ColorPickerView) view.findViewById(R.id.rm_colorpicker);
        roomeIv = (ImageView) view.findViewById(R.id.rm_dialog_icon);

        cancelTv.setOnClickListener(onClickListener);
        comfirmTv.setOnClickListener(onClickListener);

        colorPickerView.setPickerColorListener(new ColorPickerView.PickerColorListener() {
            @Override
            public void pickerColor(int Color) {
                // Tints the preview icon with the picked color and keeps the color for the confirm
                // tap.
                roomeIv.setColorFilter(Color);
                color = Color;
            }
        });
    }

    public void showDialog(int type) {

        // show comes before the icon change because the first show runs onCreate, which is where
        // roomeIv is found; before that the field is null.
        if (!isShowing()) {
            show();
        }
        // Types 1 and 2 choose the icon; any other value keeps whatever icon is already there.
        if (type == 1) {
            roomeIv.setImageResource(R.drawable.rm_icon1);
        }else if (type == 2) {
            roomeIv.setImageResource(R.drawable.rm_icon2);
        }

    }

    public SelectColorListener getSelectColorListener() {
        return selectColorListener;
    }

    public void setSelectColorListener(SelectColorListener selectColorListener) {
        this.selectColorListener = selectColorListener;
    }

    public interface  SelectColorListener {
         void  selectColor(int Color);
    }
}
