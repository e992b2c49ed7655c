/*
 * Lets the user ask for an emailed verification code before changing the password. onCreate
 * inflates the email registration layout, looks up its views, then sets the title, adapts the
 * input and binds clicks to the activity. Pressing next trims and checks the address, shows a
 * loading dialog and calls PasswordApi.getVeriCode. On success it opens InputVerycodeActivity with
 * the address tagged FROM_CHANGE_EMAIL; on failure it toasts the returned message. The link under
 * the input switches to the phone-based change screen.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.PasswordApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;

/**
 *  通过邮箱修改密码
 */
public class ChangePwdByEmailActivity extends AutoFocusBaseActivity {

    public final static String TAG = ChangePwdByEmailActivity.class.getSimpleName();
    private CommonTopBar mTopBarCommonTopBar;
    private TextView mEtAreaTextView;
    private ClearEditText mEtRegisterAccountClearEditText;
    private LinearLayout mLlRegisterInputLinearLayout;
    private CheckBox mReadUserGuideCheckBox;
    private TextView mTvRegisterServerNotyTextView;
    private LinearLayout mLlRegisterCheckBoxLinearLayout;
    private Button mFindbymobileNextButton;
    private  TextView mFindEmailTextView;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this screen is already in the task, the activities
     * above it are removed. This matters because the email and phone screens can open each other
     * over and over.
     */
    public static void startChangePwdByEmailActivity(Context mContext) {
        Intent targetIntent = new Intent(mContext, ChangePwdByEmailActivity.class);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_email);
        mTopBarCommonTopBar= (CommonTopBar) findViewById(R.id.common_top_bar);
        mEtAreaTextView= (TextView) findViewById(R.id.etArea);
        mEtRegisterAccountClearEditText= (ClearEditText) findViewById(R.id.etRegisterAccount);
        mLlRegisterInputLinearLayout= (LinearLayout) findViewById(R.id.llRegisterInput);
        mReadUserGuideCheckBox= (CheckBox) findViewById(R.id.read_user_guide);
        mTvRegisterServerNotyTextView= (TextView) findViewById(R.id.tvRegisterServerNoty);
        mLlRegisterCheckBoxLinearLayout= (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        mFindbymobileNextButton= (Button) findViewById(R.id.btn_findbymobile_next);
        mFindEmailTextView= (TextView) findViewById(R.id.tv_find_email);
        // These calls use the fields found above, so they must run after the lookups or they throw
        // NullPointerException.
        initTitleBar();
        initParams();
        bindView();
    }

    private void bindView(){
        mFindEmailTextView.setOnClickListener(this);
        mFindbymobileNextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == R.id.tv_find_email) {
           // This screen is not finished, so pressing back on the phone screen returns here.
           ChangePwdByPhoneActivity.startChangePwdByPhoneActivity(mContext);
       } else if (id == R.id.btn_findbymobile_next) {
           getVeryCode();
       }
    }

    public void initTitleBar() {
        // 设置导航模式为向上
        mTopBarCommonTopBar.setTitle(R.string.account_safe_change_pwd);
        mTopBarCommonTopBar.setUpNavigateMode();
    }


    private void getVeryCode() {
        final String email = mEtRegisterAccountClearEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            // The hint set in initParams doubles as the empty-input message.
            CommonToast.showShortToast(mContext, mEtRegisterAccountClearEditText.getHint().toString());
        } else if (!email.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$")) {
            CommonToast.showShortToast(mContext, R.string.common_email_format_wrong);
        } else {
            startGetVeryCode(email);
        }
    }

    private void startGetVeryCode(final String email) {

        // The dialog is hidden first thing in both callbacks, so it never stays up after either
        // outcome.
        showDialog();

        PasswordApi.getVeriCode(new ICallback<Object>() {
            @Override
            public void onSuccess(Object o, int requestId) {
                hideDialog();
                // FROM_CHANGE_EMAIL tells the code-entry screen which flow the address came from.
                InputVerycodeActivity.startInputVerycodeActivity(mContext, email, InputVerycodeActivity.FROM_CHANGE_EMAIL);
            }

            @Override
            public void onFailure(int errorNo, String msg, int requestId) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, email, -1);
    }

    /**
     * The layout is shared with registration, so the agreement checkbox row is hidden and the
     * field is switched to email entry. The email variation only takes effect when it is ORed with
     * TYPE_CLASS_TEXT.
     */
    public void initParams() {
        mEtRegisterAccountClearEditText.setHint(R.string.account_safe_change_pwd_hint_email);
        mEtRegisterAccountClearEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mLlRegisterCheckBoxLinearLayout.setVisibility(View.GONE);
        mFindEmailTextView.setText(R.string.account_safe_chagne_pwd_byPhone);

    }

}
