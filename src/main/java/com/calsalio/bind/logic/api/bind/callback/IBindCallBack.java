/*
 * Callback for a bind outcome: a device with a status code, or a failure.
 */
package com.calsalio.bind.logic.api.bind.callback;

import com.calsalio.bind.logic.bean.DeviceBean;

public interface IBindCallBack {
    void onSucess(DeviceBean deviceBean, int code);

    void onFaild(Throwable throwable);
}
