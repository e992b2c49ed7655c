/*
 * String constants for two activity actions.
 */
package com.calsalio.common.constant;

public class ActivityActions {
    public static final String ACTION_MAIN        = "HET_MAIN_ACTIVITY";
    public static final String ACTION_HOME = "HOME";
}
