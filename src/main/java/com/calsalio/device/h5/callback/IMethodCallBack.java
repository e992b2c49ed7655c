/*
 * Reports the outcome of a send request as success or failure, each with a code and payload.
 */
package com.calsalio.device.h5.callback;

public interface IMethodCallBack {
    void onSucess(int code, Object data);
    void onFailed(int code, Object data);
}
