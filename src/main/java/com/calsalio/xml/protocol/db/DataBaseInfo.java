/*
 * Holds database constants: the schema version 10 and the file extension.
 */
package com.calsalio.xml.protocol.db;

/**
 * 数据库常量定义
 *
 */

public final class DataBaseInfo {

    public static final int VERSION = 10;

    public static final String EXTENSION = ".db";

}
