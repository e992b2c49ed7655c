/*
 * Returns the current UTC offset as a string of minutes, daylight saving included: UTC+8 gives
 * "480" and UTC-5 gives "-300".
 */
package com.calsalio.bind.logic.utils;

import java.util.TimeZone;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 本地时区与 UTC 相差的分钟数
     */
    public static String getTimeZoneDiff() {
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
    }
}
