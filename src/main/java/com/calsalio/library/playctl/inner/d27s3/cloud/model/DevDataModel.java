/*
 * Wraps a command number, a code string and a typed payload in one serializable object that has no
 * logic of its own.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud.model;

import java.io.Serializable;

/**
 * The envelope of a command exchanged with the device through the cloud: cmd, code and its data.
 */
public class DevDataModel<T> implements Serializable {
    private int cmd;
    private String code;
    /**
     * T is erased at run time, so whatever builds this from text must be given the concrete
     * payload type separately.
     */
    private T data;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
