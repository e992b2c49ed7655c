/*
 * Supplies the result callback for each bind path: WiFi, BLE or AP.
 */
package com.calsalio.bind.logic.api.bind.callback;

public interface IBindTypeCallBack<T> {


    IBindStatusCallback<T> onWiFiBind();

    IBindStatusCallback<T> onBleBind();

    IBindStatusCallback<T> onApBind();
}
