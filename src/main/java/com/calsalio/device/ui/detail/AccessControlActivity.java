/*
 * Lists the users authorized on a device in a swipe-to-delete list. onCreate reads the "DeviceId"
 * extra, wires the list and fetches users through AuthManager. A swipe-delete asks the server to
 * revoke that user and removes the row only on success. The top bar's add image opens
 * AuthorizationActivity for the same device. After every change the adapter is handed the list and
 * notified.
 */
package com.calsalio.device.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.LeftSlideListView;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.AuthManager;
import com.calsalio.device.model.DeviceUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 控制授权页面
 */
public class AccessControlActivity extends BaseActivity implements LeftSlideListView.OnItemDeleteListener {

	CommonTopBar mActionBar;
	LeftSlideListView mListView;

	/**
	 * The id arrives as the "DeviceId" extra, as startAccessControlActivity sets it.
	 */
	String mDeviceId = "";
	/**
	 * Replaced by the list the fetch returns; the adapter then holds the same object that
	 * deletions edit.
	 */
	List<DeviceUserModel> mUserList = new ArrayList<>();
	private AuthUserAdapter mAdapter;

	ArrayList<Map<String, Object>> list;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mDeviceId = getIntent().getStringExtra("DeviceId");
		setContentView(R.layout.activity_device_access_control);
		mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
		mListView = (LeftSlideListView) findViewById(R.id.listView_accessControl);
		// This activity is the listener; onClick acts only on a view with id right_img_one.
		mActionBar.setUpImgOption(R.drawable.icon_add_clife, this);
		mActionBar.setTitle(R.string.access_control);
		mActionBar.setUpNavigateMode();
		mAdapter = new AuthUserAdapter(this, mUserList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemDeleteListener(this);
		// The loading dialog is hidden by both callbacks. On failure the current list stays and
		// the server message is shown.
		pullAuthUsers();
	}

	public void pullAuthUsers() {
		showDialog();

		AuthManager.getINSTANCE().getDeviceAuthUser(new ICallback<List<DeviceUserModel>>() {
			@Override public void onSuccess(List<DeviceUserModel> deviceUserModels, int id) {
				hideDialog();
				mUserList = deviceUserModels;
				mAdapter.updateData(mUserList);
				mAdapter.notifyDataSetChanged();
			}

			@Override public void onFailure(int code, String msg, int id) {
				hideDialog();
				CommonToast.showShortToast(mContext, msg);

			}
		}, mDeviceId);
	}

	public static void startAccessControlActivity(Context context, String deviceId) {
		Intent intent = new Intent(context, AccessControlActivity.class);
		intent.putExtra("DeviceId", deviceId);
		context.startActivity(intent);
	}

	@Override public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.right_img_one) {
			Intent intent = new Intent(this, AuthorizationActivity.class);
			// Forwarded under the same "DeviceId" key that AuthorizationActivity reads and passes
			// on.
			intent.putExtra("DeviceId", mDeviceId);
			startActivity(intent);

		}
	}

	/**
	 * The model is looked up before the request so its user id can be sent as text alongside the
	 * device id.
	 */
	@Override public void onItemDelete(View view, final int position) {
		showDialog();
		final DeviceUserModel deleteModel = mUserList.get(position);

		AuthManager.getINSTANCE().del(new ICallback<String>() {
			@Override public void onSuccess(String s, int id) {
				hideDialog();
				// Removal by the captured position happens only after the server confirms, so a
				// failed delete leaves the list unchanged.
				mUserList.remove(position);
				mAdapter.updateData(mUserList);
				mAdapter.notifyDataSetChanged();
			}

			@Override public void onFailure(int code, String msg, int id) {
				hideDialog();
				CommonToast.showShortToast(mContext, msg);
			}
		}, mDeviceId, deleteModel.getUserId() + "");

	}

	/**
	 * Renders each DeviceUserModel as an avatar and a user name.
	 */
	public static class AuthUserAdapter extends BaseAdapter {
		Context mContext;
		List<DeviceUserModel> mData;

		public AuthUserAdapter(Context context, List<DeviceUserModel> list) {
			this.mContext = context;
			mData = list;

			// A null list becomes empty, so getCount returns 0 instead of throwing.
			if (mData == null) {
				mData = new ArrayList<>();

			}
		}

		/**
		 * Stores the reference without copying; callers follow it with notifyDataSetChanged, as
		 * both call sites do.
		 */
		public void updateData(List<DeviceUserModel> list) {
			mData = list;
		}

		@Override public int getCount() {

			return mData.size();
		}

		@Override public Object getItem(int i) {
			return mData.get(i);
		}

		@Override public long getItemId(int i) {
			return i;
		}

		/**
		 * Inflates a row and its holder once, keeps the holder in the view tag, and reuses it when
		 * the list recycles the view.
		 */
		@Override public View getView(int i, View view, ViewGroup viewGroup) {

			DeviceUserModel item = mData.get(i);

			AuthUserHolder holder;

			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.list_view_access_control, viewGroup, false);

				holder = new AuthUserHolder();
				holder.avatar = (SimpleDraweeView) view.findViewById(R.id.icon_avatar);
				holder.userName = (TextView) view.findViewById(R.id.tv_auth_user_name);
				view.setTag(holder);
			} else {
				holder = (AuthUserHolder) view.getTag();
			}

			// A null entry leaves a recycled row showing its previous avatar and name.
			if (item != null) {
				// A null avatar clears the picture.
				holder.avatar.setImageURI(item.getAvatar());
				holder.userName.setText(item.getUserName());
			}
			return view;

		}

		static class AuthUserHolder {
			SimpleDraweeView avatar;
			TextView userName;
		}
	}
}
