/*
 * Checked exception that PacketUtils.in throws, with a message, when a frame cannot be used.
 */
package com.calsalio.librebind.core.packet;

/**
 * 数据包解析失败
 */
public class PacketParseException extends Exception {
    public PacketParseException(String message) {
        super(message);
    }
}
