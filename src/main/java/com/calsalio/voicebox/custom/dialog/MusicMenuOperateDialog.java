/*
 * Shows a full-width dialog pinned to the bottom of the screen with four buttons: edit, add to
 * menu, collect and delete. Each tap is passed to one OnSelectListener supplied by the caller. The
 * layout is inflated and the buttons are looked up in onCreate, so the buttons exist only after
 * the dialog has first been shown, and hideCollectLayout must be called after that. A tap never
 * dismisses the dialog itself; closing it is left to whoever handles the listener callbacks.
 */
package com.calsalio.voicebox.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.calsalio.voicebox.R;

public class MusicMenuOperateDialog extends Dialog {

    private Context context;
    /**
     * Optional. When it is null, button taps are silently dropped. The click handler reads it on
     * every tap, so it can be set or replaced while the dialog is open.
     */
    private OnSelectListener onSelectListener;
    private Button editBtn;
    private Button addMenuBtn;
    private Button collectBtn;
    private Button deleteBtn;

    public MusicMenuOperateDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public MusicMenuOperateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vb_music_menu_operate_layout, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Clearing the decor padding and setting the width to the display's pixel width lets the
        // dialog span edge to edge. For example, on a 1080-pixel-wide screen lp.width becomes
        // 1080. Gravity BOTTOM then pins it to the bottom of the screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        lp.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        attchView(view);
    }

    /**
     * All four buttons share one click listener, which tells them apart by view id.
     */
    private void attchView(View view) {
        editBtn = (Button) view.findViewById(R.id.edit_btn);
        addMenuBtn = (Button) view.findViewById(R.id.add_menu_btn);
        collectBtn = (Button) view.findViewById(R.id.collect_btn);
        deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        editBtn.setOnClickListener(onClickListener);
        addMenuBtn.setOnClickListener(onClickListener);
        collectBtn.setOnClickListener(onClickListener);
        deleteBtn.setOnClickListener(onClickListener);
    }

    /**
     * Relies on attchView having run in onCreate, because collectBtn is still null before the
     * first show(). GONE also frees the space the button took in the layout.
     */
    public void hideCollectLayout(){
        collectBtn.setVisibility(View.GONE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.edit_btn) {
                if (onSelectListener != null) {
                    onSelectListener.selectEdit();
                }
            } else if (v.getId() == R.id.add_menu_btn) {
                if (onSelectListener != null) {
                    onSelectListener.selectAddMenu();
                }
            } else if (v.getId() == R.id.collect_btn) {
                if (onSelectListener != null) {
                    onSelectListener.selectCollect();
                }
            } else if (v.getId() == R.id.delete_btn) {
                if (onSelectListener != null) {
                    onSelectListener.selectDelete();
                }
            }
        }
    };

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void selectEdit();

        public void selectAddMenu();

        public void selectCollect();

        public void selectDelete();
    }
}
