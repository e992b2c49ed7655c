/*
 * Builds parameter sets with HetParamsMerge for four device-binding endpoints and passes them to
 * the api service inherited from BaseRetrofit. Each resulting Observable is composed with the
 * RxSchedulers io_main transformer. Each method names its endpoint path once and gives it to both
 * the parameter builder and the service call. bind is the only method that branches, choosing
 * between two request shapes sent to the same path. Only bind turns signing on; the three queries
 * set sign(false) but still request an access token and a timestamp.
 */
package com.calsalio.bind.logic.step.step3;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.BindService;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.utils.TimeUtils;

import rx.Observable;

public class BindCoreStepModel extends BaseRetrofit<BindService> implements BindCoreStepContract.Model {


    /**
     * 绑定设备
     */
    @Override
    public Observable<ApiResult<BindSucessBean>> bind(com.calsalio.bind.logic.step.step1.bean.DeviceProductBean mTargetBean) {

        String path = "/v1/device/bind";
        Observable<ApiResult<BindSucessBean>> result;
        int mergeType = mTargetBean.getMergeComm();
        // Any non-zero merge value counts as a combined mode and forces the second branch even in
        // NORMAL mode. For example, mode NORMAL with mergeComm 2 goes to qrbind.
        boolean isKankanApCombo = (mergeType != 0);

        // Only a NORMAL bind with mergeComm 0 uses the productId-based request. Every other mode
        // or merge value falls through to the bindType-based request below.
        if (mTargetBean.getBindMode() == BindMode.NORMAL && !isKankanApCombo) {

            // A null or empty deviceId is replaced by an empty string rather than passed on.
            // productId, MAC and the fixed version 1.1 identify the device.
            HetParamsMerge mParam = new HetParamsMerge()
                    .add("productId", String.valueOf(mTargetBean.getProductId()))
                    .add("timeZone", TimeUtils.getTimeZoneDiff())
                    .add("deviceId", TextUtils.isEmpty(mTargetBean.getDeviceId()) ? "" : mTargetBean.getDeviceId())
                    .add("mac", mTargetBean.getDeviceMacAddr())
                    .add("version", "1.1")
                    .setPath(path)
                    .isHttps(true)
                    .sign(true)
                    .accessToken(true)
                    .timeStamp(true);
            // Uses the same path as the other branch, but goes through the service's bind method
            // rather than qrbind.
            result = api.bind(path, mParam.getParams())
                    .compose(RxSchedulers.<ApiResult<BindSucessBean>>io_main());
        } else {

            // This shape identifies the device by bind type, brand, type, subtype and protocol,
            // not by productId and deviceId.
            HetParamsMerge mParam = new HetParamsMerge()
                    .add("bindType", String.valueOf(mTargetBean.getBindType()))
                    .add("timeZone", TimeUtils.getTimeZoneDiff());

            mParam.add("mac", mTargetBean.getDeviceMacAddr());
            mParam.add("deviceBrandId", String.valueOf(mTargetBean.getBrandId()));
            mParam.add("deviceSubtypeId", String.valueOf(mTargetBean.getDeviceSubtypeId()));
            mParam.add("deviceTypeId", String.valueOf(mTargetBean.getDeviceTypeId()));
            mParam.add("protocol", String.valueOf(mTargetBean.getProtocolVersion()));

            mParam.setPath(path)
                    .isHttps(true)
                    .sign(true)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams();
            // Sent through qrbind to the same /v1/device/bind path, using parameters read from the
            // builder after the signing options are set.
            result = api.qrbind(path, mParam.getParams())
                    .compose(RxSchedulers.<ApiResult<BindSucessBean>>io_main());
        }
        return result;

    }

    /**
     * 查询绑定配置信息
     */
    @Override
    public Observable<ApiResult<ServerInfoBean>> getBindConfig() {

        String path = "/v1/device/getBindConfig";
        // Unlike bind, this request is not signed and adds no fields of its own; it carries only
        // the access token and timestamp.
        HetParamsMerge mParam = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        return api.getBindConfig(path, mParam.getParams())
                .compose(RxSchedulers.<ApiResult<ServerInfoBean>>io_main());

    }

    /**
     * 根据绑定标识码查询设备deviceId绑定状态
     */
    @Override
    public Observable<ApiResult<DeviceBean>> getBindState(String bindKey) {

        String path = "/v1/device/getBindState";
        // The bind key is sent under the deviceId field, with the same fixed version 1.1 that a
        // normal bind uses.
        HetParamsMerge mParams = new HetParamsMerge()
                .add("deviceId", bindKey)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        return api.getBindState(path, mParams.getParams())
                .compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());

    }

    /**
     * 查询设备是否被绑定
     */
    @Override
    public Observable<ApiResult<Integer>> isBind(int productId, String macAddress) {

        String path = "/v1/device/isBind";
        // Registers the path with noProgressBar before the request is built.
        noProgressBar(path);
        HetParamsMerge params = new HetParamsMerge().
                add("macAddress", macAddress).
                add("productId", String.valueOf(productId)).
                setPath(path).
                isHttps(true).
                sign(false).
                accessToken(true).
                timeStamp(true);

        return api.isBind(path, params.getParams()).compose(RxSchedulers.<ApiResult<Integer>>io_main());
    }
}
