/*
 * Shows a full-width, bottom-anchored color chooser that combines a color wheel, a preview swatch
 * and a row of color chips. The most recent color from either the wheel or a chip is held in the
 * color field. Confirm dismisses and passes that color to SelectColorListener.selectColor. The
 * close layout and the cancel text only dismiss. setColorSelect uses a view that is looked up
 * during onCreate, so call it only after the dialog has been shown once; earlier calls hit a null
 * field.
 */
package com.calsalio.smallwifi.weiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleepbase.common.widget.ColorPickerView;
import com.calsalio.smallwifi.R;

import java.util.ArrayList;

public class MDColorPickerDialog extends Dialog {
    private Context context;
    private ImageView colorIv;
    private RelativeLayout cancelRlyt;
    /**
     * Holds the pending selection as an int color and starts at 0 until the wheel or a chip sets
     * it.
     */
    private int color;
    private TextView cancelTv, comfirmTv;
    private ColorPickerView colorPickerView;
    private ColorSelectLayout mColorSelectLayout;

    private SelectColorListener selectColorListener;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.comfirm_tv) {
                // The dialog dismisses before the callback runs. The callback is skipped while
                // color is 0 (nothing picked yet) or exactly Color.BLACK.
                dismiss();
                if (selectColorListener != null && color != 0 && color != Color.BLACK) {
                    selectColorListener.selectColor(color);
                }
            } else if (v.getId() == R.id.cancel_tv) {
                dismiss();
            }
        }
    };

    public MDColorPickerDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public MDColorPickerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_md_aroma_color_picker_layout, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Clearing the decor padding lets the screen-width layout width below reach both screen
        // edges.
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
        cancelRlyt = (RelativeLayout) view.findViewById(R.id.aroma_close_layout);
        colorIv = (ImageView) view.findViewById(R.id.color_iv);
        colorPickerView = (ColorPickerView) view.findViewById(R.id.rm_colorpicker);
        mColorSelectLayout = (ColorSelectLayout) view.findViewById(R.id.colorselectlayout);
        mColorSelectLayout.hideColourfulView();
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        comfirmTv = (TextView) view.findViewById(R.id.comfirm_tv);
        cancelRlyt.setOnClickListener(onClickListener);
        comfirmTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
        mColorSelectLayout.setSelectOnClickListener(new ColorSelectLayout.SelectOnClickListener() {
            @Override
            public void selectOnClick(View v) {
                // Any clicked view other than rm_color_select is cast to ColorSelectView, so every
                // other child reporting clicks here must be one.
                if (v.getId() != R.id.rm_color_select) {
                    ColorSelectView colorSelectView = (ColorSelectView) v;
                    color = colorSelectView.getmColor();
                }
            }
        });

        colorPickerView.setPickerColorListener(new ColorPickerView.PickerColorListener() {
            @Override
            public void pickerColor(int color) {
                // Both wheel callbacks behave the same way: they store the color, paint the
                // preview, and add the color to the chip row unless it equals
                // mColorSelectLayout.getmColor().
                MDColorPickerDialog.this.color = color;
                colorIv.setBackgroundColor(MDColorPickerDialog.this.color);
                if (MDColorPickerDialog.this.color != mColorSelectLayout.getmColor()) {
                    mColorSelectLayout.addColor(MDColorPickerDialog.this.color);
                }
            }

            @Override
            public void changeColor(int color) {
                MDColorPickerDialog.this.color = color;
                colorIv.setBackgroundColor(MDColorPickerDialog.this.color);
                if (MDColorPickerDialog.this.color != mColorSelectLayout.getmColor()) {
                    mColorSelectLayout.addColor(MDColorPickerDialog.this.color);
                }
            }
        });
    }

    /**
     * Call this after show(). It replaces the chip colors with the untyped list and then adds
     * curColor through the same addColor path the wheel uses.
     */
    @SuppressWarnings("unchecked")
    public void setColorSelect(ArrayList colors, int curColor) {
        mColorSelectLayout.updatemColors(colors);
        mColorSelectLayout.addColor(curColor);
    }

    public SelectColorListener getSelectColorListener() {
        return selectColorListener;
    }

    public void setSelectColorListener(SelectColorListener selectColorListener) {
        this.selectColorListener = selectColorListener;
    }

    /**
     * Implemented by callers to receive the confirmed color; this dialog invokes only selectColor.
     */
    public interface SelectColorListener {
        void selectColor(int color);

        void changeColor(int color);

    }
}
