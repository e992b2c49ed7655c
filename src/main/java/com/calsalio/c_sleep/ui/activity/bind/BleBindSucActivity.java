/*
 * After a Bluetooth bind, this screen reads the device id from the launching intent, fetches the
 * full device model and fills in the icon, room label and name field. If the id is missing or the
 * fetch fails, it reveals one of two error panels instead. When the fetched model has module type
 * "2", a history-data sync starts and onDestroy disconnects that device by MAC address. The "完成"
 * title action compares the edited name and the room id held in the room label's tag with the
 * fetched model, and sends an update only when one of them differs. Room choices arrive as
 * RoomChooseEvent on the event bus registered in onCreate.
 */
package com.calsalio.c_sleep.ui.activity.bind;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.DeviceTmpApi;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.manager.RoomChooseEvent;
import com.calsalio.room.manager.RoomManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *蓝牙绑定成功
 */
public class BleBindSucActivity extends BaseActivity {

    private static final String TAG = "DevBindSuccessActivity";
    /**
     * 设备名称编辑框
     */
    private EditText devName_edit;
    /**
     * 显示设备图标
     */
    private SimpleDraweeView devIcon_img;
    /**
     * 设备所属的房间选择
     */
    private RelativeLayout devHouseRL;
    /**
     * 显示所选房间信息
     */
    private TextView devHouseTV;

    private RelativeLayout rl_err_get_id, rl_err_get_info;
    private LinearLayout ll_nomal;
    private TextView txt_retry_get;

    /**
     * Panel codes for showPanel; a value other than these two reveals nothing.
     */
    final int PANEL_ERR_ID = 1;
    final int PANEL_ERR_GET_INFO = 2;

    private String mDevId;// 设备绑定成功后返回的id
    /**
     * Stays null until a fetch returns a valid model; the Done action and onDestroy both branch on
     * it being null.
     */
    private DeviceModel mDeviceModel;// 完整设备信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_bind_suc);
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // room choices.
        mProxy.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.unregisterEventBus();
        //断开蓝牙
        if (null != mDeviceModel && "2".equals(mDeviceModel.getModuleType())) {
            // The null check covers leaving the screen before any fetch succeeded, when there is
            // no MAC to disconnect.
            BleDeviceHelper.disConnectDev(mDeviceModel.getMacAddress());
        }
    }

    @Override
    protected void attachWidget() {
        this.devIcon_img = (SimpleDraweeView) findViewById(R.id.dev_bindsuccess_icon);
        this.devName_edit = (EditText) findViewById(R.id.dev_bindsuccess_name);
        this.devHouseRL = (RelativeLayout) findViewById(R.id.blue_bind_house_rl);
        this.devHouseTV = (TextView) findViewById(R.id.blue_bind_house_tv);

        this.txt_retry_get = (TextView) findViewById(R.id.txt_retry_get);
        this.rl_err_get_id = (RelativeLayout) findViewById(R.id.rl_err_get_id);
        this.rl_err_get_info = (RelativeLayout) findViewById(R.id.rl_err_get_info);
        this.ll_nomal = (LinearLayout) findViewById(R.id.ll_nomal);
    }

    @Override
    protected void initWidgetEvent() {
        this.mCustomTitle.setTilte("绑定成功");
        this.mCustomTitle.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no fetched model there is nothing to compare edits against, so Done just
                // closes the screen.
                if (mDeviceModel == null) {
                    finish();
                } else {
                    modifyDeviceNameAndRoom();
                }
            }
        });

        devHouseRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the fetched model's room id and dereferences mDeviceModel, so this needs
                // a completed fetch; room choices come back through onEventMainThread.
                RoomManager.startRoomListActivity(mSelfActivity, mDeviceModel.getRoomId());
            }
        });
        // The activity itself is the listener; its onClick reruns the fetch with the stored
        // mDevId.
        txt_retry_get.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDevId = getIntent().getStringExtra("devId");

        // A null or empty id skips the network call and shows the id error panel directly.
        if (null == mDevId || mDevId.isEmpty()) {
            showPanel(PANEL_ERR_ID);
        } else {
            getDeviceInfo(mDevId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_retry_get:
                getDeviceInfo(mDevId);
                break;
            default:
                break;
        }
    }

    /**
     * 房间选择后的回调
     */
    public void onEventMainThread(RoomChooseEvent event) {
        if (null != event && null != event.roomModel) {
            devHouseTV.setText(event.roomModel.getRoomName());
            // The tag holds the room id, which modifyDeviceNameAndRoom reads as the room to send;
            // the text is for display only.
            devHouseTV.setTag(event.roomModel.getRoomId());
        }
    }

    private void refreshUi(DeviceModel deviceModel) {
        if (null == deviceModel) {
            // getDeviceInfo calls this only after isDeviceModelNull has passed.
            throw new NullPointerException("refreshUi--deviceModel null");
        }

        ll_nomal.setVisibility(View.VISIBLE);
        devHouseTV.setText(deviceModel.getRoomName());
        devHouseTV.setTag(deviceModel.getRoomId());
        // Appending "" turns a null icon into the text "null", so Uri.parse always receives a
        // string.
        devIcon_img.setImageURI(Uri.parse(deviceModel.getProductIcon() + ""));


        //获取光标当前位置
        int index = devName_edit.getSelectionStart();
        //获取Editable
        Editable edit = devName_edit.getEditableText();
        // An empty field gives index 0 and length 0, so 0 >= 0 and the name is appended. With
        // "abc" and the cursor at 1, the name is inserted after "a".
        if (index < 0 || index >= edit.length()) {
            edit.append(deviceModel.getProductName());
        } else {//插入到光标当前位置
            edit.insert(index, deviceModel.getProductName());
        }
    }

    /**
     * This only reveals a panel; getDeviceInfo hides both before each fetch.
     */
    private void showPanel(int status) {
        if (status == PANEL_ERR_ID) {
            rl_err_get_id.setVisibility(View.VISIBLE);
        } else if (status == PANEL_ERR_GET_INFO) {
            rl_err_get_info.setVisibility(View.VISIBLE);
        }
    }

    private void getDeviceInfo(String devId) {
        // Both error panels are hidden before each request, so a retry starts from a clean state.
        rl_err_get_id.setVisibility(View.GONE);
        rl_err_get_info.setVisibility(View.GONE);
        mSelfActivity.showDialog();
        DeviceTmpApi.getDeviceInfo(new ICallback<DeviceModel>() {
            @Override
            public void onSuccess(DeviceModel deviceModel, int id) {
                mDeviceModel = deviceModel;
                if (!isDeviceModelNull(mDeviceModel)) {
                    refreshUi(mDeviceModel);
                    // For module type "2" the dialog stays up through the sync, and
                    // uploadHistoryData's callbacks hide it.
                    if ("2".equals(mDeviceModel.getModuleType())) {
                        //上传历史数据
                        uploadHistoryData();
                    } else {
                        mSelfActivity.hideDialog();
                    }
                } else {
                    // An incomplete model is shown as the id error, not the info error, and the
                    // dialog is hidden on this path too.
                    showPanel(PANEL_ERR_ID);
                    mSelfActivity.hideDialog();
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // The info panel holds txt_retry_get, which reruns this fetch.
                showPanel(PANEL_ERR_GET_INFO);
                mSelfActivity.hideDialog();
            }
        }, devId);
    }

    /**
     * 修改设备名称或者房间
     */
    private void modifyDeviceNameAndRoom() {
        // The field was filled from getProductName in refreshUi.
        String DevName = devName_edit.getText().toString();
        // The tag is set only from a room id, by refreshUi or a room choice; it is null when the
        // device has no room.
        String houseName = (String) devHouseTV.getTag();
        boolean isChange = false;

        // The comparison is against getDeviceSubtypeName. So if that differs from the product name
        // placed in the field, an update is sent even with no edits.
        if (!DevName.equals(mDeviceModel.getDeviceSubtypeName())) {
            isChange = true;
        }

        // This is a null-aware comparison. If the tag and the model room id are both null, there
        // is no change. If the tag is null and the model room id is "5", it counts as a change.
        if (houseName == null ? mDeviceModel.getRoomId() != null : !houseName.equals(mDeviceModel.getRoomId())) {
            isChange = true;
        }

        if (isChange) {
            mSelfActivity.showDialog();
            DeviceBindApi.update(new ICallback<String>() {

                @Override
                public void onSuccess(String s, int id) {
                    mSelfActivity.showTip("修改设备信息成功");
                    // Both success and failure finish the screen, so a failed update is not
                    // retried from here.
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    mSelfActivity.showTip("修改设备信息失败");
                    finish();
                }
            }, mDevId, devName_edit.getText().toString(), (String) devHouseTV.getTag());
        } else {
            finish();
        }

    }

    /**
     * 上传蓝牙设备的历史数据
     */
    private void uploadHistoryData() {
         // The case-insensitive check repeats the caller's test, which already required module
         // type "2".
         if ("2".equalsIgnoreCase(mDeviceModel.getModuleType())) {
             BleDeviceHelper.syncData(new ICallback<String>() {
                 @Override
                 public void onSuccess(String t, int id){
                     mSelfActivity.hideDialog();
                     PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.ble_sync_success));
                 }

                 @Override
                 public void onFailure(int errorNum, String msg, int id) {
                     mSelfActivity.hideDialog();
                     PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.ble_sync_failure));
                 }
             }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress(), true);
         }
    }

    /**
     * 判断输入字符串是否合法
     */
    private static boolean checkDevName(String devName) {
        // The pattern matches one or more characters, each a CJK ideograph in that range, an ASCII
        // letter or a digit. For example, "卧室1" matches, while "Lamp 1" (space) and the empty
        // string do not.
        String reg = "^([\u4e00-\u9fa5]|[a-z]|[A-Z]|[0-9])+$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(devName);
        return matcher.matches();
    }

    /**
     * 获取设备图片路径
     */
    private static String getDeviceIcomUrl(DeviceModel deviceModel) {
        // With icon "h", brand "b", type "t" and subtype "s", the path becomes
        // "h/b/t/s/android/1920x1080/" before the file name is added.
        String url = deviceModel.getProductIcon() + "/" + deviceModel.getDeviceBrandId()
                + "/" + deviceModel.getDeviceTypeId() + "/" + deviceModel.getDeviceSubtypeId() + "/" + "android" +

                "/" + "1920x1080" + "/";
        // Continuing the example, the result is "h/b/t/s/android/1920x1080/4.png".
        url += "4" + ".png";
        Log.e("getDeviceIcomUrl", url);
        return url;
    }

    /**
     * 判断设备信息是否有效
     */
    private boolean isDeviceModelNull(DeviceModel model) {
        // The model is rejected if any one of these five fields is null. The room id and product
        // name are not checked, since refreshUi tolerates them being null.
        return model == null || model.getDeviceId() == null || model.getMacAddress() == null || model
                .getDeviceTypeId() == null || model.getDeviceSubtypeId() == null;
    }
}
