/*
 * Shows the bound phone or email passed in the intent. The change button opens SetPwdActivity with
 * the email or mobile binding source, then this screen closes.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.resource.widget.CommonTopBar;

/**
 * 已绑定的手机号或邮箱；更换时先验证密码再绑定新的(SetPwdActivity来源7手机、8邮箱)
 */
public class ChangePhoneEmailActivity extends BaseActivityWithProxy {

    private static final String ACCOUNT = "account";

    private String mAccount;

    /**
     * The account is the only extra this screen reads, so callers must pass it.
     */
    public static void startChangePhoneEmailActivity(Context context, String account) {
        Intent intent = new Intent(context, ChangePhoneEmailActivity.class);
        intent.putExtra(ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_change_phone_email);
        mAccount = getIntent().getStringExtra(ACCOUNT);
        boolean isEmail = mAccount != null && mAccount.contains("@");
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(isEmail ? R.string.email : R.string.enter_cell_phone);
        topBar.setUpNavigateMode();
        ((TextView) findViewById(R.id.change_account_current)).setText(mAccount);
        Button change = (Button) findViewById(R.id.change_account_change);
        change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_account_change) {
            boolean isEmail = mAccount != null && mAccount.contains("@");
            SetPwdActivity.startSetPwdActivity(mContext, mAccount, null, isEmail ? InputVerycodeActivity.FROM_BIND_EMAIL : InputVerycodeActivity.FROM_BIND_MOBILE);
            // Finishing here means this screen is gone when the new binding flow ends.
            finish();
        }
    }
}
