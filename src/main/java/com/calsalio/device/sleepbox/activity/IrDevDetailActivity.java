/*
 * Shows the details of one device (icon, subtype name, model code, MAC, bind date, nickname, room
 * and firmware version) and passes row taps to a static, replaceable detail callback. The device
 * id comes from the launch intent; onCreate looks it up in the DeviceManager map and, if it is not
 * there, loads the device list and fills the screen once the matching device arrives. Each
 * onResume registers the event bus, checks for a firmware update when the device is known, and
 * asks the server for fresh device data. Event handlers then refresh the nickname and room labels,
 * and move the device to another room when its room leaves the room list. Extra rows passed at
 * launch through a static list are inserted into the detail layout and taken out again in
 * onDestroy.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.ui.detail.AddViewModel;
import com.calsalio.device.ui.detail.FirmwareUpgradeActivity;
import com.calsalio.device.ui.detail.HetDeviceDetailCallback;
import com.calsalio.device.ui.detail.IDeviceDetialCallback;
import com.calsalio.room.manager.RoomChooseEvent;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IrDevDetailActivity extends BaseActivityWithProxy {
    public static final String TAG = IrDevDetailActivity.class.getSimpleName();

    CommonTopBar mActionBar;
    ItemLinearLayout mPluginRecord;
    ItemLinearLayout mPluginNickName;
    ItemLinearLayout mPluginPermission;
    ItemLinearLayout mPluginLocation;
    ItemLinearLayout mPluginVersion;
    ItemLinearLayout mPluginAfterService;
    Button           mPluginUpdate;

    SimpleDraweeView mPluginPicon;
    TextView         mPluginDate;
    TextView         mPluginName;
    TextView         mPluginStyleNum;
    TextView         mPluginMac;
    LinearLayout     mLinearLayout;

    /**
     * Read from the "device" intent extra in onCreate and may be null; it keys the DeviceManager
     * map lookups, the event filter and the cached firmware version.
     */
    private String                    mDeviceId;
    /**
     * Stays null until the device is found in the map or in the fetched list; onClick, the
     * firmware check and the room-list handler all do nothing while it is null.
     */
    private DeviceModel               mDeviceModel;
    /**
     * Holds the last check result only when it reports a newer version; otherwise it is null, and
     * that value is what the version row passes to the callback.
     */
    private DeviceVersionUpgradeModel mNewVersion;

    /**
     * Static, so one callback serves every instance of this screen; setDeviceDetailCallback
     * replaces it for all later taps, and setting null makes onClick drop row taps.
     */
    private static IDeviceDetialCallback mDeviceDetailCallback = new HetDeviceDetailCallback();
    /**
     * Static, so the rows passed at launch reach initView of the new instance; each entry's child
     * view is placed at its own index in the detail layout.
     */
    private static List<AddViewModel>    mAddViewModelList     = new ArrayList<AddViewModel>();

    public static final String MODEL = "DEVICE_MODEL";

    /**
     * 必传的参数
     *
     * @param context
     * @param deviceId
     * @param addviewModels
     */
    public static void startIrDevDetailActivity(Context context, String deviceId,
            List<AddViewModel> addviewModels) {
        // This is stored before the activity starts because initView reads it in onCreate.
        // onDestroy sets it to null when the screen closes, so each launch that wants extra rows
        // must pass them again; a recreated screen keeps them.
        mAddViewModelList = addviewModels;
        startIrDevDetailActivity(context, deviceId);
    }

    /**
     * The "device" key must match the extra that onCreate reads.
     */
    public static void startIrDevDetailActivity(Context context, String deviceId) {
        Intent deviceDetailIntent = new Intent(context, IrDevDetailActivity.class);
        deviceDetailIntent.putExtra("device", deviceId);
        context.startActivity(deviceDetailIntent);
    }

    /**
     * 必须设置
     *
     * @param deviceDetailCallback
     */
    public static void setDeviceDetailCallback(IDeviceDetialCallback deviceDetailCallback) {
        mDeviceDetailCallback = deviceDetailCallback;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume, so event handlers stop running once the screen
        // is destroyed.
        mProxy.unregisterEventBus();
        if (null != mAddViewModelList) {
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

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irdev_detail);
        mDeviceId = getIntent().getStringExtra("device");
        initView();
        initTitleBar();
        // With a null id the screen stays empty, but onResume and onClick still run. onClick then
        // ignores the taps, as mDeviceModel is null in this case.
        if (null != mDeviceId) {
            // A map hit fills the views at once; a miss falls back to updateDeviceModel, which
            // fills them later from the server list.
            mDeviceModel = DeviceManager.getInstance().getDeviceMap().get(mDeviceId);
            if (null != mDeviceModel) {
                init();
            } else {
                updateDeviceModel();
            }
        } else {
            LogUtils.e("DeviceDetail -- DeviceId must not be null");
        }
    }

    /**
     * Returns true only when the device is in the map and its share value is anything other than
     * "2"; a device missing from the map counts as not shared. For share "1" it returns true, so
     * the bottom button reads delete instead of unbind.
     */
    private boolean isShareDevice() {
        if (DeviceManager.getInstance().getDeviceMap() != null
                && DeviceManager.getInstance().getDeviceMap().get(mDeviceId) != null && !(
                ("2").equals(DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getShare())))
            return true;
        else {
            return false;
        }
    }

    private void initView() {
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mPluginPicon = (SimpleDraweeView) findViewById(R.id.plugin_picon);
        mPluginName = (TextView) findViewById(R.id.plugin_name);
        mPluginStyleNum = (TextView) findViewById(R.id.plugin_style_num);
        mPluginMac = (TextView) findViewById(R.id.plugin_mac);
        mPluginNickName = (ItemLinearLayout) findViewById(R.id.plugin_nick_name);
        mPluginLocation = (ItemLinearLayout) findViewById(R.id.plugin_location);
        mPluginRecord = (ItemLinearLayout) findViewById(R.id.plugin_record);
        mPluginPermission = (ItemLinearLayout) findViewById(R.id.plugin_permission);
        mPluginPermission.setVisibility(View.GONE);
        mPluginAfterService = (ItemLinearLayout) findViewById(R.id.plugin_after_service);
        mPluginVersion = (ItemLinearLayout) findViewById(R.id.plugin_version);
        mPluginUpdate = (Button) findViewById(R.id.plugin_unbind);
        // This works because onCreate assigns mDeviceId before it calls initView.
        if (isShareDevice()) {
            mPluginUpdate.setText(getResources().getString(R.string.device_detail_delete));
        } else {
            mPluginUpdate.setText(getResources().getString(R.string.device_detail_unbind));
        }
        mPluginDate = (TextView) findViewById(R.id.textview_binding_date);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_detail);
        mPluginNickName.setOnClickListener(this);
        mPluginLocation.setOnClickListener(this);
        mPluginPermission.setOnClickListener(this);
        mPluginRecord.setOnClickListener(this);
        mPluginAfterService.setOnClickListener(this);
        mPluginVersion.setOnClickListener(this);
        mPluginUpdate.setOnClickListener(this);

        // Rows are inserted in list order, so each place index refers to the layout as earlier
        // rows left it.
        if (mAddViewModelList != null && mAddViewModelList.size() > 0) {
            for (Iterator i = mAddViewModelList.iterator(); i.hasNext(); ) {
                AddViewModel model = (AddViewModel) i.next();
                addModelView(model);
            }
        }
    }

    private void init() {
        // With an empty icon string the image view keeps its default picture.
        if (!TextUtils.isEmpty(mDeviceModel.getProductIcon())) {
            mPluginPicon.setImageURI(getDeviceIcon());
        }
        mPluginName.setText("" + mDeviceModel.getDeviceSubtypeName());
        mPluginStyleNum.setText(getString(R.string.model) + ":" + mDeviceModel.getProductCode());
        mPluginMac.setText(getString(R.string.mac) + ":" + mDeviceModel.getMacAddress());
        try {
            // If the bind time cannot be parsed, the date text keeps its layout value and the
            // error is only printed.
            mPluginDate.setText(getString(R.string.binding_date) + ":" + TimeUtils
                    .getUserZoneDateTimeString(mDeviceModel.getBindTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String deviceName = mDeviceModel.getDeviceName();
        // Nicknames are cut to at most 8 chars, so "LivingRoomLamp" is shown as "LivingRo". A null
        // device name leaves the text empty.
        mPluginNickName.setRightText(deviceName != null && deviceName.length() > 8 ? deviceName.substring(0, 8) : deviceName);
        // Concatenating with an empty string turns a null room name into the text "null".
        mPluginLocation.setRightText(mDeviceModel.getRoomName() + "");
        mPluginRecord.setVisibility(View.GONE);
    }

    @Override protected void onResume() {
        super.onResume();
        mProxy.registerEventBus();
        // This runs before the device is known when onCreate had to fetch it, so in that case the
        // version row is filled on the next resume.
        checkFirmwareUpgradeVersion();
        DeviceManager.getInstance().getDeviceInfoFormServer(mDeviceId);
        updateDeviceInfo();
    }

    /**
     * Both callbacks are empty; this call only starts the device list refresh in DeviceManager.
     */
    private void updateDeviceInfo() {
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> deviceModels, int id) {

            }

            @Override
            public void onFailure(int error, String msg, int id) {

            }
        });
    }

    public void initTitleBar() {
        mActionBar.setTitle(R.string.equipment_detail);
        mActionBar.setUpNavigateMode();

    }

    /**
     * Entries without layout params get the default full-width, fixed-height params from the
     * three-argument addView.
     */
    private void addModelView(AddViewModel model) {
        if (null == model.params) {
            addView(model.child, model.place, model.listener);
        } else {
            addView(model.child, model.place, model.params, model.listener);
        }
    }

    /**
     * The width matches the parent and the height comes from the plugin_item_default_height
     * dimension resource.
     */
    public void addView(View child, int place, View.OnClickListener listener) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.plugin_item_default_height));
        addView(child, place, params, listener);
    }

    public void addView(View child, int place, LinearLayout.LayoutParams params,
            View.OnClickListener listener) {
        // With a null listener the child keeps whatever click listener it already had.
        if (null != listener)
            child.setOnClickListener(listener);
        // ViewGroup throws if the child already has a parent or if place is larger than the
        // current child count, which is why onDestroy detaches these rows.
        mLinearLayout.addView(child, place, params);
    }

    @Override
    public void onClick(View v) {
        // A device id of "-1" marks the experience device, which blocks every row action. Taps are
        // ignored while the device model is not loaded.
        if (null == mDeviceModel)
            return;
        if (mDeviceModel.getDeviceId().equals("-1")) {
            CommonToast.showShortToast(this, getResources().getString(R.string.experience_device_no_function));
            return;
        }
        if (null == mDeviceDetailCallback)
            return;
        int id = v.getId();
        if (id == R.id.plugin_nick_name) {
            mDeviceDetailCallback
                    .modifyName(this, mPluginNickName.getRightText(), mDeviceModel.getDeviceId(),
                            mDeviceModel.getRoomId());
        } else if (id == R.id.plugin_location) {
            // Share value "2" is the only one that may change the room or permissions; any other
            // value just shows the no-privilege toast.
            if (mDeviceModel.getShare().equals("2")) {
                mDeviceDetailCallback.modifyRoom(this, mDeviceModel.getRoomId());
            } else {
                CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
            }
        } else if (id == R.id.plugin_permission) {
            if (mDeviceModel.getShare().equals("2")) {
                mDeviceDetailCallback.devicePermission(this, mDeviceModel.getDeviceId());
            } else {
                CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
            }
        } else if (id == R.id.plugin_unbind) {
            mDeviceDetailCallback.deviceDisConn(this, mDeviceModel.getDeviceId());
        } else if (id == R.id.plugin_record) {
            mDeviceDetailCallback.operationRecord(this, mDeviceModel.getDeviceId());
        } else if (id == R.id.plugin_after_service) {
            mDeviceDetailCallback.deviceService(this, mDeviceModel.getDeviceId());
        } else if (id == R.id.plugin_version) {
            // This row checks sharing through the map entry, not through mDeviceModel as the
            // location and permission rows do.
            if (isShareDevice()) {
                CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
            } else {
                mDeviceDetailCallback.deviceVersion(this, mDeviceModel.getDeviceId(), mNewVersion);
            }
        }
    }

    /**
     * The product icon string is used directly as the image URI.
     */
    private Uri getDeviceIcon() {
        return Uri.parse(mDeviceModel.getProductIcon());
    }

    @Deprecated private Uri getDeviceIcon(DeviceModel deviceModel) {
        String head = deviceModel.getProductIcon() + "/" + deviceModel.getDeviceBrandId() + "/"
                + deviceModel.getDeviceTypeId() + "/" + deviceModel.getDeviceSubtypeId()
                + "/android/1280x720/";
        return Uri.parse(head + "7.png");
    }

    /**
     * A progress dialog is shown while the check runs, and both callback paths hide it again.
     */
    private void checkFirmwareUpgradeVersion() {

        if (null != mDeviceModel) {
            showDialog();
            DeviceRomUpgradeApi.check(new ICallback<String>() {
                @Override
                public void onSuccess(String o, int id) {
                    hideDialog();
                    // A null body keeps mNewVersion unchanged and shows the version cached from an
                    // earlier check.
                    if (o != null) {
                        DeviceVersionUpgradeModel ver = GsonUtil.getGsonInstance()
                                .fromJson(o, DeviceVersionUpgradeModel.class);
                        // A known current version is shown and cached under "version-" plus the
                        // device id; for a device id of "42" the key is "version-42".
                        if (ver != null && ver.getOldDeviceVersion() != null) {
                            mPluginVersion.showRightText("V" + ver.getOldDeviceVersion());
                            SharePreferencesUtil
                                    .putString(IrDevDetailActivity.this, "version-" + mDeviceId,
                                            ver.getOldDeviceVersion());
                            // A non-null new version marks the row with a red dot and keeps the
                            // model, so a tap on the version row passes it to deviceVersion.
                            if (ver.getNewDeviceVersion() != null) {
                                mPluginVersion.setDrawableRight(
                                        getResources().getDrawable(R.drawable.red_point));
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

                // On failure the row falls back to the cached version, or "1.0.0" when none was
                // ever stored.
                @Override public void onFailure(int error, String msg, int id) {
                    hideDialog();
                    mNewVersion = null;
                    mPluginVersion.showRightText("V" + getFirmwareVersion());
                }
            }, mDeviceModel.getDeviceId());
        }
    }

    /**
     * Reads the value that a successful check stored; nothing cached yet gives "1.0.0".
     */
    private String getFirmwareVersion() {
        String version = SharePreferencesUtil.getString(IrDevDetailActivity.this, "version-" + mDeviceId);
        if (version == null) {
            version = "1.0.0";
        }
        return version;
    }

    /**
     * Without a pending new version it shows a one-button notice; otherwise it asks for
     * confirmation and, on yes, opens the firmware upgrade screen.
     */
    private void upgradHardware() {
        if (mNewVersion == null) {
            CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("当前已经是最新版本");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CommPrompDialog dialog = builder.create();
            dialog.show();

        } else {
            CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("有新版本 " + mNewVersion.getNewDeviceVersion() + " 是否更新");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(IrDevDetailActivity.this, FirmwareUpgradeActivity.class);
                    intent.putExtra("deviceId", mDeviceModel.getDeviceId());
                    intent.putExtra("deviceVersion", mNewVersion);
                    // Request code 0 is not one of the codes that onActivityResult handles here.
                    startActivityForResult(intent, 0);
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CommPrompDialog dialog = builder.create();
            dialog.show();
        }

    }

    public void onEventMainThread(RoomChooseEvent event) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results for the room picker request are acted on; data must then carry a
        // RoomModel under the "room" key.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RoomListActivity.REQUEST_ROOM:
                    // Final so the callback below can read the chosen room name after the server
                    // call returns.
                    final RoomModel roomModel = (RoomModel) data.getSerializableExtra("room");
                    DeviceManager.getInstance()
                            .updateDeviceLocation(new ICallback<String>() {
                                @Override public void onSuccess(String o, int id) {
                                    // The label changes only after the server accepts the new
                                    // location; on failure it keeps the old room.
                                    mPluginLocation.setRightText(roomModel.getRoomName());
                                }

                                @Override
                                public void onFailure(int error, String msg, int id) {
                                }
                            }, mDeviceModel, roomModel.getRoomId());
                    break;
            }
        }
    }

    public void onEventMainThread(DeviceChangeEvent event) {
        // Only events for this screen's device matter, and only while that device is still in the
        // map.
        if (event.deviceId.equals(mDeviceId) && DeviceManager.getInstance()
                .getDeviceMap()
                .get(mDeviceId) != null) {
            // Events with flag 3 leave both labels unchanged; other flags copy the current map
            // values.
            if (event.flag != 3) {
                // A null name or room name in the map keeps the label that is already shown.
                if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getDeviceName() != null) {
                    mPluginNickName.setRightText(DeviceManager.getInstance()
                            .getDeviceMap()
                            .get(mDeviceId)
                            .getDeviceName());
                }
                if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getRoomName() != null) {
                    mPluginLocation.setRightText(DeviceManager.getInstance()
                            .getDeviceMap()
                            .get(mDeviceId)
                            .getRoomName());
                }
            }
        }
    }

    public void onEventMainThread(RoomListChangeEvent event) {
        if (mDeviceModel == null) {
            return;
        }
        // The loop does not stop at the first match; flag is true when any room id equals the
        // device's room id.
        List<RoomModel> room = RoomManager.getInstance().getRoomList();
        boolean flag = false;
        for (RoomModel roomModel : room) {
            if (roomModel.getRoomId().equals(mDeviceModel.getRoomId()))
                flag = true;
        }
        // When the room is no longer in the list, the device is moved to the first room in the
        // list; an empty list leaves it where it is.
        if (!flag && !room.isEmpty()) {
            DeviceManager.getInstance()
                    .updateDeviceLocation(new ICallback<String>() {
                        @Override public void onSuccess(String o, int id) {
                            // The first room is read again when the callback runs, so the label
                            // shows whatever room is first in the list at that time.
                            mPluginLocation.setRightText(RoomManager.getInstance()
                                    .getRoomList()
                                    .get(0)
                                    .getRoomName());
                        }

                        @Override
                        public void onFailure(int error, String msg, int id) {
                        }
                    }, mDeviceModel, RoomManager.getInstance().getRoomList().get(0).getRoomId());
        }
    }

    /**
     * Runs only from onCreate when the map has no entry for a non-null mDeviceId.
     */
    private void updateDeviceModel() {
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> deviceModels, int id) {
                if (deviceModels != null && deviceModels.size() > 0) {
                    for (DeviceModel deviceModel : deviceModels) {
                        // The first device whose id matches is kept and shown; with no match, or
                        // on failure, the screen stays empty and row taps stay ignored.
                        if (deviceModel.getDeviceId().equals(mDeviceId)) {
                            mDeviceModel = deviceModel;
                            init();
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg, int id) {

            }
        });
    }
}
