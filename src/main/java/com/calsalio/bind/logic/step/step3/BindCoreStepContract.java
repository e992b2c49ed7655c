/*
 * Declares the contract for the third bind step: a View that is driven with tips, scan results,
 * bind outcomes and progress percentages; a Model whose four calls each return an Observable of
 * ApiResult from the server; and an abstract Presenter typed on both. The Presenter exposes scan,
 * stop, bind, rebind, bound-check and QR-bind actions. It builds on BaseBindPresenter, which is
 * parameterised with this Model and View.
 */
package com.calsalio.bind.logic.step.step3;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.base.BaseBindPresenter;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;

import rx.Observable;

public interface BindCoreStepContract {

    interface View extends BaseView {

        // 提示
        void tips(String tips);

        // 发现新设备
        void onUpdateScanList(DeviceProductBean... scanTargetBean);

        // 绑定成功
        void onBindSucess(DeviceBean deviceBean);

        // 绑定失败
        void onBindFailed(String tips);

        // 扫描失败
        void onScanFailed(String tips);

        void onPermissionDead(String tips);

        void onScanProgress(int percentage);

        void onBindProgress(int percentage);
    }

    interface Model extends BaseModel {

        // 查询绑定配置信息（如：服务器ip和端口）
        Observable<ApiResult<ServerInfoBean>> getBindConfig();

        // 云端绑定device
        Observable<ApiResult<BindSucessBean>> bind(DeviceProductBean mTargetBean);

        // 查询设备绑定状态（如：deviceId）
        Observable<ApiResult<DeviceBean>> getBindState(String deviceId);

        // 查询设备是否已经被绑定
        Observable<ApiResult<Integer>> isBind(int productId, String mac);

    }

    abstract class Presenter extends BaseBindPresenter<Model, View> {

        /**
         * 停止扫描
         */
        public abstract void stopScan();

        /**
         * 扫描并连接设备
         */
        public abstract void startScan(DeviceProductBean selectDevice, SSidInfoBean ssid);

        /**
         * 绑定设备
         */
        public abstract void bind(DeviceProductBean selectDevice) throws Exception;

        /**
         * 重新绑定
         */
        public abstract void rebind()throws Exception;

        /**
         * Checks whether the product id and MAC pair is already bound. It returns nothing, so
         * implementations must report the answer some other way.
         */
        public abstract void isBind(int productId, final String mac);

        /**
         * 扫码绑定设备
         */
        public abstract void qrbind(DeviceProductBean selectDevice);

        /**
         * Given an empty body here, so subclasses are not forced to provide one.
         */
        @Override
        public void onStart() {

        }
    }
}
