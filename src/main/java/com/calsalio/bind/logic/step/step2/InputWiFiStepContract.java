/*
 * Defines the Wi-Fi input step as a presenter, view and model trio. The presenter's onStart asks
 * for storage read and write permission and starts network listening only after the grant. A
 * refusal sends a tip and a permission failure message to the view instead. The model supplies
 * network changes as SSidInfoBean values and the html5 parameter request, and the view receives an
 * SSID and password pair to show.
 */
package com.calsalio.bind.logic.step.step2;

import android.Manifest;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.base.BaseBindPresenter;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.step.step2.bean.ParamValueBean;
import com.calsalio.log.Logc;

import rx.Observable;

public interface InputWiFiStepContract {
    abstract class Presenter extends BaseBindPresenter<Model, View> {

        public abstract SSidInfoBean saveWiFiPassword(String ssid, boolean cache);

        protected abstract void listenerNetWork();


        public abstract void getParamValue();


        @Override
        public void onStart() {
            RxPermissions.getInstance(getActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(o -> onPermissionResult(o));
        }

        /**
         * Declared final so subclasses cannot change the rule that listenerNetWork runs only on a
         * true result.
         */
        final void onPermissionResult(Boolean o) {
            if (o) {
                Logc.w("@@@@@@@@@@@@@:权限申请成功");
                listenerNetWork();
            } else {
                mView.tips("权限申请失败!");
                mView.onPermissionDead("获取读取文件权限失败");
                Logc.w("@@@@@@@@@@@@@:权限申请失败");
            }
        }
    }


    interface View extends BaseView {
        void update(String ssid, String pass);

        void onPermissionDead(String msg);

        void tips(String msg);
    }

    interface Model extends BaseModel {
        Observable<SSidInfoBean> listenerNetWork();

        Observable<ApiResult<ParamValueBean>> getParamValue();
    }
}
