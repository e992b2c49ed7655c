/*
 * Implements the Wi-Fi step. It shows the current SSID, follows network changes, saves passwords
 * for later lookup, fetches the html5 parameter and checks Bluetooth.
 */
package com.calsalio.bind.logic.step.step2;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bluetoothbase.utils.BleUtil;

import rx.Observable;

public class InputWiFiStepPresenter extends InputWiFiStepContract.Presenter {


    @Override
    protected void listenerNetWork() {

        //获取当前wifi
        Observable.create(subscriber -> {
            subscriber.onNext(Utils.getSSid(AppDelegate.getAppContext()));
        }).subscribe(o -> mView.update((String) o, ""));

        //监听wifi变化
        mRxManage.add(mModel
                .listenerNetWork()
                .subscribe(o -> {
                    // Null items come from disconnected states and are skipped, which leaves the
                    // view's last values in place.
                    if (o != null) {
                        mView.update(o.getSsid(), o.getPass());
                    }
                }));
    }

    @Override
    public SSidInfoBean saveWiFiPassword(String password, boolean isSaveLocal) {
        SSidInfoBean result = null;
        // A null password returns null and saves nothing. A saved row is what processNetWorkStatus
        // finds by BSSID later.
        if (null != password) {
            result = new SSidInfoBean(Utils.getSSidMacAddr(AppDelegate.getAppContext()), Utils.getSSid(AppDelegate.getAppContext()), password);
            if (isSaveLocal) {
                result.save();
            }
        }
        return result;
    }

    @Override
    public void getParamValue() {
        mRxManage.add(mModel
                .getParamValue().subscribe(
                        apiResult ->
                                mRxManage.post("EC_html5_host", apiResult.getData()),
                        error -> error.printStackTrace()));
    }


    public boolean checkPermisson() throws Exception {
        if (!BleUtil.isSupportBle(AppDelegate.getAppContext())) {
            throw new Exception("本机没有找到蓝牙硬件或驱动");
        }
        return BleUtil.isBleEnable(AppDelegate.getAppContext());
    }


}
