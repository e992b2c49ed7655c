package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;

/**
 * Events from the AP tool back to its owner; onScanResult fires once per device found.
 */
public interface ApCallBack<T> {


    void onConnecting(MessgeModel tips);

    void onScanResult(T object);

    void onFailed(String tips);

    void onComplete();

}
