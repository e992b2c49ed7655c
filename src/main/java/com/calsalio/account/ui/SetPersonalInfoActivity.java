/*
 * Collects a nickname and a sex and saves them one of two ways. With a third-party UserModel in
 * the intent, the edited model goes through LoginManager.bind with sync "1" and this activity as
 * the login callback. Otherwise a copy of the cached user is edited and sent through
 * UserManager.modifyPersonalInfo. Each finishing path posts a UserInfoEvent with THIRD_LOGIN, SET
 * or JUMP.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;

import de.greenrobot.event.EventBus;

/**
 * 完善资料(昵称、性别)：注册成功后，或第三方帐号第一次登录时(intent带"userModel"，保存时以这份资料登录)
 */
public class SetPersonalInfoActivity extends BaseActivityWithProxy implements IQueryFirstLoginCallback {

    private EditText mNicknameView;
    private RadioGroup mSexGroup;
    /**
     * Non-null only for a third-party first login; it decides both the save path and whether skip
     * is shown.
     */
    private UserModel mThirdUserModel;

    public static void startSetPersonInfoActivity(Context context) {
        context.startActivity(new Intent(context, SetPersonalInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_set_personal_info);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.usercenter_info);
        mNicknameView = (EditText) findViewById(R.id.personal_info_nickname);
        mSexGroup = (RadioGroup) findViewById(R.id.personal_info_sex);
        Button done = (Button) findViewById(R.id.personal_info_done);
        Button skip = (Button) findViewById(R.id.personal_info_skip);
        done.setOnClickListener(this);
        skip.setOnClickListener(this);

        mThirdUserModel = (UserModel) getIntent().getSerializableExtra("userModel");
        // Prefills from the third-party model when there is one, else from the cached user. Sex
        // "2" checks female, and anything else, including null, checks male.
        UserModel shown = mThirdUserModel != null ? mThirdUserModel : UserManager.getInstance().getUserModel();
        if (shown != null) {
            mNicknameView.setText(shown.getUserName());
            mSexGroup.check("2".equals(shown.getSex()) ? R.id.personal_info_female : R.id.personal_info_male);
        }
        // 第三方帐号没有帐号可跳过
        skip.setVisibility(mThirdUserModel != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_info_done) {
            save();
        } else if (v.getId() == R.id.personal_info_skip) {
            EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.OptType.JUMP));
            finish();
        }
    }

    private void save() {
        // Trimmed, so a nickname of only spaces counts as empty and stops the save before the
        // dialog appears.
        String nickname = mNicknameView.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            CommonToast.showShortToast(mContext, getString(R.string.usercenter_nickname_empty));
            return;
        }
        // Sent as "2" for female and "1" otherwise, matching the prefill rule.
        String sex = mSexGroup.getCheckedRadioButtonId() == R.id.personal_info_female ? "2" : "1";
        showDialog();
        if (mThirdUserModel != null) {
            mThirdUserModel.setUserName(nickname);
            mThirdUserModel.setSex(sex);
            // Sync "1" makes bind use this model's data. The dialog stays up until loginSuccess or
            // queryError arrives.
            LoginManager.getInstance().setLoginCallback(this).bind(mThirdUserModel.getType(), "1", mThirdUserModel);
            return;
        }
        UserModel userModel = UserManager.getInstance().getUserModel();
        // With no cached user there is nothing to edit, so the screen closes without posting an
        // event.
        if (userModel == null) {
            hideDialog();
            finish();
            return;
        }
        // Edits a copy, so the cached object itself is not modified here.
        UserModel copy = userModel.getCopyModel(userModel);
        copy.setUserName(nickname);
        copy.setSex(sex);
        UserManager.getInstance().modifyPersonalInfo(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.OptType.SET));
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, copy, -1);
    }

    @Override
    public void loginSuccess(String thirdId, String bindType) {
        hideDialog();
        EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.OptType.THIRD_LOGIN));
        finish();
    }

    @Override
    public void queryError(int errorCode, String msg) {
        hideDialog();
        // The dialog closes but the screen stays open, so the user can try again.
        CommonToast.showShortToast(mContext, msg);
    }

    /**
     * These callbacks do nothing here; only loginSuccess and queryError act.
     */
    @Override
    public void isFirstLogin(UserModel userModel) {
    }

    @Override
    public void notFirstLogin(UserModel userModel) {
    }

    @Override
    public void getThirdIdSuccess(String thirdId, String bindType) {
    }
}
