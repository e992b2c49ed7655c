/*
 * Supplies the Wi-Fi step with network changes and a server parameter lookup. Each connectivity
 * broadcast becomes a Boolean that processNetWorkStatus turns into an SSidInfoBean. When a
 * password was saved earlier for the same access point, that bean reuses it.
 */
package com.calsalio.bind.logic.step.step2;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.BindService;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.step.step2.bean.ParamValueBean;
import com.calsalio.bind.logic.utils.RxBroadcastReceiver;
import com.calsalio.bind.logic.utils.Utils;

import rx.Observable;

public class InputWiFiStepModel extends BaseRetrofit<BindService> implements InputWiFiStepContract.Model {


    @Override
    public Observable<SSidInfoBean> listenerNetWork() {
        return RxBroadcastReceiver.fromConnectivityManager(AppDelegate.getAppContext())
                .map(status -> processNetWorkStatus(status))
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<ParamValueBean>> getParamValue() {
        String path = "/v1/device/getParamValue";
        // Requests the parameter named html5 over HTTPS with a timestamp but no signature or
        // access token. The same path goes to both the call and the parameter builder.
        return api.getParamValue(path, new HetParamsMerge()
                .add("name", "html5")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Returns null when status is false, so subscribers must skip null items.
     */
    private SSidInfoBean processNetWorkStatus(Boolean status) {
        SSidInfoBean result = null;
        if (status) {
            SSidInfoBean obj = null;
            String bssid = Utils.getSSidMacAddr(AppDelegate.getAppContext());
            // An empty BSSID skips the lookup and falls through to a new bean without a password.
            if (!TextUtils.isEmpty(bssid)) {
                obj = new Select().from(SSidInfoBean.class)
                        .where("bssid = ?", bssid)
                        .orderBy("bssid ASC")
                        .executeSingle();
            }

            // A saved row keeps its stored password, but its SSID is replaced by the current name.
            // A row with an empty SSID is ignored.
            if (obj != null && !TextUtils.isEmpty(obj.getSsid())) {
                obj.setSsid(Utils.getSSid(AppDelegate.getAppContext()));
                result = obj;
            } else {
                result = new SSidInfoBean(Utils.getSSid(AppDelegate.getAppContext()), null);
            }
        }
        return result;
    }
}
