/*
 * Shows the user-instructions screen: it inflates the layout, finds the top bar and the
 * instructions text view, and gives the bar up-navigation and the instructions title.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.resource.widget.CommonTopBar;

/**
 * 用户使用说明
 */
public class UserInstructionsActivity extends BaseActivityWithProxyAndEventBus {

    public static final String TAG=UserInstructionsActivity.class.getSimpleName();

    private CommonTopBar mTopBarCommonTopBar;
    private TextView mInstructionsTextView;

    /**
     * 跳转页
     * @param context
     */
    public static void startUserInstructionsActivity(Context context){
        Intent intent=new Intent(context,UserInstructionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_instructions_user);
        mTopBarCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mInstructionsTextView = (TextView) findViewById(R.id.tv_instructions);

        initTitleBar();
    }

    public void initTitleBar(){
        mTopBarCommonTopBar.setUpNavigateMode();
        mTopBarCommonTopBar.setTitle(R.string.instuctions_title);
    }
}
