package com.calsalio.librebind.nio.listener;

import java.nio.channels.SelectionKey;

/**
 * 收包后的回调接口
 * 
 */
public interface OnNioListener
{
    /** Channel被关闭状态 */
    public static final int CHANNEL_CLOSED = 0x0200;

    /** 连接异常状态 */
    public static final int ECONN_REFUSED = 0x0100;

    /** 读异常状态 */
    public static final int READ_EXCEPTION = 0x0300;

    /** 写异常状态 */
    public static final int WRITE_EXCEPTION = 0x0400;

    /** 关闭Socket时的异常 */
    public static final int CLOSE_EXCEPTION = 0x0500;

    /**
     * 接收到一个消息
     * 
     * @param message
     */
    public void messageReceived(Object message);

    /**
     * 监听已经打开
     * 
     * @param key
     */
    public void sessionOpened(SelectionKey key);

    /**
     * 监听关闭
     * 
     * @param key
     * @param state
     */
    public void sessionClosed(SelectionKey key, Throwable state);

    /**
     * 异常捕获
     * 
     * @param errorCode
     * @param key
     * @param t
     */
    public void exceptionCaught(int errorCode, SelectionKey key, Throwable t);
}
