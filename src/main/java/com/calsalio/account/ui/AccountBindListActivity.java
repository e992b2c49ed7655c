/*
 * Shows which sign-in methods (mobile, email, Weixin, Weibo, QQ) are linked to the current account
 * and lets the user link or unlink them. The list arrives as an intent extra, and
 * handleBindListData turns it into per-type flags and label strings that freshUI writes to the
 * rows. Tapping a row either opens a change, bind or set-password screen, or starts a Weixin or
 * Weibo authorization whose results come back through this activity's callback methods. After a
 * bind or unbind succeeds, getBindList queries ThirdApi again and the same handleBindListData path
 * redraws the screen. Views are looked up in onContentChanged, which setContentView triggers, so
 * they exist before initTitleBar and initParams run.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.callback.IBindThirdAccountCallbck;
import com.calsalio.account.callback.IGetThirdIdCallback;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.SinaWeiboLogin;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.account.model.AccountBindModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 第三方绑定列表界面
 */
public class AccountBindListActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener
        , IBindThirdAccountCallbck
        , IQueryFirstLoginCallback
        , IGetThirdIdCallback {
    private static final String TAG = AccountBindListActivity.class.getSimpleName();

    /**
     * Type codes compared with AccountBindModel.getType() in getBindType; the Weixin and Weibo
     * codes are also sent, as text, to ThirdApi.unBind.
     */
    private static final int BINDTYPE_WEIXIN = 1;
    private static final int BINDTYPE_WEIBO = 2;
    private static final int BINDTYPE_QQ = 3;
    private static final int BINDTYPE_MOBILE = 6;
    private static final int BINDTYPE_EMAIL = 7;
    /**
     * Comma-separated Weibo permission scope handed to AuthInfo in initSinaWeibo.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write," +
                    "statuses_to_me_read,follow_app_official_microblog" +
                    ",invitation_write";
    /**
     * Read from the "loginType" preference and used only in onClick: 3 or 4 sends an unbound
     * mobile or email row to BindAccountActivity, 1 or 2 to SetPwdActivity, and any other value
     * makes the tap do nothing.
     */
    private int loginType;
    /**
     * 标题栏
     */
    private CommonTopBar mCommonTopBar;

    /**
     * 绑定提示
     */
    private TextView mBindMobile;
    private TextView mBindEmail;
    private TextView mBindWeixin;
    private TextView mBindSinaWeibo;
    private TextView mBindQQ;

    /**
     * 分割线
     */
    private View mDiliverEmail;
    private View mDiliverQQ;
    private View mDiliverWeibo;
    private View mDiliverWeixin;

    /**
     * 绑定列表
     */
    private ItemLinearLayout mMobileItemLinearLayout;
    private ItemLinearLayout mEmailItemLinearLayout;
    private ItemLinearLayout mWeixinItemLinearLayout;
    private ItemLinearLayout mWeiboItemLinearLayout;
    private ItemLinearLayout mQQItemLinearLayout;

    /** 已经绑定的昵称 */
    private String bindMobileAccount;
    private String bindEmailAccount;
    private String bindWeiboNickname;
    private String bindWeixinNickname;
    private String bindQQNickname;

    /** 绑定的状态 */
    private boolean mobileBinded = false;
    /**
     * Set true only in getBindType and cleared only by a successful unbind (Weixin and Weibo);
     * onClick reads them to choose between change/unbind and bind.
     */
    private boolean emailBinded = false;
    private boolean sinaWeiboBinded = false;
    private boolean weixinBinded = false;
    private boolean qqBinded = false;

    private Intent mIntent;
    /**
     * Latest bind list; initUnbindBtn uses its size to decide whether unbinding is offered at all.
     */
    private List<AccountBindModel> mBindList;
    private String mUnbindStr;
    /**
     * Created once in initDialog around mBottomDialog; shown for unbinding and closed by either of
     * its buttons or by the unbind result.
     */
    private CommonBottomDialog mCommonBottomDialog;

    private View mBottomDialog;

    private LoginManager mLoginManager;
    private ThirdKeyConstant mThirdKeyConstant;
    private AuthInfo mSinaAuthInfo;
    private SinaWeiboLogin mSinaWeiboLogin;
    private SsoHandler mSinaSsoHandler;
    private WeiXinLogin mWeixinLogin;

    private Button mUnbindAccount;
    private Button mUnbindCancel;
    private TextView mUnbindInfo;
    /**
     * Set just before the unbind dialog opens; startUnbind both sends it and uses it to decide
     * which flag to clear.
     */
    private int mUnbindType;

    /**
     * While false, each onResume hides a visible loading dialog, such as one left open when the
     * user backs out of an authorization screen.
     */
    private boolean isWeixinCallback = false;

    /**
     * The list is cast to Serializable here and back to ArrayList in initParams, so callers must
     * pass an ArrayList or the activity fails with ClassCastException.
     */
    public static void startAccountBindListActivity(Context ctx, List<AccountBindModel> bindList) {
        Intent intent = new Intent(ctx, AccountBindListActivity.class);
        intent.putExtra(TAG, (Serializable) bindList);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which assigns mCommonTopBar and the row views;
        // initTitleBar and initParams depend on that, so they must come after it.
        setContentView(R.layout.account_activity_bind_list);

        initTitleBar();
        initParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isWeixinCallback && mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.hide();
        }
    }

    private void initParams() {
        // Registers this activity with LoginManager before any row can start a bind.
        initSinaWeibo();

        mUnbindStr = getResources().getString(R.string.account_safe_unbind);
        mIntent = getIntent();
        if (mIntent != null) {
            // A missing extra gives null, which handleBindListData still accepts: every label
            // shows the unbound text.
            mBindList = (ArrayList<AccountBindModel>) mIntent.getSerializableExtra(TAG);
            handleBindListData(mBindList);
        }
        loginType = SharePreferencesUtil.getInt(mContext, "loginType");
    }

    private void initSinaWeibo() {
        mLoginManager = LoginManager.getInstance();
        mLoginManager.setLoginCallback(this);
        mThirdKeyConstant = ThirdKeyConstant.getInstance();
        mSinaAuthInfo = new AuthInfo(mContext, mThirdKeyConstant.getSinaAppKey(), mThirdKeyConstant.getDirectUrl()
                , SCOPE);
        // mContext must be this activity; the Weibo authorization result returns through
        // onActivityResult to this handler.
        mSinaSsoHandler = new SsoHandler((Activity) mContext, mSinaAuthInfo);
        mWeixinLogin = WeiXinLogin.getInstance();
        mSinaWeiboLogin = new SinaWeiboLogin(mContext, null);
    }

    private void initTitleBar() {
        mCommonTopBar.setTitle(R.string.account_safe_bind);
        mCommonTopBar.setUpNavigateMode();
    }

    @Override
    public void onContentChanged() {
        // Runs inside setContentView, before the rest of onCreate, so every view field below is
        // ready for initTitleBar and initParams.
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        mMobileItemLinearLayout = (ItemLinearLayout) findViewById(R.id.account_bind_mobile);
        mEmailItemLinearLayout = (ItemLinearLayout) findViewById(R.id.account_bind_email);
        mWeixinItemLinearLayout = (ItemLinearLayout) findViewById(R.id.account_bind_weixin);
        mWeiboItemLinearLayout = (ItemLinearLayout) findViewById(R.id.account_bind_weibo);
        mQQItemLinearLayout = (ItemLinearLayout) findViewById(R.id.account_bind_qq);

        mDiliverEmail = findViewById(R.id.account_bind_diliver_email);
        mDiliverQQ = findViewById(R.id.account_bind_diliver_qq);
        mDiliverWeibo = findViewById(R.id.account_bind_diliver_weibo);
        mDiliverWeixin = findViewById(R.id.account_bind_diliver_weixin);

        // The "thirdAccount" preference shows or hides the Weixin, QQ and Weibo rows and their
        // dividers as one group.
        boolean useThirdAccount = SharePreferencesUtil.getBoolean(mContext, "thirdAccount");
        if (useThirdAccount) {
            mWeixinItemLinearLayout.setVisibility(View.VISIBLE);
            mQQItemLinearLayout.setVisibility(View.VISIBLE);
            mWeiboItemLinearLayout.setVisibility(View.VISIBLE);
            mDiliverWeibo.setVisibility(View.VISIBLE);
            mDiliverWeixin.setVisibility(View.VISIBLE);
            mDiliverQQ.setVisibility(View.VISIBLE);
        } else {
            mWeixinItemLinearLayout.setVisibility(View.GONE);
            mQQItemLinearLayout.setVisibility(View.GONE);
            mWeiboItemLinearLayout.setVisibility(View.GONE);
            mDiliverWeibo.setVisibility(View.GONE);
            mDiliverWeixin.setVisibility(View.GONE);
            mDiliverQQ.setVisibility(View.GONE);
        }

        // The "useEmail" preference does the same for the email row and its divider.
        boolean isUseEmail = SharePreferencesUtil.getBoolean(mContext, "useEmail");
        if (isUseEmail) {
            mEmailItemLinearLayout.setVisibility(View.VISIBLE);
            mDiliverEmail.setVisibility(View.VISIBLE);
        } else {
            mEmailItemLinearLayout.setVisibility(View.GONE);
            mDiliverEmail.setVisibility(View.GONE);
        }

        // Each status label is the child at index 3 of the RelativeLayout that is the row's first
        // child; changing that layout breaks these casts. Hidden rows are still looked up so
        // freshUI can write to them.
        mBindMobile = (TextView) ((RelativeLayout) mMobileItemLinearLayout.getChildAt(0)).getChildAt(3);
        mBindEmail = (TextView) ((RelativeLayout) mEmailItemLinearLayout.getChildAt(0)).getChildAt(3);
        mBindWeixin = (TextView) ((RelativeLayout) mWeixinItemLinearLayout.getChildAt(0)).getChildAt(3);
        mBindSinaWeibo = (TextView) ((RelativeLayout) mWeiboItemLinearLayout.getChildAt(0)).getChildAt(3);
        mBindQQ = (TextView) ((RelativeLayout) mQQItemLinearLayout.getChildAt(0)).getChildAt(3);

        initDialog();
        bindView();
    }

    private void initDialog() {
        // Inflated without a parent and handed to CommonBottomDialog; both buttons share this
        // activity's onClick.
        mBottomDialog = LayoutInflater.from(this).inflate(R.layout.widget_dialog_unbind, null);
        mUnbindAccount = (Button) mBottomDialog.findViewById(R.id.unbind);
        mUnbindCancel = (Button) mBottomDialog.findViewById(R.id.unbind_cancel);
        mUnbindInfo = (TextView) mBottomDialog.findViewById(R.id.unbindInfo);

        mUnbindAccount.setOnClickListener(this);
        mUnbindCancel.setOnClickListener(this);

        mCommonBottomDialog = new CommonBottomDialog(mContext);
        mCommonBottomDialog.setViewContent(mBottomDialog);
    }

    private void bindView() {
        mMobileItemLinearLayout.setOnClickListener(this);
        mEmailItemLinearLayout.setOnClickListener(this);
        mWeixinItemLinearLayout.setOnClickListener(this);
        mWeiboItemLinearLayout.setOnClickListener(this);
        mQQItemLinearLayout.setOnClickListener(this);
    }

    /**
     * One handler for the rows and the dialog buttons, dispatching on view id. Bound mobile/email
     * opens ChangePhoneEmailActivity with the label's current text; bound Weixin/Weibo opens the
     * unbind dialog; unbound Weixin/Weibo shows a loading dialog and starts authorization.
     */
    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        if (viewId == R.id.account_bind_mobile) {
            if (mobileBinded) {
                ChangePhoneEmailActivity.startChangePhoneEmailActivity(mContext, mBindMobile.getText().toString());
            } else {
                if (loginType == 3 || loginType == 4) {
                    BindAccountActivity.startBindAccountActivity(mContext, InputVerycodeActivity.FROM_BIND_MOBILE);
                } else {
                    jump2SetPwdActivity(InputVerycodeActivity.FROM_BIND_MOBILE);
                }
            }
        } else if (viewId == R.id.account_bind_email) {
            if (emailBinded) {
                ChangePhoneEmailActivity.startChangePhoneEmailActivity(mContext, mBindEmail.getText().toString());
            } else {
                if (loginType == 3 || loginType == 4) {
                    BindAccountActivity.startBindAccountActivity(mContext, InputVerycodeActivity.FROM_BIND_EMAIL);
                } else {
                    jump2SetPwdActivity(InputVerycodeActivity.FROM_BIND_EMAIL);
                }
            }
        } else if (viewId == R.id.account_bind_weixin) {
            if (weixinBinded) {
                mUnbindType = BINDTYPE_WEIXIN;
                initUnbindBtn(mUnbindType);
            } else {
                showDialog(getString(R.string.account_bind_weixin));
                mWeixinLogin.startWeixinLogin(this, true);
                mWeixinLogin.setToBind(true);
            }

        } else if (viewId == R.id.account_bind_weibo) {
            if (sinaWeiboBinded) {
                mUnbindType = BINDTYPE_WEIBO;
                initUnbindBtn(mUnbindType);
            } else {
                showDialog(getString(R.string.account_bind_weibo));
                // Uses mSinaSsoHandler, so the result must be forwarded from onActivityResult.
                mSinaWeiboLogin.startSinaWeiboLogin(this, mSinaSsoHandler, true);
            }

        } else if (viewId == R.id.account_bind_qq) {
            // QQ is not bindable here; the row only shows a toast.
            CommonToast.showShortToast(mContext, R.string.prompt_expecting);
        } else if (viewId == R.id.unbind_cancel) {
            dismissBootomDialog();
        } else if (viewId == R.id.unbind) {
            startUnbind();
        }

    }

    /**
     * When mBindList holds exactly one entry (of any type, mobile and email included), the unbind
     * button is hidden and an info text shown instead, so the last linked method cannot be
     * removed. Otherwise the button text is unbind_account with '#' replaced by the platform name;
     * e.g. with two entries and the Weibo row tapped, '#' becomes the account_safe_weibo string.
     * The parameter shadows the field of the same name.
     */
    private void initUnbindBtn(int mUnbindType) {
        showBottomDialog();
        if (mBindList != null && mBindList.size() == 1) {
            mUnbindAccount.setVisibility(View.GONE);
            mUnbindInfo.setVisibility(View.VISIBLE);
        } else {
            mUnbindInfo.setVisibility(View.GONE);
            mUnbindAccount.setVisibility(View.VISIBLE);
            // Any value other than BINDTYPE_WEIXIN gets the Weibo name; only those two types reach
            // this method.
            String platformName = mUnbindType == BINDTYPE_WEIXIN ? getResources().getString(R.string.account_safe_weixin) : getResources().getString(R.string.account_safe_weibo);
            mUnbindAccount.setText(getResources().getString(R.string.unbind_account).replace("#", platformName));
        }
    }

    /**
     * The isShowing checks make repeated show or dismiss calls harmless.
     */
    private void showBottomDialog() {
        if (mCommonBottomDialog != null && !mCommonBottomDialog.isShowing()) {
            mCommonBottomDialog.show();
        }
    }

    private void dismissBootomDialog() {
        if (mCommonBottomDialog != null && mCommonBottomDialog.isShowing()) {
            mCommonBottomDialog.dismiss();
        }
    }

    //发起解绑
    private void startUnbind() {
        // Sends mUnbindType as a string, e.g. "2" for Weibo. Success clears the matching flag and
        // re-queries the list; failure shows the server message; both close the dialog.
        ThirdApi.unBind(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.account_safe_unbind_success));
                if (mUnbindType == BINDTYPE_WEIXIN) {
                    weixinBinded = false;
                } else if (mUnbindType == BINDTYPE_WEIBO) {
                    sinaWeiboBinded = false;
                }

                // Refreshes the labels and mBindList so the next one-entry check in initUnbindBtn
                // uses current data.
                getBindList();
                dismissBootomDialog();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(mContext, msg);
                dismissBootomDialog();
            }
        }, mUnbindType + "");
    }

    /**
     * 跳到设置密码界面
     */
    private void jump2SetPwdActivity(int comFrom) {
        // Only login types 1 and 2 open SetPwdActivity; for other values this does nothing.
        if (loginType == 1 || loginType == 2) {
            SetPwdActivity.startSetPwdActivity(mContext, null, null, comFrom);
        }
    }

    /**
     * 查询授权列表
     */
    private void getBindList() {
        // Success hides the loading dialog and parses the string as a JSON array of
        // AccountBindModel; an empty string leaves the screen as it was. Failure goes through
        // bindFailure, which hides the dialog and shows the message.
        ThirdApi.listBind(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int id) {
                hideDialog();
                if (!TextUtils.isEmpty(o)) {
                    // The anonymous TypeToken subclass keeps the generic List<AccountBindModel>
                    // type that Gson needs to build the right element class.
                    Type type = new TypeToken<List<AccountBindModel>>() {
                    }.getType();
                    List<AccountBindModel> bindModelList = (List<AccountBindModel>)
                            GsonUtil.getGsonInstance().fromJson(o, type);
                    handleBindListData(bindModelList);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                bindFailure(code, msg);
            }
        }, -1);
    }

    /**
     * 处理绑定列表数据并刷新界面
     */
    private void handleBindListData(List<AccountBindModel> bindModelList) {
        // Replaces mBindList, resets the four visible labels to the unbound text, then lets
        // getBindType overwrite those the list contains. The QQ label is never touched.
        mBindList = bindModelList;
        final String unbindStr = getResources().getString(R.string.account_safe_unbind);
        bindMobileAccount = bindEmailAccount = bindWeiboNickname = bindWeixinNickname = unbindStr;
        if (bindModelList != null && bindModelList.size() > 0) {
            getBindType(bindModelList);
        }
        freshUI();
    }

    private void getBindType(List<AccountBindModel> bindModelList) {
        // A later entry of the same type overwrites an earlier one's label; types with no branch
        // here, such as QQ (3), are ignored.
        for (AccountBindModel accountBindModel : bindModelList) {
            final int bindType = accountBindModel.getType();
            final String nickName = accountBindModel.getName();
            if (bindType == BINDTYPE_MOBILE) {
                mobileBinded = true;
                bindMobileAccount = getBindInfo(nickName);
            } else if (bindType == BINDTYPE_EMAIL) {
                emailBinded = true;
                bindEmailAccount = getBindInfo(nickName);
            } else if (bindType == BINDTYPE_WEIXIN) {
                weixinBinded = true;
                bindWeixinNickname = getBindInfo(nickName);
            } else if (bindType == BINDTYPE_WEIBO) {
                sinaWeiboBinded = true;
                bindWeiboNickname = getBindInfo(nickName);
            }
        }
    }

    private String getBindInfo(String nickName) {
        // A null or empty name shows the unbound text even though the matching flag was set true.
        return TextUtils.isEmpty(nickName) ? getResources().getString(R.string.account_safe_unbind) : nickName;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every activity result is passed to the Weibo SSO handler so it can finish authorization;
        // super is not called.
        if (mSinaSsoHandler != null) {
            mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    public void bindSuccess(Object o) {
        CommonToast.showShortToast(mContext, "绑定成功");
        getBindList();
    }

    @Override
    public void bindFailure(final int code, final String msg) {
        hideDialog();
        CommonToast.showShortToast(mContext, msg);
    }

    /**
     * First-login results need no handling on this screen, so both callbacks are empty.
     */
    @Override
    public void isFirstLogin(UserModel thirdUserModel) {

    }

    @Override
    public void notFirstLogin(UserModel thirdUserModel) {

    }

    @Override
    public void queryError(int code, String msg) {
        hideDialog();
        CommonToast.showShortToast(mContext, msg);
    }

    @Override
    public void getThirdIdSuccess(String thirdId, String thirdType) {
        // Second step of binding: once authorization yields an id and type, LoginManager performs
        // the bind with them.
        mLoginManager.toBindThirdAccount(thirdId, thirdType);
    }

    @Override
    public void loginSuccess(final String thirdId, final String bindType) {
        LogUtils.e("loginSuccess========");
        hideDialog();
        CommonToast.showShortToast(mContext, getString(R.string.bind_account_success));
        getBindList();
    }

    @Override
    public void getThirdIdFailure(final int code, final String msg) {
        hideDialog();
        // The message is appended directly after "Bind Failure" with no separator.
        CommonToast.showShortToast(mContext, "Bind Failure" + msg);
    }

    /**
     * 更新UI
     */
    private void freshUI() {
        // Only these four labels are refreshed; the QQ label keeps its layout text.
        mBindMobile.setText(bindMobileAccount);
        mBindEmail.setText(bindEmailAccount);
        mBindWeixin.setText(bindWeixinNickname);
        mBindSinaWeibo.setText(bindWeiboNickname);
    }

}
