/*
 * Holds two int mode constants, 0 and 1, with no behavior of its own.
 */
package com.calsalio.xml.protocol.coder;

public class ProtocolMode {
	/**
	 * 开发模式
	 */
	public static final int DEVELOP_MODE = 0;
	/**
	 * 发布模式
	 */
	public static final int PRODUCT_MODE = 1;
}
