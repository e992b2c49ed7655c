// Stand-in for xUtils' HttpHandler (com.lidroid.xutils.http): one running request, its state and cancelling it.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State s : values()) {
                if (s.value == value) return s;
            }
            return FAILURE;
        }
    }

    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private RequestCallBack<T> callBack;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the transfer; the callback hears onCancelled. */
    public void cancel() {
        // In this stub cancel only sets the flag, leaving the state and callback alone; xUtils
        // aborts the request and calls onCancelled.
        cancelled = true;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }
}
