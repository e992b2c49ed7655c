/*
 * Presents the account login screen and routes the user through password login or third-party
 * sign-in with WeiXin or Sina Weibo. Static launchers start it, some for a result with request
 * code 257, and set static flags that are shared by every instance and outlive any single one.
 * Views are bound in onContentChanged, which setContentView in onCreate triggers, so every view
 * field exists before onResume or any click. Password login passes through checkInput, stores the
 * account in preferences and hands off to HetLogin. Outcomes arrive through the
 * IQueryFirstLoginCallback methods, which close the loading dialog and then either open a
 * follow-up screen or set a result code and finish.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.manager.HetLogin;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.SinaWeiboLogin;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommImageTextView;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * @类名:LoginActivity
 * @类描述:登陆入口
 */
public class LoginActivity extends AutoFocusBaseActivity implements View.OnClickListener, IQueryFirstLoginCallback {

    public static final String TAG = LoginActivity.class.getSimpleName();

    //微信登录用户回调
    private static boolean isWeixinCallback = false;
    /**
     * Set from outside this class. While it is true, onResume leaves the loading dialog showing
     * because a WeiXin callback is still expected. The value is static, so it is shared by every
     * instance and keeps its value until it is set again.
     */
    public static void setWeixinCallback(boolean callback) {
        isWeixinCallback = callback;
    }

    //默认使用第三方登录
    private static boolean isUserThirdLogin = true;

    //Sina微博登录, 这几个参数可以不改
    public static final String SCOPE = "email,direct_messages_read," //
            + "direct_messages_write,friendships_groups_read," //
            + "friendships_groups_write,statuses_to_me_read," //
            + "follow_app_official_microblog," //
            + "invitation_write";

    //登陆输入框
    private ClearEditText mAccountView;

    private ClearEditText mPassWordView;

    private Button mLogin;

    private CommImageTextView loginWeiXin;

    private CommImageTextView loginWeibo;

    private TextView mFindPass;

    //第三方登陆容器
    private LinearLayout mLayoutThirdLogin;

    //新浪微博授权
    private SsoHandler mSinaSsoHandler;
    private AuthInfo mSinaAuthInfo;

    //账户管理类
    private UserManager mUsermanager;

    // 第三方key对应的管理类
    private ThirdKeyConstant mThirdKeyConstant;

    //添加自定义topbar
    private CommonTopBar mCommonTopBar;
    /**
     * The same key names the preference that remembers the last account entered and the
     * saved-instance bundle entry for the account text.
     */
    private static final String LOGIN_USERNAME = "login_username";

    //返回到主界面
    private boolean isBackToMain = false;
    /**
     * Intent extra read in onCreate. When it is true, leaving through back or the top-bar button
     * starts the main action instead of setting a result.
     */
    public static final String BACK2MAIN = "BACK2MAIN";
    /**
     * Callers started with request code 257 see one of these three codes: 200 after a back or
     * top-bar exit, 201 after loginSuccess, and 202 after queryError.
     */
    public static final int LOGIN_RESULT_CODE = 200;//登录界面返回值
    public static final int LOGIN_SUCCESS_RESULT_CODE = 201;//登录界面登录成功返回值
    public static final int LOGIN_FAILURE_RESULT_CODE = 202;//登录界面登录失败返回值
    /**
     * Only login() sets this, so it stays null during third-party attempts. handleErrorMsg reads
     * it to build the prompt text and to choose a registration screen.
     */
    private String account;

    /**
     * Activity启动器
     *
     * @param context 上下文
     */
    public static void startLoginActivity(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);

        context.startActivity(intent);


    }

    /**
     * Activity启动器
     *
     * @param context 上下文
     * @param isUserThirdLogin 是否使用第三方登录
     */
    public static void startLoginActivity(Context context, boolean isUserThirdLogin) {

        // Sets the static flag, so the choice also applies to later launches through the
        // one-argument launchers until another call changes it. useThirdLogin reads it.
        LoginActivity.isUserThirdLogin = isUserThirdLogin;
        Intent intent = new Intent(context, LoginActivity.class);


        context.startActivity(intent);


    }

    /**
     * Activity启动器
     * 在onActivityResult时没有结果参数返回
     *
     * @param context 上下文
     */
    public static void startLoginActivityClearTop(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if an instance already exists in the task, the activities
        // above it are finished instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Activity启动器
     *
     * @param context 上下文
     */
    @Deprecated
    public static void startLoginActivityWithResult(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Request code 257 is shared by every result launcher, so a caller cannot tell them apart
        // by the code.
        context.startActivityForResult(intent, 257);

    }

    /**
     * Activity启动器
     *
     * @param context 上下文
     */
    public static void startLoginActivityWithResult(Activity context, boolean isUserThirdLogin) {
        LoginActivity.isUserThirdLogin = isUserThirdLogin;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivityForResult(intent, 257);
    }

    /**
     * Activity启动器--返回主页
     *
     * @param activity
     */
    public static void startLoginAtyBackToMain(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // This launcher leaves the third-party flag alone, so whatever value earlier launches set
        // stays in force.
        intent.putExtra(BACK2MAIN, true);
        activity.startActivityForResult(intent, 257);
    }

    /**
     * onContentChanged overwrites this from the useEmail preference. It decides the hint, the
     * input type and which account formats checkInput accepts.
     */
    private boolean useEmail = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView triggers onContentChanged, so all views and listeners are bound before
        // the next line runs.
        setContentView(R.layout.account_activity_login);
        mUsermanager = UserManager.getInstance();
        isBackToMain = getIntent().getBooleanExtra(BACK2MAIN, false);


    }

    protected void onResume() {
        super.onResume();
        //回填账号
        String account = SharePreferencesUtil.getString(mContext, LOGIN_USERNAME);
        if (!TextUtils.isEmpty(account)) {
            mAccountView.setText(account);
            mPassWordView.setText("");
        }

        //只要重新走到这里说明没有走loginSuccess回调，如果有弹窗，去掉
        if (!isWeixinCallback && (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing())) {
            hideDialog();
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        String account = savedInstanceState.getString(LOGIN_USERNAME);
        // 当横竖切换或进入后台切换到前台后恢复上次状态的账号
        if (null != mAccountView) {
            mAccountView.setText(account);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only the account text is put in the bundle; the password is never saved there.
        String account = mAccountView.getText().toString();
        outState.putString(LOGIN_USERNAME, account);
        super.onSaveInstanceState(outState);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        //手机号或邮箱
        mAccountView = (ClearEditText) findViewById(R.id.input_phone_login);
        mPassWordView = (ClearEditText) findViewById(R.id.input_pass_login);

        mFindPass = (TextView) findViewById(R.id.findpass);
        //登录
        mLogin = (Button) findViewById(R.id.login);

        //微信
        loginWeiXin = (CommImageTextView) findViewById(R.id.login_weixin);

        //微博
        loginWeibo = (CommImageTextView) findViewById(R.id.login_weibo);

        //第三方登录容器
        mLayoutThirdLogin = (LinearLayout) findViewById(R.id.layout_thirdlogin);
        // The preference chooses between accepting a phone number or an email and accepting a
        // phone number only. Only the phone-only branch changes the keyboard's input type.
        useEmail = SharePreferencesUtil.getBoolean(this, "useEmail");
        if (useEmail) {
            mAccountView.setHint(getResources().getString(R.string.enter_your_cell_phone_number_or_email_address));
        } else {
            mAccountView.setHint(getResources().getString(R.string.enter_cell_phone));
            mAccountView.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // These calls come after every findViewById because each one uses the bound views.
        // initSinaWeiboParams must finish before any Weibo click, since loginSinaWeibo passes
        // mSinaSsoHandler.
        useThirdLogin();
        initTopBar();

        initSinaWeiboParams();

        bindView();
    }

    private void useThirdLogin() {//如果不用第三方登陆 不显示layout_thirdlogin
        // The section is hidden only when both the static launcher flag and the thirdAccount
        // preference are false. INVISIBLE still keeps its space in the layout.
        boolean usethird = SharePreferencesUtil.getBoolean(mContext, "thirdAccount");

        if (!isUserThirdLogin && !usethird) {
            mLayoutThirdLogin.setVisibility(View.INVISIBLE);
        } else {
            mLayoutThirdLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定按钮事件
     */
    private void bindView() {
        mLogin.setOnClickListener(this);
        loginWeiXin.setOnClickListener(this);
        loginWeibo.setOnClickListener(this);
        mFindPass.setOnClickListener(this);
    }

    /**
     * 初始化新浪微博分享资源(初始化好后，微博的标识才能启动)
     */
    private void initSinaWeiboParams() {
        // Resets the isThirdLogin preference to false each time the content view is set.
        SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);

        //获取第三方key对应管理类
        mThirdKeyConstant = ThirdKeyConstant.getInstance();
        // 初始化Sina第三方
        mSinaAuthInfo = new AuthInfo(mContext, mThirdKeyConstant.getSinaAppKey(), mThirdKeyConstant.getDirectUrl(), SCOPE);
        // The cast needs mContext to be this activity. loginSinaWeibo and onActivityResult both
        // use the resulting handler.
        mSinaSsoHandler = new SsoHandler((Activity) mContext, mSinaAuthInfo);
    }

    /**
     * 添加顶部布局
     */
    private void initTopBar() {
        mCommonTopBar.setTitle(R.string.login);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the same exit path as onBackPressed: either jump to the main action or
                // report LOGIN_RESULT_CODE, then finish.
                if (isBackToMain) {
                    startActivity(new Intent(AppContext.getMainAction()));//回到主界面
                } else {

                    setResult(LOGIN_RESULT_CODE);
                }
                finish();

            }
        });
        // This activity listens for clicks on the register text, and onClick matches it by
        // R.id.right_text.
        mCommonTopBar.setUpTextOption(-1, mResources.getString(R.string.register), this);
    }


    /*********************************************************************************** --事件响应--
     ************************************************************************************/
    @Override
    public void onClick(View v) {

        // Dispatches on the view id. Ids that have no branch are ignored.
        int vId = v.getId();
        if (vId == R.id.login) {
            login();
        }
        // 微信登录
        else if (vId == R.id.login_weixin) {
            loginWeiXin();
        }
        // 微博登录
        else if (vId == R.id.login_weibo) {
            loginSinaWeibo();
        }
        // QQ登录
        else if (vId == R.id.login_qq) {
            loginQQ();
        }

        // 注册
        else if (vId == R.id.right_text) {
            // Passing null opens the registration screen with no account filled in.
            RegByMobileActivity.startRegByMobileActivity(mContext, null);
        } else if (vId == R.id.findpass) {

            FindPwdByMobileActivity.startFindPwdByMobileActivity(mContext);

        }

    }

    private void loginQQ() {
    }

    /**
     * Sina微博登录
     */
    private void loginSinaWeibo() {
        // The dialog stays up until a callback or onResume hides it.
        showDialog(getResources().getString(R.string.sinaweibo_logining));
        new SinaWeiboLogin(mContext, null).startSinaWeiboLogin(this, mSinaSsoHandler);
    }

    /**
     * 微信登录
     */
    private void loginWeiXin() {
        showDialog(getResources().getString(R.string.weixin_logining));
        // The dialog shown here survives onResume only if setWeixinCallback(true) was called
        // first.
        WeiXinLogin.getInstance().startWeixinLogin(this, false);
    }

    /**
     * 账号登录
     * 普通登陆
     */
    private void login() {

        // Kept in the field so handleErrorMsg can show and reuse it if the server rejects the
        // account.
        account = mAccountView.getText().toString();

        String pwd = mPassWordView.getText().toString();

        //校验账号和密码的校验
        if (!checkInput(account, pwd)) {
            // A failed check has already shown its toast, so nothing is saved or sent.
            return;
        }

        //当输入成功时直接将用户名保存
        SharePreferencesUtil.putString(mContext, LOGIN_USERNAME, account);

        //开始网络登陆
        startLogin(account, pwd);
    }

    /**
     * 输入框的基础校验，校验账号和密码是否为空及格式是否正确
     */
    private boolean checkInput(String account, String pwd) {
        // The checks run in order and stop at the first failure with a single toast: empty
        // account, account format, empty password, then the password pattern.
        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, useEmail ? tips(R.string.enter_your_cell_phone_number_or_email_address) : tips(R.string.input_phone));
            return false;
        }
        // In email mode either a phone number or an email passes. Otherwise only a phone number
        // passes.
        if (useEmail) {
            //判断输入框是否是手机或邮箱且正确
            if (!StringUtils.isPhoneNum(account) && !StringUtils.isEmail(account)) {
                CommonToast.showShortToast(mContext, tips(R.string.common_account_format_wrong));
                return false;
            }
        } else {
            //判断输入框是否是手机号且正确
            if (!StringUtils.isPhoneNum(account)) {
                CommonToast.showShortToast(mContext, tips(R.string.common_tell_format_wrong));
                return false;
            }

        }
        // The password must then be 6 to 20 ASCII letters or digits. For example, abc123 passes,
        // abc12 is too short, and abc_123 fails because of the underscore.
        if (TextUtils.isEmpty(pwd)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.please_enter_your_password));
            return false;
        }

        //密码输入格式正确性判断
        if (!pwd.matches("[a-zA-Z0-9]{6,20}")) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.password_format_error));
            return false;
        }
        return true;
    }

    /**
     * 获取提示语
     *
     * @param id 提示语string的id
     * @return 提示语
     */
    private String tips(@StringRes int id) {

        return getResources().getString(id);
    }

    /**
     * 开始登陆
     */
    private void startLogin(String account, String password) {
        // isFirstLogin, notFirstLogin, queryError or loginSuccess hides this dialog.
        showDialog(getResources().getString(R.string.prompt_logining));
        // Passes this activity, which implements IQueryFirstLoginCallback, together with the
        // credentials.
        HetLogin.login(this, account, password);
    }

    @Override
    public void isFirstLogin(UserModel userModel) {
        // A null model only closes the dialog. Otherwise the login type is registered with
        // LoginManager, and SetPersonalInfoActivity receives the model as the userModel extra
        // while this screen stays open.
        hideDialog();

        //当为第一次登陆时跳转到绑定自己资料的页面
        if (userModel != null) {
            LoginManager manager = LoginManager.getInstance();
            manager.hadleLoginType(userModel.getType());
            Intent intent2SetPersonalInfo = new Intent(mContext, SetPersonalInfoActivity.class);
            intent2SetPersonalInfo.putExtra("userModel", userModel);
            mContext.startActivity(intent2SetPersonalInfo);
        }
    }

    @Override
    public void notFirstLogin(UserModel userModel) {
        // Closes the query dialog; startThirdLogin then opens a new one for the bind step.
        hideDialog();
        startThirdLogin(userModel);
    }

    /**
     * 第三方登录下，不是第一次登陆，那么需要绑定第三方信息到账号上
     */
    private void startThirdLogin(UserModel userModel) {
        showDialog(getResources().getString(R.string.prompt_logining));
        if (userModel != null) {
            LoginManager manager = LoginManager.getInstance();
            // This activity is registered as LoginManager's callback before the bind call.
            manager.setLoginCallback(this).bind(userModel.getType(), userModel);
        }
    }

    @Override
    public void queryError(int errorCode, String msg) {
        //当获取是否第一次登陆失败的时候，也隐藏了弹框，但是此时无法获取用户的信息，不具体的知道是什么问题
        //会弹框提示 登陆失败

        handleErrorMsg(errorCode, msg);
        // The failure code is set, but the activity stays open so the user can retry. A later back
        // press without BACK2MAIN replaces the code with LOGIN_RESULT_CODE.
        hideDialog();
        setResult(LOGIN_FAILURE_RESULT_CODE);

    }

    /**
     * 错误代码的统一处理
     */
    private void handleErrorMsg(int errorNo, String errorMsg) {
        if (errorNo == 21001) {//当服务器认为没有这个账号的时候，
            // 为了方便第三方登陆的时候跳转到绑定界面了再注册，那么此时需要做特殊处理
            CommonToast.showPromptDialog(mContext, getResources().getString(R.string.prompting), getResources().getString(R.string.prompt_your_phone) + (account == null ? "" : account) + getResources().getString(R.string.prompt_not_register),
                    getResources().getString(R.string.prompt_register_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A null account, as after a third-party attempt, or one matching the
                            // 11-digit mobile pattern, goes to mobile registration with the
                            // account filled in. Anything else, such as an email address, goes to
                            // email registration. For example, 13812345678 matches as 13 followed
                            // by eight digits.
                            if (account == null || account.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(14[0-9])|(16[0-9])|(19[0-9]))\\d{8}$")) {
                                RegByMobileActivity.startRegByMobileActivity(mContext, account);
                            } else {
                                RegByEmailActivtiy.startRegByEmailActivity(mContext, account);
                            }
                        }
                    });
        } else {
            // Any other code shows the server message unchanged.
            CommonToast.showShortToast(mContext, errorMsg);
        }
    }

    @Override
    public void loginSuccess(String thirdId, String bindtype) {
        hideDialog();
        CommonToast.showShortToast(mContext, "登录成功");

        // Callers started for a result see 201. The thirdId and bindtype arguments are not used
        // here.
        setResult(LOGIN_SUCCESS_RESULT_CODE);

        finish();

    }

    @Override
    public void getThirdIdSuccess(String thirdId, String bindtype) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //SSo登陆的回调
        if (mSinaSsoHandler != null) {
            // Forwarding the result lets the SDK finish the Weibo authorization started in
            // loginSinaWeibo. The base implementation is not called.
            mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same as the top-bar left button.
        if (isBackToMain) {
            startActivity(new Intent(AppContext.getMainAction()));//回到主界面
        } else {
            setResult(LOGIN_RESULT_CODE);
        }
        finish();
    }
}
