/*
 * Shows one device's details and routes the user's actions on it to a replaceable static callback.
 * onCreate reads the launch extras, binds the views, and fills them from the device model that
 * DeviceManager's map holds for the "device" id; init runs only when that model is found. Each
 * onResume registers for events, starts a firmware check that caches the reported version in
 * shared preferences, and asks DeviceManager to refresh. Event handlers then update the name and
 * room rows. Rows from a static list are inserted into the detail layout when the views are bound.
 */
package com.calsalio.device.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.room.manager.RoomChooseEvent;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个设备详情控制<br>
 * 模块：设备详情
 */
public class DeviceDetailActivity extends BaseActivityWithProxy {

    public static final String TAG = DeviceDetailActivity.class.getSimpleName();
    public static final String MODEL = "DEVICE_MODEL";
    CommonTopBar mActionBar;
    /**
     * Read from the "device" extra in onCreate; may be null, and in that case no model is loaded.
     */
    private String mDeviceId;
    SimpleDraweeView mPluginPicon;
    TextView mPluginName;
    TextView mPluginStyleNum;
    TextView mPluginMac;
    ItemLinearLayout mPluginNickName;
    LinearLayout mLlPluginLocation;
    ItemLinearLayout mPluginLocation;
    LinearLayout mLlPluginRecord;
    LinearLayout mLlPluginPermission;
    ItemLinearLayout mPluginAfterService;
    ItemLinearLayout mPluginVersion;
    Button mPluginUpdate;
    TextView mPluginDate;
    LinearLayout mLinearLayout;

    /**
     * Stays null when the id is missing or not in DeviceManager's map, and onClick,
     * checkFirmwareUpgradeVersion and the room list handler return early in that case.
     */
    private DeviceModel mDeviceModel;
    /**
     * Set only when the firmware check reports both an old and a new version, and passed to
     * deviceVersion on a version click.
     */
    private DeviceVersionUpgradeModel mNewVersion;

    /**
     * Static, so one callback serves every instance; it starts as a HetDeviceDetailCallback until
     * setDeviceDetailCallback replaces it.
     */
    private static IDeviceDetialCallback mDeviceDetailCallback = new HetDeviceDetailCallback();
    private static List<AddViewModel> mAddViewModelList = new ArrayList<AddViewModel>();
    /**
     * Both flags default to true and are overwritten from the "is_show_location" and
     * "is_show_permission" extras in onCreate, so launches that do not pass them show both rows.
     */
    private boolean isLocation = true;
    private boolean isPermission = true;

    public static void startDeviceDetailActivity(Context context, String deviceId, List<AddViewModel> addviewModels) {
        // The list is static, so it is shared by every instance of this screen and must be set
        // before the activity is created. The onDestroy method sets it to null when the screen
        // closes, so the extra rows apply only to the next launch and its recreations. A later
        // launch that uses another overload adds no rows.
        mAddViewModelList = addviewModels;
        startDeviceDetailActivity(context, deviceId);
    }

    /**
     * Passes only the id, so the location and permission rows use their true defaults and the
     * after-service row keeps its layout text.
     */
    public static void startDeviceDetailActivity(Context context, String deviceId) {
        Intent deviceDetailIntent = new Intent(context, DeviceDetailActivity.class);
        deviceDetailIntent.putExtra("device", deviceId);
        context.startActivity(deviceDetailIntent);
    }

    /**
     * Adds the after-service text; a null text leaves the row's layout text in place.
     */
    public static void startDeviceDetailActivity(Context context, String deviceId, String serviceRightText) {
        Intent deviceDetailIntent = new Intent(context, DeviceDetailActivity.class);
        deviceDetailIntent.putExtra("device", deviceId);
        deviceDetailIntent.putExtra("service_right_text", serviceRightText);
        context.startActivity(deviceDetailIntent);
    }

    public static void startDeviceDetailActivity(Context context, String deviceId, String serviceRightText, boolean isLocation, boolean isPermission) {
        Intent deviceDetailIntent = new Intent(context, DeviceDetailActivity.class);
        deviceDetailIntent.putExtra("device", deviceId);
        deviceDetailIntent.putExtra("service_right_text", serviceRightText);
        deviceDetailIntent.putExtra("is_show_location", isLocation);
        deviceDetailIntent.putExtra("is_show_permission", isPermission);
        context.startActivity(deviceDetailIntent);
    }


    /**
     * The new callback serves every later click on any instance; with null, clicks do nothing
     * beyond the checks that come before the callback.
     */
    public static void setDeviceDetailCallback(IDeviceDetialCallback deviceDetailCallback) {
        DeviceDetailActivity.mDeviceDetailCallback = deviceDetailCallback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.unregisterEventBus();
        if (mAddViewModelList != null) {
            // The rows leave this layout, so a recreated screen can add them again; the caller's
            // list is left as it is.
            for (AddViewModel model : mAddViewModelList) {
                mLinearLayout.removeView(model.child);
            }
            if (isFinishing()) {
                mAddViewModelList = null;
            }
        }
    }

    /**
     * initView must run before init because init writes into the views it binds. The after-service
     * text is applied even when no model was found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        mDeviceId = getIntent().getStringExtra("device");
        String serviceRightText = getIntent().getStringExtra("service_right_text");
        isLocation = getIntent().getBooleanExtra("is_show_location", true);
        isPermission = getIntent().getBooleanExtra("is_show_permission", true);
        initView();
        initTitleBar();
        if (mDeviceId != null) {
            // The model is looked up once here; the DeviceChangeEvent handler reads fresh values
            // from the map instead of this field.
            mDeviceModel = DeviceManager.getInstance().getDeviceMap().get(mDeviceId);
            if (mDeviceModel != null) {
                init();
            }
        } else {
            LogUtils.e("DeviceDetail -- DeviceId must not be null");
        }
        setPluginAfterServiceRightText(serviceRightText);
    }


    /**
     * 判断是不是共享设备
     */
    private boolean isShareDevice() {
        if (DeviceManager.getInstance().getDeviceMap() != null && DeviceManager.getInstance().getDeviceMap().get(mDeviceId) != null) {
            if (!"2".equals(DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getShare())) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mPluginPicon = (SimpleDraweeView) findViewById(R.id.plugin_picon);
        mPluginName = (TextView) findViewById(R.id.plugin_name);
        mPluginStyleNum = (TextView) findViewById(R.id.plugin_style_num);
        mPluginMac = (TextView) findViewById(R.id.plugin_mac);
        mPluginNickName = (ItemLinearLayout) findViewById(R.id.plugin_nick_name);
        mLlPluginLocation = (LinearLayout) findViewById(R.id.layout_plugin_location);
        mPluginLocation = (ItemLinearLayout) findViewById(R.id.plugin_location);
        mLlPluginRecord = (LinearLayout) findViewById(R.id.layout_plugin_record);
        mLlPluginPermission = (LinearLayout) findViewById(R.id.layout_plugin_permission);
        mPluginAfterService = (ItemLinearLayout) findViewById(R.id.plugin_after_service);
        mPluginVersion = (ItemLinearLayout) findViewById(R.id.plugin_version);
        mPluginUpdate = (Button) findViewById(R.id.plugin_unbind);
        // Runs before the model field is loaded, so it reads the device from the map directly.
        if (isShareDevice()) {
            mPluginUpdate.setText(getResources().getString(R.string.device_detail_delete));
        } else {
            mPluginUpdate.setText(getResources().getString(R.string.device_detail_unbind));
        }
        mPluginDate = (TextView) findViewById(R.id.textview_binding_date);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_detail);

        mPluginNickName.setOnClickListener(this);
        mPluginLocation.setOnClickListener(this);
        mLlPluginLocation.setOnClickListener(this);
        mLlPluginPermission.setOnClickListener(this);
        mLlPluginRecord.setOnClickListener(this);
        mPluginAfterService.setOnClickListener(this);
        mPluginVersion.setOnClickListener(this);
        mPluginUpdate.setOnClickListener(this);

        // Each row is inserted at its place index in list order. Every insertion shifts the
        // children after it, so a later index counts the rows already added.
        if (mAddViewModelList != null && mAddViewModelList.size() > 0) {
            for (AddViewModel model : mAddViewModelList) {
                addModelView(model);
            }
        }

    }

    private void init() {
        // With an empty icon string the image view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(mDeviceModel.getProductIcon()))
            mPluginPicon.setImageURI(getDeviceIcon());

        String name = mDeviceModel.getProductName();

        // String concatenation turns a null device name into the text "null" when the product name
        // is empty.
        if (TextUtils.isEmpty(name)) {
            name = "" + mDeviceModel.getDeviceName();
        }
        mPluginName.setText(name);
        mPluginStyleNum.setText(getString(R.string.model) + ":" + mDeviceModel.getProductCode());
        mPluginMac.setText(getString(R.string.mac) + ":" + mDeviceModel.getMacAddress());
        // If the bind time cannot be parsed, the date view keeps its layout text and the trace is
        // printed.
        try {
            mPluginDate.setText(getString(R.string.binding_date) + ":" + (TimeUtils.getUserZoneDateString(mDeviceModel.getBindTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String content = mDeviceModel.getDeviceName();
        // The nickname is cut to its first 8 characters. For example, a 12-character name shows
        // only characters 0 to 7. A device with no name leaves the text empty.
        mPluginNickName.setRightText(content != null && content.length() > 8 ? content.substring(0, 8) : content);
        if (isLocation) {
            mLlPluginLocation.setVisibility(View.VISIBLE);
            // A null room name is shown as "null" because of the string concatenation.
            mPluginLocation.setRightText("" + mDeviceModel.getRoomName());
        } else {
            mLlPluginLocation.setVisibility(View.GONE);
        }

        if (isPermission) {
            mLlPluginPermission.setVisibility(View.VISIBLE);
        } else {
            mLlPluginPermission.setVisibility(View.GONE);
        }
        // The record row is always hidden, so its click branch cannot be reached from the screen
        // as laid out.
        mLlPluginRecord.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the version row and the device data are rechecked each time the
        // screen comes back.
        super.onResume();
        mProxy.registerEventBus();
        checkFirmwareUpgradeVersion();
        DeviceManager.getInstance().getDeviceInfoFormServer(mDeviceId);
        updateDeviceInfo();
    }

    private void updateDeviceInfo() {
        // Both callbacks are empty, so this screen takes no action on the result of the list
        // refresh here.
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> result, int reqCode) {

            }

            @Override
            public void onFailure(int errCode, String errMsg, int reqCode) {

            }
        });
    }

    public void initTitleBar() {
        mActionBar.setTitle(R.string.equipment_detail);
        mActionBar.setUpNavigateMode();
    }

    /**
     * A model without layout params goes through the overload that supplies the default full-width
     * row height.
     */
    private void addModelView(AddViewModel model) {
        if (model.params == null) {
            addView(model.child, model.place, model.listener);
        } else {
            addView(model.child, model.place, model.params, model.listener);
        }
    }

    /**
     * Width is MATCH_PARENT; the height comes from the plugin_item_default_height dimension,
     * converted to whole pixels.
     */
    public void addView(View child, int place, View.OnClickListener listener) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources()
                                .getDimension(R.dimen.plugin_item_default_height));
        addView(child, place, params, listener);
    }

    /**
     * The place index goes straight to LinearLayout.addView; a null listener leaves any listener
     * the child already has.
     */
    public void addView(View child, int place, LinearLayout.LayoutParams params,
                        View.OnClickListener listener) {
        if (listener != null) {
            child.setOnClickListener(listener);
        }
        mLinearLayout.addView(child, place, params);
    }

    @Override
    public void onClick(View v) {
        // A device id of "-1" blocks every click on this screen: it shows a toast and returns
        // before any callback runs. Clicks are ignored when no device model was loaded.
        if (mDeviceModel == null) {
            return;
        }
        if (mDeviceModel.getDeviceId().equals("-1")) {
            CommonToast.showShortToast(this, getResources().getString(R.string.experience_device_no_function));
            return;
        }

        if (mDeviceDetailCallback != null) {
            int id = v.getId();
            if (id == R.id.plugin_nick_name) {
                mDeviceDetailCallback.modifyName(this, mPluginNickName.getRightText(), mDeviceModel.getDeviceId(), mDeviceModel.getRoomId());
            } else if (id == R.id.layout_plugin_location || id == R.id.plugin_location) {
                // Only a share value of "2" may change the room or open permissions; every other
                // value shows the no-privilege toast.
                if (mDeviceModel.getShare().equals("2")) {
                    mDeviceDetailCallback.modifyRoom(this, mDeviceModel.getRoomId());
                } else {
                    CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
                }
            } else if (id == R.id.layout_plugin_permission) {
                if (mDeviceModel.getShare().equals("2")) {
                    mDeviceDetailCallback.devicePermission(this, mDeviceModel.getDeviceId());
                } else {
                    CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
                }
            } else if (id == R.id.plugin_unbind) {
                mDeviceDetailCallback.deviceDisConn(this, mDeviceModel.getDeviceId());
            } else if (id == R.id.layout_plugin_record) {
                mDeviceDetailCallback.operationRecord(this, mDeviceModel.getDeviceId());
            } else if (id == R.id.plugin_after_service) {
                mDeviceDetailCallback.deviceService(this, mDeviceModel.getDeviceId());
            } else if (id == R.id.plugin_version) {
                //固件升级
                if (isShareDevice()) {
                    CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
                } else {
                    mDeviceDetailCallback.deviceVersion(this, mDeviceModel.getDeviceId(), mNewVersion);
                }
            }
        }
    }

    private Uri getDeviceIcon() {
        // The product icon string is parsed as given, with no path added.
        Uri uri = Uri.parse(mDeviceModel.getProductIcon());

        return uri;
    }

    @Deprecated
    private Uri getDeviceIcon(DeviceModel deviceModel) {
        // Joins the icon base with the brand, type and subtype ids and fixed segments, then
        // appends 7.png.
        String url = deviceModel.getProductIcon() + '/' + deviceModel.getDeviceBrandId() + '/' + deviceModel.getDeviceTypeId()
                + '/' + deviceModel.getDeviceSubtypeId() + '/' + "android" + '/' + "1280x720" + '/';
        url = url + "7.png";
        Uri uri = Uri.parse(url);

        return uri;
    }

    private void checkFirmwareUpgradeVersion() {
        if (null == mDeviceModel) {
            return;
        }

        // The progress dialog is hidden in both callbacks, so it closes on every result.
        showDialog();
        DeviceRomUpgradeApi.check(new ICallback<String>() {

            @Override
            public void onSuccess(String result, int reqCode) {
                hideDialog();

                // A null result shows the cached version with the default drawable and leaves
                // mNewVersion as it was.
                if (result != null) {
                    DeviceVersionUpgradeModel ver = GsonUtil.getGsonInstance().fromJson(result, DeviceVersionUpgradeModel.class);

                    // For example, an old version "2.1" with a non-null new version shows "V2.1",
                    // a red point and a stored mNewVersion. If no new version is reported, the
                    // default drawable is restored and mNewVersion is cleared.
                    if (ver != null && ver.getOldDeviceVersion() != null) {
                        mPluginVersion.showRightText("V" + ver.getOldDeviceVersion());
                        // Cached per device so that getFirmwareVersion can show the last known
                        // version after a failed or empty check.
                        SharePreferencesUtil.putString(DeviceDetailActivity.this, "version-" + mDeviceId, ver.getOldDeviceVersion());


                        if (ver.getNewDeviceVersion() != null) {
                            mPluginVersion.setDrawableRight(getResources().getDrawable(R.drawable.red_point));
                            mNewVersion = ver;
                        } else {
                            mPluginVersion.setDrawableRightDefault();
                            mNewVersion = null;
                        }
                    } else {
                        mPluginVersion.setDrawableRightDefault();
                        mNewVersion = null;
                    }
                } else {
                    mPluginVersion.setDrawableRightDefault();
                    mPluginVersion.showRightText("V" + getFirmwareVersion());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int reqCode) {
                hideDialog();
                mNewVersion = null;
                // A failed check clears the pending upgrade and shows the cached version, or
                // "V1.0.0" when nothing is cached.
                mPluginVersion.showRightText("V" + getFirmwareVersion());
            }
        }, mDeviceModel.getDeviceId());
    }

    private String getFirmwareVersion() {
        // The key matches the one written in checkFirmwareUpgradeVersion; if no value is stored,
        // "1.0.0" is returned.
        String ver = SharePreferencesUtil.getString(this, "version-" + mDeviceId);
        if (ver == null) {
            ver = "1.0.0";
        }
        return ver;
    }

    @SuppressWarnings("unused")
    private void upgradHardware() {
        Dialog dialog;
        if (mNewVersion == null) {
            CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("当前已经是最新版本");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();

        } else {
            CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("有新版本 " + mNewVersion.getNewDeviceVersion() + " 是否更新");

            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(DeviceDetailActivity.this, FirmwareUpgradeActivity.class);
                    intent.putExtra("deviceId", mDeviceModel.getDeviceId());
                    intent.putExtra("deviceVersion", mNewVersion);
                    startActivityForResult(intent, 0);

                }
            });

            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog = builder.create();
            dialog.show();
        }
    }

    public void onEventMainThread(RoomChooseEvent event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the room list request is handled. The chosen room is read
        // from the "room" extra and sent to DeviceManager with the current model.
        if (resultCode == RESULT_OK && requestCode == RoomListActivity.REQUEST_ROOM) {
            final RoomModel roomModel = (RoomModel) data.getSerializableExtra("room");
            DeviceManager.getInstance().updateDeviceLocation(new ICallback<String>() {
                @Override
                public void onSuccess(String result, int reqCode) {
                    // The row is updated only after the server accepts the change; a failure
                    // leaves the old room name shown.
                    mPluginLocation.setRightText(roomModel.getRoomName());
                }

                @Override
                public void onFailure(int errCode, String errMsg, int reqCode) {

                }
            }, mDeviceModel, roomModel.getRoomId());
        }
    }

    public void onEventMainThread(DeviceChangeEvent event) {
        // Events for other devices are ignored, as are events whose flag is 3.
        if (event.deviceId.equals(mDeviceId)) {
            if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId) != null) {
                if (event.flag != 3) {
                    // Name rows change only when the map's device name is non-null. The nickname
                    // here is set in full, not cut to 8 characters as in init, and the fallback
                    // name comes from the model loaded at creation.
                    if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getDeviceName() != null) {
                        String name = DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getProductName();
                        if (TextUtils.isEmpty(name)) {
                            name = "" + mDeviceModel.getDeviceName();
                        }
                        mPluginName.setText(name);
                        mPluginNickName.setRightText(DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getDeviceName());
                    }
                    // A null room name leaves the location row unchanged.
                    if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getRoomName() != null) {
                        mPluginLocation.setRightText(DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getRoomName());
                    }

                }
            }
        }
    }

    public void onEventMainThread(RoomListChangeEvent event) {
        if (mDeviceModel == null) {
            return;
        }
        List<RoomModel> list = RoomManager.getInstance().getRoomList();
        boolean isExitRoom = false;
        // Checks every room for a match with the device's room id. For example, if the rooms are A
        // and B and the device was in room C, no match is found and the device is moved to A.
        for (RoomModel roomModel : list) {
            if (roomModel.getRoomId().equals(mDeviceModel.getRoomId())) {
                isExitRoom = true;
            }
        }
        if (!isExitRoom && !list.isEmpty()) {
            // When the room is no longer in the list, the device is moved to the first room in
            // the list. This requires the list to be non-empty.
            DeviceManager.getInstance().updateDeviceLocation(new ICallback<String>() {
                @Override
                public void onSuccess(String result, int reqCode) {
                    // Reads the first room again when the call succeeds, so it shows whatever the
                    // list holds at that moment.
                    mPluginLocation.setRightText(RoomManager.getInstance().getRoomList().get(0).getRoomName());
                }

                @Override
                public void onFailure(int errCode, String errMsg, int reqCode) {

                }
            }, mDeviceModel, RoomManager.getInstance().getRoomList().get(0).getRoomId());
        }
    }


    /**
     * 设置售后服务RightText
     */
    private void setPluginAfterServiceRightText(String rightText) {
        // With a null text the row keeps the text set in its layout.
        if (null != rightText) {
            mPluginAfterService.setRightText(rightText);
        }
    }
}
