/*
 * Edits a device's name, taking the current name and the device id as intent extras. A text
 * watcher rejects emoji input by restoring the text held before the change, using a flag to skip
 * its own setText. The Save option in the top bar sends the new name through DeviceManager and on
 * success returns it to the caller and closes.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.PatternUtils;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

public class ModifyDeviceNameActivity extends BaseActivity {

	EditText mEditText;
	CommonTopBar mActionBar;
	public static final int REQUEST_NAME = 220;
	/**
	 * Text and cursor end captured before each user edit, used to undo an emoji insertion.
	 */
	private String temp;
	private int cursorPos;
	/**
	 * True while the watcher itself is resetting the text, so that re-entrant change is not
	 * checked again.
	 */
	private boolean mTextFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_modify_name);
		initView();
		mActionBar.setUpNavigateMode();
		mActionBar.setTitle(R.string.device_nick_name);
		// This activity is passed as the listener, so Save arrives in onClick as the right_text
		// view.
		mActionBar.setUpTextOption(-1, getString(R.string.save), this);
		mEditText.setText(getIntent().getStringExtra("DeviceName"));
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!mTextFlag) {
					// Captured only for user edits; the snapshot is skipped while the flag is set.
					cursorPos = mEditText.getSelectionEnd();
					temp = s.toString();

				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!mTextFlag) {
					// Only pure insertions of two or more characters are checked. Example: with
					// the cursor at 3 and a 2-character emoji typed, input is characters 3 to 5 of
					// the new text.
					if (before == 0 && count >= 2) {//表情符号的字符长度最小为2
						CharSequence input = s.subSequence(cursorPos, cursorPos + count);
						boolean isExpression = PatternUtils.checkExpression(input.toString());
						if (isExpression) {
							// The flag is raised before setText because setText triggers this
							// watcher again; the else branch clears it on that call.
							mTextFlag = true;
							mEditText.setText(temp);
							// The old text is restored whole and the cursor goes to its end rather
							// than back to where it was.
							mEditText.setSelection(temp.length());
							mEditText.invalidate();
							CommonToast.showShortToast(mContext,
									getString(R.string.device_location_cannot_input_expression));

						}
					}
				} else {

					mTextFlag = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.editText_ModifyDeviceName);
		mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
		if (mEditText != null) {
			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The Enter key is swallowed so it does nothing; other editor actions,
					// including those with a null event, fall through to the default handling.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
					return false;
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.right_text) {
			// Only runs of two spaces are removed, so "   " becomes " ", which is not empty and is
			// accepted, while "  " is rejected.
			if (TextUtils.isEmpty(mEditText.getText().toString().replace("  ", ""))) {
				CommonToast.showShortToast(ModifyDeviceNameActivity.this, getString(R.string.device_name_not_empty));
			} else {
				showDialog();
				// The launching intent supplies the DeviceId used to fetch the device model from
				// DeviceManager's map.
				Intent intent = getIntent();
			DeviceManager.getInstance().updateDeviceName(new ICallback<String>() {
					@Override
					public void onSuccess(String s, int id) {
						CommonToast.showShortToast(ModifyDeviceNameActivity.this, getString(R.string.successfully_changed_the_device_name));
						hideDialog();
						Intent intent = new Intent();
						// The name sent back is read from the field at reply time, not the value
						// that was submitted.
						intent.putExtra("DeviceName", mEditText.getText().toString());
						// The new name goes back under "DeviceName" with result code
						// RESULT_CANCELED.
						setResult(RESULT_CANCELED, intent);
						finish();
					}

					@Override
					public void onFailure(int code, String error, int id) {
						hideDialog();
						// On failure the page stays open with the typed text so the user can
						// retry.
						CommonToast.showShortToast(ModifyDeviceNameActivity.this, getString(R.string.failed_to_modify_the_device_name));
					}
				}, DeviceManager.getInstance().getDeviceMap().get(intent.getStringExtra("DeviceId")), mEditText.getText().toString());
			}
		}
	}



	public static void startModifyDeviceNameActivityForResult(Activity activity, String deviceName, String deviceID) {
		Intent intent = new Intent(activity, ModifyDeviceNameActivity.class);
		intent.putExtra("DeviceName", deviceName);
		intent.putExtra("DeviceId", deviceID);
		// Always uses request code 0, so the caller's onActivityResult sees this screen under 0.
		activity.startActivityForResult(intent, 0);
	}
}
