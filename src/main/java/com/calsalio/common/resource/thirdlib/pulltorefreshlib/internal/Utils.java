/*
 * Logs, at info level under the PullToRefresh tag, a notice naming a deprecated attribute and its
 * replacement.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal;

import com.calsalio.common.utils.LogUtils;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
		LogUtils.i(LOG_TAG, "You're using the deprecated " + depreacted + " attr, please switch over to " + replacement);
	}

}
