/*
 * Shows a full-width bottom dialog of four icon actions for one track: play next, add to menu,
 * collect and delete. Taps are reported to an OnSelectListener. The views are inflated and looked
 * up in onCreate, so hideDeleteLayout, setUnClickCollect, setDefaultCollect and setCollect all
 * need the dialog to have been shown once. The collect icon has three looks: the default selector,
 * the pressed image set by setCollect(true), and a disabled image with a dimmed label set by
 * setUnClickCollect. setDefaultCollect restores both the default look and clickability.
 */
package com.calsalio.voicebox.custom.dialog;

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

import com.calsalio.voicebox.R;

public class MusicOperateDialog extends Dialog {

    private Context context;
    private OnSelectListener onSelectListener;
    private ImageView nextPlayIv;
    private ImageView addMenuIv;
    private ImageView collectIv;
    private ImageView deleteIv;
    private LinearLayout deleteLlyt;
    private TextView collectTv;

    public MusicOperateDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public MusicOperateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vb_music_operate_layout, null);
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
        nextPlayIv = (ImageView) view.findViewById(R.id.next_play_iv);
        addMenuIv = (ImageView) view.findViewById(R.id.add_menu_iv);
        collectIv = (ImageView) view.findViewById(R.id.collect_iv);
        deleteIv = (ImageView) view.findViewById(R.id.delete_iv);
        // The delete row container is kept so that hideDeleteLayout can remove the icon and its
        // label together. collectTv is kept only so the collect label can be recoloured.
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
     * Making the icon unclickable stops collect taps from reaching the shared handler, so
     * selectCollect is not called until setDefaultCollect makes it clickable again.
     */
    public void setUnClickCollect(){
        collectIv.setBackgroundResource(R.drawable.rm_collect_unclick);
        collectTv.setTextColor(Color.parseColor("#cccccc"));
        collectIv.setClickable(false);
    }

    public void setDefaultCollect(){
        collectIv.setBackgroundResource(R.drawable.roome_collect_selector);
        collectIv.setClickable(true);
        collectTv.setTextColor(Color.parseColor("#2f2f2f"));
    }

    /**
     * Dispatches by view id. Only the four icons registered in attchView send taps here, and each
     * tap is dropped when no listener is set.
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

    /**
     * Swaps only the icon background. It leaves clickability and the label colour as they are, so
     * after setUnClickCollect a call with false shows the normal icon while taps stay disabled.
     */
    public void setCollect(boolean ishave){
        if(ishave){
            collectIv.setBackgroundResource(R.drawable.rm_collect_press);
        }else{
            collectIv.setBackgroundResource(R.drawable.roome_collect_selector);
        }
    }

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void selectNextPlay();

        public void selectAddMenu();

        public void selectCollect();

        public void selectDelete();
    }
}
