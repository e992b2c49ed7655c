/*
 * Shows a full-width bottom dialog holding a color wheel, a preview swatch and a close row. Each
 * color event from the wheel updates the stored color and the swatch background. The event is then
 * forwarded to the SelectColorListener, if one is set: pickerColor goes to selectColor and
 * changeColor goes to changeColor. Picking a color does not dismiss the dialog; only the close row
 * does.
 */
package com.calsalio.smallwifi.weiget;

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
import android.widget.RelativeLayout;

import com.calsalio.csleepbase.common.widget.ColorPickerView;
import com.calsalio.smallwifi.R;

public class ColorPickerDialog extends Dialog {
    private Context context;
    private RelativeLayout cancelRlyt;
    private ColorPickerView colorPickerView;
    /**
     * The last color reported by the wheel, as an int color; it is set by both wheel callbacks.
     */
    private int color;
    private ImageView colorIv;
    private SelectColorListener selectColorListener;

    /**
     * Uses the MyDialog theme by default.
     */
    public ColorPickerDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public ColorPickerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show(), so the view fields and the wheel listener exist only after
        // that.
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {
        View view =
                LayoutInflater.from(context).inflate(R.layout.dialog_aroma_color_picker_layout, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero decor padding plus a screen-wide width lets the wheel span the full display width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //获取屏幕宽、高用
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        lp.width = outMetrics.widthPixels; //宽度
        dialogWindow.setAttributes(lp);

        //此处可以设置dialog显示的位置为底部
        dialogWindow.setGravity(Gravity.BOTTOM);

        attchView(view);
    }

    private void attchView(View view) {
        cancelRlyt =
                (RelativeLayout) view.findViewById(R.id.aroma_close_layout);
        colorIv =
                (ImageView) view.findViewById(R.id.color_iv);
        colorPickerView = (ColorPickerView) view
                .findViewById(R.id.rm_colorpicker);

        cancelRlyt.setOnClickListener(onClickListener);
        // The swatch is updated before the outside listener runs, so the preview stays current
        // even when no listener is set.
        colorPickerView
                .setPickerColorListener(new ColorPickerView.PickerColorListener() {
                    @Override
                    public void pickerColor(int mColor) {
                        color = mColor;
                        colorIv.setBackgroundColor(color);
                        if (selectColorListener != null) {
                            selectColorListener.selectColor(color);
                        }
                    }

                    @Override
                    public void changeColor(int mColor) {
                        color = mColor;
                        colorIv.setBackgroundColor(color);
                        if (selectColorListener != null) {
                            selectColorListener.changeColor(color);
                        }
                    }
                });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close row is the only dismiss path wired here; color selection leaves the dialog
            // open.
            if (v.getId() == R.id.aroma_close_layout) {
                dismiss();
            }
        }
    };

    public SelectColorListener getSelectColorListener() {
        return selectColorListener;
    }

    public void setSelectColorListener(SelectColorListener selectColorListener) {
        this.selectColorListener = selectColorListener;
    }

    /**
     * selectColor and changeColor receive the same int color; they differ only in which wheel
     * callback fired.
     */
    public interface SelectColorListener{
        void selectColor(int color);

        void changeColor(int color);
    }
}
