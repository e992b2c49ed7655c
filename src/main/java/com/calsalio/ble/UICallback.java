/*
 * Adapts ICallback so results reach the caller on the main thread. onSuccess and onFailure post a
 * Runnable to a main-looper Handler, which then calls the subclass's onSuc or onFail with the same
 * arguments.
 */
package com.calsalio.ble;

import android.content.Context;
import android.os.Handler;

public abstract class UICallback<T> implements ICallback<T> {

    static Context AppContext;

    /**
     * Built at construction from the static context, so init must have run first;
     * HetBleSupporter.init does this.
     */
    Handler mHandler = new Handler(AppContext.getMainLooper());

    static void init(Context context){
        AppContext = context.getApplicationContext();
    }

    @Override
    public void onSuccess(final T t, final int param) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuc(t, param);
            }
        });
    }

    @Override
    public void onFailure(final int code, final String msg, final int param) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFail(code, msg, param);
            }
        });
    }

    public abstract void onSuc(T t, int param);
    public abstract void onFail(int code, String msg, int param);

}
