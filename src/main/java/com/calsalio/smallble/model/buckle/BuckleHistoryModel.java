/*
 * Public string pair, a time and turn-over count, without accessors.
 */
package com.calsalio.smallble.model.buckle;

import java.io.Serializable;

public class BuckleHistoryModel implements Serializable{
    public String dataTime;
    public String turnOverTimes;
}
