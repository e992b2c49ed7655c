/*
 * Declares the contract for loading the device catalogue: a Model that returns it as an Rx
 * Observable wrapped in ApiResult, a View that gets success, failure, tip and permission-denied
 * callbacks, and a Presenter that binds both and does nothing on start.
 */
package com.calsalio.bind.logic.step.step1;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.base.BaseBindPresenter;
import com.calsalio.bind.logic.step.step1.bean.DeviceAllDataBean;

import rx.Observable;

/**
 * <p>描述：获取设备列表数据</p>
 */
public interface DeviceDataContract {
    interface Model extends BaseModel {
        Observable<ApiResult<DeviceAllDataBean>> getDeviceAllData();
    }

    interface View extends BaseView {
        void Success();

        void Failed(Throwable e);

        void tips(String msg);

        void onPermissionDead(String msg);
    }

    abstract class Presenter extends BaseBindPresenter<Model, View> {
        @Override
        public void onStart() {

        }

        public abstract void getDeviceAllData();
    }
}
