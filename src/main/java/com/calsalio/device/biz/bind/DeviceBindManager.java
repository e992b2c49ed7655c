/*
 * Starts the HetBindUiSdkManager bind flow from an activity and turns a successful result into a
 * DeviceModel, which is added to DeviceManager before the caller's callback runs. There are two
 * paths: plain startBind runs the full bind flow. The overload that takes a DeviceInfoModel calls
 * startScanOnly with a product bean copied from that model. Public overloads default the bind type
 * to 1 and go through private overloads that fetch DeviceManager's local SmartLink key first. Both
 * paths report failure with code -1 and the throwable's message.
 */
package com.calsalio.device.biz.bind;

import android.app.Activity;

import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.udp.core.UdpDataManager;

public class DeviceBindManager {
    /**
     * Initialised from ComUrls.SERVER_HOST; because it is public and non-final, other code can
     * reassign it.
     */
    public static String BIND_WEB_VIEW_URL = ComUrls.SERVER_HOST;

    public DeviceBindManager() {
    }



    /**
     * 开始绑定
     *
     * @param userKey
     * @param activity
     * @param callback
     */
    public static void startBind(byte[] userKey, Activity activity, final ICallback<DeviceModel> callback, int type) throws Exception {
        // The type value goes to the SDK unchanged; the other overloads here pass 1.
        HetBindUiSdkManager.getInstance().startBind(activity, new IBindCallBack() {
            @Override
            public void onSucess(DeviceBean deviceBean, int status) {
                String json;
                DeviceModel rstDeviceModel = null;
                if (deviceBean != null) {
                    // Copies the bean by serialising it to JSON and parsing that back as a
                    // DeviceModel, so only fields whose JSON names match DeviceModel's fields
                    // carry over.
                    json = GsonUtil.getGsonInstance().toJson(deviceBean);
                    rstDeviceModel = GsonUtil.getGsonInstance().fromJson(json, DeviceModel.class);
                    DeviceManager.getInstance().addDevice(rstDeviceModel);
                }
                // A null bean still counts as success, with a null model delivered and nothing
                // added to DeviceManager.
                callback.onSuccess(rstDeviceModel, 0);
                LogUtils.e("Bind CallBack::" + String.valueOf(deviceBean));
                // Runs only after the caller's callback has returned.
                DeviceManager.getInstance().disInitDeviceInfo();

            }

            @Override
            public void onFaild(Throwable throwable) {
                // Failures always use code -1; the message is null when the throwable has none.
                callback.onFailure(-1, throwable.getMessage(), 0);
            }
        }, type);
    }


    /**
     * Handles success and failure like the public startBind, but runs the SDK's scan-only flow for
     * the product described by deviceInfoModel.
     */
    private static void startBind(byte[] userKey, Activity activity, final ICallback<DeviceModel> callback, int type, DeviceInfoModel deviceInfoModel) throws Exception {
        HetBindUiSdkManager.getInstance().startScanOnly(activity, new IBindCallBack() {
            @Override
            public void onSucess(DeviceBean deviceBean, int status) {
                String json;
                DeviceModel rstDeviceModel = null;
                if (deviceBean != null) {
                    json = GsonUtil.getGsonInstance().toJson(deviceBean);
                    rstDeviceModel = GsonUtil.getGsonInstance().fromJson(json, DeviceModel.class);
                    DeviceManager.getInstance().addDevice(rstDeviceModel);
                }
                callback.onSuccess(rstDeviceModel, 0);
                LogUtils.e("Bind CallBack::" + String.valueOf(deviceBean));
                DeviceManager.getInstance().disInitDeviceInfo();

            }

            @Override
            public void onFaild(Throwable throwable) {
                callback.onFailure(-1, throwable.getMessage(), 0);
            }
        }, type, toProductBean(deviceInfoModel));
    }

    /**
     * Copies nine product fields one to one; device must not be null or this throws
     * NullPointerException. getRadiocastName feeds setRadioCastName despite the different
     * spelling.
     */
    private static DeviceProductBean toProductBean(DeviceInfoModel device) {
        DeviceProductBean productBean = new DeviceProductBean();
        productBean.setProductId(device.getProductId());
        productBean.setDeviceTypeId(device.getDeviceTypeId());
        productBean.setDeviceSubtypeId(device.getDeviceSubtypeId());
        productBean.setProductName(device.getProductName());
        productBean.setProductIcon(device.getProductIcon());
        productBean.setProductCode(device.getProductCode());
        productBean.setModuleId(device.getModuleId());
        productBean.setBindType(device.getBindType());
        productBean.setRadioCastName(device.getRadiocastName());
        return productBean;
    }

    /**
     * 开始绑定
     *
     * @param activity
     * @param callback
     */
    public static void startBind(Activity activity, final ICallback<DeviceModel> callback) throws Exception {
        // Uses bind type 1 and picks up DeviceManager's local SmartLink key through the private
        // overload.
        startBind(activity, callback, 1);
    }


    /**
     * 开始绑定
     *
     * @param activity
     * @param callback
     */
    public static void startBind(Activity activity, final ICallback<DeviceModel> callback, DeviceInfoModel deviceInfoModel) throws Exception {
        // Takes the scan-only path for the given product, also with type 1.
        startBind(activity, callback, 1, deviceInfoModel);
    }

    private static void startBind(Activity activity, final ICallback<DeviceModel> callback, int type) throws Exception {
        startBind(DeviceManager.getInstance().getLocalSmartLinkKey(), activity, callback, type);
    }

    private static void startBind(Activity activity, final ICallback<DeviceModel> callback, int type, DeviceInfoModel deviceInfoModel) throws Exception {
        startBind(DeviceManager.getInstance().getLocalSmartLinkKey(), activity, callback, type, deviceInfoModel);
    }

    private static void startBind(byte[] userKey, Activity activity, final ICallback<DeviceModel> callback) throws Exception {
        startBind(userKey, activity, callback, 1);
    }

    /**
     * Scans directly on the UdpDataManager singleton, separate from any bind flow.
     */
    public void startScan(byte[] userKey) {
        UdpDataManager.getInstance().startScan(userKey);
    }

    public void startScan() {
        // Uses DeviceManager's local SmartLink key instead of one passed in.
        UdpDataManager.getInstance().startScan(DeviceManager.getInstance().getLocalSmartLinkKey());
    }


}
