/*
 * Provides one lazily created shared instance, built under a class-level lock the first time
 * getInstance finds none.
 */
package com.calsalio.device;

/** 设备操作类 */
public class DeviceAppContext {

  private static DeviceAppContext instance;

  public static DeviceAppContext getInstance() {

    if (instance == null) {
      synchronized (DeviceAppContext.class) {
        if (instance == null) {
          instance = new DeviceAppContext();
        }
      }
    }
    return instance;
  }

  public void init() throws Exception {
  }
}
