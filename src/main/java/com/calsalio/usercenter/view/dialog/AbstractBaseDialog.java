/*
 * Base for bottom-sheet wheel pickers that share one layout: a title, up to three wheels, a unit
 * label and a save image. The constructor builds the views, pins the window to the bottom at full
 * width, calls the subclass's initData and then shows the dialog. Callers therefore set data,
 * title and listener on a dialog that is already visible. Subclasses implement onClick for the
 * save image, writing the chosen value into the user model and passing it to the listener.
 */
package com.calsalio.usercenter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.usercenter.view.wheelview.WheelView;

/**
 * 底部弹出的滚轮对话框：标题、最多三个滚轮、单位和保存按钮；子类在initData中填数据，
 * 保存时把选中的值写入userModel并交给OnSaveListener
 */
public abstract class AbstractBaseDialog extends Dialog implements View.OnClickListener {

    protected WheelView wheelViewFirst;
    protected WheelView wheelViewSecond;
    protected WheelView wheelViewThree;
    protected TextView mTitle;
    protected TextView mUnit;
    protected ImageView mSave;
    protected OnSaveListener mOnSaveListener;
    private UserModel mUserModel;

    public interface OnSaveListener {
        void onSave(String data);
    }

    public AbstractBaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wheelview);
        wheelViewFirst = (WheelView) findViewById(R.id.wheelview_first);
        wheelViewSecond = (WheelView) findViewById(R.id.wheelview_second);
        wheelViewThree = (WheelView) findViewById(R.id.wheelview_three);
        mTitle = (TextView) findViewById(R.id.wheelview_title);
        mUnit = (TextView) findViewById(R.id.wheelview_unit);
        mSave = (ImageView) findViewById(R.id.wheelview_save);
        mSave.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // initData runs inside this constructor, before the subclass constructor body and field
        // initializers. It may therefore use only the views set up here, not subclass fields.
        initData(context);
        show();
    }

    /** 初始化滚轮数据，在构造时调用 */
    public abstract void initData(Context context);

    public void onSave(OnSaveListener onSaveListener) {
        mOnSaveListener = onSaveListener;
    }

    public void showTitle(String title) {
        mTitle.setText(title);
    }

    public UserModel getUserModel() {
        return mUserModel;
    }

    public void setUserModel(UserModel userModel) {
        mUserModel = userModel;
    }
}
