/*
 * Android Handler that runs submit requests for one device in order on the given Looper and then
 * holds an isSubmit flag for a time window. startSubmit posts a message whose handling runs
 * executeSubmit and then opens the window. A delayed message clears the flag when the window ends.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * udp控制类
 */
public class UdpDeviceHandler extends Handler {


    public static final int SEND_SUBMIT_MESSAGE = 2;

    public static final int SEND_UPDATE_AFTER_SUBMIT_MESSAGE = 3;

    private volatile int mLooperSeconds=5;

    /**
     * 是否提交过数据
     */
    private volatile boolean isSubmit = false;

    private String mDeviceId;

    public UdpDeviceHandler( String mDeviceId,Looper looper) {
        super(looper);
        this.mDeviceId = mDeviceId;
    }


    public void setLooperSeconds(int seconds) {
        this.mLooperSeconds = seconds;
    }


    /**
     * Only the first submit in a window schedules the clearing message. With the default 5
     * seconds, the window is 5 * 3 * 1000 = 15000 ms. Later submits inside the window do not
     * extend it.
     */
    public void startUpdateAfterSubmit() {
        if (!isSubmit) {
            isSubmit = true;
            this.sendEmptyMessageDelayed(SEND_UPDATE_AFTER_SUBMIT_MESSAGE, mLooperSeconds * 3 * 1000);
        }
    }

    public void startSubmit(String json) {
        Message message = Message.obtain();
        message.what = SEND_SUBMIT_MESSAGE;
        message.obj = json;
        sendMessage(message);
    }


    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case SEND_UPDATE_AFTER_SUBMIT_MESSAGE:
                isSubmit = false;
                break;

            case SEND_SUBMIT_MESSAGE:
                executeSubmit((String) msg.obj);
                startUpdateAfterSubmit();
                break;
        }

    }


    /**
     * 执行一次小循环获取数据
     */
    private void executeUpdate() {

    }


    /**
     * 执行一次提交更新数据
     */
    private void executeSubmit(String json) {

    }


}
