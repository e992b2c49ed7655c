package com.calsalio.udp.wifi.callback;

/**
 * 发送结果回调
 */
public interface OnSendListener {
    void onSendSucess(int code, Object packetModel);

    void onSendFailed(int code, Object obj, Throwable throwable);
}
