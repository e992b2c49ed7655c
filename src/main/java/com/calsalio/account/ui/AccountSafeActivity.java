/*
 * Shows the account-security screen: the signed-in user's phone, email and login method, plus rows
 * that lead to rebinding, changing the password and the list of third-party bindings. onCreate
 * installs the layout, and setContentView triggers onContentChanged, which looks up the rows.
 * Title setup, filling the fields from the UserManager model and click wiring follow, and only
 * then is the bind list requested. The login type read during that setup is kept in a field and
 * later decides, together with the fetched bind list, whether the change-password row is shown.
 * Clicks send each row to its own activity with either the model's raw phone or email or the
 * fetched bind list.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.AccountBindModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户安全
 */
public class AccountSafeActivity extends BaseActivityWithProxyAndEventBus implements
        View.OnClickListener {
    public static final String TAG = AccountSafeActivity.class.getSimpleName();

    private ItemLinearLayout mMobileItemLinearLayout;// view container
    private ItemLinearLayout mEmailItemLinearLayout;// view container
    private ItemLinearLayout mPwdItemLinearLayout;// view container
    private ItemLinearLayout mBindItemLinearLayout;// view container
    private TextView mTViewEmail;// view

    private CommonTopBar mCommonTopBar;
    private String mPhone;
    private String mEmail;
    private UserModel mUserModel;
    private UserManager mUserManager;

    private TextView mTViewPhone;// view
    /**
     * Read from preferences in freshUI(UserModel). Values 1 to 4 select a label, and 1 or 2 also
     * force the change-password row visible. It stays 0 when the user model was null.
     */
    private int loginType;// login type
    private ItemLinearLayout mLoginTypeItemLinearLayout;// view container
    private TextView mTViewLoginType;// view
    private String[] mLoginTypes;//all login types
    /**
     * Starts as an empty list so the binding row can open before a fetch succeeds or when it never
     * does. A successful response replaces it with the parsed list.
     */
    private List<AccountBindModel> mBindList = new ArrayList<>();
    private LinearLayout mChangePwdLinearLayout;// view container


    /**
     * 账户安全
     *
     * @param context
     */
    public static void startAccountSafeActivity(Context context) {
        Intent accountIntent = new Intent(context, AccountSafeActivity.class);
        // With CLEAR_TOP, if this screen is already in the task, the activities above it are
        // removed instead of a second copy being stacked on top.
        accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(accountIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_accountsafe);
        initTitleBar();
        initParams();
        bindView();

        // Issued last so that loginType is already set by initParams when freshUI(List) runs on
        // the response.
        getBindList();
    }

    private void getBindList() {
        ThirdApi.listBind(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int id) {
                // An empty or null body leaves mBindList as it was and does not touch the row's
                // visibility.
                if (!TextUtils.isEmpty(o)) {
                    Type type = new TypeToken<List<AccountBindModel>>() {
                    }.getType();
                    // The TypeToken keeps the list's element type for Gson; without it the
                    // elements would not be parsed as AccountBindModel.
                    mBindList = GsonUtil.getGsonInstance().fromJson(o, type);
                    freshUI(mBindList);

                    LogUtils.e("绑定关系列表：" + mBindList.size() + "," + mBindList.toString());
                }
            }

            // Failures are ignored. mBindList keeps its previous value and the row keeps the
            // visibility it already had.
            @Override
            public void onFailure(int code, String msg, int id) {

            }
        }, -1);
    }

    /**
     * 根据帐号显示修改密码
     */
    private void freshUI(List<AccountBindModel> mBindList) {
        if (loginType == 1 || loginType == 2) {//如果手机号或者邮箱登录，则显示
            mChangePwdLinearLayout.setVisibility(View.VISIBLE);
        } else {
            // In this branch only a non-empty list changes visibility. A null or empty list leaves
            // the row as the layout set it.
            if (mBindList != null && mBindList.size() > 0) {
                // Any type 6 or 7 entry shows the row and ends the loop. With none, the row
                // ends GONE.
                for (AccountBindModel accountBindModel : mBindList) {
                    int type = accountBindModel.getType();
                    if (type == 6 || type == 7) {
                        mChangePwdLinearLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mChangePwdLinearLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    public void onContentChanged() {
        // setContentView calls this when it installs the layout, so these lookups finish before
        // initTitleBar and initParams use the views.
        mMobileItemLinearLayout = (ItemLinearLayout) this
                .findViewById(R.id.accountsafe_mobile);
        mEmailItemLinearLayout = (ItemLinearLayout) this
                .findViewById(R.id.accountsafe_email);
        mPwdItemLinearLayout = (ItemLinearLayout) this
                .findViewById(R.id.accountsafe_pwd);

        mCommonTopBar = (CommonTopBar) this
                .findViewById(R.id.common_top_bar);
        mLoginTypeItemLinearLayout = (ItemLinearLayout) this
                .findViewById(R.id.login_type);
        mBindItemLinearLayout = (ItemLinearLayout) this
                .findViewById(R.id.accountsafe_bind);
        mChangePwdLinearLayout = (LinearLayout) this
                .findViewById(R.id.ll_change_pwd);
    }

    private void bindView() {
        mMobileItemLinearLayout.setOnClickListener(this);
        mEmailItemLinearLayout.setOnClickListener(this);
        mPwdItemLinearLayout.setOnClickListener(this);
        mBindItemLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.accountsafe_mobile) {
            // Uses the model's raw value rather than mPhone. When the phone is empty, mPhone has
            // been replaced by the unbind label, which would defeat the empty check in
            // jumpToTarget.
            String phone = mUserModel.getPhone();
            jumpToTarget(phone, InputVerycodeActivity.FROM_BIND_MOBILE);
        } else if (viewId == R.id.accountsafe_email) {
            String email = mUserModel.getEmail();
            jumpToTarget(email, InputVerycodeActivity.FROM_BIND_EMAIL);
        } else if (viewId == R.id.accountsafe_pwd) {
            ChangePwdActivity.startChangePwdActivity(mContext);
        } else if (viewId == R.id.accountsafe_bind) {
            // Passes whatever mBindList holds at click time, which is the empty initial list if no
            // fetch has succeeded yet.
            AccountBindListActivity.startAccountBindListActivity(mContext, mBindList);
        }
    }

    /**
     * 跳转到对应界面
     *
     * @param from
     */
    private void jumpToTarget(String phone, int from) {
        // The same parameter carries the email when the email row is clicked, and `from` tells the
        // target screen which of the two is being bound.
        if (!TextUtils.isEmpty(phone)) {// 修改手机号跳转
            ChangePhoneEmailActivity.startChangePhoneEmailActivity(mContext,
                    phone);
        } else {// 绑定手机号跳转
            SetPwdActivity.startSetPwdActivity(mContext, phone, null, from);
        }
    }

    /**
     * 初始化导航栏
     */
    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.set_account_safe);
        mCommonTopBar
                .setUpNavigateMode();

    }

    /**
     * 初始化数据
     */
    public void initParams() {

        // initView must run first because freshUI below writes into the TextViews it resolves.
        // initLoginTypes must also come before freshUI, because freshUI indexes mLoginTypes.
        initView();
        initLoginTypes();
        mUserManager = UserManager.getInstance();
        mUserModel = mUserManager.getUserModel();
        freshUI(mUserModel);
    }

    /**
     * 初始化帐号类型
     */
    private void initLoginTypes() {
        mLoginTypes = getResources().getStringArray(R.array.login_types);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Each item's first child must be a RelativeLayout whose fourth child (index 3) is the
        // value TextView. A layout change that moves that view breaks these casts.
        mTViewPhone = ((TextView) ((RelativeLayout) mMobileItemLinearLayout
                .getChildAt(0)).getChildAt(3));
        mTViewEmail = ((TextView) ((RelativeLayout) mEmailItemLinearLayout
                .getChildAt(0)).getChildAt(3));
        mTViewLoginType = ((TextView) ((RelativeLayout) mLoginTypeItemLinearLayout
                .getChildAt(0)).getChildAt(3));
    }

    /**
     * 刷新UI
     *
     * @param model
     */
    private void freshUI(UserModel model) {
        if (model != null) {
            mPhone = model.getPhone();
            mEmail = model.getEmail();

            String unbind = getResources().getString(
                    R.string.account_safe_unbind);
            if (TextUtils.isEmpty(mPhone)) {
                // The unbind label is shown in place of a missing phone or email, and it also
                // stays stored in mPhone and mEmail.
                mPhone = unbind;
            }
            mTViewPhone.setText(mPhone);
            if (TextUtils.isEmpty(mEmail)) {
                mEmail = unbind;
            }
            mTViewEmail.setText(mEmail);

            // Example: a stored value of 3 shows mLoginTypes[2]. Any value outside 1 to 4 shows an
            // empty label.
            loginType = SharePreferencesUtil.getInt(mContext, "loginType");
            String loginTypeStr = "";
            if (loginType == 1) {
                loginTypeStr = mLoginTypes[0];
            } else if (loginType == 2) {
                loginTypeStr = mLoginTypes[1];
            } else if (loginType == 3) {
                loginTypeStr = mLoginTypes[2];
            } else if (loginType == 4) {
                loginTypeStr = mLoginTypes[3];
            }
            mTViewLoginType.setText(loginTypeStr);
        }

    }


}
