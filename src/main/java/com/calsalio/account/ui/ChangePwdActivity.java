/*
 * Lets a signed-in user change the password by entering the old password and the new one twice.
 * The layout lookup in onContentChanged puts all three fields into hidden-password mode. bindView
 * then disables submit and attaches a text watcher to each field and a show/hide toggle to each
 * checkbox. Every text change re-checks all three fields together and enables submit only when
 * each one is 6 to 20 letters or digits. Submit checks for empty fields and a matching
 * confirmation; if a network is available it sends the old and new passwords through PasswordApi,
 * closing on success and showing error text below the form on failure.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.account.api.PasswordApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.ViewUtils;

/**
 * 修改密码
 */
public class ChangePwdActivity extends AutoFocusBaseActivity {

    public static final String TAG = ChangePwdActivity.class
            .getSimpleName();
    private CommonTopBar mCommonTopBar;

    private DefaultEditText mEditTextOldPwd;
    private DefaultEditText mEditTextNewpwd;
    private DefaultEditText mEditTextNewpwdConfirm;
    private CheckBox mCheckBoxPwdOlder;
    private CheckBox mCheckBoxPwdNewpwd;
    private CheckBox mCheckBoxPwdNewpwdConfirm;
    private TextView mTextViewResult;
    private Button mBtnChangePwdSubmit;
    /**
     * Caret position saved by a show/hide toggle just before the input type switches and restored
     * right after. All three toggles share it, but it only matters within one callback.
     */
    private int mCurrentCursorIndex;

    /**
     * Snapshots of the three fields, refreshed on every text change and again on submit.
     * updatePassword sends the values taken at submit.
     */
    private String oldPwd;
    private String newPwd;
    private String newPwdConfirm;

    /**
     * 修改密码
     *
     * @param context
     */
    public static void startChangePwdActivity(Context context) {
        Intent targetIntent = new Intent(context,
                ChangePwdActivity.class);
        context.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, so the views are found before initTitleBar and
        // bindView use them.
        setContentView(R.layout.activity_change_pwd);
        initTitleBar();
        bindView();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = ((CommonTopBar) findViewById(R.id.common_top_bar));

        mEditTextOldPwd = (DefaultEditText) findViewById(R.id.change_pwd_older);
        mEditTextNewpwd = (DefaultEditText) findViewById(R.id.change_pwd_newpwd);
        mEditTextNewpwdConfirm = (DefaultEditText) findViewById(R.id.change_pwd_newpwd_confirm);
        mEditTextOldPwd.setPassword(true);
        mEditTextNewpwd.setPassword(true);
        mEditTextNewpwdConfirm.setPassword(true);

        initInputType(mEditTextOldPwd);
        initInputType(mEditTextNewpwd);
        initInputType(mEditTextNewpwdConfirm);

        mCheckBoxPwdOlder = (CheckBox) findViewById(R.id.iv_change_pwd_older);
        mCheckBoxPwdNewpwd = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        mCheckBoxPwdNewpwdConfirm = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd_confirm);
        mTextViewResult = ((TextView) findViewById(R.id.change_pwd_result));
        mBtnChangePwdSubmit = ((Button) findViewById(R.id.change_pwd_submit));
    }

    private void bindView() {
        // Submit starts disabled because all fields are empty. The watchers enable it later.
        disableBtn();
        setTextChangeListener(mEditTextOldPwd);
        setTextChangeListener(mEditTextNewpwd);
        setTextChangeListener(mEditTextNewpwdConfirm);
        showPassword(mCheckBoxPwdOlder);
        showPassword(mCheckBoxPwdNewpwd);
        showPassword(mCheckBoxPwdNewpwdConfirm);
        mBtnChangePwdSubmit.setOnClickListener(this);
    }

    private void initInputType(EditText editText) {
        if (editText != null) {
            // Uses the same flags as the hide branch in showPassword, so toggling back to hidden
            // returns a field to its starting state.
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void showPassword(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // One listener body serves all three checkboxes, and the checkbox id selects which
                // field to toggle.
                int id = checkBox.getId();
                DefaultEditText mPassword = null;
                if (id == R.id.iv_change_pwd_older) {
                    mPassword = mEditTextOldPwd;
                } else if (id == R.id.iv_change_pwd_newpwd) {
                    mPassword = mEditTextNewpwd;
                } else if (id == R.id.iv_change_pwd_newpwd_confirm) {
                    mPassword = mEditTextNewpwdConfirm;
                }
                // Changing the input type can move the caret, so the selection start is saved here
                // and set back after the switch.
                mCurrentCursorIndex = mPassword.getSelectionStart();
                if (isChecked) {
                    // The visible variant is set with TYPE_CLASS_TEXT, while hiding restores
                    // the class plus the password variation used in initInputType.
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mPassword.setSelection(mCurrentCursorIndex);
            }
        });
    }

    /**
     * 监听ediitext的文字框变化
     *
     * @param defaultEditText
     */
    private void setTextChangeListener(
            final DefaultEditText defaultEditText) {
        defaultEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // All three fields are read no matter which one changed, so the button state
                // always reflects the whole form.
                oldPwd = mEditTextOldPwd.getText().toString();
                newPwd = mEditTextNewpwd.getText().toString();
                newPwdConfirm = mEditTextNewpwdConfirm.getText().toString();

                if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)
                        || TextUtils.isEmpty(newPwdConfirm)) {
                    disableBtn();
                } else {
                    // matches() requires the whole string to fit. "abc123" passes, while "abc12"
                    // (5 characters), "abc_123" (underscore) and anything over 20 characters fail.
                    // This check does not compare the two new passwords; onClick does that.
                    String regular = "[a-zA-Z0-9]{6,20}";
                    if (oldPwd.matches(regular)
                            && newPwd.matches(regular)
                            && newPwdConfirm.matches(regular)) {
                        enbleBtn();
                    } else {
                        disableBtn();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing any one field hides an earlier result message. Other edits leave it
                // showing.
                if (TextUtils.isEmpty(defaultEditText.getText()
                        .toString())) {
                    mTextViewResult.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化导航栏
     */
    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.account_safe_change_pwd);
        mCommonTopBar
                .setUpNavigateMode();
    }

    @Override
    public void onClick(View v) {
        // Re-reads the fields instead of relying on the snapshots. The empty checks run in field
        // order, so only the first missing field is reported. The 6-to-20 character rule is not
        // checked again here.
        oldPwd = mEditTextOldPwd.getText().toString();
        newPwd = mEditTextNewpwd.getText().toString();
        newPwdConfirm = mEditTextNewpwdConfirm.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {// 原始密码为空
            CommonToast.showShortToast(mContext,
                    getString(R.string.password_older_info));
        } else if (TextUtils.isEmpty(newPwd)) {// 密码为空
            CommonToast.showShortToast(mContext,
                    getString(R.string.password_newpwd_info));
        } else if (TextUtils.isEmpty(newPwdConfirm)) {// 确认密码为空
            CommonToast
                    .showShortToast(mContext, getString(R.string.password_newpwd_confirm_info));
        } else {
            if (newPwd.equals(newPwdConfirm)) {// 两次密码一致
                updatePassword();
            } else {
                // A mismatch is shown in the result text instead of a toast, and nothing is sent.
                showResult(getString(R.string.password_newpwd_wrong));
            }
        }
    }

    private void updatePassword() {
        // With no network the request is skipped and the generic failure text is shown at once.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showResult(getString(R.string.password_request_failure));
        } else {
            showDialog();
            new PasswordApi();
            PasswordApi.update(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int id) {
                    hideDialog();
                    CommonToast
                            .showShortToast(
                                    mContext,
                                    getString(R.string.password_change_success));
                    // On success the activity finishes, returning to the screen that opened it.
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    hideDialog();
                    // 原密码错误
                    if (code == ComErrorCode.OLD_PWD_WRONG) {
                        showResult(getString(R.string.password_older_wrong));
                    } else {
                        // Every code other than OLD_PWD_WRONG gets the same generic failure text.
                        showResult(getString(R.string.password_request_failure));
                    }
                }
            }, oldPwd, newPwd,-1);
        }
    }

    /**
     * 显示结果
     *
     * @param info
     */
    private void showResult(String info) {
        // Local mismatches, a missing network and server errors all share this result line.
        // afterTextChanged hides it again when a field is cleared.
        mTextViewResult.setText(info);
        mTextViewResult.setVisibility(View.VISIBLE);
    }

    private void enbleBtn() {
        // The enabled and disabled states differ only in the drawable and the boolean passed to
        // ViewUtils.setBtnState.
        ViewUtils.setBtnState(mBtnChangePwdSubmit, mContext.getResources()
                .getDrawable(R.drawable.btn_blue_selector), true);
    }

    private void disableBtn() {
        ViewUtils.setBtnState(mBtnChangePwdSubmit, mContext.getResources()
                .getDrawable(R.drawable.btn_bg_forbbien), false);
    }
}
