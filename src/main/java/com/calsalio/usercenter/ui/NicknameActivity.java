/*
 * Edits the user's nickname and saves it to the server. The current nickname arrives as an intent
 * extra and fills the input. save trims the text, rejects empty input with a toast, puts the name
 * into a copy of the user model and sends that copy. The screen closes only when the server call
 * succeeds.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;

/**
 * 修改昵称
 */
public class NicknameActivity extends BaseActivityWithProxy {

    private static final String NICKNAME = "nickname";

    private EditText mNicknameView;

    public static void startNicknameActivity(Context context, String nickname) {
        Intent intent = new Intent(context, NicknameActivity.class);
        intent.putExtra(NICKNAME, nickname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_nickname);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.usercenter_nickname);
        topBar.setUpNavigateMode();
        mNicknameView = (EditText) findViewById(R.id.nickname_input);
        mNicknameView.setText(getIntent().getStringExtra(NICKNAME));
        Button save = (Button) findViewById(R.id.nickname_save);
        save.setOnClickListener(this);
    }

    private void save() {
        // Trimming comes before the empty check, so input made only of spaces, such as "   ",
        // becomes "" and is rejected.
        String nickname = mNicknameView.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            CommonToast.showShortToast(mContext, getString(R.string.usercenter_nickname_empty));
            return;
        }
        UserModel userModel = UserManager.getInstance().getUserModel();
        // Without a user model there is nothing to update, so the screen just closes.
        if (userModel == null) {
            finish();
            return;
        }
        // The new name goes into a copy, so this screen does not edit the model UserManager
        // returned before the request finishes.
        UserModel copy = userModel.getCopyModel(userModel);
        copy.setUserName(nickname);
        showDialog();
        UserManager.getInstance().modifyPersonalInfo(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the progress dialog is hidden and the server message shown, and the
                // typed name stays in the input for another try.
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, copy, -1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nickname_save) {
            save();
        }
    }
}
