/*
 * Lets the user recover a lost password by having a verification code sent to an email address.
 * onCreate only sets the layout. Android then calls onContentChanged, which looks up the views,
 * sets the title, hides the registration agreement widgets and binds clicks. Next checks the
 * untrimmed address, shows a loading dialog and requests a code. On success it opens
 * InputVerycodeActivity with FROM_FIND_EMAIL. The link finishes this screen and opens the mobile
 * recovery screen without animation, so the two behave as one toggled page.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * 取回密码（邮箱）页面
 */
public class FindPwdByEmailActivity extends AutoFocusBaseActivity {

    public final static String TAG = FindPwdByEmailActivity.class.getSimpleName();
    private CommonTopBar mTopBarCommonTopBar;
    private TextView mEtAreaTextView;
    private ClearEditText mEtRegisterAccountClearEditText;
    private LinearLayout mLlRegisterInputLinearLayout;
    private CheckBox mReadUserGuideCheckBox;
    private TextView mTvRegisterServerNotyTextView;
    private LinearLayout mLlRegisterCheckBoxLinearLayout;
    private Button mFindbymobileNextButton;
    private TextView mFindEmailTextView;


    /**
     * No flags are needed, because the mobile screen finishes itself before opening this one, so
     * the two never stack.
     */
    public static void startFindPwdByEmailActivity(Context mContext) {
        Intent targetIntent = new Intent(mContext, FindPwdByEmailActivity.class);
        mContext.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, so all view lookup and wiring happen inside
        // this call.
        setContentView(R.layout.account_activity_reg_email);
    }

    @Override
    public void onContentChanged() {
        mTopBarCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mEtAreaTextView = (TextView) findViewById(R.id.etArea);
        mEtRegisterAccountClearEditText = (ClearEditText) findViewById(R.id.etRegisterAccount);
        mLlRegisterInputLinearLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        mReadUserGuideCheckBox = (CheckBox) findViewById(R.id.read_user_guide);
        mTvRegisterServerNotyTextView = (TextView) findViewById(R.id.tvRegisterServerNoty);
        mLlRegisterCheckBoxLinearLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        mFindbymobileNextButton = (Button) findViewById(R.id.btn_findbymobile_next);
        mFindEmailTextView = (TextView) findViewById(R.id.tv_find_email);
        // These depend on the fields assigned just above, so the lookups must come first.
        initTitleBar();
        initParams();
        bindView();
    }

    private void bindView() {
        mFindEmailTextView.setOnClickListener(this);
        mFindbymobileNextButton.setOnClickListener(this);
    }

    public void initTitleBar() {
        // 设置导航模式为向上
        mTopBarCommonTopBar.setTitle(R.string.retrieving_lost_password);
        mTopBarCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        // Only the agreement checkbox and its notice are hidden here. Their enclosing row stays as
        // the layout defines it.
        mReadUserGuideCheckBox.setVisibility(View.GONE);
        mTvRegisterServerNotyTextView.setVisibility(View.GONE);
        mFindEmailTextView.setText(R.string.find_phone);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_find_email) {
            FindPwdByMobileActivity.startFindPwdByMobileActivity(mContext);
            // Finishing with a zero transition swaps the page in place, and back then skips this
            // screen.
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.btn_findbymobile_next) {
            next();
        }
    }

    private void next() {
        final String email = mEtRegisterAccountClearEditText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.email_can_not_be_empty));
        } else if (!email.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$")) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_email_format_wrong));
        } else {
            getVeryCode(email);
        }
    }

    private void getVeryCode(final String email) {

        // The dialog stays up until one of the callbacks hides it.
        showDialog();

        PasswordApi.getVeriCode(new ICallback<Object>() {
            @Override
            public void onSuccess(Object o, int requestId) {
                hideDialog();
                // FROM_FIND_EMAIL marks the address as coming from the email recovery flow.
                InputVerycodeActivity.startInputVerycodeActivity(mContext, email, InputVerycodeActivity.FROM_FIND_EMAIL);
            }

            @Override
            public void onFailure(int errorNo, String msg, int requestId) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, email, -1);
    }
}
