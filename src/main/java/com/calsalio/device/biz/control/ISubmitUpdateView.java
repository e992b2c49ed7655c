/*
 * Callbacks a screen implements to get the result of a control submit; data is passed on failure
 * too.
 */
package com.calsalio.device.biz.control;

/**
 * 设备控制提交的界面回调
 */
public interface ISubmitUpdateView {
    void submitSuccess(String data);

    void submitFailure(int code, String msg, String data);
}
