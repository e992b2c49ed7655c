/*
 * Converts between JSON strings and UDP packet bytes, chosen by command.
 */
package com.calsalio.device.biz.control;

public interface IUdpModelParser {
    byte[] paserJson2Byte(String json);

    String paserByte2Json(int cmd, byte[] data);
}
