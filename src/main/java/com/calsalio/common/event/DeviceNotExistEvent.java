/*
 * Carries the cloud's error code and message for that answer.
 */
package com.calsalio.common.event;

/**
 * Posted when the cloud answers that the device no longer exists.
 */
public class DeviceNotExistEvent extends BaseEvent {
    public int code;
    public String message;
}
