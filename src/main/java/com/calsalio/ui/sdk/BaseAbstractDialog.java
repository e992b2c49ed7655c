/*
 * Defines a dialog contract that subclasses fill in: each abstract setter configures one part of
 * the dialog's text or button display, and click results are reported through the
 * CommonDialogCallBack stored here. The base only keeps the callback, and each subclass decides
 * how and when its methods are invoked.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseAbstractDialog extends BaseDialog {
    /**
     * Public, and null until setCommonDialogCallBack is called, so subclasses must check it before
     * invoking either method.
     */
    public CommonDialogCallBack mCommonDialogCallBack;

    public BaseAbstractDialog(Context context) {
        super(context);
    }

    public BaseAbstractDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseAbstractDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 设置回调
     */
    public void setCommonDialogCallBack(CommonDialogCallBack mCommonDialogCallBack) {
        this.mCommonDialogCallBack = mCommonDialogCallBack;
    }

    /**
     * 设置标题文字
     *
     * @param title
     */
    public abstract void setTitle(String title);

    /**
     * 设置 文字的位置
     * @param gravity
     */
    public abstract void setTitleGravity(int gravity);
    /**
     * 设置dialog显示的的文字内容
     *
     * @param message
     */
    public abstract void setMessage(String message);

    /**
     * 设置dialog显示的的文字内容的第二条
     *
     * @param secondMessage
     */
    public abstract void setSecondMessage(String secondMessage);

    /**
     * 设置确认按钮的文字
     *
     * @param confirmText
     */
    public abstract void setConfirmText(String confirmText);

    /**
     * 设置取消按钮文字
     *
     * @param cancleg
     */
    public abstract void setCancleText(String cancleg);

    /**
     * 确认按钮是否显示
     *
     * @param visibility
     */
    public abstract void setConfirmVisiable(int visibility);

    /**
     * 取消按钮是否显示
     *
     * @param visibility
     */
    public abstract void setCancleVisiable(int visibility);


    /**
     * onConfirmClick takes a variable number of strings, so an implementation may pass none, and
     * the receiver then sees an empty array.
     */
    public interface CommonDialogCallBack {
        /**
         * 点击确认的回调
         *
         * @param params 传递的参数
         */
        void onConfirmClick(String... params);

        /**
         * 点击取消的回调
         */
        void onCancelClick();
    }
}
