/*
 * Wraps a Handler so transport code can report events as Message what, arg1 and obj values; every
 * setMsgArg variant ends in sendMsgToHandler.
 */
package com.cyritra.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Posts the transport's events (what, arg1, optional object) to the handler of the UI.
 */
public class UpToUI {
    private Handler mHandler;
    private Context mContext;

    public UpToUI(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
    }

    public void setMsgArg(int what, int arg1) {
        setMsgArg(what, arg1, null);
    }

    public void setMsgArg(int what, int arg1, Object obj) {
        sendMsgToHandler(mHandler, what, arg1, obj);
    }

    /**
     * The same as setMsgArg with an object (the socket's error).
     */
    public void setMsgArg2(int what, int arg1, Object obj) {
        setMsgArg(what, arg1, obj);
    }

    public void sendMsgToHandler(Handler handler, int what, int arg1, Object obj) {
        // A null handler drops the event silently instead of throwing.
        if (handler == null) {
            return;
        }
        // obtainMessage takes a pooled Message, and sendMessage only queues it, so the handler's
        // thread receives it later.
        Message msg = handler.obtainMessage(what);
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
