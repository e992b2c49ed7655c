/*
 * Unchecked exception carrying a numeric server error code alongside its message, readable through
 * errCode or getErrCode.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * <p>描述：自定义Throwable 处理异常</p>
 */
//运行时异常 没有异常接收 而导致崩溃
public class ServerException extends RuntimeException {
    public int errCode;
    public String message;

    public ServerException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
        this.message = msg;
    }

    public int getErrCode() {
        return errCode;
    }
}
