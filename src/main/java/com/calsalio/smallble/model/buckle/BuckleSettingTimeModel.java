/*
 * Public serializable pair of start and end time strings, unvalidated.
 */
package com.calsalio.smallble.model.buckle;

import java.io.Serializable;

public class BuckleSettingTimeModel implements Serializable {
    public String startTime;
    public String endTime;
}
