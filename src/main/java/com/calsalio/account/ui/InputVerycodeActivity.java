/*
 * Runs the screen where the user types a verification code sent to a phone number or email
 * address, for registration, password recovery, password change or account binding.
 * startInputVerycodeActivity passes the account and a mode code as extras. onCreate reads them,
 * shows a prompt and starts a background countdown that keeps the resend link disabled. A resend
 * tap asks the API that matches the mode for a new code and restarts the countdown. A next tap
 * either opens SetPwdActivity or sends the code to the bind, password or register API. The
 * countdown thread and the UI thread share mLessTime, isCount and isWaiting.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.BindApi;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.PasswordApi;
import com.calsalio.account.api.RegisterApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class InputVerycodeActivity extends AutoFocusBaseActivity {

    /**
     * The eight mode codes go in pairs by purpose, one code for phone and one for email.
     * initCountTime picks the prompt and timer by channel, and reSendVeryCode and next pick the
     * API by purpose.
     */
    public static final int FROM_REG_MOBILE = 1; // 注册，手机号码
    public static final int FROM_REG_EMAIL = 2; // 注册，邮箱
    public static final int FROM_FIND_MOBILE = 3; // 找回密码，手机号码
    public static final int FROM_FIND_EMAIL = 4; // 找回密码，邮箱
    public static final int FROM_CHANGE_MOBILE = 5; // 修改密码，手机号码
    public static final int FROM_CHANGE_EMAIL = 6; // 修改密码，邮箱
    public static final int FROM_BIND_MOBILE = 7; // 绑定手机
    public static final int FROM_BIND_EMAIL = 8; // 绑定邮箱

    /**
     * The extras key for the account is the class's simple name, "InputVerycodeActivity".
     */
    public static final String USERNAME = InputVerycodeActivity.class.getSimpleName();

    public static final String COMEFROM = "COMEFROM";
    private LinearLayout mLlAccountLinearLayout;
    private Button mGetverifycodeNextButton;
    private TextView mGetverifycodeInfoTextView;
    private ClearEditText mGetvirycodeInputClearEditText;
    private TextView mGetvirycodeResendCodeTextView;
    private CommonTopBar mTopBarCommonTopBar;
    private LinearLayout mMainBgLinearLayout;
    /**
     * Both channels start from 120, so either one waits two minutes before a resend is allowed.
     */
    private int mCountDownTime_Email = 120;// 给邮箱计时
    private int mCountDownTime_Mobile = 120;// 给手机计时
    /**
     * This is the number of seconds left. The countdown thread decrements it, and initCountTime
     * resets it; for an unknown mode it stays at whatever it was.
     */
    private int mLessTime = 0;

    /**
     * The countdown loop, and its final re-enabling of the resend link, run only while this is
     * true.
     */
    private boolean isCount = true;// 是否从新计时

    private Bundle mBundle;
    private CountDownTimeThread mCountDownTimeThread;
    /**
     * This is set true when a countdown starts and cleared on the UI thread when it ends. onClick
     * ignores resend taps while it is true.
     */
    private boolean isWaiting;
    private UserManager mUerManager;
    private UserModel mUserModel;
    private Intent mIntent;
    private String userName;
    private int comeFrome;

    /**
     * Packs the account and the mode code under USERNAME and COMEFROM, which initParams reads
     * back.
     */
    public static void startInputVerycodeActivity(Context context, String userName, int fromComeFname) {
        Intent intent = new Intent(context, InputVerycodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USERNAME, userName);
        bundle.putInt(COMEFROM, fromComeFname);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 初始化参数
     */
    public void initParams() {
        mUerManager = UserManager.getInstance();
        // The user model is loaded only for a logged-in user. checkBindVerycode later writes the
        // bound phone or email into it.
        if (LoginApi.isLogin()) {
            mUserModel = mUerManager.getUserModel();
        }

        isCount = true;

        // comeFrome and userName must be set before initCountTime, because that method chooses the
        // prompt and the timer from them.
        mIntent = getIntent();
        if (mIntent != null) {
            mBundle = mIntent.getExtras();
            userName = mBundle.getString(USERNAME);
            comeFrome = mBundle.getInt(COMEFROM);
            initCountTime();
        }
        // Starts the first countdown as soon as the screen opens. If the mode is unknown,
        // mLessTime stays 0, so the loop is skipped and the resend link is enabled at once.
        if (mCountDownTimeThread == null) {
            mCountDownTimeThread = new CountDownTimeThread();
        }
        mCountDownTimeThread.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view must be looked up before initParams runs, because initCountTime writes the
        // prompt into mGetverifycodeInfoTextView.
        setContentView(R.layout.account_reg_activity_inputverifycode);

        mTopBarCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mGetverifycodeInfoTextView = (TextView) findViewById(R.id.getverifycode_info);
        mGetvirycodeInputClearEditText = (ClearEditText) findViewById(R.id.getvirycode_input);
        mGetvirycodeResendCodeTextView = (TextView) findViewById(R.id.getvirycode_resendCode);
        mLlAccountLinearLayout = (LinearLayout) findViewById(R.id.llAccount);
        mGetverifycodeNextButton = (Button) findViewById(R.id.getverifycode_next);
        mMainBgLinearLayout = (LinearLayout) findViewById(R.id.main_bg);

        initTitleBar();
        initParams();
        bindView();
    }

    /**
     * bindLinster
     */
    private void bindView() {
        // onClick handles both views and tells them apart by view id.
        mGetverifycodeNextButton.setOnClickListener(this);
        mGetvirycodeResendCodeTextView.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * initTitlebar
     */
    public void initTitleBar() {
        mTopBarCommonTopBar.setTitle(getResources().getString(R.string.verycode_title));
        mTopBarCommonTopBar.setMode(CommonTopBar.MODE_NAVIGATE);
    }

    /**
     * 线程计时
     */
    class CountDownTimeThread extends Thread {

        @Override
        public void run() {
            // Each pass decrements first and then posts the label update, so a count from 120
            // first shows 119. It runs 120 one-second passes in total, about two minutes.
            isWaiting = true;
            while (mLessTime > 0 && isCount) {
                mLessTime--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGetvirycodeResendCodeTextView != null) {
                            mGetvirycodeResendCodeTextView.setEnabled(false);
                            // The runnable reads mLessTime when it runs on the UI thread, so the
                            // label shows the count at that moment, followed by the "second"
                            // string.
                            mGetvirycodeResendCodeTextView.setText(mLessTime + mContext.getResources().getString(R.string.second));
                            mGetvirycodeResendCodeTextView.setTextColor(mContext.getResources().getColor(R.color.textColor_defalut));
                        }
                    }
                });
                try {
                    // An interrupt is only logged and the loop goes on, so the countdown cannot be
                    // cut short this way.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Re-enables the link and clears isWaiting on the UI thread. Until this runnable runs,
            // resend taps are still ignored.
            if (isCount) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isWaiting = false;// 是否在等待
                        if (mGetvirycodeResendCodeTextView != null) {
                            mGetvirycodeResendCodeTextView.setEnabled(true);
                            mGetvirycodeResendCodeTextView.setText(mContext.getResources().getString(R.string.resend));
                            mGetvirycodeResendCodeTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor_blue));
                        }
                    }
                });
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.getverifycode_next) {
            next(userName);
        } else if (id == R.id.getvirycode_resendCode) { // 重新获取验证码
            // reSendVeryCode calls initCountTime, which resets mLessTime to 120 before the new
            // thread starts. If the thread started first, it would see 0 left and end at once.
            if (!isWaiting) {
                reSendVeryCode();
                // 倒计时线程
                CountDownTimeThread mCountDownTimeThread = new CountDownTimeThread();
                mCountDownTimeThread.start();
            }
        }
    }

    /**
     * 重新初始化参数值
     */
    private void initCountTime() {
        // Email modes get the email prompt and phone modes get the phone prompt, each followed by
        // the account in parentheses. Both set mLessTime to 120 for their channel. Other codes
        // change nothing.
        switch (comeFrome) {
            case FROM_FIND_EMAIL:
            case FROM_REG_EMAIL:
            case FROM_CHANGE_EMAIL:
            case FROM_BIND_EMAIL: {

                mGetverifycodeInfoTextView.setText(mContext.getResources().getString(R.string.verycode_sendto_email) + "(" + userName + ")");
                mLessTime = mCountDownTime_Email;

                break;
            }
            case FROM_FIND_MOBILE:
            case FROM_REG_MOBILE:
            case FROM_CHANGE_MOBILE:
            case FROM_BIND_MOBILE: {

                mGetverifycodeInfoTextView.setText(mContext.getResources().getString(R.string.verycode_sendto_phone) + "(" + userName + ")");
                mLessTime = mCountDownTime_Mobile;
                break;
            }
            default:
                break;

        }
    }

    /**
     * 重新发送验证码
     */
    private void reSendVeryCode() {
        // Each branch resets the prompt and the timer, then requests a code. Register modes use
        // RegisterApi, find and change modes use PasswordApi.getVeriCode, and bind modes use
        // BindApi.
        switch (comeFrome) {
            // 重新获取验证码-注册时
            case FROM_REG_MOBILE:
            case FROM_REG_EMAIL: {
                initCountTime();
                veryRegisterVeryCode();
                break;
            }
            // 重新获取验证码-找回密码时
            case FROM_FIND_EMAIL:
            case FROM_FIND_MOBILE: {
                initCountTime();
                veryFindPwdVeryCode();
                break;
            }

            // 重新获取验证码-修改密码时
            case FROM_CHANGE_EMAIL:
            case FROM_CHANGE_MOBILE: {
                initCountTime();
                getChangeVeryCode();
                break;
            }
            // 重新获取验证码-绑定账号时
            case FROM_BIND_MOBILE:
            case FROM_BIND_EMAIL: {
                initCountTime();
                getBindVeryCode();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取验证码-修改密码
     */
    private void getChangeVeryCode() {
        // Only delegates; the change-password resend uses the same PasswordApi call as recovery.
        getChangePwdVeryCode();
    }

    /**
     * 获取验证码-修改密码
     */
    private void getChangePwdVeryCode() {
        // A successful send does nothing here, because the countdown already shows progress. A
        // failure shows the server message, or the default send-failure text when that message is
        // empty.
        PasswordApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestType) {

            }

            @Override
            public void onFailure(int errId, String message, int requestType) {
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(message) ? getResources().getString(R.string.verycode_send_failure) : message);
            }
        }, userName, -1);
    }

    /**
     * 获取验证码-绑定账号
     */
    private void getBindVeryCode() {
        getBindVerycode();
    }

    /**
     * 获取验证码-绑定账号
     */
    private void getBindVerycode() {
        // Both outcomes only hide the progress dialog; no message is shown to the user.
        BindApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestType) {
                hideDialog();
            }

            @Override
            public void onFailure(int errId, String message, int requestType) {
                hideDialog();
            }
        }, userName, -1);
    }

    /**
     * 获取验证码-注册
     */
    private void veryRegisterVeryCode() {
        // Only delegates to getVeryCode, which sends through RegisterApi.
        getVeryCode();
    }

    /**
     * 获取验证码-找回密码
     */
    private void veryFindPwdVeryCode() {
        findPwdVeryCode();
    }

    /**
     * 获取验证码-找回密码
     */
    private void findPwdVeryCode() {
        // Same callback pattern as getChangePwdVeryCode: success is silent and failure shows a
        // toast.
        PasswordApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestType) {

            }

            @Override
            public void onFailure(int errId, String message, int requestType) {
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(message) ? getResources().getString(R.string.verycode_send_failure) : message);
            }
        }, userName, -1);
    }

    /**
     * 获取验证码
     */
    private void getVeryCode() {
        // Asks RegisterApi to send a code to userName. Only a failure is shown, using the server
        // message or the default text.
        RegisterApi.getVeryCode(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestType) {

            }

            @Override
            public void onFailure(int errId, String message, int requestType) {
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(message) ? getResources().getString(R.string.verycode_send_failure) : message);
            }
        }, userName, -1);
    }

    /**
     * 下一步
     */
    private void next(String account) {
        String veryCode = mGetvirycodeInputClearEditText.getText().toString();
        // An empty code stops here with a prompt, and no request is made.
        if (TextUtils.isEmpty(veryCode)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.verycode_null));
            return;
        } else if (comeFrome == FROM_BIND_EMAIL || comeFrome == FROM_BIND_MOBILE) {
            // For bind modes, the stored loginType decides the route. Values 3 and 4 send the raw
            // code on to SetPwdActivity, and any other value, including a missing one, checks the
            // code right here.
            int loginType = SharePreferencesUtil.getInt(mContext, "loginType");
            // 登录类型为 3 或 4 时进入设置密码界面
            if (loginType == 3 || loginType == 4) {

                SetPwdActivity.startSetPwdActivity(mContext, account, veryCode, comeFrome);

            } else {
                checkBindVerycode(account, veryCode);

            }

        } else {
            // Register, recovery and change modes are all checked by checkVeryCode.
            checkVeryCode(account, veryCode);
        }
    }

    /**
     * 绑定，检测验证码
     */
    private void checkBindVerycode(final String accout, final String veryCode) {
        // Sends userName, the same value next passes as accout, together with the code to
        // BindApi.setAccount.
        showDialog();
        BindApi.setAccount(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestType) {
                hideDialog();
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                if (comeFrome == InputVerycodeActivity.FROM_BIND_MOBILE) {
                    // The bound phone or email is written into the cached model. This relies on
                    // mUserModel having been loaded in initParams.
                    mUserModel.setPhone(userName);
                } else if (comeFrome == InputVerycodeActivity.FROM_BIND_EMAIL) {
                    mUserModel.setEmail(userName);
                }

                // Stores the updated model in UserManager, so later readers see the new binding.
                UserManager.getInstance().setUserModel(mUserModel);
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                hideDialog();
                if (comeFrome == InputVerycodeActivity.FROM_BIND_MOBILE || comeFrome == InputVerycodeActivity.FROM_BIND_EMAIL) {
                    AccountSafeActivity.startAccountSafeActivity(mContext);
                }

                // Posts UserInfoEvent on the default EventBus, so its subscribers can refresh user
                // info.
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onFailure(int errId, String message, int requestType) {
                hideDialog();
                CommonToast.showShortToast(mContext, message);
            }
        }, userName, veryCode, -1);

    }

    /**
     * 非绑定，检测验证码
     */
    private void checkVeryCode(final String account, final String veryCode) {
        // Shows the "verifying" dialog for both branches. Each callback then hides it.
        showDialog(getResources().getString(R.string.verycode_verying));
        if (comeFrome == FROM_FIND_EMAIL || comeFrome == FROM_FIND_MOBILE) {
            checkVeryCodeFindPwd(account, veryCode);
        } else {
            // Register and change modes check the code here, and the success data is read as a
            // String token.
            RegisterApi.checkVeriCode(new ICallback() {
                @Override
                public void onSuccess(Object data, int requestType) {

                    CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                    hideDialog();

                    if (data != null) {
                        String checkCodeToken = (String) data;
                        if (!TextUtils.isEmpty(checkCodeToken)) {

                            // SetPwdActivity receives the token from the server instead of the
                            // typed code. A null or empty token means no navigation, even though
                            // the success toast has already been shown.
                            SetPwdActivity.startSetPwdActivity(mContext, account, checkCodeToken, comeFrome);

                        }
                    }
                }

                @Override
                public void onFailure(int errId, String msg, int requestType) {
                    hideDialog();
                    // A null message becomes an empty toast text.
                    CommonToast.showShortToast(mContext, msg == null ? "" : msg);
                }
            }, account, veryCode, -1);

        }
    }

    /**
     * 忘记密码检测验证码
     */
    private void checkVeryCodeFindPwd(final String account, final String veryCode) {

        // Recovery modes check the code through PasswordApi.
        PasswordApi.checkVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestType) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                hideDialog();

                // StringUtils.object2Str turns the response into a string token. SetPwdActivity
                // opens only when that token is non-empty.
                if (!TextUtils.isEmpty(StringUtils.object2Str(data))) {
                    SetPwdActivity.startSetPwdActivity(mContext, account, StringUtils.object2Str(data), comeFrome);
                }

            }

            @Override
            public void onFailure(int errId, String msg, int requestType) {
                hideDialog();
                // Failure hides the dialog and shows the server message, or empty text when it is
                // null.
                CommonToast.showShortToast(mContext, msg == null ? "" : msg);
            }
        }, account, veryCode, -1);

    }
}
