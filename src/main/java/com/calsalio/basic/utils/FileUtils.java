package com.calsalio.basic.utils;

/**
 * File helpers of the basic layer; the same as com.calsalio.common.utils.FileUtils.
 */
public class FileUtils extends com.calsalio.common.utils.FileUtils {
}
