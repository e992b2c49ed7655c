/*
 * Carries the download's progress out of total, or its end: the success flag, or the HttpException
 * and a message.
 */
package com.calsalio.common.event;

import com.lidroid.xutils.exception.HttpException;

/**
 * Progress of the app update download.
 */
public class ApkUpdateEvent extends BaseEvent {
    public int progress;
    public int total;
    public boolean downloadSuccess;
    public HttpException httpException;
    public String msg;
}
