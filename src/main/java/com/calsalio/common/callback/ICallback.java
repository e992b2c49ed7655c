/*
 * The id passed to either method lets one callback object serve several requests and tell which
 * one answered.
 */
package com.calsalio.common.callback;

/**
 * Result callback of an asynchronous call (network, device): onSuccess with the data and the
 * request id, or onFailure with an error code and message.
 */
public interface ICallback<T> {
    void onSuccess(T t, int id);

    void onFailure(int code, String msg, int id);
}
