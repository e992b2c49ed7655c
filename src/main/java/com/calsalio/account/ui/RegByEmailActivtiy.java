/*
 * Collects an email address for registration, validates it and requests a verification code before
 * moving on to code entry. A launcher can fill in the address through an intent extra keyed by
 * TAG, which initParams reads once onContentChanged has bound the views. The next button runs
 * next(), which checks for an empty field, then the format, then the terms checkbox, before
 * startRegister calls RegisterApi. On success, InputVerycodeActivity opens for the same address. A
 * text link switches to mobile registration and closes this screen.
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

import com.calsalio.account.api.RegisterApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @类名:RegByEmailActivtiy
 * @类描述:邮箱注册界面
 */
public class RegByEmailActivtiy extends AutoFocusBaseActivity implements View.OnClickListener {
    /**
     * Also serves as the intent extra key for the address to fill in, so the launcher and
     * initParams must use the same value.
     */
    public static final String TAG = RegByMobileActivity.class.getSimpleName();


    private CommonTopBar mTopBarCommonTopBar;
    /**
     * 请选择注册地区
     */
    private TextView mEtAreaTextView;
    /**
     * 请输入邮箱，点击下一步到邮箱验证
     */
    private ClearEditText mEtRegisterAccountClearEditText;
    private LinearLayout mLlRegisterInputLinearLayout;
    /**
     * 我已阅读并同意相关条款
     */
    private CheckBox mReadUserGuideCheckBox;
    /**
     * 服务条款
     */
    private TextView mTvRegisterServerNotyTextView;
    private LinearLayout mLlRegisterCheckBoxLinearLayout;
    /**
     * 下一步
     */
    private Button mFindbymobileNextButton;
    /**
     * 切换到手机注册
     */
    private TextView mFindEmailTextView;

    /**
     * 入口
     */
    public static void startRegByEmailActivity(Context context, String data) {
        Intent regEmailIntent = new Intent(context, RegByEmailActivtiy.class);

        // Null or empty data adds no extra, so the field starts blank.
        if (!TextUtils.isEmpty(data)) {
            regEmailIntent.putExtra(TAG, data);
        }
        context.startActivity(regEmailIntent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Runs from setContentView in onCreate. initParams comes after the lookups because it
        // writes into the account field.
        bindView();
        initTopbar();
        initParams();
    }

    /**
     * 绑定点击事件
     */
    private void bindView() {
        mFindEmailTextView.setOnClickListener(this);
        mFindbymobileNextButton.setOnClickListener(this);
        mTvRegisterServerNotyTextView.setOnClickListener(this);
    }

    /**
     * 初始化顶部架构
     */
    private void initTopbar() {
        mTopBarCommonTopBar.setTitle(getResources().getString(R.string.reg_by_email));
        mTopBarCommonTopBar.setUpNavigateMode();
    }

    /**
     * 初始化参数
     */
    public void initParams() {
        Intent intent = getIntent();
        if (null != intent) {
            String account = intent.getStringExtra(TAG);
            if (!TextUtils.isEmpty(account)) {
                mEtRegisterAccountClearEditText.setText(account);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_find_email) {
            //切换到手机注册
            RegByMobileActivity.startRegByMobileActivity(mContext, null);
            finish();
            // Passing zero for both animations makes the switch to the mobile screen immediate.
            overridePendingTransition(0,0);
        } else if (vId == R.id.btn_findbymobile_next) {
            next();
        } else if (vId == R.id.tvRegisterServerNoty) {
            // 弹出用户服务条款
            UserInstructionsActivity.startUserInstructionsActivity(mContext);
        }
    }


    /**
     * 下一步
     */
    private void next() {
        String account = mEtRegisterAccountClearEditText.getText().toString();
        //判断邮箱是否输入
        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.email_can_not_be_empty));
        } else {
            //校验邮箱格式
            Pattern p = Pattern.compile("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$");
            Matcher m = p.matcher(account);
            if (!m.matches()) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.common_email_format_wrong));
            } else if (!mReadUserGuideCheckBox.isChecked()) {//判断用户条例
                CommonToast.showShortToast(mContext, getResources().getString(R.string.reg_user_rules));
            } else {
                //开始验证邮箱
                startRegister(account);
            }
        }
    }


    /**
     * 开始请求验证码
     */
    private void startRegister(final String email) {
        // Both callbacks hide this dialog.
        showDialog();
        // The -1 argument is passed to RegisterApi as given, and the callbacks ignore their id
        // parameter.
        RegisterApi.getVeryCode(new ICallback() {
            @Override
            public void onSuccess(Object result, int id) {
                hideDialog();
                // A non-empty server result is shown as a toast first; either way, the code entry
                // screen then opens.
                if(result!=null && !TextUtils.isEmpty((String)result)) {
                    CommonToast.showShortToast(mContext, (String)result);
                }
                //验证码获取成功
                InputVerycodeActivity.startInputVerycodeActivity(mContext, email, InputVerycodeActivity.FROM_REG_EMAIL);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, email, -1);
    }
}
