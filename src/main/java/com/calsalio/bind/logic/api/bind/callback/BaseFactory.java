/*
 * Common contract for pairing modules: start configuration, which may throw, and stop it.
 */
package com.calsalio.bind.logic.api.bind.callback;

/**
 * 模块基类
 * 
 * 
 */
public interface BaseFactory {
	 void startConfig() throws Exception;
	 	void stopConfig();
	 }
