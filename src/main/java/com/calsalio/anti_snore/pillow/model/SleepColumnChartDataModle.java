/*
 * Plain holder for column chart data: label arrays for the x axis and both y axes, x values, two
 * left-side integer series and one right-side series, a type code and a maximum for each y axis.
 * Each setter stores the given array reference and each getter returns that same reference, so
 * nothing is copied or checked here. Unlike the two sleep models beside it, this class is not
 * Serializable.
 */
package com.calsalio.anti_snore.pillow.model;

import java.util.Arrays;

public class SleepColumnChartDataModle {
    private String startTime;
    private String[] xAixs;
    private String[] y_Right_Aixs;
    private String[] y_Left_Aixs;
    private String[] xValues;
    private int[] y_Left_Values;
    private int[] y_Left_Values2;

    private int[] y_Right_Values;
    private int type;
    /**
     * Both maxima are declared on one line and stay 0 until they are set.
     */
    private int Y_Max_Right, Y_Max_Left;

    @Override
    public String toString() {
        // Arrays.toString prints each array's elements, or "null" for an unset array, so the
        // output shows contents rather than array identity.
        return "SleepColumnChartDataModle{" +
                "startTime='" + startTime + '\'' +
                ", xAixs=" + Arrays.toString(xAixs) +
                ", y_Right_Aixs=" + Arrays.toString(y_Right_Aixs) +
                ", y_Left_Aixs=" + Arrays.toString(y_Left_Aixs) +
                ", xValues=" + Arrays.toString(xValues) +
                ", y_Left_Values=" + Arrays.toString(y_Left_Values) +
                ", y_Left_Values2=" + Arrays.toString(y_Left_Values2) +
                ", y_Right_Values=" + Arrays.toString(y_Right_Values) +
                ", type=" + type +
                ", Y_Max_Right=" + Y_Max_Right +
                ", Y_Max_Left=" + Y_Max_Left +
                '}';
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String[] getXAixs() {
        return xAixs;
    }

    /**
     * Because the reference is kept, a caller that edits its array after calling this setter
     * changes what the model returns.
     */
    public void setXAixs(String[] xAixs) {
        this.xAixs = xAixs;
    }

    public String[] getY_Right_Aixs() {
        return y_Right_Aixs;
    }

    public void setY_Right_Aixs(String[] y_Right_Aixs) {
        this.y_Right_Aixs = y_Right_Aixs;
    }

    public String[] getY_Left_Aixs() {
        return y_Left_Aixs;
    }

    public void setY_Left_Aixs(String[] y_Left_Aixs) {
        this.y_Left_Aixs = y_Left_Aixs;
    }

    public String[] getXValues() {
        return xValues;
    }

    public void setXValues(String[] xValues) {
        this.xValues = xValues;
    }

    public int[] getY_Left_Values() {
        return y_Left_Values;
    }

    public void setY_Left_Values(int[] y_Left_Values) {
        this.y_Left_Values = y_Left_Values;
    }

    public int[] getY_Left_Values2() {
        return y_Left_Values2;
    }

    public void setY_Left_Values2(int[] y_Left_Values2) {
        this.y_Left_Values2 = y_Left_Values2;
    }

    public int[] getY_Right_Values() {
        return y_Right_Values;
    }

    public void setY_Right_Values(int[] y_Right_Values) {
        this.y_Right_Values = y_Right_Values;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getY_Max_Right() {
        return Y_Max_Right;
    }

    public void setY_Max_Right(int y_Max_Right) {
        // The parameter name differs in case from the field, so the assignment reaches the field
        // without needing this.
        Y_Max_Right = y_Max_Right;
    }

    public int getY_Max_Left() {
        return Y_Max_Left;
    }

    public void setY_Max_Left(int y_Max_Left) {
        Y_Max_Left = y_Max_Left;
    }
}
