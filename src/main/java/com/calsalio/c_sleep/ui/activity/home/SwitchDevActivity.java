/*
 * Lets the user pick one default device per category and remembers the choice per user in shared
 * preferences. initData calls getGroup to sort the DeviceManager's device set into four category
 * lists. It then builds an adapter for each non-empty list and pre-checks rows from the saved id
 * string. The item click listeners mirror taps into the adapters. On save, PickDevice reads each
 * list view's checked position, writes one preference key per category plus a combined id string,
 * and closes the screen. The category lists are filled by getGroup, and both initData and
 * PickDevice index them by list view position.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.SwitchDevAdapter;
import com.calsalio.common.resource.widget.CustomListView;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SwitchDevActivity extends BaseActivity {

	private ImageView mIvBack;
	private CustomListView mLvJianceqi;
	private CustomListView mLvJiluqi;
	private Button mBtnCancel;
	private Button mBtnSave;
	private SwitchDevAdapter mJianceAdapter;
	private SwitchDevAdapter mJiluAdapter;
	/**
	 * Category lists built by getGroup; their index order is the row order of the matching list
	 * views, so a position taken from a view indexes straight into its list.
	 */
	private List<DeviceModel> mJianceDevList = new ArrayList<DeviceModel>();
	private List<DeviceModel> mJiluDevList = new ArrayList<DeviceModel>();
	/**
	 * Prefix for every preference key this screen reads or writes; it stays empty when no user
	 * model or user id is available, which gives unprefixed keys.
	 */
	private String mUserId = "";


	private RelativeLayout mTitleJianceqi;
	private RelativeLayout mTitleJiluqi;
	private RelativeLayout mTitleZhihan;
	private RelativeLayout mTitleSmartZhen;
	private RelativeLayout mTitleSmartTan;
	private CustomListView mLvZhihan;
	private CustomListView mLvSmartZhen;
	private CustomListView mLvSmartTan;

	private List<DeviceModel> mSmartZhenDevList = new ArrayList<DeviceModel>();
	private List<DeviceModel> mSmartTanDevList = new ArrayList<DeviceModel>();

	private SwitchDevAdapter mZhiHanAdapter;

	private SwitchDevAdapter mSmartZhenAdapter;

	private SwitchDevAdapter mSmartTanAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		removeTitle();
		setContentView(R.layout.activity_switch_device);

	}

	@Override
	protected void attachWidget() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTitleJianceqi = (RelativeLayout) findViewById(R.id.rly_jianceqi);
		mTitleJiluqi = (RelativeLayout) findViewById(R.id.rly_jiluqi);
		mTitleZhihan = (RelativeLayout) findViewById(R.id.rly_zhihengzhen);
		mTitleSmartZhen = (RelativeLayout) findViewById(R.id.rly_smartzhen);
		mTitleSmartTan = (RelativeLayout) findViewById(R.id.rly_smarttan);
		mLvJianceqi = (CustomListView) findViewById(R.id.listview_device1);
		mLvJiluqi = (CustomListView) findViewById(R.id.listview_device2);
		mLvZhihan = (CustomListView) findViewById(R.id.listview_device3);
		mLvSmartZhen = (CustomListView) findViewById(R.id.listview_device4);
		mLvSmartTan = (CustomListView) findViewById(R.id.listview_device5);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		View stutasView = findViewById(R.id.view_stutas);
		// The status spacer view is made visible only on API level 19 and above; on older versions
		// it keeps the visibility set by the layout.
		if (Build.VERSION.SDK_INT >= 19){
			stutasView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initWidgetEvent() {
		mIvBack.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		// Each list's click listener copies the tapped position into its adapter and redraws the
		// rows; that adapter is assigned in initData only when its list has devices. PickDevice
		// reads the list view's checked position, not the adapter's selection.
		mLvJianceqi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mJianceAdapter.setSelectItem(position);
				if (position != mJianceAdapter.getSelectItem()) {
					mLvJianceqi.setItemChecked(position, false);
				}
				mJianceAdapter.notifyDataSetChanged();
			}
		});
		mLvJiluqi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mJiluAdapter.setSelectItem(position);
				if (position != mJiluAdapter.getSelectItem()) {
					mLvJiluqi.setItemChecked(position, false);
				}
				mJiluAdapter.notifyDataSetChanged();
			}
		});


		mLvZhihan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				mZhiHanAdapter.setSelectItem(position);
				if (position != mZhiHanAdapter.getSelectItem()) {
					mLvZhihan.setItemChecked(position, false);
				}
				mZhiHanAdapter.notifyDataSetChanged();
			}
		});

		mLvSmartZhen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				mSmartZhenAdapter.setSelectItem(position);
				if (position != mSmartZhenAdapter.getSelectItem()) {
					mLvSmartZhen.setItemChecked(position, false);
				}
				mSmartZhenAdapter.notifyDataSetChanged();
			}
		});

		mLvSmartTan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				mSmartTanAdapter.setSelectItem(position);
				if (position != mSmartTanAdapter.getSelectItem()) {
					mLvSmartTan.setItemChecked(position, false);
				}
				mSmartTanAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The back arrow and the cancel button both leave without writing anything; only the save
	 * button persists a choice.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.btn_cancel:
			onBackPressed();
			break;
		case R.id.btn_save:

			PickDevice();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		UserModel userModel = UserManager.getInstance().getUserModel();
		if (userModel != null && userModel.getUserId() != null) {
			mUserId = userModel.getUserId();
		}
		// getGroup must fill the category lists before the size checks below, since they start
		// empty.
		getGroup();
		// The saved value is the device ids joined by underscores, for example "A1_B2", as written
		// by PickDevice.
		String device = SharePreferencesUtil.getString(this, mUserId
				+ "devIds");

		// A category's title is made visible and its adapter attached only when it has devices;
		// empty categories keep their layout defaults.
		if (mJianceDevList.size() > 0) {
			mTitleJianceqi.setVisibility(View.VISIBLE);
			mJianceAdapter = new SwitchDevAdapter(SwitchDevActivity.this, mJianceDevList);
			mLvJianceqi.setAdapter(mJianceAdapter);
			// With no saved string, the first row is checked by default. Otherwise setItemChecked
			// is called for each row whose trimmed id occurs anywhere in the saved string, and the
			// adapter's selection ends on the last such row. Example: saved "A1_B2" with list ids
			// A1 and C3 checks row 0 only.
			if(TextUtils.isEmpty(device)){
				mLvJianceqi.setItemChecked(0,true);
				mJianceAdapter.setSelectItem(0);
			}else{
				for (int x = 0; x < mJianceDevList.size(); x++) {
					if (device.contains(mJianceDevList.get(x).getDeviceId().trim())) {
						mLvJianceqi.setItemChecked(x, true);
						mJianceAdapter.setSelectItem(x);
					}
				}
			}
		}

		if (mJiluDevList.size() > 0) {
			mTitleJiluqi.setVisibility(View.VISIBLE);
			mJiluAdapter = new SwitchDevAdapter(SwitchDevActivity.this, mJiluDevList);
			mLvJiluqi.setAdapter(mJiluAdapter);
			if(TextUtils.isEmpty(device)){
				mLvJiluqi.setItemChecked(0,true);
				mJiluAdapter.setSelectItem(0);
			}else{
				for (int x = 0; x < mJiluDevList.size(); x++) {
					if (device.contains(mJiluDevList.get(x).getDeviceId().trim())) {
						mLvJiluqi.setItemChecked(x, true);
						mJiluAdapter.setSelectItem(x);
					}
				}
			}
		}

		if (mSmartZhenDevList.size() > 0) {
			mTitleSmartZhen.setVisibility(View.VISIBLE);
			mSmartZhenAdapter = new SwitchDevAdapter(SwitchDevActivity.this, mSmartZhenDevList);
			mLvSmartZhen.setAdapter(mSmartZhenAdapter);
			if(TextUtils.isEmpty(device)){
				mLvSmartZhen.setItemChecked(0,true);
				mSmartZhenAdapter.setSelectItem(0);
			}else{
				for (int x = 0; x < mSmartZhenDevList.size(); x++) {
					if (device.contains(mSmartZhenDevList.get(x).getDeviceId().trim())) {
						mLvSmartZhen.setItemChecked(x, true);
						mSmartZhenAdapter.setSelectItem(x);
					}
				}
			}
		}

		if (mSmartTanDevList.size() > 0) {
			mTitleSmartTan.setVisibility(View.VISIBLE);
			mSmartTanAdapter = new SwitchDevAdapter(SwitchDevActivity.this, mSmartTanDevList);
			mLvSmartTan.setAdapter(mSmartTanAdapter);
			if(TextUtils.isEmpty(device)){
				mLvSmartTan.setItemChecked(0, true);
				mSmartTanAdapter.setSelectItem(0);
			}else{
				for (int x = 0; x < mSmartTanDevList.size(); x++) {
					if (device.contains(mSmartTanDevList.get(x).getDeviceId().trim())) {
						mLvSmartTan.setItemChecked(x, true);
						mSmartTanAdapter.setSelectItem(x);
					}
				}
			}
		}

	}

	/**
	 * Sorts the DeviceManager's device set into the category lists by type id, subtype id and a
	 * share value of "2". The four type ids differ, so a device joins at most one list. List order
	 * follows the set's iteration order, which decides the default first row in initData. Nothing
	 * is added when the manager returns null.
	 */
	private void getGroup() {
		Set<DeviceModel> PreDeviceModels = DeviceManager.getInstance()
				.getDeviceList();
		if (PreDeviceModels != null) {
			for (DeviceModel device : PreDeviceModels) {
				if (device.getDeviceTypeId().equals("6") && "2".equals(device.getShare())) {
					if (device.getDeviceSubtypeId().equals("1")
							|| device.getDeviceSubtypeId().equals("2")) {
						mJianceDevList.add(device);
					}
				}
				if (device.getDeviceTypeId().equals("26") && "2".equals(device.getShare())) {
					mJiluDevList.add(device);
				}
				if (device.getDeviceTypeId().equals("42")
						&& device.getDeviceSubtypeId().equals("2") && "2".equals(device.getShare())) {
					mSmartZhenDevList.add(device);
				}
				if (device.getDeviceTypeId().equals("33")
						&& device.getDeviceSubtypeId().equals("3") && "2".equals(device.getShare())) {
					mSmartTanDevList.add(device);
				}
			}
		}

	}

	/**
	 * Saves the selection: for each non-empty category, the checked device id goes to its own key,
	 * or "noSelected" when nothing is checked, and is appended to a combined id string.
	 */
	private void PickDevice() {
		/**使用SharePreferences保存默认设备id*/
		StringBuilder stringBuilderIds = new StringBuilder();
		if (mJianceDevList.size() > 0) {
			// ListView.getCheckedItemPosition returns -1 when no row is checked or the view is not
			// in single-choice mode, and that leads to the "noSelected" branch.
			if (mLvJianceqi.getCheckedItemPosition() >= 0) {
				int devPostion = mLvJianceqi.getCheckedItemPosition();
				String deviceId1 = mJianceDevList.get(devPostion).getDeviceId();

				stringBuilderIds.append(deviceId1 + "_");

				SharePreferencesUtil.putString(this, mUserId + "JianceDevId",
						deviceId1);
			}else if(mLvJianceqi.getCheckedItemPosition()==-1){
				SharePreferencesUtil.putString(this,mUserId+ "JianceDevId","noSelected");
			}
		}

		if (mJiluDevList.size() > 0) {
			if (mLvJiluqi.getCheckedItemPosition() >= 0) {
				int devPostion = mLvJiluqi.getCheckedItemPosition();
				String deviceId2 = mJiluDevList.get(devPostion).getDeviceId();

				stringBuilderIds.append(deviceId2 + "_");

				SharePreferencesUtil.putString(this, mUserId + "JiluDevId",
						deviceId2);
			}else if(mLvJiluqi.getCheckedItemPosition()==-1){
				SharePreferencesUtil.putString(this,mUserId+ "JiluDevId","noSelected");
			}
		}

		if (mSmartZhenDevList.size() > 0) {
			if (mLvSmartZhen.getCheckedItemPosition() >= 0) {
				int devPostion = mLvSmartZhen.getCheckedItemPosition();
				String deviceId3 = mSmartZhenDevList.get(devPostion).getDeviceId();

				stringBuilderIds.append(deviceId3 + "_");

				SharePreferencesUtil.putString(this, mUserId + "SmartZhenDevId",
						deviceId3);
			}else if(mLvSmartZhen.getCheckedItemPosition()==-1){
				SharePreferencesUtil.putString(this,mUserId+ "SmartZhenDevId","noSelected");
			}
		}

		if (mSmartTanDevList.size() > 0) {
			if (mLvSmartTan.getCheckedItemPosition() >= 0) {
				int devPostion = mLvSmartTan.getCheckedItemPosition();
				String deviceId3 = mSmartTanDevList.get(devPostion).getDeviceId();

				stringBuilderIds.append(deviceId3 + "_");

				SharePreferencesUtil.putString(this, mUserId + "SmartTanDevId",
						deviceId3);
			}else if(mLvSmartTan.getCheckedItemPosition()==-1){
				SharePreferencesUtil.putString(this,mUserId+ "SmartTanDevId","noSelected");
			}
		}


		// Every appended id ends in "_", so the last character is dropped: ids A1 and B2 build
		// "A1_B2_" and store "A1_B2" under the devIds key.
		String strIds = stringBuilderIds.toString();
		// The screen closes only when at least one category yielded an id. Otherwise a toast asks
		// the user to pick a device and the screen stays open, though the per-category
		// "noSelected" values have already been written.
		if (!TextUtils.isEmpty(strIds)) {
			SharePreferencesUtil.putString(this, mUserId + "devIds", strIds
					.substring(0, strIds.length() - 1));
			finish();
		} else {
			PromptUtil.showToast(mSelfActivity, "请选择一款设备!");
		}
	}
}
