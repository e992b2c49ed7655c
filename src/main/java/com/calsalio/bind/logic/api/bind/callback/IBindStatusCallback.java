/*
 * Result callback for one bind stage: success carries data of type T, failure a Throwable.
 */
package com.calsalio.bind.logic.api.bind.callback;

public interface IBindStatusCallback<T> {
    void onSucess(T data);

    void onFailed(Throwable throwable);
}
