/*
 * Generic envelope for json messages to and from the speaker, with the payload type chosen by the
 * caller.
 */
package com.calsalio.librebind.model;

import java.io.Serializable;

/**
 * 音箱 json 报文:{cmd, code, msg, data}
 */
public class BasicModel<T> implements Serializable {

    private int cmd;
    private String code;
    private String msg;
    /**
     * Left as T, so the concrete type must be supplied when parsing.
     */
    private T data;
    /**
     * Transient, so Java serialization drops it and a copy read back has a null ip.
     */
    private transient String ip; // 来源 ip,不打包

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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


}
