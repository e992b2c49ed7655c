/*
 * Collects a phone number for registration and requests a verification code for it. The number
 * must be non-empty, must pass StringUtils.isPhoneNum, and the user-guide box must be ticked. Once
 * RegisterApi.getVeryCode succeeds, InputVerycodeActivity opens with the number and
 * FROM_REG_MOBILE. Views are looked up in onContentChanged, which setContentView triggers; that
 * method then wires the listeners, the title bar and the initial values. A stored "useEmail" flag
 * decides whether the link to email registration is visible, and a caller can prefill the number
 * through an extra keyed by TAG.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.RegisterApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;

/**
 * 用户注册 《手机 》
 */
public class RegByMobileActivity extends AutoFocusBaseActivity {

    /**
     * TAG also serves as the intent extra key for the prefilled account, written in
     * startRegByMobileActivity and read in initParams.
     */
    public static final String TAG = RegByMobileActivity.class.getSimpleName();

    private TextView mEtAreaTextView;
    private ClearEditText mEtRegisterAccountDefaultEditText;
    private LinearLayout mLlRegisterInputLinearLayout;
    private CommonTopBar mTopBarCommonTopBar;
    private CheckBox mReadUserGuideCheckBox;
    private TextView mTvRegisterServerNotyTextView;
    private Button mRegNextButton;
    private TextView mFindEmailTextView;
    private View mRegisterDiliverView;
    private View mRegisterDiliver2View;
    private LinearLayout mLlRegisterCheckBoxLinearLayout;
    private boolean useEmail;//是否有邮箱注册

    /**
     * A null or empty account is not put into the intent, so initParams leaves the field blank.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and removes the activities
     * stacked above it.
     */
    public static void startRegByMobileActivity(Context context, String account) {
        Intent regMobileIntent = new Intent(context, RegByMobileActivity.class);
        if (!TextUtils.isEmpty(account))
            regMobileIntent.putExtra(TAG, account);
        regMobileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(regMobileIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views are looked up here, because setContentView calls onContentChanged and that is
        // where all findViewById calls happen.
        setContentView(R.layout.account_activity_reg_phone);

    }


    /**
     * Binding comes before initParams, so the account field already exists and holds focus when an
     * incoming account is written into it.
     */
    @Override
    public void onContentChanged() {
        mTopBarCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mRegisterDiliverView = (View) findViewById(R.id.registerDiliver);
        mEtAreaTextView = (TextView) findViewById(R.id.etArea);
        mEtRegisterAccountDefaultEditText = (ClearEditText) findViewById(R.id.etRegisterAccount);
        mLlRegisterInputLinearLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        mRegisterDiliver2View = (View) findViewById(R.id.registerDiliver2);
        mReadUserGuideCheckBox = (CheckBox) findViewById(R.id.read_user_guide);
        mTvRegisterServerNotyTextView = (TextView) findViewById(R.id.tvRegisterServerNoty);
        mLlRegisterCheckBoxLinearLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        mRegNextButton = (Button) findViewById(R.id.reg_next);
        mFindEmailTextView = (TextView) findViewById(R.id.tv_find_email);
        bindView();
        initTitleBar();
        initParams();
    }

    /**
     * 绑定监听事件
     */
    private void bindView() {
        mEtRegisterAccountDefaultEditText.requestFocus();
        mRegNextButton.setOnClickListener(this);
        mFindEmailTextView.setOnClickListener(this);
        mTvRegisterServerNotyTextView.setOnClickListener(this);
    }

    /**
     * 初始化titlebar!
     */
    private void initTitleBar() {
        mTopBarCommonTopBar.setTitle(getResources().getString(R.string.reg_by_phone));
        mTopBarCommonTopBar.setUpNavigateMode();
    }

    /**
     * 初始化数据
     */
    public void initParams() {
        // When the flag is false the email link is set INVISIBLE rather than GONE, so it still
        // takes its space in the layout.
        useEmail = SharePreferencesUtil.getBoolean(this, "useEmail");
        if (!useEmail) {
            mFindEmailTextView.setVisibility(View.INVISIBLE);
        } else {
            mFindEmailTextView.setVisibility(View.VISIBLE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            String account = intent.getStringExtra(TAG);
            if (!TextUtils.isEmpty(account)) {
                mEtRegisterAccountDefaultEditText.setText(account);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The activity itself is the click listener for the three views registered in bindView; clicks
     * on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reg_next) {
            next(mEtRegisterAccountDefaultEditText);
        } else if (id == R.id.tv_find_email) {
            RegByEmailActivtiy.startRegByEmailActivity(mContext, null);
            // Finishing and then passing 0, 0 to overridePendingTransition drops the animation, so
            // switching from the phone form to the email form looks like an in-place swap.
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.tvRegisterServerNoty) {
            UserInstructionsActivity.startUserInstructionsActivity(mContext);
        }
    }


    /**
     * 下一步,执行注册操作
     */
    private void next(EditText editText) {
        // The checks run in order and only the first failure shows its toast. For example, an
        // empty field reports the empty-number message even when the box is unticked, and
        // registration starts only when all three pass.
        final String account = editText.getText().toString();

        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_null));
        } else if (!StringUtils.isPhoneNum(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_format_wrong));
        } else if (!mReadUserGuideCheckBox.isChecked()) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.reg_user_rules));
        } else {
            startRegister(account);
        }
    }

    /**
     * 开始注册
     *
     * @param account 账号名
     */
    private void startRegister(final String account) {
        // The progress dialog is shown before the request, and both callbacks hide it.
        showDialog();
        RegisterApi.getVeryCode(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                // A non-empty server message is shown as a toast, but the move to the code-entry
                // screen happens either way.
                if (!TextUtils.isEmpty(StringUtils.object2Str(o))) {
                    CommonToast.showShortToast(mContext, StringUtils.object2Str(o));
                }
                InputVerycodeActivity.startInputVerycodeActivity(mContext, account, InputVerycodeActivity.FROM_REG_MOBILE);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(mContext, msg);
                hideDialog();
            }
        }, account, -1);
    }
}
