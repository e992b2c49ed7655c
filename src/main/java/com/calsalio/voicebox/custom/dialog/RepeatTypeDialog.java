/*
 * Lets the user choose one of two repeat types in a full-width bottom dialog. Type 1 is the work
 * row and type 2 is the weekend row, and each row shows a check image when chosen. The chosen
 * value is held in the type field; showDialog sets it and updates the check images. Tapping either
 * row closes the dialog and passes that row's number to the RepeatTypeListener. A tap does not
 * change type, so the check only moves when showDialog is next called with the new value.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.voicebox.R;

public class RepeatTypeDialog extends Dialog {

    private Context context;
    private ImageView workSelectIv;
    private ImageView weekendSelectIv;
    private RepeatTypeListener repeatTypeListener;
    private RelativeLayout weekendSelectRlyt;
    private RelativeLayout workSelectRlyt;
    /**
     * Defaults to 1, so the work row is checked unless showDialog sets another value. Any value
     * other than 1 or 2 leaves both check images as the layout sets them.
     */
    private int type=1;

    public RepeatTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vb_repeat_type_layout, null);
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
        weekendSelectIv = (ImageView) view.findViewById(R.id.rm_weekend_select);
        workSelectIv = (ImageView) view.findViewById(R.id.rm_work_select);
        workSelectRlyt = (RelativeLayout) view.findViewById(R.id.rm_work_type_layout);
        weekendSelectRlyt = (RelativeLayout) view.findViewById(R.id.rm_weekend_type_layout);
        weekendSelectRlyt.setOnClickListener(onClickListener);
        workSelectRlyt.setOnClickListener(onClickListener);
        // Applies the stored type when the views are first built, since onCreate runs during the
        // first show().
        if(type==1){
            workSelectIv.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden check image's space in the layout.
            weekendSelectIv.setVisibility(View.INVISIBLE);
        }else if(type==2){
            weekendSelectIv.setVisibility(View.VISIBLE);
            workSelectIv.setVisibility(View.INVISIBLE);
        }
    }

    public void showDialog(int type){
        // show() comes first because on the first call it triggers onCreate, which creates the
        // image views. Setting their visibility before that would use null fields.
        show();
        this.type=type;
        if(type==1){
            workSelectIv.setVisibility(View.VISIBLE);
            weekendSelectIv.setVisibility(View.INVISIBLE);
        }else if(type==2){
            weekendSelectIv.setVisibility(View.VISIBLE);
            workSelectIv.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.rm_weekend_type_layout){
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing. If no listener is set, the tap only closes the dialog.
                RepeatTypeDialog.this.dismiss();
                if(repeatTypeListener!=null){
                    repeatTypeListener.repeatType(2);
                }
            }else if(v.getId()==R.id.rm_work_type_layout){
                RepeatTypeDialog.this.dismiss();
                if(repeatTypeListener!=null){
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

    public interface RepeatTypeListener{
        void repeatType(int type);
    }
}
