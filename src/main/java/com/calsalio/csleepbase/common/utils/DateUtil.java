/*
 * Both methods shift a Date's millis by the default zone's offset at that instant. Fields read in
 * the phone's zone then show the UTC wall-clock time, or the reverse shift restores it.
 */
package com.calsalio.csleepbase.common.utils;

import java.util.Date;
import java.util.TimeZone;

/**
 * Shifts between a phone-zone time and the same moment's UTC wall-clock time, for devices that
 * keep their clock in UTC.
 */
public class DateUtil {

    /** A date whose fields (getHours, ...) read the UTC time of the given phone-zone date. */
    public static Date getUtcDate(Date local) {
        // For example, at UTC+8 a Date reading 08:00 locally becomes one reading 00:00 locally,
        // which is the UTC time of the same moment.
        return new Date(local.getTime() - TimeZone.getDefault().getOffset(local.getTime()));
    }

    /** A date whose fields read the phone-zone time of the given UTC wall-clock date. */
    public static Date getLocalDate(Date utc) {
        return new Date(utc.getTime() + TimeZone.getDefault().getOffset(utc.getTime()));
    }
}
