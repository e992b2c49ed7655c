/*
 * Final step of several verification-code flows. It reads the account, the code (RADOM) and a
 * COMEFROM flag from the launching bundle, checks the typed password is 6 to 20 ASCII letters or
 * digits, then routes by comeFrom to one request path. Registration creates the account, stores
 * the returned AuthModel, fetches the user and records loginType before opening the personal-info
 * page. Find-back and change both call PasswordApi.setPassword. Binding either sets the account
 * and password directly or first checks the current password, depending on the stored loginType.
 * mAccount, mRadomCode and comeFrom are filled in initParams and read by every later step.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.BindApi;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.PasswordApi;
import com.calsalio.account.api.RegisterApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 设置新密码
 */
public class SetPwdActivity extends AutoFocusBaseActivity {
    public static final String TAG = SetPwdActivity.class.getSimpleName();

    /**
     * Bundle key for the verification code that came from the code-entry screen; it is sent with
     * every set-password and bind request.
     */
    public static final String RADOM = "radom";//验证码
    private String mAccount;
    private String mRadomCode;

    private UserManager userManager;
    private UserModel userModel;

    private LinearLayout mLlAccountLinearLayout, mMainBgLinearLayout;
    private TextView mSetPwdTipsTextView;
    private DefaultEditText mLoginAccountClearEditText;
    private CheckBox mIvSetpasswordCheckBox;
    private Button mSetpNextButton;
    private Intent mIntent;
    private Bundle mBundle;
    private int comeFrom;
    /**
     * Holds the cursor position across an input-type change, so the cursor stays in place when the
     * password is shown or hidden.
     */
    private int mCurrentCursorIndex;
    private CommonTopBar mTopBarCommonTopBar;


    /**
     * The keys written here must match initParams: USERNAME is borrowed from
     * InputVerycodeActivity, and the literal "COMEFROM" is read back with the same spelling.
     */
    public static void startSetPwdActivity(Context context, String account, String radom, int comeFrom) {
        Bundle bundle = new Bundle();
        bundle.putString(InputVerycodeActivity.USERNAME, account);
        bundle.putString(RADOM, radom);
        bundle.putInt("COMEFROM", comeFrom);
        Intent setPwdIntent = new Intent(context, SetPwdActivity.class);
        setPwdIntent.putExtras(bundle);
        context.startActivity(setPwdIntent);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reg_activity_setpassword);
        mTopBarCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mLoginAccountClearEditText = (DefaultEditText) findViewById(R.id.edit_login_account_);
        mLoginAccountClearEditText.setPassword(true);
        mIvSetpasswordCheckBox = (CheckBox) findViewById(R.id.iv_setpassword);
        mLlAccountLinearLayout = (LinearLayout) findViewById(R.id.llAccount);
        mSetPwdTipsTextView = (TextView) findViewById(R.id.set_pwd_tips);
        mSetpNextButton = (Button) findViewById(R.id.setp_next);
        mMainBgLinearLayout = (LinearLayout) findViewById(R.id.main_bg);
        initTitleBar();
        initParams();
        bindView();
    }

    //绑定监听事件
    private void bindView() {
        mSetpNextButton.setOnClickListener(this);
        // Ticked shows the text as a visible password and unticked masks it again; both keep
        // TYPE_CLASS_TEXT so the keyboard type does not change.
        mIvSetpasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCurrentCursorIndex = mLoginAccountClearEditText.getSelectionStart();
                if (isChecked) {
                    // Both cases combine TYPE_CLASS_TEXT with the password variation.
                    mLoginAccountClearEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mLoginAccountClearEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mLoginAccountClearEditText.setSelection(mCurrentCursorIndex);
            }
        });
    }

    /**
     * 初始化titlebar!
     */
    public void initTitleBar() {
        mTopBarCommonTopBar.setUpNavigateMode();
    }

    /**
     * 初始化参数
     */
    public void initParams() {
        mIntent = getIntent();
        if (mIntent != null) {
            mBundle = mIntent.getExtras();
            mAccount = mBundle.getString(InputVerycodeActivity.USERNAME);
            mRadomCode = mBundle.getString(SetPwdActivity.RADOM);
            // A missing COMEFROM falls back to FROM_REG_MOBILE, which sends the password through
            // the registration path.
            comeFrom = mBundle.getInt("COMEFROM", InputVerycodeActivity.FROM_REG_MOBILE);

            // Both bind flows show the tips text and use the "enter password" string as hint and
            // title; every other flow keeps the plain password title.
            if (comeFrom == InputVerycodeActivity.FROM_BIND_EMAIL || comeFrom == InputVerycodeActivity.FROM_BIND_MOBILE) {
                mSetPwdTipsTextView.setVisibility(View.VISIBLE);
                mLoginAccountClearEditText.setHint(R.string.account_safe_inputpwd);
                mTopBarCommonTopBar.setTitle(R.string.account_safe_inputpwd);
            } else {
                mTopBarCommonTopBar.setTitle(getResources().getString(R.string.password_title));
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setp_next) {
            setPwd();
        }
    }

    /**
     * 设置密码
     */
    private void setPwd() {
        String pwd = mLoginAccountClearEditText.getText().toString();//获取用户输入的password
        if (checkPwdFormat(pwd)) {
            startSetPwd(pwd);
        }
    }

    /**
     * 验证密码格式
     *
     * @param pwd password
     * @return booleam true:验证通过
     */
    private boolean checkPwdFormat(String pwd) {
        boolean isValid = false;
        if (TextUtils.isEmpty(pwd)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.please_enter_your_password));
        } else if (!pwd.matches("[a-zA-Z0-9]{6,20}")) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.password_format_error));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 判断来源,开始设置密码
     *
     * @param pwd 密码
     */
    private void startSetPwd(String pwd) {
        // A comeFrom value that matches none of the cases does nothing, and no dialog is shown.
        switch (comeFrom) {
            case InputVerycodeActivity.FROM_REG_MOBILE:
            case InputVerycodeActivity.FROM_REG_EMAIL:
                registerSetPwd(pwd);
                break;
            case InputVerycodeActivity.FROM_FIND_MOBILE:
            case InputVerycodeActivity.FROM_FIND_EMAIL:
                findbackSetPwd(pwd);
                break;
            case InputVerycodeActivity.FROM_CHANGE_MOBILE:
            case InputVerycodeActivity.FROM_CHANGE_EMAIL:
                changepwdSetPwd(pwd);
                break;

            case InputVerycodeActivity.FROM_BIND_MOBILE:
            case InputVerycodeActivity.FROM_BIND_EMAIL:
                int loginType = SharePreferencesUtil.getInt(mContext, "loginType");
                // A stored loginType of 3 or 4 binds straight away. Any other value, including the
                // 1 or 2 that registerSetPwd writes, must first pass a check of the current
                // password.
                if (loginType == 3 || loginType == 4) {
                    bindSetPwd(pwd);
                } else {
                    bindCheckPwd(pwd);
                }
                break;
        }

    }

    /**
     * 绑定账号并设置密码
     *
     * @param pwd 密码
     */
    private void bindSetPwd(String pwd) {
        showDialog();
        LogUtils.e("账号:" + mAccount);
        BindApi.setAccount(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                // Clearing the field after success keeps the entered password from staying on
                // screen if the user comes back here.
                mLoginAccountClearEditText.setText(null);
                userManager = UserManager.getInstance();
                if (LoginApi.isLogin()) {
                    userModel = userManager.getUserModel();
                }
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                if (comeFrom == InputVerycodeActivity.FROM_BIND_MOBILE) {
                    userModel.setPhone(mAccount);
                } else if (comeFrom == InputVerycodeActivity.FROM_BIND_EMAIL) {
                    userModel.setEmail(mAccount);
                }
                // The updated phone or email is written back to UserManager so other screens read
                // the new binding.
                UserManager.getInstance().setUserModel(userModel);
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                if (comeFrom == InputVerycodeActivity.FROM_BIND_MOBILE || comeFrom == InputVerycodeActivity.FROM_BIND_EMAIL) {
                    AccountSafeActivity.startAccountSafeActivity(mContext);
                }
                // Posting UserInfoEvent lets EventBus subscribers refresh their user display after
                // the binding.
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, mAccount, pwd, mRadomCode, -1);
    }

    /**
     * 绑定前验证当前密码
     */
    private void bindCheckPwd(final String pwd) {
        showDialog();
        // The user fetch must succeed before the password check runs; its result is not used. The
        // dialog stays up into startCheckPwd, which hides it in both callbacks.
        UserApi.get(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                startCheckPwd(pwd);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, -1);
    }

    /**
     * 账号验证密码正确性接口
     *
     * @param pwd 密码
     */
    private void startCheckPwd(final String pwd) {
        BindApi.checkPassword(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                mLoginAccountClearEditText.setText(null);
                // comeFrom is passed on so BindAccountActivity knows whether a phone or an email
                // is being bound.
                BindAccountActivity.startBindAccountActivity(mContext, comeFrom);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, pwd, -1);
    }

    /**
     * 修改密码
     *
     * @param pwd 密码
     */
    private void changepwdSetPwd(String pwd) {
        // Changing a password sends the same request as find-back. findbackSetPwd's success branch
        // tells them apart: find flows go to login, and everything else goes to
        // AccountSafeActivity.
        findbackSetPwd(pwd);
    }

    /**
     * 找回密码
     *
     * @param pwd 密码
     */
    private void findbackSetPwd(String pwd) {
        showDialog();
        PasswordApi.setPassword(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                // Only FROM_FIND_MOBILE and FROM_FIND_EMAIL lead to the login screen; a change
                // flow returns to the account-safety screen.
                if (comeFrom == InputVerycodeActivity.FROM_FIND_MOBILE || comeFrom == InputVerycodeActivity.FROM_FIND_EMAIL) {
                    LoginActivity.startLoginActivity(mContext);
                } else {
                    AccountSafeActivity.startAccountSafeActivity(mContext);
                }
                CommonToast.showShortToast(mContext, getResources().getString(R.string.password_reset_success));
            }


            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, mAccount, pwd, mRadomCode, -1);
    }


    /**
     * 注册书设置密码
     *
     * @param pwd 密码
     */
    private void registerSetPwd(String pwd) {
        showDialog();
        RegisterApi.setAccount(new ICallback() {

            @Override
            public void onSuccess(Object authModel, int id) {
                // The username is saved before the response is checked, so it is stored even when
                // no AuthModel comes back.
                SharePreferencesUtil.putString(mContext, "login_username", mAccount);
                if (null != authModel) {
                    // The response object is turned back into JSON with toString and parsed into
                    // AuthModel. That token is stored before the follow-up user fetch.
                    AuthModel mAuthModel = GsonUtil.getGsonInstance().fromJson(authModel.toString(), AuthModel.class);
                    TokenManager.getInstance().setAuthModel(mAuthModel);
                    LoginManager.getInstance().notifyLogin(true);
                }
                UserApi.get(new ICallback() {
                    @Override
                    public void onSuccess(Object o, int id) {
                        if (null != o) {
                            LoginManager.getInstance().notifyLogin(true);
                            UserModel userModel = GsonUtil.getGsonInstance().fromJson(o.toString(), UserModel.class);
                            UserManager.getInstance().setUserModel(userModel);

                            // Email is tested before phone. An account matching neither leaves the
                            // stored loginType unchanged.
                            if (StringUtils.isEmail(mAccount)) {
                                SharePreferencesUtil.putInt(mContext, "loginType", 2);
                            } else if (StringUtils.isPhoneNum(mAccount)) {
                                SharePreferencesUtil.putInt(mContext, "loginType", 1);
                            }
                            // A null user never reaches this line, so in that case the dialog
                            // stays up and no navigation happens; a failed fetch hides it and
                            // shows the message.
                            hideDialog();
                            jump2PersonalInfo();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        hideDialog();
                        CommonToast.showShortToast(mContext, msg);
                    }
                }, -1);

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, mAccount, pwd, mRadomCode, -1);
    }

    /**
     * 设置成功后跳转到 个人信息页面(注册 type )
     */
    private void jump2PersonalInfo() {

        // The user is fetched once more. Success opens the personal-info page with a success
        // toast; failure shows the error and starts an activity for the action string "HOME".
        UserApi.get(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                SetPersonalInfoActivity.startSetPersonInfoActivity(mContext);
                CommonToast.showShortToast(mContext, getResources().getString(R.string.register_success));
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(mContext, msg);
                startActivity(new Intent("HOME"));
            }
        }, -1);

        // The registered flag is set right after the request is issued, without waiting for either
        // callback.
        UserManager.getInstance().setRegistered(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code that returns RESULT_OK starts the "HOME" action; other result codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            startActivity(new Intent("HOME"));
        }
    }
}
