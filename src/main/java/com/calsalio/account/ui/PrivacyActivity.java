/*
 * Shows a privacy screen with one toggle and one link to the user instructions. The toggle starts
 * from the toggle_upload_user_info preference and writes every change straight back to it, so the
 * stored value follows the last switch position.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.resource.widget.ColorToggleButton;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * * 类 名 称: PrivacyActivity
 */
public class PrivacyActivity extends BaseActivity {

    CommonTopBar mCommonTopBar;
    ColorToggleButton mToggle;
    ItemLinearLayout layout_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.app_name);
        mToggle = (ColorToggleButton) findViewById(R.id.upload_user_info);
        layout_2 = (ItemLinearLayout) findViewById(R.id.user_rule);
        // The base class acts as the click listener, so taps on this item reach onClick below.
        layout_2.setOnClickListener(this);

        // initState takes 1 for on and -1 for off, mapped from the stored boolean.
        mToggle.initState(SharePreferencesUtil.getBoolean(this, "toggle_upload_user_info") ? 1 : -1);
        mToggle.setOnCheckedChangeListener(new ColorToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(ColorToggleButton view, boolean isChecked) {
                if (isChecked) {
                    SharePreferencesUtil.putBoolean(PrivacyActivity.this, "toggle_upload_user_info", true);
                } else {
                    SharePreferencesUtil.putBoolean(PrivacyActivity.this, "toggle_upload_user_info", false);
                }
            }
        });
    }

    /**
     * 启动器
     *
     * @param context
     */
    public static void startPrivacyActivity(Context context) {
        context.startActivity(new Intent(context, PrivacyActivity.class));
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.upload_user_info) {

        } else if (vId == R.id.user_rule) {
            // Opens the instructions screen with a plain intent rather than its static starter.
            startActivity(new Intent(this, UserInstructionsActivity.class));
        }
    }

}
