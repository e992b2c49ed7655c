/*
 * Routes a caller's bind request to one of the bind screens, chosen by bindType and the method
 * called. Every path ends in HetBindSdkManager.startBind with a target Activity class, an optional
 * Bundle carrying a DeviceProductBean under the key "DeviceProductBean", and the caller's
 * IBindCallBack. A bindType of exactly 1 opens the device-type screen, or the WiFi-input screen
 * for startScanOnly. Any other value goes through gotoQrScan, which on Android 6.0 and later first
 * asks for camera permission. If permission is denied, it reports the failure through the callback
 * instead of opening the scanner. One lazily created instance is shared through getInstance.
 */
package com.calsalio.bind.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HetBindSdkManager;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceTypeActivity;
import com.calsalio.bind.ui.ui.QrScanActivity;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class HetBindUiSdkManager {


    private static HetBindUiSdkManager instance = null;

    /**
     * The outer null check skips locking once the instance exists; the inner check, under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static HetBindUiSdkManager getInstance() {
        if (instance == null) {
            synchronized (HetBindUiSdkManager.class) {
                if (instance == null) {
                    instance = new HetBindUiSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init() {
        // Initialisation is handed straight to the logic-layer SDK singleton.
        HetBindSdkManager.getInstance().init();
    }


    /**
     * 配网(全程引导配网)
     *
     * @param activity 启动配网界面的Activity
     * @param bindCallBack 配网回调接口
     * @param bindType   1 为全程引导配网(扫描搜索设备，搜索完成后配网)，   其他值为二维码扫描配网
     */
    public void startBind(Activity activity, IBindCallBack bindCallBack, int bindType){


        // Only the exact value 1 picks the guided flow; 0, 2 or a negative value all fall through
        // to QR scanning.
        if( bindType == 1 ){
            HetBindSdkManager.getInstance().startBind(activity,DeviceTypeActivity.class,bindCallBack);
        }else{
            // Passing a null bean makes startQrScan send an empty Bundle.
            gotoQrScan(activity, bindCallBack,null);
        }

    }

    /**
     * 跳转二维码扫描配网，若参数为全程引导配网时，走全程引导配网.
     * 若bindType为全程引导配网时，跳转配网界面的参数中将附带deviceProductBean
     * @param activity 启动配网界面的Activity
     */
    public void startBind(Activity activity, IBindCallBack bindCallBack, int bindType, DeviceProductBean deviceProductBean){

        if( bindType == 1 ){
            Bundle bundle = new Bundle();
            // The bean is stored even when it is null, unlike in startQrScan; the key is the same
            // string as BaseBindActivity.VALUE_KEY.
            bundle.putSerializable("DeviceProductBean", deviceProductBean);
            HetBindSdkManager.getInstance().startBind(activity,DeviceTypeActivity.class, bundle, bindCallBack);
        }else{
            gotoQrScan(activity, bindCallBack, deviceProductBean);
        }
    }


    /**
     * bindType为1时直接进入WiFi输入界面配网，否则走二维码扫描配网
     */
    public void startScanOnly(Activity activity, IBindCallBack bindCallBack, int bindType, DeviceProductBean deviceProductBean){

        if( bindType == 1 ){
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", deviceProductBean);
            // Unlike the guided startBind, this skips the device-type screen and opens WiFi input
            // directly with the given product.
            HetBindSdkManager.getInstance().startBind(activity, DeviceInputWiFiActivity.class, bundle,  bindCallBack);
        }else{
            gotoQrScan(activity, bindCallBack, deviceProductBean);
        }
    }


    // ===================================   扫描配网
    private static void startQrScan(Activity activity, IBindCallBack bindCallBack, DeviceProductBean deviceProductBean){
        Bundle bundle = new Bundle();
        // With no product, no "DeviceProductBean" entry is put, so the scan screen starts with an
        // empty Bundle.
        if( deviceProductBean != null ){
            bundle.putSerializable("DeviceProductBean", deviceProductBean);
        }
        HetBindSdkManager.getInstance().startBind(activity, QrScanActivity.class, bundle, bindCallBack);
    }


    private static void gotoQrScan(Activity activity, IBindCallBack bindCallBack, DeviceProductBean deviceProductBean){
        // Runtime permission requests exist only from API 23 (M); below that the permission is
        // granted at install, so the scanner opens at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean grant) {

                            // On denial, the callback's onFaild receives an Exception and the
                            // scanner is never started.
                            if (!grant) {
                                bindCallBack.onFaild(new Exception("permission die"));
                                Logc.w("@@@@@@@@@@@@@相机权限:申请失败");
                                return;
                            }

                            Logc.w("@@@@@@@@@@@@@相机权限:申请成功");
                            startQrScan(activity, bindCallBack, deviceProductBean);
                        }
                    });
        }else{
            startQrScan(activity, bindCallBack, deviceProductBean);
        }
    }
}
