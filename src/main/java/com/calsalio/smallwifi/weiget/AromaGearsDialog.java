/*
 * Shows a full-width bottom dialog with three rows: first gear, second gear and off. The row
 * matching the current state is marked with a visible check image. The views are built lazily in
 * onCreate, which the Dialog framework runs on the first show. For that reason showDialog calls
 * show() before it touches any view field. Tapping a row dismisses the dialog and reports that
 * row's code to the listener. The dialog never changes its own mark; the caller passes the new
 * state to the next showDialog call.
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

import com.calsalio.smallwifi.R;

public class AromaGearsDialog extends Dialog {
    private Context context;
    private RelativeLayout oneGearsSelectRlyt;
    private ImageView oneGearsSelectIv;
    private RelativeLayout twoGearsSelectRlyt;
    private ImageView twoGearsSelectIv;
    private RelativeLayout closeSelectRlyt;
    private ImageView closeSelectIv;
    private IGearsListener mIGearsListener;
    /**
     * One code set is shared by the mark state and the listener value: 1 is the second-gear row, 2
     * the first-gear row and 3 the off row.
     */
    private int type = 1; // 1 二档 2 一档 3 关闭

    /**
     * Uses the MyDialog theme by default.
     */
    public AromaGearsDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public AromaGearsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {
        View view =
                LayoutInflater.from(context).inflate(R.layout.dialog_aroma_gears_layout, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero decor padding, together with a width equal to the screen's pixel width, lets the
        // content reach both screen edges.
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
        oneGearsSelectIv =
                (ImageView) view.findViewById(R.id.aroma_one_gears_select);
        twoGearsSelectIv =
                (ImageView) view.findViewById(R.id.aroma_two_gears_select);
        closeSelectIv =
                (ImageView) view.findViewById(R.id.aroma_close_select);
        oneGearsSelectRlyt =
                (RelativeLayout) view.findViewById(R.id.aroma_one_gears_layout);
        twoGearsSelectRlyt =
                (RelativeLayout) view.findViewById(R.id.aroma_two_gears_layout);
        closeSelectRlyt =
                (RelativeLayout) view.findViewById(R.id.close_layout);

        // A single listener serves all three rows and tells them apart by view id.
        twoGearsSelectRlyt.setOnClickListener(onClickListener);
        oneGearsSelectRlyt.setOnClickListener(onClickListener);
        closeSelectRlyt.setOnClickListener(onClickListener);

        // On the first show this still sees the previous type (1 initially), because showDialog
        // assigns the new value after show(). showDialog then corrects the marks.
        if (type == 1) {
            twoGearsSelectIv.setVisibility(View.VISIBLE);
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            oneGearsSelectIv.setVisibility(View.VISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 3) {
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show() must come first: on the first call it triggers onCreate, which fills the view fields;
     * setting visibility before that would hit null fields. A type outside 1 to 3 is stored but
     * leaves the marks unchanged.
     */
    public void showDialog(int type) {
        this.show();
        this.type = type;
        if (type == 1) {
            twoGearsSelectIv.setVisibility(View.VISIBLE);
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            oneGearsSelectIv.setVisibility(View.VISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 3) {
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback runs, so the listener may safely open
            // another dialog. The first-gear row reports 2 and the second-gear row reports 1,
            // matching the type codes.
            if (v.getId() == R.id.aroma_one_gears_layout) {
                dismiss();
                if(mIGearsListener!= null){
                    mIGearsListener.selectGears(2);
                }
            } else if (v.getId() == R.id.aroma_two_gears_layout) {
                dismiss();
                if(mIGearsListener!= null){
                    mIGearsListener.selectGears(1);
                }
            } else if (v.getId() == R.id.close_layout) {
                dismiss();
                if(mIGearsListener!= null){
                    mIGearsListener.selectGears(3);
                }
            }
        }
    };

    public IGearsListener getGearsListener() {
        return mIGearsListener;
    }

    public void setGearsListener(IGearsListener gearsListener) {
        mIGearsListener = gearsListener;
    }

    /**
     * Receives the code of the tapped row (1, 2 or 3), in the same code set showDialog accepts.
     */
    public interface IGearsListener{
        void selectGears(int gears);
    }
}
