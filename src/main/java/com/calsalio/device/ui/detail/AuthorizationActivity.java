/*
 * Lets the user enter a phone number or email to authorize on a device. The input is checked
 * locally, then looked up through UserManager.searchByAccount. A found account opens
 * UserDetailActivity with an authorize button; a failed lookup opens it with an invite button. The
 * button stays disabled while a lookup runs.
 */
package com.calsalio.device.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;
import com.calsalio.friend.ui.UserDetailActivity;

public class AuthorizationActivity extends BaseActivity {
	private CommonTopBar mActionBar;

	private EditText mEditText;
	private View button;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_authorization);
		initView();

		mActionBar.setTitle(R.string.authorization);
		mActionBar.setUpNavigateMode();

		button = findViewById(R.id.button_authorization);
		// The activity is the click listener, and onClick filters by this button's id.
		button.setOnClickListener(this);
	}

	private void initView() {
		mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
		mEditText = (EditText) findViewById(R.id.editText_Authorization);

	}

	@Override public void onClick(View view) {
		if (view.getId() == R.id.button_authorization) {
			// Taken as typed, without trimming, so surrounding spaces reach the format checks.
			final String account = mEditText.getText().toString();

			// Passing either the phone or the email check is enough; otherwise a toast is shown
			// and no request is sent.
			if (!StringUtils.isPhoneNum(account) && !StringUtils.isEmail(account)) {
				Toast.makeText(this, getResources().getString(R.string.common_account_format_wrong), Toast.LENGTH_SHORT).show();
			} else {
				// Disabled so repeated taps cannot start parallel lookups; both callbacks enable
				// it again.
				button.setEnabled(false);

				UserManager.getInstance().searchByAccount(new ICallback<UserModel>() {
					@Override public void onSuccess(UserModel userModel, int id) {

						Intent intent = new Intent(AuthorizationActivity.this, UserDetailActivity.class);
						intent.putExtra("UserName", userModel.getUserName());
						intent.putExtra("PhoneNumber", account);
						// Copied from this activity's own intent; null if it was launched without
						// a "DeviceId" extra.
						intent.putExtra("DeviceId", getIntent().getStringExtra("DeviceId"));
						intent.putExtra("Location", userModel.getCity());
						intent.putExtra("Avatar", userModel.getAvatar());
						intent.putExtra("Id", userModel.getUserId());
						intent.putExtra("Button", getString(R.string.authorization));
						startActivity(intent);
						button.setEnabled(true);
					}

					// Any failure is handled as an unregistered account. The server message is
					// shown, and the detail page gets the typed account as its name,
					// "unregistered" as its location and an invite button, but no device id or
					// user id.
					@Override public void onFailure(int code, String msg, int id) {

						Intent intent = new Intent(AuthorizationActivity.this, UserDetailActivity.class);
						Toast.makeText(AuthorizationActivity.this, msg, Toast.LENGTH_SHORT).show();
						intent.putExtra("UserName", account);
						intent.putExtra("Location", "unregistered");
						intent.putExtra("Button", getString(R.string.invite));
						startActivity(intent);
						button.setEnabled(true);
					}
				}, account);
			}

		}
	}
}
