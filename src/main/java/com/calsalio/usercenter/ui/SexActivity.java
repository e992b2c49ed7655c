/*
 * Lets the user pick male or female and saves the choice at once, with no separate save button.
 * The intent extra preselects a radio button. A checked-change listener maps the new button to "1"
 * or "2", and save sends a copy of the user model with that value. The screen closes once the
 * server accepts the change.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;

/**
 * 选择性别(1男 2女)，选中即保存
 */
public class SexActivity extends BaseActivityWithProxy {

    private static final String SEX = "sex";

    public static void startSexActivity(Context context, String sex) {
        Intent intent = new Intent(context, SexActivity.class);
        intent.putExtra(SEX, sex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_sex);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.usercenter_sex);
        topBar.setUpNavigateMode();
        RadioGroup group = (RadioGroup) findViewById(R.id.sex_group);
        String sex = getIntent().getStringExtra(SEX);
        // Only "1" or "2" preselects a button; any other value, or a missing extra, leaves both
        // unchecked.
        if ("1".equals(sex)) {
            group.check(R.id.sex_male);
        } else if ("2".equals(sex)) {
            group.check(R.id.sex_female);
        }
        // The listener is attached after the preselection above, so showing the current value does
        // not trigger a save.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the male button is sent as "2".
                save(checkedId == R.id.sex_male ? "1" : "2");
            }
        });
    }

    private void save(String sex) {
        UserModel userModel = UserManager.getInstance().getUserModel();
        if (userModel == null) {
            finish();
            return;
        }
        UserModel copy = userModel.getCopyModel(userModel);
        copy.setSex(sex);
        showDialog();
        UserManager.getInstance().modifyPersonalInfo(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the screen stays open with the server message, and the group keeps
                // the newly checked button.
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, copy, -1);
    }

    @Override
    public void onClick(View v) {
    }
}
