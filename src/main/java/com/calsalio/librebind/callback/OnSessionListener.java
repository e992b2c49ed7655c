/*
 * Callback for TCP session state; disconnect carries the error text.
 */
package com.calsalio.librebind.callback;

/**
 * tcp 会话状态
 */
public interface OnSessionListener {
    void connected();

    void disconnect(String error);
}
