/*
 * Collects a phone number or email to bind, checks its format and requests a verification code
 * before moving on to the code-entry screen. The bind type arrives as an int extra keyed by TAG,
 * and it decides the title, labels, input type and which format check applies. All view lookup and
 * setup runs inside onContentChanged, which setContentView triggers, so onCreate only installs the
 * layout. Pressing next trims the input and validates it. It then shows a progress dialog during
 * the code request and passes the account and bind type to InputVerycodeActivity.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.BindApi;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;

/**
 * 绑定邮箱或手机号
 */
public class BindAccountActivity extends AutoFocusBaseActivity {
    public static final String TAG = BindAccountActivity.class.getSimpleName();
    private CommonTopBar mCommonTopBar;
    private Intent mIntent;
    private TextView mEtAreaTextView;//区域
    private ClearEditText mBindAccountClearEditText;//账号
    private LinearLayout mLlRegisterInputLinearLayout;// container
    private TextView mBindTipsTextView;//提示
    private Button mBindNextButton;// 下一步

    private int bindType;
    private UserManager mUerManager;
    private UserModel mUserModel;
    private String mAccount;


    /**
     * 去绑定帐号界面
     *
     * @param context
     */
    public static void startBindAccountActivity(Context context, int bindType) {
        Intent targetIntent = new Intent(context,
                BindAccountActivity.class);
        // TAG is also the key that initView reads back, so both sides must keep using the same
        // key.
        targetIntent.putExtra(TAG, bindType);
        context.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_accountsafe_bindaccount);
    }

    /**
     * 初始化view
     */
    @Override
    public void onContentChanged() {
        mEtAreaTextView = ((TextView) findViewById(R.id.etArea));
        mBindAccountClearEditText = ((ClearEditText) findViewById(R.id.bind_account));
        mLlRegisterInputLinearLayout = ((LinearLayout) findViewById(R.id.llRegisterInput));
        mBindTipsTextView = ((TextView) findViewById(R.id.bind_tips));
        mBindNextButton = ((Button) findViewById(R.id.bind_next));
        mCommonTopBar = ((CommonTopBar) findViewById(R.id.common_top_bar));

        // These steps run here, right after the lookups, because each of them needs the views just
        // found.
        initTitleBar();
        initParams();
        bindView();

    }

    /**
     * 视图绑定
     */
    private void bindView() {
        mBindNextButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化导航栏
     */
    public void initTitleBar() {
        mCommonTopBar.setUpNavigateMode();
    }

    /**
     * 初始化数据
     */
    public void initParams() {
        mUerManager = UserManager.getInstance();
        // mUserModel stays null when not logged in.
        if (LoginApi.isLogin()) {
            mUserModel = mUerManager.getUserModel();
        }
        initView();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        mIntent = getIntent();
        if (mIntent != null) {
            // A missing extra defaults to the phone flow.
            bindType = mIntent.getIntExtra(TAG, InputVerycodeActivity.FROM_BIND_MOBILE);

            if (bindType == InputVerycodeActivity.FROM_BIND_MOBILE) {
                mCommonTopBar
                        .setTitle(R.string.account_safe_inputphonepwd);
                mEtAreaTextView.setText(R.string.reg_area);
                mBindAccountClearEditText
                        .setHint(R.string.account_safe_inputphone_new);
                mBindAccountClearEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mBindTipsTextView.setText(R.string.account_safe_inputphone_tips);
            } else if (bindType == InputVerycodeActivity.FROM_BIND_EMAIL) {
                // The email branch sets no input type, so the field keeps the type from the
                // layout. Any other bindType leaves the title, labels and tips as the layout
                // defines them.
                mCommonTopBar
                        .setTitle(R.string.account_safe_inputemail);
                mEtAreaTextView.setText(R.string.email);
                mBindAccountClearEditText
                        .setHint(R.string.account_safe_inputpwd_new);
                mBindTipsTextView
                        .setText(R.string.account_safe_inputphonepwd_tips);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bind_next) {
            bindAccount();
        }
    }

    private void bindAccount() {
        // Because of the trim, input made only of spaces counts as empty.
        mAccount = mBindAccountClearEditText
                .getText().toString().trim();
        // For empty input the field's hint is shown as the toast, so the prompt matches the
        // current bind type.
        if (!TextUtils.isEmpty(mAccount)) {
            // Only the two known bind types are format-checked. Any other value goes straight to
            // startToBind.
            if (bindType == InputVerycodeActivity.FROM_BIND_MOBILE) {
                if (!StringUtils.isPhoneNum(mAccount)) {
                    CommonToast.showShortToast(mContext, getResources()
                            .getString(R.string.common_tell_format_wrong));
                    return;
                }
            } else if (bindType == InputVerycodeActivity.FROM_BIND_EMAIL) {
                if (!StringUtils.isEmail(mAccount)) {
                    CommonToast.showShortToast(mContext,
                            getResources().getString(R.string.common_email_format_wrong));
                    return;
                }
            }
            startToBind(mAccount);
        } else {
            CommonToast.showShortToast(mContext,
                    mBindAccountClearEditText.getHint().toString());
        }
    }

    /**
     * 获取验证码
     */
    private void startToBind(final String account) {
        // The dialog is hidden in both callbacks, so it stays up until the request returns.
        showDialog();
        BindApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                // The account and bindType are forwarded so the code screen knows what it is
                // verifying.
                InputVerycodeActivity.startInputVerycodeActivity(mContext, account, bindType);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                // The server's message is shown as it was received.
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, -1);
    }
}
