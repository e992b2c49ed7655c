/*
 * A generic envelope whose data type is chosen by the caller, for example ApiResult<AuthModel> for
 * a token refresh.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * The cloud's answer envelope: code (0 is success), msg and data.
 */
public class ApiResult<T> implements Serializable {
    /**
     * An instance whose code was never set holds 0, which isOk counts as success.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return code == 0;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, and null prints as null.
        return "ApiResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
