/*
 * Lets the user recover a lost password by requesting a verification code for a mobile number.
 * onCreate sets the layout, and Android's onContentChanged callback then looks up the views, sets
 * the title, configures visibility and binds clicks. A stored useEmail flag decides whether the
 * switch-to-email link is shown. Next checks the untrimmed number, shows a loading dialog and
 * calls PasswordApi.getVeriCode. On success it opens InputVerycodeActivity with FROM_FIND_MOBILE;
 * on failure it toasts the message.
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
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * 取回密码（手机号）页面
 */
public class FindPwdByMobileActivity extends AutoFocusBaseActivity {
    public final static String TAG = FindPwdByMobileActivity.class.getSimpleName();
    private CommonTopBar mTopBarCommonTopBar;
    private TextView mEtAreaTextView;
    private ClearEditText mEtRegisterAccountClearEditText;
    private LinearLayout mLlRegisterInputLinearLayout;
    private CheckBox mReadUserGuideCheckBox;
    private TextView mTvRegisterServerNotyTextView;
    private LinearLayout mLlRegisterCheckBoxLinearLayout;
    private Button mFindbymobileNextButton;


    private TextView mEmailTextView;


    /**
     * CLEAR_TOP removes anything above an existing copy of this screen, such as a code-entry page,
     * instead of adding a second copy.
     */
    public static void startFindPwdByMobileActivity(Context mContext) {
        Intent targetIntent = new Intent(mContext, FindPwdByMobileActivity.class);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content makes Android call onContentChanged, where the rest of the setup
        // runs.
        setContentView(R.layout.account_find_activity_findbyphone);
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
        mEmailTextView = (TextView) findViewById(R.id.tv_find_email);
        initTitleBar();
        initParams();
        // These run after the lookups because each one uses the fields set above.
        bindView();
    }

    public void initTitleBar() {
        // 设置导航模式为向上
        mTopBarCommonTopBar.setTitle(R.string.retrieving_lost_password);
        mTopBarCommonTopBar.setUpNavigateMode();

    }

    public void initParams() {
        // The link's visibility follows this stored flag. When it reads false, the link is made
        // INVISIBLE rather than GONE, so the layout keeps its space.
        boolean isUseEmail = SharePreferencesUtil.getBoolean(this, "useEmail");
        if (!isUseEmail) {
            mEmailTextView.setVisibility(View.INVISIBLE);
        } else {
            mEmailTextView.setVisibility(View.VISIBLE);
        }

        mReadUserGuideCheckBox.setVisibility(View.GONE);
        mTvRegisterServerNotyTextView.setVisibility(View.GONE);
    }

    private void bindView() {
        mFindbymobileNextButton.setOnClickListener(this);
        mEmailTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_findbymobile_next) {
            next();
        } else if (id == R.id.tv_find_email) {
            FindPwdByEmailActivity.startFindPwdByEmailActivity(mContext);
            // Finishing with no transition makes the switch look like an in-place toggle, and the
            // email screen does the same in reverse.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void next() {
        // The raw text is checked without trimming. The pattern needs 11 digits starting with 13
        // to 19 (but not 154), for example 13812345678; a trailing space makes it fail.
        final String userName = mEtRegisterAccountClearEditText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_null));
        } else if (!userName.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(14[0-9])|(16[0-9])|(19[0-9]))\\d{8}$")) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_format_wrong));
        } else {
            getVeryCode(userName);
        }
    }

    private void getVeryCode(final String account) {
        // The dialog is cleared in both callbacks, so it only covers the time the request is in
        // flight.
        showDialog();
        PasswordApi.getVeriCode(new ICallback<Object>() {
            @Override
            public void onSuccess(Object o, int requestId) {
                hideDialog();
                // FROM_FIND_MOBILE marks the account as a phone number in the recovery flow.
                InputVerycodeActivity.startInputVerycodeActivity(mContext, account, InputVerycodeActivity.FROM_FIND_MOBILE);
            }

            @Override
            public void onFailure(int errorNo, String msg, int requestId) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, -1);

    }
}
