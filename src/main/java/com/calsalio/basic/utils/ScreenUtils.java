package com.calsalio.basic.utils;

/**
 * Screen helpers of the basic layer; the same as com.calsalio.common.utils.ScreenUtils.
 */
public class ScreenUtils extends com.calsalio.common.utils.ScreenUtils {
}
