/*
 * BaseNetwork hands each successful response body to an implementation of this, together with the
 * request's callback and id.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.callback.ICallback;

/**
 * Turns a response body into a callback result. Returns true when the token has expired and the
 * request should be replayed after a refresh.
 */
public interface IJsonCodeParse {
    boolean parse(ICallback<String> iCallback, String jsonData, int id);
}
