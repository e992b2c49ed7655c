// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils.http): the result of a finished request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;
    public final boolean resultFormCache;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
        this.resultFormCache = false;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
