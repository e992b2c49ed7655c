/*
 * Keeps one process-wide customer ID in a lazily created singleton, so every caller of getInstance
 * shares the value set last. It starts as SDK_ID (0), and setCurrentCustomerID stores any int
 * without checking it against BO_JIAN_ID or SDK_ID.
 */
package com.jieli.customer.manager;

public class CustomerHelper {

    private static CustomerHelper instance = null;

    private final String TAG = this.getClass().getSimpleName();

    public static final int BO_JIAN_ID = 1;
    public static final int SDK_ID = 0;

    private int mCustomerID = SDK_ID;

    private CustomerHelper() {
    }

    public static CustomerHelper getInstance() {
        if (instance == null) {
            instance = new CustomerHelper();
        }
        return instance;
    }

    public int getCurrentCustomerID() {
        return mCustomerID;
    }

    public void setCurrentCustomerID(int customID) {
        this.mCustomerID = customID;
    }
}
