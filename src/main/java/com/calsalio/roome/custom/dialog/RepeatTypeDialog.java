/*
 * Shows a bottom-anchored dialog as wide as the screen that lets the user pick one of two repeat
 * options, coded 1 for the work row and 2 for the weekend row. onCreate runs init, which sizes and
 * places the window and then calls attchView to find the views and mark the current choice.
 * showDialog shows the dialog first and then marks the given choice with a check image. Tapping
 * either row closes the dialog and passes 1 or 2 to the registered listener, if there is one.
 */
package com.calsalio.roome.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.roome.R;

public class RepeatTypeDialog extends Dialog {
    private ImageView weekendSelectIv;
    private ImageView workSelectIv;
    private Context context;
    private RelativeLayout weekendSelectRlyt;
    private RelativeLayout workSelectRlyt;
    /**
     * Current choice: 1 shows the work check image and 2 the weekend one; any other value leaves
     * both as the layout defines them.
     */
    private int type = 1;
    /**
     * May be null; a tap then only closes the dialog.
     */
    private RepeatTypeListener repeatTypeListener;

    public RepeatTypeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public RepeatTypeDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_repeat_type_layout, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 获得窗口句柄
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取Ddisplay 的实例对象
        Display d = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 将屏幕的大小信息存在DisplayMetrics 中
        d.getMetrics(outMetrics);
        // Sets the width to the default display's full pixel width, and the decor padding above
        // was set to zero, so the dialog reaches both edges; a screen 1080 px wide gives lp.width
        // 1080.
        lp.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(lp);
        // 设置显示位置
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Runs after setContentView, because findViewById can only find the views once the content
        // is set.
        attchView(view);
    }

    private void attchView(View view) {
        weekendSelectIv = (ImageView) view.findViewById(R.id.rm_weekend_select);
        workSelectIv = (ImageView) view.findViewById(R.id.rm_work_select);
        workSelectRlyt = (RelativeLayout) view.findViewById(R.id.rm_work_type_layout);
        weekendSelectRlyt = (RelativeLayout) view.findViewById(R.id.rm_weekend_type_layout);
        // Both rows share one listener, which tells them apart by view id.
        weekendSelectRlyt.setOnClickListener(onClickListener);
        workSelectRlyt.setOnClickListener(onClickListener);

        // On the first show this reads the type as it was before showDialog stores the new one;
        // showDialog then applies the new value.
        if (type == 1) {
            workSelectIv.setVisibility(View.VISIBLE);
            weekendSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            weekendSelectIv.setVisibility(View.VISIBLE);
            workSelectIv.setVisibility(View.INVISIBLE);
        }
    }


    public void showDialog(int type) {
        // show() must come first: the first show runs onCreate, which creates the image views, and
        // before that they are null.
        show();
        this.type = type;
        if (type == 1) {
            workSelectIv.setVisibility(View.VISIBLE);
            weekendSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            weekendSelectIv.setVisibility(View.VISIBLE);
            workSelectIv.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rm_weekend_type_layout) {
                // Closes the dialog before reporting, so the listener runs with the dialog already
                // dismissed.
                RepeatTypeDialog.this.dismiss();
                if (repeatTypeListener != null){
                    repeatTypeListener.repeatType(2);
                }

            } else if (v.getId() == R.id.rm_work_type_layout) {
                RepeatTypeDialog.this.dismiss();
                if (repeatTypeListener != null){
                    repeatTypeListener.repeatType(1);
                }
            }
        }


    };

    public RepeatTypeListener getRepeatTypeListener() {
        return repeatTypeListener;
    }

    public void setRepeatTypeListener(RepeatTypeListener repeatTypeListener) {
        this.repeatTypeListener = repeatTypeListener;
    }


    /**
     * Receives 2 when the weekend row is tapped and 1 when the work row is tapped.
     */
    public interface RepeatTypeListener {
        public void repeatType(int type);
    }

}
