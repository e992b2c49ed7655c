/*
 * Reports the outcome of one send through onSucessfull or onFailed. It can also carry an optional
 * listener that is told the data size before sending. onFailed takes an Object, and TcpSocket
 * passes it a String message.
 */
package com.calsalio.librebind.callback;

/**
 * 一次发送的结果
 */
public abstract class OnTransListener {
    private OnDataTransforListener onDataTransforListener;

    public abstract void onSucessfull();

    public abstract void onFailed(Object error);

    public OnDataTransforListener getOnDataTransforListener() {
        return onDataTransforListener;
    }

    public void setOnDataTransforListener(OnDataTransforListener onDataTransforListener) {
        this.onDataTransforListener = onDataTransforListener;
    }

    /**
     * 发送前告知数据大小
     */
    public interface OnDataTransforListener {
        void onSendBefore(int size);
    }
}
