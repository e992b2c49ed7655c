/*
 * Shows a prompt dialog whose title, two message lines and edit field are shown or hidden
 * according to DialogType. Its cancel and confirm buttons report to the inherited
 * mCommonDialogCallBack and then dismiss the dialog. Views are inflated and looked up in initView,
 * which sets the layout to TitleWithMes by default. The type must be set before setMessage,
 * setHintMessage and setMessageGravity, because each of them sends its value to either the message
 * text or the edit field depending on the type current when it is called. In OnlyEditText mode a
 * click also hides the soft keyboard, and confirm passes the typed text.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 通用提示弹窗
 */
public class CommonDialog extends BaseAbstractDialog implements View.OnClickListener {

    private TextView mTitleText;

    private TextView mMessageText;

    private TextView mMessageTextSecond;

    private CommonEditText mCommonEditText;

    private TextView mCancleBtn;

    private TextView mConfirmBtn;

    private View mRootView;

    private View mLineView;

    /**
     * Decides which views are visible and where message text goes. It is changed only through
     * setDialogType.
     */
    private DialogType dialogType;

    /**
     * Used to reach the system keyboard service and to load the default button strings.
     */
    private Context mContext;

    public enum DialogType {
        OnlyTitle, TitleWithMes, TitleWithTwoMes, OnlyTwoMes, OnlyEditText
    }

    public CommonDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);

    }

    private void initView(Context context) {

        mContext = context;

        mRootView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk, null);

        setContentView(mRootView);

        mTitleText = (TextView) mRootView.findViewById(R.id.common_dialog_title);
        mMessageText = (TextView) mRootView.findViewById(R.id.common_dialog_message);
        mMessageTextSecond = (TextView) mRootView.findViewById(R.id.common_dialog_message2);
        mCommonEditText = (CommonEditText) mRootView.findViewById(R.id.common_dialog_edit_text);
        mCancleBtn = (TextView) mRootView.findViewById(R.id.tv_common_dialog_cancel);
        mConfirmBtn = (TextView) mRootView.findViewById(R.id.tv_common_dialog_confirm);
        mLineView = mRootView.findViewById(R.id.common_dialog_btn_line);
        // Click listeners are attached only when the layout contains these buttons.
        if (mCancleBtn != null)
            mCancleBtn.setOnClickListener(this);
        if (mConfirmBtn != null)
            mConfirmBtn.setOnClickListener(this);
        setDialogType(DialogType.TitleWithMes);
    }

    /**
     * 设置清除按钮颜色
     *
     * @param tintColor
     */
    public void setClearDrawableTint(int tintColor) {
        // Unlike the setters below, this one does not check for a missing edit field.
        mCommonEditText.setClearDrawableTint(tintColor);
    }

    /**
     * 设置输入框背景
     *
     * @param resColor
     */
    public void setEditTextBackgroudResource(int resColor) {
        if (mCommonEditText == null) {
            throw new IllegalArgumentException("mCommonEditText is null");
        }
        mCommonEditText.setBackgroundResource(resColor);
    }

    /**
     * 设置输入框为单行
     */
    public void setEditTextSingleLine() {
        if (mCommonEditText != null) {
            mCommonEditText.setSingleLine();
        }
    }

    /**
     * 设置输入框最大字符限制
     */
    public void setMaxLength(int length) {
        if (mCommonEditText != null) {
            // Replaces any filters already on the field with this single length cap.
            mCommonEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    @Override
    public void onClick(View v) {
        //隐藏软键盘
        if (dialogType == DialogType.OnlyEditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mCommonEditText.getWindowToken(), 0);
        }
        if (v == mConfirmBtn) {
            if (mCommonDialogCallBack != null) {
                // OnlyEditText calls the one-argument onConfirmClick with the field's contents.
                // Every other type calls the no-argument form.
                if (dialogType == DialogType.OnlyEditText) {
                    mCommonDialogCallBack.onConfirmClick(mCommonEditText.getEditableText().toString());
                } else {
                    mCommonDialogCallBack.onConfirmClick();
                }
            }
        }
        if (v == mCancleBtn) {
            if (mCommonDialogCallBack != null) {
                mCommonDialogCallBack.onCancelClick();
            }
        }
        // Every click on either button closes the dialog, whether or not a callback is set.
        dismiss();
    }

    @Override
    public void setTitle(String titleText) {
        // Null or empty titles are ignored, so the previous title stays.
        if (titleText != null && !"".equals(titleText)) {
            mTitleText.setText(titleText);
        }
    }

    @Override
    public void setTitleGravity(int gravity) {
        mTitleText.setGravity(gravity);
    }

    @Override
    public void setMessage(String message) {
        if (message != null && !"".equals(message)) {
            // The target depends on the type at call time. If the type is set afterwards, the text
            // ends up in a view that may be hidden.
            if (dialogType != DialogType.OnlyEditText) {
                mMessageText.setText(message);
            } else {
                mCommonEditText.setText(message);
            }

        }
    }

    public void setHintMessage(String message) {
        if (message != null && !"".equals(message)) {
            if (dialogType != DialogType.OnlyEditText) {
                mMessageText.setHint(message);
            } else {
                mCommonEditText.setHint(message);
            }

        }
    }

    public void setMessageGravity(int gravity) {
        if (dialogType != DialogType.OnlyEditText) {
            if (mMessageText != null) {
                mMessageText.setGravity(gravity);
            }
        } else {
            if (mCommonEditText != null) {
                mCommonEditText.setGravity(gravity);
            }
        }
    }

    @Override
    public void setSecondMessage(String message) {
        if (message != null && !"".equals(message)) {
            mMessageTextSecond.setText(message);
        }
    }

    @Override
    public void setCancleText(String cancleText) {
        if (cancleText != null && !"".equals(cancleText)) {
            mCancleBtn.setText(cancleText);
        } else {
            // Null or empty text restores the default cancel label instead of blanking the button.
            mCancleBtn.setText(mContext.getResources().getString(R.string.btn_cancel));
        }
    }

    @Override
    public void setConfirmText(String confirmText) {
        if (confirmText != null && !"".equals(confirmText)) {
            mConfirmBtn.setText(confirmText);
        } else {
            mConfirmBtn.setText(mContext.getResources().getString(R.string.btn_confirm));
        }
    }

    @Override
    public void setCancleVisiable(int visiable) {
        mCancleBtn.setVisibility(visiable);
        // Hiding either button also hides the divider. Making a button visible again does not
        // restore the divider, but setDialogType does.
        if (visiable == View.GONE)
            mLineView.setVisibility(visiable);
    }

    @Override
    public void setConfirmVisiable(int visiable) {
        mConfirmBtn.setVisibility(visiable);
        if (visiable == View.GONE)
            mLineView.setVisibility(visiable);
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
        // Every view except the confirm button is first made visible, which brings back views the
        // previous type hid; the switch then hides what this type leaves out. This also undoes an
        // earlier setCancleVisiable(GONE).
        mTitleText.setVisibility(View.VISIBLE);
        mMessageText.setVisibility(View.VISIBLE);
        mMessageTextSecond.setVisibility(View.VISIBLE);
        mCommonEditText.setVisibility(View.VISIBLE);
        mCancleBtn.setVisibility(View.VISIBLE);
        mLineView.setVisibility(View.VISIBLE);

        switch (dialogType) {
            case OnlyTitle:
                mMessageText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case TitleWithMes:
                mMessageTextSecond.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;

            case TitleWithTwoMes:
                mCommonEditText.setVisibility(View.GONE);
                break;

            case OnlyEditText:
                mTitleText.setVisibility(View.GONE);
                mMessageText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                break;

            // OnlyTwoMes keeps both message lines and the buttons, hiding only the title and the
            // edit field.
            case OnlyTwoMes:
                mTitleText.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
