/*
 * Integer codes for where a drawn line sits: normal, first, last or the only one.
 */
package com.calsalio.c_sleep.ui.widget;

public class LineType {

    /**
     * 画线类型
     */
    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;
}
