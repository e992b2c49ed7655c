/*
 * A full-width bottom sheet of four actions on a music menu: edit, add to menu, collect and
 * delete. Each action is forwarded to one OnSelectListener method. onCreate inflates the layout,
 * sizes the window to the screen width and wires every button to a single shared click handler
 * that tells them apart by id. The dialog doesn't dismiss itself when an action is chosen; closing
 * it is left to the listener or to the user.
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
import android.widget.Button;

import com.calsalio.roome.R;

public class MusicMenuOperateDialog extends Dialog {
    private Context context;

    private Button editBtn;
    private Button addMenuBtn;
    private Button collectBtn;
    private Button deleteBtn;

    private OnSelectListener onSelectListener;


    public MusicMenuOperateDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public MusicMenuOperateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_music_menu_operate_layout, null);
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
     * Uses collectBtn, which is only set once onCreate has run, so call this after the dialog has
     * been shown. GONE removes the button from the layout, so the remaining buttons close up.
     */
    public void hideCollectLayout() {
        collectBtn.setVisibility(View.GONE);
    }

    /**
     * Set by a field initializer, so it already exists during construction, before onCreate
     * attaches it to the buttons, even though it is declared below attchView. A click with no
     * listener set does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.edit_btn) {
                if (onSelectListener != null) {
                    onSelectListener.selectEdit();
                }
            } else if (v.getId() == R.id.add_menu_btn) {
                if(onSelectListener != null) {
                    onSelectListener.selectAddMenu();
                }
            } else if (v.getId() == R.id.collect_btn) {
                if(onSelectListener != null) {
                    onSelectListener.selectCollect();
                }
            } else if (v.getId() == R.id.delete_btn) {
                if(onSelectListener != null) {
                    onSelectListener.selectDelete();
                }
            }
        }
    };

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Receives the chosen action, one method per button. Each is called from the click handler on
     * the UI thread.
     */
    public interface OnSelectListener {
        void selectEdit();

        void selectAddMenu();

        void selectCollect();

        void selectDelete();
    }

}
