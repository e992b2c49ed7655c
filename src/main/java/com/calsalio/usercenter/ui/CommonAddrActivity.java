/*
 * Lets the user edit one address that is kept only on the device through SharePreferencesUtil,
 * with no server call. The starter passes an address in the intent, and onCreate shows it or else
 * the stored value. The save button writes the trimmed text back under the same key and closes the
 * screen.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * 常用地址，保存在本机
 */
public class CommonAddrActivity extends BaseActivityWithProxy {

    /**
     * Serves as both the intent extra key and the preference key, so the passed-in value and the
     * stored value share one name.
     */
    public static final String COMMON_ADDRESS = "common_address";

    private EditText mAddressView;

    public static void startCommonAddrActivity(Context context, String address) {
        Intent intent = new Intent(context, CommonAddrActivity.class);
        intent.putExtra(COMMON_ADDRESS, address);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_common_addr);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.usercenter_address);
        topBar.setUpNavigateMode();
        mAddressView = (EditText) findViewById(R.id.common_addr_input);
        String address = getIntent().getStringExtra(COMMON_ADDRESS);
        // A null extra, for example when the starter was given null, falls back to the stored
        // value. An empty-string extra is not null, so it is shown as an empty field.
        mAddressView.setText(address != null ? address : SharePreferencesUtil.getString(this, COMMON_ADDRESS));
        Button save = (Button) findViewById(R.id.common_addr_save);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_addr_save) {
            SharePreferencesUtil.putString(mContext, COMMON_ADDRESS, mAddressView.getText().toString().trim());
            finish();
        }
    }
}
