/*
 * Builds the one request for the device catalogue and returns it as an Observable composed with
 * the io_main scheduler transformer; the request carries the data version of the copy already
 * stored on the device.
 */
package com.calsalio.bind.logic.step.step1;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.BindService;
import com.calsalio.bind.logic.step.step1.bean.DeviceAllDataBean;

import rx.Observable;

public class DeviceDataModel extends BaseRetrofit<BindService> implements DeviceDataContract.Model {
    @Override
    public Observable<ApiResult<DeviceAllDataBean>> getDeviceAllData() {
        // The same path string goes to noProgressBar, to the api call as its first argument and to
        // setPath, so keep all three identical.
        String getDeviceTypePath = "/v1/device/getDeviceType";
        noProgressBar(getDeviceTypePath);
        return api.getDeviceAllData(
                getDeviceTypePath,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("dataVersion", getDataVersion())
                        .setPath(getDeviceTypePath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()).compose(RxSchedulers.<ApiResult<DeviceAllDataBean>>io_main());
    }

    private String getDataVersion() {
        DeviceAllDataBean data = DeviceAllDataBean.getData();
        // With nothing stored the version sent is "0"; otherwise it is the stored bean's version,
        // so a stored version 12 is sent as "12".
        String dataVersionVal = "0";
        if (data == null) {
            // 为空 则请求0 的版本
            return dataVersionVal;
        } else {
            return String.valueOf(data.getDataVersion());
        }
    }
}
