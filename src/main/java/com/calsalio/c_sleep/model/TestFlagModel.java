/*
 * Result of checking whether the user has taken the sleep test, with a total beside the flag.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * Whether the user has taken the sleep test; testFlag 1 means tested.
 */
public class TestFlagModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int, so an unset value reads as 0, which is not the tested value 1.
     */
    private int testFlag;
    private int total;

    public int getTestFlag() {
        return testFlag;
    }

    public void setTestFlag(int testFlag) {
        this.testFlag = testFlag;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
