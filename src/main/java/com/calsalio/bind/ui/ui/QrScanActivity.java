/*
 * Scans a QR code with the camera and turns its text into the next bind step. The scanner view is
 * set up in initView, started in onStart and stopped in onStop. On a hit, onScanQRCodeSuccess
 * stops scanning and hands the text to onResult, which parses it and then closes the activity.
 * Parsing first tries a slash-separated format, then a URI whose "param" query holds JSON, and
 * otherwise reports the raw text to HetBindSdkManager as a success. The product bean taken from
 * the intent extras is shared with the first parser, which fills it in and forwards it.
 */
package com.calsalio.bind.ui.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.HetBindSdkManager;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.bean.QrCodeBean;

import java.io.Serializable;

public class QrScanActivity extends BaseBindActivity implements QRCodeView.Delegate {

    private QRCodeView mQRCodeView;

    /**
     * Comes from the "DeviceProductBean" extra when present; otherwise parseQrCodeVersion1 creates
     * it once the text splits into enough parts.
     */
    private DeviceProductBean productBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getResources().getString(R.string.bind_qrcode_scan_name));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productBean = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }

        // The view is cast to ZBarView, so the layout must hold that scanner type under this id;
        // scan callbacks come back to this activity as its Delegate.
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is released before the superclass stop, so it is not held while the activity
        // is hidden; onStart opens it again.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    public void onResult(String resuilt) {
        System.out.println("########## qrcode：" + resuilt);
        parseQrCode(resuilt);
        // closeActivity runs after parsing whatever the outcome, including when a failure was
        // reported to the manager.
        closeActivity();
    }

    private void parseQrCode(String qrcode) {
        if (TextUtils.isEmpty(qrcode)) {
            HetBindSdkManager.getInstance().onFailed(new Exception("qrcode is null"));
            return;
        }

        // Order matters: text with more than six slash parts and "qrcode" in the right place is
        // claimed by version 1 before the URI form is tried.
        boolean isQrCodeVersion1 = parseQrCodeVersion1(qrcode);
        if (isQrCodeVersion1) {
            return;
        }
        boolean isQrCodeVersion2 = parseQrCodeVersion2(qrcode);
        if (isQrCodeVersion2) {
            return;
        }
        // Text that matches neither format is passed on unparsed as the bean's QR string, with 1
        // as the second argument.
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setQrCodeStr(qrcode);
        HetBindSdkManager.getInstance().onSucess(deviceBean, 1);
    }

    private boolean parseQrCodeVersion1(String qrcode) {
        boolean rsult = false;
        // Fields are counted from the end. For example, "x/y/qrcode/7/3/12/5/AA" has 8 parts: mac
        // "AA", subtype 5, type 12, brandId 3 and bindType "qrcode", with any leading parts
        // ignored.
        String[] value =  qrcode.split("/");
        if (value != null && value.length > 6) {
            if (productBean == null) {
                productBean = new DeviceProductBean();
            }

            int len = value.length;
            String mac = value[len - 1];
            String subtype = value[len - 2];
            String type = value[len - 3];
            String brandId = value[len - 4];
            String moduleId = value[len - 5];
            String bindType = value[len - 6];
            // The match is case-insensitive, and only a match makes the method return true;
            // numeric fields that fail Utils.isNum keep their earlier values.
            if (bindType != null && bindType.equalsIgnoreCase("qrcode")) {
                rsult = true;
                productBean.setDeviceMacAddr(mac);
                if (subtype != null && Utils.isNum(subtype)) {
                    int value1 = Integer.valueOf(subtype);
                    productBean.setDeviceSubtypeId(value1);
                }
                if (type != null && Utils.isNum(type)) {
                    int value2 = Integer.valueOf(type);
                    productBean.setDeviceTypeId(value2);
                }
                if (brandId != null && Utils.isNum(brandId)) {
                    int value3 = Integer.valueOf(brandId);
                    productBean.setBrandId(value3);
                }
                if (bindType != null && Utils.isNum(bindType)) {
                    int value5 = Integer.valueOf(bindType);
                    productBean.setBindType(value5);
                }

                // Unless the bean already carries bind type 1, for example from the intent extras,
                // it is set to type 2, QR mode and module 1 and sent to DeviceScanActivity. With
                // type 1 the method still returns true but opens no screen.
                if (productBean.getBindType() != 1) {
                    productBean.setBindType(2);
                    productBean.setBindMode(BindMode.QRCODE);
                    productBean.setModuleId(1);
                    Bundle bund = new Bundle();
                    bund.putSerializable("DeviceProductBean", productBean);
                    jumpToTarget(DeviceScanActivity.class, bund);
                }
            }
        }
        return rsult;
    }

    private boolean parseQrCodeVersion2(String qrcode) {
        boolean rsult = false;
        Uri uri = Uri.parse(qrcode);
        // getQueryParameter throws on opaque URIs such as "mailto:..." URIs, so those yield no
        // param.
        String param = uri.isHierarchical() ? uri.getQueryParameter("param") : null;
        if (!TextUtils.isEmpty(param)) {
            Gson gson = new Gson();
            // Malformed JSON in "param" makes Gson throw; the code is then not treated as
            // version 2.
            QrCodeBean qrCodeBean;
            try {
                qrCodeBean = gson.fromJson(param, QrCodeBean.class);
            } catch (JsonParseException e) {
                qrCodeBean = null;
            }
            // The code counts as version 2 as soon as the JSON gives a bean, before the lookup
            // answers. A failed lookup therefore goes to onFailed, not to the raw-text fallback.
            if (qrCodeBean != null) {
                rsult = true;

                // The bean's getA() value is sent as a string to look up the product. Code 0 means
                // success, and the returned data, cast to Serializable, goes to
                // DeviceInputWiFiActivity.
                ApiBind.getInstance().getProductByIdOrCode(String.valueOf(qrCodeBean.getA()), null)
                        .subscribe(
                                result -> {
                                    if (result.getCode() == 0) {
                                        Bundle bund = new Bundle();
                                        bund.putSerializable("DeviceProductBean", (Serializable) result.getData());
                                        jumpToTarget(DeviceInputWiFiActivity.class, bund);
                                    } else {
                                        HetBindSdkManager.getInstance().onFailed(new Exception(result.getMsg()));
                                    }
                                },
                                throwable -> {
                                    HetBindSdkManager.getInstance().onFailed(throwable);
                                });
            }
        }
        return rsult;
    }

    @Override
    public void onScanQRCodeSuccess(String s) {
        vibrate();
        // Spotting and the camera are stopped before the result is handled, so no second code
        // arrives while this one is processed.
        mQRCodeView.stopSpotAndHiddenRect();
        mQRCodeView.stopCamera();
        onResult(s);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only the failure is reported here; the activity is not closed by this callback.
        HetBindSdkManager.getInstance().onFailed(new Exception("open camera error"));
    }

}
