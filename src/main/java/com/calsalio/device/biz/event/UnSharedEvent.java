/*
 * It has no fields, so a receiver learns nothing from it except its type.
 */
package com.calsalio.device.biz.event;

public class UnSharedEvent {
}
