/*
 * Shows a full-width, bottom-anchored menu of four rows; tapping any row dismisses the dialog and
 * reports an int code to IGearsListener. The code map is: one-gears row 2, two-gears row 1, close
 * row 0, sleep row 3. showDialog uses the same codes to decide which row's check image is visible,
 * so passing a reported code back to showDialog marks that same row. Values other than 0 to 3
 * leave the check images unchanged.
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

public class MDMist1Dialog extends Dialog {
    private Context context;
    private ImageView oneGearsSelectIv, twoGearsSelectIv;
    private RelativeLayout oneGearsSelectRlyt, twoGearsSelectRlyt;

    private ImageView closeSelectIv;
    private RelativeLayout closeSelectRlyt;
    private ImageView sleepSelectIv;
    private RelativeLayout sleepSelectRlyt;
    private IGearsListener mIGearsListener;
    /**
     * Defaults to 1, so the first layout marks the two-gears row until showDialog applies the
     * caller's value.
     */
    private int type = 1;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.aroma_one_gears_layout) {
                // Each branch dismisses before calling the listener, and nothing is reported when
                // no listener is set.
                dismiss();
                if (mIGearsListener != null) {
                    mIGearsListener.selectGears(2);
                }
            } else if (v.getId() == R.id.aroma_two_gears_layout) {
                dismiss();
                if (mIGearsListener != null) {
                    mIGearsListener.selectGears(1);
                }
            } else if (v.getId() == R.id.close_layout) {
                dismiss();
                if (mIGearsListener != null) {
                    mIGearsListener.selectGears(0);
                }
            }else if (v.getId() == R.id.aroma_sleep_layout) {
                dismiss();
                if (mIGearsListener != null) {
                    mIGearsListener.selectGears(3);
                }
            }
        }
    };

    public MDMist1Dialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public MDMist1Dialog(Context context) {
        this(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_aroma_gears1_layout, null);
        setContentView(view);
        Window dialogWindow = getWindow();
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
        oneGearsSelectIv = (ImageView) view.findViewById(R.id.aroma_one_gears_select);
        twoGearsSelectIv = (ImageView) view.findViewById(R.id.aroma_two_gears_select);
        closeSelectIv = (ImageView) view.findViewById(R.id.aroma_close_select);
        sleepSelectIv=(ImageView)view.findViewById(R.id.aroma_sleep_select);
        oneGearsSelectRlyt = (RelativeLayout) view.findViewById(R.id.aroma_one_gears_layout);
        twoGearsSelectRlyt = (RelativeLayout) view.findViewById(R.id.aroma_two_gears_layout);
        closeSelectRlyt = (RelativeLayout) view.findViewById(R.id.close_layout);
        sleepSelectRlyt=(RelativeLayout)view.findViewById(R.id.aroma_sleep_layout);
        twoGearsSelectRlyt.setOnClickListener(onClickListener);
        oneGearsSelectRlyt.setOnClickListener(onClickListener);
        closeSelectRlyt.setOnClickListener(onClickListener);
        sleepSelectRlyt.setOnClickListener(onClickListener);
        // The sleep row is forced visible whatever the layout file declares.
        sleepSelectRlyt.setVisibility(View.VISIBLE);
        // On the first showDialog call, onCreate runs inside show() before type is assigned, so
        // this block sees the previous value; showDialog then repeats the selection with the new
        // one.
        if (type == 1) {
            twoGearsSelectIv.setVisibility(View.VISIBLE);
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
            sleepSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            oneGearsSelectIv.setVisibility(View.VISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
            sleepSelectIv.setVisibility(View.INVISIBLE);
        }else if (type == 3) {
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
            sleepSelectIv.setVisibility(View.VISIBLE);
        }  else if (type == 0) {
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.VISIBLE);
            sleepSelectIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * show() comes first so that onCreate has looked up the image views before their visibility is
     * set; setting them earlier would dereference null fields.
     */
    public void showDialog(int type) {
        show();
        this.type = type;
        if (type == 1) {
            twoGearsSelectIv.setVisibility(View.VISIBLE);
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
            sleepSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            oneGearsSelectIv.setVisibility(View.VISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
            sleepSelectIv.setVisibility(View.INVISIBLE);
        }else if (type == 3) {
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            sleepSelectIv.setVisibility(View.VISIBLE);
            closeSelectIv.setVisibility(View.INVISIBLE);
        } else if (type == 0) {
            oneGearsSelectIv.setVisibility(View.INVISIBLE);
            twoGearsSelectIv.setVisibility(View.INVISIBLE);
            closeSelectIv.setVisibility(View.VISIBLE);
            sleepSelectIv.setVisibility(View.INVISIBLE);
        }
    }

    public IGearsListener getGearsListener() {
        return mIGearsListener;
    }

    public void setGearsListener(IGearsListener gearsListener) {
        this.mIGearsListener = gearsListener;
    }

    /**
     * Implemented by callers to receive the tapped row's code (0 to 3), using the same mapping
     * showDialog accepts.
     */
    public interface IGearsListener {
        void selectGears(int type);
    }
}
