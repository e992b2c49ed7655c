package com.calsalio.basic.utils;

/**
 * Package and user-agent information; the same as com.calsalio.common.utils.SystemInfoUtils.
 */
public class SystemInfoUtils extends com.calsalio.common.utils.SystemInfoUtils {
}
