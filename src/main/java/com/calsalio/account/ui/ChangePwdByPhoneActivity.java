/*
 * Lets the user ask for a verification code sent to a mobile number before changing the password.
 * onCreate inflates the phone registration layout, looks up its views, then sets the title,
 * configures the input and routes both clickable views to onClick. Next trims and checks the
 * number, shows a loading dialog and calls PasswordApi.getVeriCode. On success it opens
 * InputVerycodeActivity with the number and FROM_CHANGE_MOBILE; on failure it toasts the server
 * message. The link under the input opens the email-based change screen.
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
 *  通过手机修改密码
 */
public class ChangePwdByPhoneActivity extends AutoFocusBaseActivity {

    public final static String TAG = ChangePwdByPhoneActivity.class.getSimpleName();
    private CommonTopBar mTopBarCommonTopBar;
    private View mRegisterDiliverView;
    private TextView mEtAreaTextView;
    private ClearEditText mEtRegisterAccountClearEditText;
    private LinearLayout mLlRegisterInputLinearLayout;
    private View mRegisterDiliver2View;
    private CheckBox mReadUserGuideCheckBox;
    private TextView mTvRegisterServerNotyTextView;
    private LinearLayout mLlRegisterCheckBoxLinearLayout;
    private Button mRegNextButton;
    private  TextView mFindEmailTextView;


    /**
     * CLEAR_TOP stops repeated switching between the phone and email screens from stacking copies.
     * If this screen is already in the task, the activities above it are cleared.
     */
    public static void startChangePwdByPhoneActivity(Context mContext) {
        Intent targetIntent = new Intent(mContext, ChangePwdByPhoneActivity.class);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_phone);
        mTopBarCommonTopBar= (CommonTopBar) findViewById(R.id.common_top_bar);
        mRegisterDiliverView= findViewById(R.id.registerDiliver);
        mEtAreaTextView= (TextView) findViewById(R.id.etArea);
        mEtRegisterAccountClearEditText= (ClearEditText) findViewById(R.id.etRegisterAccount);
        mLlRegisterInputLinearLayout= (LinearLayout) findViewById(R.id.llRegisterInput);
        mRegisterDiliver2View= findViewById(R.id.registerDiliver2);
        mReadUserGuideCheckBox= (CheckBox) findViewById(R.id.read_user_guide);
        mTvRegisterServerNotyTextView= (TextView) findViewById(R.id.tvRegisterServerNoty);
        mLlRegisterCheckBoxLinearLayout= (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        mRegNextButton= (Button) findViewById(R.id.reg_next);
        mFindEmailTextView= (TextView) findViewById(R.id.tv_find_email);
        // Must follow the lookups above, since each of these calls dereferences those fields.
        initTitleBar();
        initParams();
        bindView();
    }

    private void bindView(){
        mFindEmailTextView.setOnClickListener(this);
        mRegNextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == R.id.tv_find_email) {
           // This screen stays in the back stack underneath the email screen.
           ChangePwdByEmailActivity.startChangePwdByEmailActivity(mContext);
       } else if (id == R.id.reg_next) {
           getVeryCode();
       }
    }

    private void getVeryCode() {
        // The number is trimmed before checking, so spaces pasted around it are ignored. The
        // pattern accepts exactly 11 digits whose first two come from 13 to 19 (15 followed by 4
        // is excluded) and are followed by any 8 digits. For example 13812345678 passes,
        // 15412345678 fails, and 1381234567 fails for having only ten digits.
        final String phone = mEtRegisterAccountClearEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            // The empty-input toast reuses the phone hint set in initParams.
            CommonToast.showShortToast(mContext, mEtRegisterAccountClearEditText.getHint().toString());
        } else if (!phone.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(14[0-9])|(16[0-9])|(19[0-9]))\\d{8}$")) {
            CommonToast.showShortToast(mContext, R.string.common_tell_format_wrong);
        } else {
            startGetVeryCode(phone);
        }
    }

    private void startGetVeryCode(final String phone) {

        // Both callbacks hide the dialog before anything else, so a failure also clears it.
        showDialog();

        PasswordApi.getVeriCode(new ICallback<Object>() {
            @Override
            public void onSuccess(Object o, int requestId) {
                hideDialog();
                // FROM_CHANGE_MOBILE tells the code-entry screen that the account is a phone
                // number in the change flow.
                InputVerycodeActivity.startInputVerycodeActivity(mContext, phone, InputVerycodeActivity.FROM_CHANGE_MOBILE);
            }

            @Override
            public void onFailure(int errorNo, String msg, int requestId) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, phone, -1);
    }

    public void initTitleBar() {
        // 设置导航模式为向上
        mTopBarCommonTopBar.setTitle(R.string.account_safe_change_pwd);
        mTopBarCommonTopBar.setUpNavigateMode();
    }

    /**
     * The registration agreement row is hidden because this screen only reuses the layout.
     * TYPE_CLASS_PHONE brings up the dial-pad keyboard.
     */
    public void initParams() {
        mEtRegisterAccountClearEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtRegisterAccountClearEditText.setHint(R.string.account_safe_change_pwd_hint_phone);
        mLlRegisterCheckBoxLinearLayout.setVisibility(View.GONE);
        mFindEmailTextView.setText(R.string.account_safe_chagne_pwd_byEmail);

    }

}
