/*
 * A full-width bottom sheet of actions on one track: play next, add to menu, collect and delete.
 * Each action is forwarded to an OnSelectListener. onCreate inflates the layout, sizes the window
 * and wires the four icons to one shared handler keyed on view id. Callers adjust the sheet after
 * showing it, by hiding the delete row, marking the track as collected or greying out collect.
 * These adjusters touch views found in attchView, so they only work once onCreate has run.
 */
package com.calsalio.roome.custom.dialog;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.roome.R;

public class MusicOperateDialog extends Dialog {
    private Context context;

    private ImageView nextPlayIv;
    private ImageView addMenuIv;
    private ImageView collectIv;
    private ImageView deleteIv;
    /**
     * The whole row around the delete icon, so hideDeleteLayout removes the icon and its
     * surroundings as one unit.
     */
    private LinearLayout deleteLlyt;
    private TextView collectTv;

    private OnSelectListener onSelectListener;


    public MusicOperateDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public MusicOperateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_music_operate_layout, null);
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
        nextPlayIv = (ImageView) view.findViewById(R.id.next_play_iv);
        addMenuIv = (ImageView) view.findViewById(R.id.add_menu_iv);
        collectIv = (ImageView) view.findViewById(R.id.collect_iv);
        deleteIv = (ImageView) view.findViewById(R.id.delete_iv);
        deleteLlyt = (LinearLayout) view.findViewById(R.id.delete_llyt);
        collectTv = (TextView) view.findViewById(R.id.collect_tv);

        nextPlayIv.setOnClickListener(onClickListener);
        addMenuIv.setOnClickListener(onClickListener);
        collectIv.setOnClickListener(onClickListener);
        deleteIv.setOnClickListener(onClickListener);

    }

    public void hideDeleteLayout() {
        deleteLlyt.setVisibility(View.GONE);
    }

    /**
     * Greys the collect icon and its label and turns off clicks on the icon. This has to run after
     * attchView, because setOnClickListener makes a view clickable again and would undo an earlier
     * setClickable(false).
     */
    public void setUnClickCollect() {
        collectIv.setBackgroundResource(R.drawable.rm_collect_unclick);
        collectTv.setTextColor(Color.parseColor("#cccccc"));
        collectIv.setClickable(false);
    }
    /**
     * Declared after the methods but created during construction, so it is set before attchView
     * attaches it. When no listener is set, a click does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.next_play_iv) {
                if (onSelectListener != null) {
                    onSelectListener.selectNextPlay();
                }
            } else if (v.getId() == R.id.add_menu_iv) {
                if (onSelectListener != null) {
                    onSelectListener.selectAddMenu();
                }
            } else if (v.getId() == R.id.collect_iv) {
                if (onSelectListener != null) {
                    onSelectListener.selectCollect();
                }
            } else if (v.getId() == R.id.delete_iv) {
                if (onSelectListener != null) {
                    onSelectListener.selectDelete();
                }
            }
        }
    };

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * true shows the fixed pressed drawable. false goes back to the state-list selector, so the
     * icon reacts to touches again.
     */
    public void setCollect(boolean ishave) {
        if(ishave) {
            collectIv.setBackgroundResource(R.drawable.rm_collect_press);
        }else {
            collectIv.setBackgroundResource(R.drawable.roome_collect_selector);
        }
    }

    public interface OnSelectListener {
        void selectNextPlay();

        void selectAddMenu();

        void selectCollect();

        void selectDelete();
    }

}
