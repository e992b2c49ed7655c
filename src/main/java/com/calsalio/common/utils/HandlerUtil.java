/*
 * StaticHandler delivers every message on the main thread to a listener it holds, whichever thread
 * created it.
 */
package com.calsalio.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;


/**
 * Handler on the main looper that forwards messages to a listener.
 */
public class HandlerUtil {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    public static class StaticHandler extends Handler {
        private final MessageListener mListener;

        public StaticHandler(MessageListener listener) {
            // Bound to the main looper, so it can be constructed on any thread and still deliver
            // on the UI thread.
            super(Looper.getMainLooper());
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // With a null listener, messages are dropped.
            if (mListener != null) {
                mListener.handleMessage(msg);
            }
        }
    }
}
