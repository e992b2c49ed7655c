/*
 * Runs the device scan-and-bind screen. It reads the Wi-Fi SSID info and the chosen product from
 * the intent extras, holds a wake lock, and starts work according to the product's bind mode.
 * Presenter callbacks then refresh the shared deviceMap and list, the progress header and the
 * dialogs. deviceMap, keyed by upper-cased MAC, is the source of truth, and list is rebuilt from
 * it and sorted after each change. A tap on a row opens the binding dialog and asks the presenter
 * to bind that row. On success the screen closes itself and two earlier screens after one second;
 * on failure a dialog offers a restart, a rebind or an exit, depending on bind mode and isBle().
 */
package com.calsalio.bind.ui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.logic.HetBindSdkManager;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step3.BindCoreStepContract;
import com.calsalio.bind.logic.step.step3.BindCoreStepModel;
import com.calsalio.bind.logic.step.step3.BindCoreStepPresenter;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adpter.DeviceScanAdpter;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.widget.dlg.BindAlertDialog;
import com.calsalio.bind.ui.widget.dlg.SucessAlertDialog;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonSaveDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Description:设备扫描页面
 */

public class DeviceScanActivity extends BaseBindActivity<BindCoreStepPresenter, BindCoreStepModel>
        implements BindCoreStepContract.View {
    //UI
    private XRecyclerView mRecyclerView;
    /**
     * Progress header holding scanningTextView. It stays null until initRecyclerView looks it up,
     * and it is hidden once results arrive or binding starts.
     */
    private View header = null;
    /**
     * Binding progress dialog, built in initLoadingDialog. Its back key is routed to
     * showKeyBackAlert.
     */
    private BindAlertDialog loadingDlg;
    private TextView scanningTextView;
    //扫描回来的设备列表适配器
    private DeviceScanAdpter scanAdpter;
    /**
     * Acquired in initPowerManager with no timeout, so the release in onDestroy is the only
     * release this class makes.
     */
    private PowerManager.WakeLock wakeLock;
    //wifi扫描回来的ssid实体类
    private SSidInfoBean sSidInfoBean = null;
    //设备列表
    private List<DeviceProductBean> list = new ArrayList<>();
    //设备列表集合，主要用来判断设备是否已经在列表中了
    private HashMap<String, DeviceProductBean> deviceMap = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.bind_device_scan_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_top_sanning));
        //接收wifi列表传过来的参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sSidInfoBean = (SSidInfoBean) bundle.getSerializable("SSidInfoBean");
            // currentDevice is an inherited field. Without extras it stays null, and startScan
            // then does nothing.
            currentDevice = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }

        // Order matters: the extras must be read before startScan, which depends on currentDevice.
        // The adapter and loadingDlg must exist first, because QRCODE mode shows the dialog at
        // once and scan callbacks notify the adapter.
        initData();
        //初始化列表
        initRecyclerView();
        //初始化绑定框
        initLoadingDialog();
        initPowerManager();
        //开始扫描
        startScan();
    }

    private void initData() {
        // Listens on the presenter's event bus for "EC_isBind" results, which are triggered by the
        // isBind calls in onUpdateScanList. Any payload that is not a String is ignored.
        mPresenter.mRxManage.on("EC_isBind", new Action1() {
            @Override
            public void call(Object o) {
                if (o == null || !(o instanceof String)) {
                    return;
                }
                String macKey = (String) o;
                // deviceMap keys are upper-cased MACs, so only a payload in upper case finds an
                // entry; any other payload is dropped silently.
                DeviceProductBean value = deviceMap.get(macKey);
                if (value != null) {
                    value.setIsBind(true);
                    // Rebuilds and re-sorts list from the map so the changed bind flag appears in
                    // the adapter, which shares this same list instance.
                    list.clear();
                    list.addAll(deviceMap.values());
                    Collections.sort(list);
                    scanAdpter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 登出，提示登录过期
     */
    @Override
    protected void onLoginoutListener(String cause) {
        super.onLoginoutListener(cause);
        // Turns a forced logout into a bind failure, so the failure dialog and its exit paths take
        // over.
        if (mPresenter != null) {
            mPresenter.bindFailed(cause);
        }
    }

    private void initPowerManager() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on while scanning and binding run.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }

    /**
     * 更新当前扫描进度
     *
     * @param progress 进度
     */
    private void setTextProgress(int progress) {
        // Updates apply only while the header is visible. After the first result batch or the
        // start of binding, later scan progress is dropped.
        if (header != null && header.getVisibility() != View.GONE) {
            String sAgeFormat = this.getResources().getString(R.string.bind_scanning_text);
            // The pattern takes the int progress and then a "%" string argument so a literal
            // percent sign can be printed. For example, a pattern of "%d%s" with progress 40 gives
            // "40%".
            final String sFinalText = String.format(sAgeFormat, progress, "%");
            if (scanningTextView != null)
                scanningTextView.setText(sFinalText);
        }
    }

    /**
     * 隐藏progress的头部view
     */
    private void disableTextProgress() {
        if (header.getVisibility() != View.GONE) {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * 开启progress的头部view
     */
    private void inableTextProgress() {
        if (header.getVisibility() == View.GONE) {
            header.setVisibility(View.VISIBLE);
        }
    }

    private void showBindDialog() {
        // Hiding the header here also stops any further scan-progress text.
        disableTextProgress();
        setTopTitle(this.getResources().getString(R.string.bind_top_binding));
        loadingDlg.show();
    }

    private void initRecyclerView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.scan_recyclerview);
        header = findViewById(R.id.progressHead);
        if (header != null) {
            scanningTextView = (TextView) header.findViewById(R.id.bind_scanning);
        }
        // Shows 0 progress before the first onScanProgress arrives.
        setTextProgress(0);
        mRecyclerView.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        scanAdpter = new DeviceScanAdpter(this, R.layout.bind_device_scan_item);
        // The adapter receives the same list object, so later clear/addAll calls followed by a
        // notify are reflected without handing it a new list.
        scanAdpter.setListAll(list);
        mRecyclerView.setAdapter(scanAdpter);
        scanAdpter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // Marks the tapped row as selected before binding starts.
                scanAdpter.setOnClickItemPosition(position);
                scanAdpter.notifyDataSetChanged();
                if (o != null && o instanceof DeviceProductBean) {
                    // Binds the entry at this position in list; o is only checked for its type.
                    DeviceProductBean item = list.get(position);
                    try {
                        showBindDialog();
                        mPresenter.bind(item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        tips(ex.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 初始化绑定提示框
     */
    private void initLoadingDialog() {
        loadingDlg = new BindAlertDialog(this);
        loadingDlg.setOnKeyBack(new BindAlertDialog.OnKeyBack() {
            @Override
            public void onClose() {
                showKeyBackAlert();
            }
        });
    }

    private void showKeyBackAlert() {
        // On confirm, it hides the binding dialog and stops the scan. QRCODE mode then closes the
        // screen; otherwise a BLE device resets the title and restarts scanning, and any other
        // device closes the screen. On cancel, it resets the dialog's back count to 0.
        showMsgWithTwoButtonAlertDialog(
                this.getResources().getString(R.string.bind_bindding_over),
                this.getResources().getString(R.string.bind_over_bind),
                this.getResources().getString(R.string.bind_cancel),
                new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        loadingDlg.setBackCount(0);
                    }

                    @Override
                    public void onConfirmClick(String... params) {
                        loadingDlg.hideProgressDialog();
                        mPresenter.stopScan();
                        if (currentDevice.getBindMode() == BindMode.QRCODE) {
                            closeActivity();
                        } else {
                            if (isBle()) {
                                setTopTitle(DeviceScanActivity.this.getResources().getString(R.string.bind_top_sanning));
                                reStartScan();
                            } else {
                                closeActivity();
                            }
                        }
                    }
                });
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Only the three bind modes below are handled; any other mode, or a null device, starts
        // nothing.
        if (currentDevice != null) {
            //走普通绑定方式
            if (currentDevice.getBindMode() == BindMode.NORMAL) {
                mPresenter.startScan(currentDevice, sSidInfoBean);
            } else if (currentDevice.getBindMode() == BindMode.QRCODE) {//扫码绑定
                // QR code mode skips discovery and binds the given product straight away with the
                // loading dialog showing.
                showBindDialog();
                mPresenter.qrbind(currentDevice);
            } else if (currentDevice.getBindMode() == BindMode.BLE) {//BLE绑定
                // BLE mode sets module id 16 on the device and then makes the same startScan call
                // as NORMAL mode.
                currentDevice.setModuleId(16);
                mPresenter.startScan(currentDevice, sSidInfoBean);
            }
        }
    }

    /**
     * 重新开始扫描
     */
    private void reStartScan() {
        // Both collections are cleared so that MACs seen earlier can be added again. The header is
        // shown again so progress text resumes.
        deviceMap.clear();
        list.clear();
        scanAdpter.notifyDataSetChanged();
        inableTextProgress();
        startScan();
    }

    @Override
    public void onUpdateScanList(DeviceProductBean... deviceProductBeans) {
        for (DeviceProductBean deviceBean : deviceProductBeans) {
            // Dedupes entries by upper-cased MAC, so "aa:bb" and "AA:BB" share one entry and the
            // first one seen is kept. Entries that are null or have an empty MAC are skipped.
            if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDeviceMacAddr()) && !deviceMap.keySet().contains(deviceBean.getDeviceMacAddr().toUpperCase())) {
                deviceMap.put(deviceBean.getDeviceMacAddr().toUpperCase(), deviceBean);
                // A bind-status query is made only for a nonzero product id, and its answer comes
                // back through the "EC_isBind" handler.
                if (deviceBean.getProductId() != 0) {
                    mPresenter.isBind(deviceBean.getProductId(), deviceBean.getDeviceMacAddr());
                }
            }
        }
        // The list is rebuilt and the header hidden even when the batch adds nothing new or is
        // empty.
        list.clear();
        list.addAll(deviceMap.values());
        Collections.sort(list);
        scanAdpter.setListAll(list);
        disableTextProgress();
    }

    @Override
    public void onScanProgress(int progress) {
        setTextProgress(progress);
    }

    @Override
    public void onScanFailed(String cause) {
        Logc.e("===== DeviceScanActivity onScanFailed " + cause);

        disableTextProgress();
        String msg = this.getResources().getString(R.string.bind_scanning_failed);

        // On exit, it stops the scan, closes this screen and also finishes
        // DeviceInputWiFiActivity. On rescan, a BLE device restarts scanning in place and any
        // other device just closes this screen.
        showTitleMsgTwoButtonAlertDialog(
                msg,
                this.getResources().getString(R.string.bind_scanning_do_rescan),
                this.getResources().getString(R.string.bind_scanning_rescan),
                this.getResources().getString(R.string.bind_exit),
                new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        mPresenter.stopScan();
                        closeActivity();
                        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    }

                    @Override
                    public void onConfirmClick(String... params) {
                        mPresenter.stopScan();
                        if (isBle()) {
                            reStartScan();
                        } else {
                            closeActivity();
                        }
                    }
                });
    }


    @Override
    public void onBindProgress(int progress) {
        // Progress is shown only while the binding dialog is visible; it uses the same
        // int-then-"%" pattern as setTextProgress.
        if (loadingDlg != null && loadingDlg.isShowing()) {
            String age = this.getResources().getString(R.string.bind_bindding_text);
            String text = String.format(age, progress, "%");
            loadingDlg.setContent(text);
        }
    }

    @Override
    public void onBindSucess(DeviceBean sucessBean) {
        Logc.i("############### 绑定成功");
        showSucessAlertDialog(sucessBean);
    }

    @Override
    public void onBindFailed(String cause) {
        if (loadingDlg != null) {
            Logc.i("############### onBindFailed 关闭loading " + cause);
            loadingDlg.hideProgressDialog();
        }
        // The scan is stopped before the choices are offered, so either path below begins from a
        // stopped state.
        mPresenter.stopScan();
        showTitleMsgTwoButtonAlertDialog(
                this.getResources().getString(R.string.bind_bindding_failed),//绑定失败
                this.getResources().getString(R.string.bind_bindding_do_rebind),//请尝试重新绑定
                this.getResources().getString(R.string.bind_bindding_rebind),//重新绑定
                this.getResources().getString(R.string.bind_cancel),//取消
                new BaseAbstractDialog.CommonDialogCallBack() {
                    // On cancel, a BLE device in QR code mode closes the screen, a BLE device in
                    // any other mode restarts scanning with the scanning title, and a non-BLE
                    // device closes the screen.
                    @Override
                    public void onCancelClick() {//取消
                        //普通模式退出
                        if (isBle()) {//蓝牙
                            if (currentDevice != null && currentDevice.getBindMode() == BindMode.QRCODE) {
                                closeActivity();
                            } else {
                                DeviceScanActivity.this.setTopTitle(DeviceScanActivity.this.getResources().getString(R.string.bind_top_sanning));
                                reStartScan();
                            }
                        } else {
                            closeActivity();
                        }
                    }

                    @Override
                    public void onConfirmClick(String... params) {
                        // On confirm, QR code mode repeats the QR bind. Otherwise a BLE device
                        // asks the presenter to rebind, with errors shown as a tip, and a non-BLE
                        // device closes the screen.
                        if (currentDevice.getBindMode() == BindMode.QRCODE) {
                            showBindDialog();
                            mPresenter.qrbind(currentDevice);
                        } else {
                            if (isBle()) {
                                try {
                                    showBindDialog();
                                    mPresenter.rebind();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    tips(ex.getMessage());
                                }
                            } else {
                                closeActivity();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scanning when the screen goes away and frees the wake lock taken in initView.
        mPresenter.stopScan();
        if (wakeLock != null)
            wakeLock.release();
    }

    /**
     * Shows a SucessAlertDialog and always returns true, so the delayed close in
     * showSucessAlertDialog always gets scheduled.
     */
    private boolean showSuceuss() {
        final SucessAlertDialog sucessAlertDialog = new SucessAlertDialog(this);
        sucessAlertDialog.showProgressDialog();
        return true;
    }

    /**
     * Shows a success layout that cannot be dismissed by touching outside it, then runs the
     * delayed close sequence.
     */
    private void showSucessAlertDialog(final DeviceBean device) {
        if (loadingDlg != null)
            loadingDlg.hideProgressDialog();
        final CommonSaveDialog commonDialog = new CommonSaveDialog(this);
        commonDialog.setContentView(R.layout.bind_binding_sucess);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
        if (showSuceuss()) {
            // A no-argument Handler posts to the calling thread's looper. After 1000 ms it reports
            // the device to HetBindSdkManager with 2, finishes the Wi-Fi input and device type
            // screens, closes this screen and dismisses the dialog.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    HetBindSdkManager.getInstance().onSucess(device, 2);
                    ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
                    DeviceScanActivity.this.closeActivity();
                    commonDialog.dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Builds a title-only dialog: msg is the title, vlu_title the confirm label and no the cancel
     * label. Outside touches do not dismiss it.
     */
    private void showMsgWithTwoButtonAlertDialog(String msg, String vlu_title, String no, BaseAbstractDialog.CommonDialogCallBack clickListener) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        commonDialog.setTitle(msg);
        commonDialog.setConfirmText(vlu_title);
        commonDialog.setCancleText(no);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCommonDialogCallBack(clickListener);
        commonDialog.show();
    }

    /**
     * Same as above but with a separate, centered message under the title.
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String msg, String vlu_title, String no, BaseAbstractDialog.CommonDialogCallBack clickListener) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setTitle(title);
        commonDialog.setMessage(msg);
        commonDialog.setMessageGravity(Gravity.CENTER);
        commonDialog.setConfirmText(vlu_title);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancleText(no);
        commonDialog.setCommonDialogCallBack(clickListener);
        commonDialog.show();
    }
}
