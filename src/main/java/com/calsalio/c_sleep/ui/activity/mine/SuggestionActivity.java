/*
 * Feedback form whose submit is triggered by the title bar's right-hand text rather than by a
 * widget event. Submitting requires non-empty feedback text. A contact value is optional, but when
 * one is given it must look like either a phone number or an email address. A valid form shows a
 * progress dialog and sends the contact and text through DeviceTmpApi.feedback. On success the
 * screen closes; on failure it stays open with the returned message.
 */
package com.calsalio.c_sleep.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.DeviceTmpApi;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;

/**
 * 留言反馈
 */
public class SuggestionActivity extends BaseActivity {
    public static final String TAG = SuggestionActivity.class.getSimpleName();

    EditText edt_suggestion;//意见反馈概要描述

    ClearEditText cedt_contact;//联系方式



    public static void startSetActivity(Context context) {
        Intent targetIntent = new Intent(context, SuggestionActivity.class);
        context.startActivity(targetIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

    }

    @Override
    protected void attachWidget() {
        edt_suggestion = (EditText) findViewById(R.id.edt_suggestion);
        cedt_contact = (ClearEditText) findViewById(R.id.cedt_contact);
    }

    @Override
    protected void initWidgetEvent() {

    }


    @Override
    protected void initData() {
        mCustomTitle.setTilte(getString(R.string.feedback));

        mCustomTitle.setRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    private void submit() {
        String suggestion = edt_suggestion.getText().toString();
        String contact = cedt_contact.getText().toString();

        // Empty feedback stops with a toast; an empty contact is allowed and skips both format
        // checks.
        if (TextUtils.isEmpty(suggestion)) {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.suggestion_question_input));
            return;
        }
        if (!TextUtils.isEmpty(contact)){

            // The contact passes if either pattern matches. The phone pattern takes exactly 11
            // digits: a 1, one digit from the bracket class, one more digit and then eight digits,
            // so 13812345678 matches.
            String strPattern = "^1[3|4|5|7|8][0-9]\\d{8}$";//手机号校验正则
            boolean b1 = (contact.matches(strPattern));
            // The email pattern takes a local part of 1 to 44 characters that starts with a letter
            // or digit, one to four domain labels, and a final run of 2 to 4 letters.
            String strPattern2 = "^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$";//邮箱地址校验正则
            boolean b2 = (contact.matches(strPattern2));

            if (!b1 && !b2){
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.common_account_format_wrong));

                return;

            }
        }

        // The progress dialog is hidden in both callbacks, so a failed request leaves the form
        // editable for another try.
        mSelfActivity.showDialog();
        DeviceTmpApi.feedback(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int code) {
                mSelfActivity.hideDialog();
                PromptUtil.showToast(mSelfActivity, R.string.suggestion_success);
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int act) {
                mSelfActivity.hideDialog();
                PromptUtil.showToast(mSelfActivity, msg);
            }
        }, contact, suggestion);
    }

}
